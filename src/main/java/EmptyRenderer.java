/*
 * A do-nothing scene node: its update and render bodies are empty, so it neither changes nor draws
 * anything.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class EmptyRenderer extends SceneNode {

    public final void update(long elapsed) {
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
    }
}
