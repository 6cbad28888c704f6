import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A trail of line segments in the colour of its style (bit 0 red, bit 1 green, bit 2 blue: 1 enemy,
 * 4 ally, 7 player). When all slots are used, a new segment replaces the oldest.
 */
public final class TrailEffect
{
	private static final int SEGMENTS = 16;
	private static final Texture texture = null;
	private static final int[] none = new int[1];
	private int[] vertices;
	private int[] colors;
	private int count;
	private int newest;

	public TrailEffect(int style)
	{
		vertices = new int[SEGMENTS * 6];
		colors = new int[SEGMENTS];
		int rgb = ((style & 1) != 0 ? 0xFF0000 : 0) | ((style & 2) != 0 ? 0xFF00 : 0) | ((style & 4) != 0 ? 0xFF : 0);
		for (int i = 0; i < SEGMENTS; i++)
			colors[i] = rgb;
	}

	/** Starts the trail anew at p. */
	public final void addPoint(Vector3D p)
	{
		count = 0;
		addSegment(p.x, p.y, p.z, p.x, p.y, p.z);
	}

	public final void addSegment(int x1, int y1, int z1, int x2, int y2, int z2)
	{
		newest = count < SEGMENTS ? count++ : (newest + 1) % SEGMENTS;
		int i = newest * 6;
		vertices[i] = x1;
		vertices[i + 1] = y1;
		vertices[i + 2] = z1;
		vertices[i + 3] = x2;
		vertices[i + 4] = y2;
		vertices[i + 5] = z2;
	}

	public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect)
	{
		if (count > 0)
		{
			camera.layout.setAffineTrans(camera.transform);
			g3d.renderPrimitives(texture, 0, 0, camera.layout, effect, 0x2000800, count, vertices, none, none, colors);
		}
	}

	public final void dispose()
	{
		count = 0;
		vertices = null;
		colors = null;
	}
}
