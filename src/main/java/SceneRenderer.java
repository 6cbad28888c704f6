import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Sets up the shared 3D context in GameGlobals: the effect with the data set's light and
 * texture 3, and the Graphics3D every scene draws through.
 */
public final class SceneRenderer
{
	public SceneRenderer(DataSet data)
	{
		GameGlobals.effect3D = new Effect3D(data.light, 0, true, Catalog.getTexture(3));
	}

	public final void prepare()
	{
		GameGlobals.graphics3D = new Graphics3D();
	}
}
