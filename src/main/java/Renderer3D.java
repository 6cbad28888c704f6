/*
 * Contract for an object spawned by position and direction, coloured, ticked and rendered.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public interface Renderer3D {
	void spawn(Vector3 position, Vector3 direction);

	void setColor(int r, int g, int b);

	void render(PerspectiveCamera camera, Graphics3D g3, Effect3D effect);

	void update(long tick);
}
