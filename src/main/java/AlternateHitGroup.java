import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * A hit burst of point sprites from one texture rectangle: at a hit, count sprites fly back from
 * the hit point, spread at random by up to speed units a millisecond, for lifeSpan milliseconds.
 */
public final class AlternateHitGroup implements Renderer3D
{
	private static final int[] none = new int[1];
	private Texture texture;
	/** Point sprite: width, height, angle, texture rectangle, 0. */
	private int[] params;
	private int[] vertices;
	private int[] velocities;
	private int speed;
	private int lifeSpan;
	private int life;

	public AlternateHitGroup(Texture texture, int u0, int v0, int u1, int v1, int count, int size, int speed, int lifeSpan)
	{
		this.texture = texture;
		params = new int[] { size, size, 0, u0, v0, u1, v1, 0 };
		vertices = new int[count * 3];
		velocities = new int[count * 3];
		this.speed = speed;
		this.lifeSpan = lifeSpan;
	}

	public final void spawn(Vector3 position, Vector3 direction)
	{
		life = lifeSpan;
		for (int i = 0; i < vertices.length; i += 3)
		{
			vertices[i] = (int) position.x;
			vertices[i + 1] = (int) position.y;
			vertices[i + 2] = (int) position.z;
			velocities[i] = spread(direction.x);
			velocities[i + 1] = spread(direction.y);
			velocities[i + 2] = spread(direction.z);
		}
	}

	private int spread(float along)
	{
		return (int) (-along * speed) + GameGlobals.random.nextInt(2 * speed + 1) - speed;
	}

	public final void setColor(int r, int g, int b)
	{
	}

	public final void update(long ms)
	{
		if (life > 0)
		{
			life -= ms;
			for (int i = 0; i < vertices.length; i++)
				vertices[i] += velocities[i] * (int) ms;
		}
	}

	public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect)
	{
		if (life > 0)
		{
			camera.layout.setAffineTrans(camera.transform);
			g3d.renderPrimitives(texture, 0, 0, camera.layout, effect, 0x5001040, vertices.length / 3, vertices, none, params, none);
		}
	}
}
