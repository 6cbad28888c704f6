import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * The aiming mark of the player's ship: a square drawn ahead of the ship on its flight axis, where
 * its shots go. update places it from the pose it is given.
 */
public final class Hitbox {
    private static Texture texture = null;
    private static int[] scratchData = new int[1];
    /** Distance of the mark ahead of the ship, and the corners of the square in the ship's x and y. */
    private static final int RANGE = 6000;
    private static final int[] CORNERS = {-300, -300, 300, -300, 300, 300, -300, 300};
    private int[] vertexData = new int[24];
    private int[] colors = {0xff00ff00, 0xff00ff00, 0xff00ff00, 0xff00ff00};

    public final void update(long elapsed, Placement pose) {
        float cx = pose.tx + pose.m02 * RANGE;
        float cy = pose.ty + pose.m12 * RANGE;
        float cz = pose.tz + pose.m22 * RANGE;
        // Line i runs from corner i to the next corner round the square.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            vertexData[6 * i] = (int) (cx + pose.m00 * CORNERS[2 * i] + pose.m01 * CORNERS[2 * i + 1]);
            vertexData[6 * i + 1] = (int) (cy + pose.m10 * CORNERS[2 * i] + pose.m11 * CORNERS[2 * i + 1]);
            vertexData[6 * i + 2] = (int) (cz + pose.m20 * CORNERS[2 * i] + pose.m21 * CORNERS[2 * i + 1]);
            vertexData[6 * i + 3] = (int) (cx + pose.m00 * CORNERS[2 * j] + pose.m01 * CORNERS[2 * j + 1]);
            vertexData[6 * i + 4] = (int) (cy + pose.m10 * CORNERS[2 * j] + pose.m11 * CORNERS[2 * j + 1]);
            vertexData[6 * i + 5] = (int) (cz + pose.m20 * CORNERS[2 * j] + pose.m21 * CORNERS[2 * j + 1]);
        }
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        camera.layout.setAffineTrans(camera.transform);
        g3d.renderPrimitives(texture, 0, 0, camera.layout, effect, 33556480, 4, vertexData, scratchData, scratchData, colors);
    }
}
