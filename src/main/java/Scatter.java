import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Point sprites scattered at random around a position.
 */
public final class Scatter extends SceneNode
{
	/** Sprite positions. */
	private int[] vertices;
	/** Point sprite parameters. */
	private int[] params;
	/** Material state scratch pad. */
	private static int[] scratch = new int[1];
	/** Attached effect texture. */
	private Texture texture;

	/** Scatter origin. */
	private int originX;
	/** Scatter origin. */
	private int originY;
	/** Scatter origin. */
	private int originZ;

	/**
	 * Creates a new scatter effect at the actor's position.
	 * @param texture The effect texture.
	 * @param actor The origin actor.
	 */
	public Scatter(Texture texture, PositionedObject actor)
	{
		// A null actor places the scatter at the origin.
		originX = (actor != null ? actor.x : 0);
		originY = (actor != null ? actor.y : 0);
		originZ = (actor != null ? actor.z : 0);

		// 105 ints are 35 points of x, y and z. The count 35 passed to renderPrimitives must
		// match.
		vertices = new int[105];
		params = new int[8];
		this.texture = texture;

		// Both sprite sizes are 20000. Entries 3 to 6 are the texture rectangle, as in Shimmer.
		params[0] = 20000;
		params[1] = params[0];
		params[2] = 0;
		params[3] = 129;
		params[4] = 161;
		params[5] = 158;
		params[6] = 192;
		params[7] = 0;

		for (int vi = 0; vi < vertices.length; vi += 3)
		{
			// Each axis is offset by -32000 to 31999 from the origin. The positions are fixed here
			// and never updated.
			vertices[vi] = originX + GameGlobals.random.nextInt(64000) - 32000;
			vertices[vi + 1] = originY + GameGlobals.random.nextInt(64000) - 32000;
			vertices[vi + 2] = originZ + GameGlobals.random.nextInt(64000) - 32000;
		}
	}

	public final void dispose()
	{
		vertices = null;
		params = null;
	}

	public final void render(PerspectiveCamera camera, Graphics3D g3d,
			Effect3D effect)
	{
		camera.layout
				.setAffineTrans(camera.transform);
		
		g3d.renderPrimitives(
				texture,
				0,
				0,
				camera.layout,
				effect,
				83890240,
				35,
				vertices,
				scratch,
				params,
				scratch);
	}

	public final void update(long dt) { }
}
