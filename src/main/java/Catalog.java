/**
 * Static catalog of the game data, indexed by id.
 */
public final class Catalog
{
	// 3D part: figures, action tables and textures by id, read from /data/3d/ through the 3D
	// library's constructors.
	public static com.mascotcapsule.micro3d.v3.Figure getFigure ( final int id )
	{
		try
		{
			return new com.mascotcapsule.micro3d.v3.Figure ( "/data/3d/" + id + ".figure" );
		}
		catch ( java.io.IOException e )
		{
			throw new RuntimeException ( e.toString ( ) );
		}
	}

	public static com.mascotcapsule.micro3d.v3.ActionTable getActionTable ( final int id )
	{
		try
		{
			return new com.mascotcapsule.micro3d.v3.ActionTable ( "/data/3d/" + id + ".action" );
		}
		catch ( java.io.IOException e )
		{
			throw new RuntimeException ( e.toString ( ) );
		}
	}

	public static com.mascotcapsule.micro3d.v3.Texture getTexture ( final int id )
	{
		try
		{
			return new com.mascotcapsule.micro3d.v3.Texture ( "/data/3d/" + id + ".texture" , true );
		}
		catch ( java.io.IOException e )
		{
			throw new RuntimeException ( e.toString ( ) );
		}
	}
}
