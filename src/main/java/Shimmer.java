import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Draws a ParticleSystem's points as textured point sprites. With the
 * spriteB parameters the sprites also rotate over time.
 */
public final class Shimmer extends SceneNode
{
	/** Sprite parameters: texture rectangle, then size. */
	public static final int[] spriteA =
		{ 224, 192, 255, 223, 250 };
	/** Sprite parameters: texture rectangle, then size. */
	public static final int[] spriteC =
		{ 224, 192, 252, 219, 200 };
	/** Sprite parameters: texture rectangle, then size; rotating. */
	public static final int[] spriteB =
		{ 144, 240, 159, 255, 200 };

	/** The particle system whose points are drawn. */
	private ParticleSystem particles;
	/** Effect texture. */
	private Texture texture;

	/** Point sprite parameters. */
	private int[] params;
	/** Vertex scratch pad. */
	private int[] vertices;
	/**
	 * One shared element serves both color and normal arrays for every instance.
	 */
	private static int[] scratch = new int[1];

	/** Rotation flag. */
	private boolean rotating = false;

	/**
	 * Creates a new effect.
	 * @param particles The particle system.
	 * @param texture The effect texture.
	 * @param sprite The sprite parameters.
	 */
	public Shimmer(ParticleSystem particles, Texture texture, int[] sprite)
	{
		// Matched by reference, so only the spriteB array itself turns on rotation, not a copy of
		// it.
		if (sprite == spriteB)
		{
			rotating = true;
		}

		// Layout: [0] and [1] are the size, [2] is a random start angle from 0 to 4095, [3] to [6]
		// are the texture rectangle, [7] is 0.
		params = new int[8];
		params[0] = sprite[4];
		params[1] = sprite[4];
		params[2] = GameGlobals.random.nextInt(4096);
		params[3] = sprite[0];
		params[4] = sprite[1];
		params[5] = sprite[2];
		params[6] = sprite[3];
		params[7] = 0;

		// Three ints per point.
		vertices = new int[particles.positions.length * 3];

		this.particles = particles;
		this.texture = texture;
	}

	public final void dispose()
	{
		particles.release();
		params = null;
		vertices = null;

		next.dispose();
	}

	public final void render(PerspectiveCamera camera, Graphics3D g3d,
			Effect3D effect)
	{
		particles.render(
				camera,
				g3d,
				effect);

		if (particles.active)
		{
			int vi = 0;
			int count = 0;

			for (int v = 0; v < particles.positions.length; v++)
			{
				// The cast truncates any fraction in the point coordinates.
				vertices[vi++] = (int)particles.positions[v].x;
				vertices[vi++] = (int)particles.positions[v].y;
				vertices[vi++] = (int)particles.positions[v].z;

				// Counts the points whose z is exactly 50000.
				if (vertices[vi - 1] == 50000)
				{
					count++;
				}
			}

			// With no particle slots, this marks the system inactive on its first visible frame. The sprites
			// are still drawn this frame.
			if (count >= particles.lifetimes.length)
			{
				particles.active = false;
			}

			camera.layout
					.setAffineTrans(camera.transform);
			
			g3d.renderPrimitives(
					texture,
					0,
					0,
					camera.layout,
					effect,
					83890240,
					particles.positions.length,
					vertices,
					scratch,
					params,
					scratch);
		}

		next.render(camera, g3d, effect);
	}

	public final void update(long dt)
	{
		if (rotating)
		{
			// Adds 5 per millisecond, wrapped to 0 to 4095. With 4090 and dt 20: 4090 + 100 =
			// 4190, which wraps to 94.
			params[2] = (params[2] + ((int)dt * 5)) & ((1 << 12) - 1);
		}

		particles.update(dt);

		next.update(dt);
	}
}
