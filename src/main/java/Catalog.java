/**
 * Static catalog of the game data: items and ships from the data files, indexed by id.
 */
public final class Catalog
{
	private static PartStats[] parts;

	private static Equipment[] ships;

	/** Item ids that stations may sell (the commodities 15..21 are cargo only). */
	public static final int[] partIds = { 0 , 1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 , 10 , 11 , 12 , 13 , 14 , 22 , 23 , 24 , 25 , 26 , 27 };

	/** Ship ids that stations may sell; shipIds[i] is i. */
	public static final int[] shipIds = { 0 , 1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 };

	/** Per race: client ids (portraits) for the primary (male) names and for the others. */
	public static final int[][] namesByType = { { 1 , 2 } , { 4 , 5 } , { 7 } , { 9 } , { 11 , 12 } , { 14 } , { 16 } , { 18 } , { 20 } , { 22 , 23 } };

	public static final int[][] altNamesByType = { { 3 } , { 6 } , { 8 } , { 10 } , { 13 } , { 15 } , { 17 } , { 19 } , { 21 } , { 24 } };

	private Catalog ( )
	{
	}

	/** Reads items and ships. */
	public static void generate ( )
	{
		parts = DataLoader.loadItems ( );
		ships = DataLoader.loadShips ( );
	}

	public static PartStats[] getParts ( )
	{
		return parts;
	}

	public static Equipment[] getShips ( )
	{
		return ships;
	}

	/** A random client name of the race from its names file. */
	public static String nameFor ( final int race , final boolean primary )
	{
		final String[] names = DataLoader.loadNames ( race , primary );
		return names[GameGlobals.random.nextInt ( names.length )];
	}

	/** Name of race 0..9. */
	public static String getLabel ( final int race )
	{
		return Localization.getString ( Localization.group407[race] );
	}

	/** Portrait of client or speaker id 0..31; 0 is the commander. */
	public static String getIconPath ( final int id )
	{
		return "/data/interface/portrait_" + id + ".png";
	}

	public static String getImagePath ( final int id )
	{
		return getIconPath ( id );
	}

	public static javax.microedition.lcdui.Image loadPortrait ( final int id )
	{
		return ImageUtil.loadImage ( getIconPath ( id ) );
	}

	public static void release ( )
	{
		parts = null;
		ships = null;
	}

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
