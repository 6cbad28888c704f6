import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Draws a ParticleSystem's points as textured point sprites. With the
 * colorsB parameters the sprites also rotate over time.
 */
public final class Shimmer extends SceneNode
{
	/** Sprite parameters: texture rectangle, then size. */
	public static final int[] colorsA =
		{ 224, 192, 255, 223, 250 };
	/** Sprite parameters: texture rectangle, then size. */
	public static final int[] colorsC =
		{ 224, 192, 252, 219, 200 };
	/** Sprite parameters: texture rectangle, then size; rotating. */
	public static final int[] colorsB =
		{ 144, 240, 159, 255, 200 };

	/** Base shape mesh reference. */
	private ParticleSystem model;
	/** Effect texture. */
	private Texture texture;

	/** Point sprite parameters. */
	private int[] state;
	/** Vertex scratch pad. */
	private int[] vertices;
	/**
	 * One shared element serves both color and normal arrays for every instance.
	 */
	private static int[] scratch = new int[1];

	/** Rotation flag. */
	private boolean alternate = false;

	/**
	 * Creates a new effect.
	 * @param model The base shape mesh.
	 * @param texture The effect texture.
	 * @param palette The sprite parameters.
	 */
	public Shimmer(ParticleSystem model, Texture texture, int[] palette)
	{
		// Matched by reference, so only the colorsB array itself turns on rotation, not a copy of
		// it.
		if (palette == colorsB)
		{
			alternate = true;
		}

		// Layout: [0] and [1] are the size, [2] is a random start angle from 0 to 4095, [3] to [6]
		// are the texture rectangle, [7] is 0.
		state = new int[8];
		state[0] = palette[4];
		state[1] = palette[4];
		state[2] = GameGlobals.random.nextInt(4096);
		state[3] = palette[0];
		state[4] = palette[1];
		state[5] = palette[2];
		state[6] = palette[3];
		state[7] = 0;

		// Three ints per point.
		vertices = new int[model.positions.length * 3];

		this.model = model;
		this.texture = texture;
	}

	public final void dispose()
	{
		model.release();
		state = null;
		vertices = null;

		next.dispose();
	}

	public final void render(PerspectiveCamera camera, Graphics3D target,
			Effect3D material)
	{
		model.render(
				camera,
				target,
				material);

		if (model.active)
		{
			int vi = 0;
			int count = 0;

			for (int v = 0; v < model.positions.length; v++)
			{
				// The cast truncates any fraction in the point coordinates.
				vertices[vi++] = (int)model.positions[v].x;
				vertices[vi++] = (int)model.positions[v].y;
				vertices[vi++] = (int)model.positions[v].z;

				// Counts the points whose z is exactly 50000.
				if (vertices[vi - 1] == 50000)
				{
					count++;
				}
			}

			// When emitters is empty, this hides the model on its first visible frame. The sprites
			// are still drawn this frame.
			if (count >= model.lifetimes.length)
			{
				model.active = false;
			}

			camera.layout
					.setAffineTrans(camera.transform);
			
			target.renderPrimitives(
					texture,
					0,
					0,
					camera.layout,
					material,
					83890240,
					model.positions.length,
					vertices,
					scratch,
					state,
					scratch);
		}

		next.render(camera, target, material);
	}

	public final void update(long dt)
	{
		if (alternate)
		{
			// Adds 5 per millisecond, wrapped to 0 to 4095. With 4090 and dt 20: 4090 + 100 =
			// 4190, which wraps to 94.
			state[2] = (state[2] + ((int)dt * 5)) & ((1 << 12) - 1);
		}

		model.update(dt);

		next.update(dt);
	}
}
