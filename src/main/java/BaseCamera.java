/*
 * Holds a view transform and a FigureLayout set up for perspective projection, and keeps the near
 * and far planes and the half-angle tangent in step with that projection so isVisible can cull
 * spheres in camera space; subclasses supply per-frame movement and the up vector.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

// Abstract base for all camera implementations
public abstract class BaseCamera {

    // Affine transform representing camera view matrix
    public AffineTrans transform;
    public FigureLayout layout;

    // Stored clipping distances
    private int nearClip;
    private int farClip;

    // Tangent of half the field of view
    public float tanHalfFov;

    public BaseCamera(int near, int far, int fovAngle, int screenWidth, int screenHeight) {
        transform = new AffineTrans();
        transform.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 1 << 12), new Vector3D(0, 1 << 12, 0));
        layout = new FigureLayout();
        nearClip = near;
        farClip = far;
        // Both trig results carry the same 4096 scale, so their ratio is the plain tangent; with
        // the library's 4096-per-turn angles, 1024 gives a half-angle of 512 and a tangent of 1.0.
        tanHalfFov = ((float) Util3D.sin(fovAngle / 2)) / Util3D.cos(fovAngle / 2);
        layout.setPerspective(near, far, fovAngle);
        layout.setCenter(screenWidth / 2, screenHeight / 2);
    }

    // Per-frame camera update
    public abstract void update(long deltaMs);

    public abstract Vector3D getUpVector(Vector3D out);

    public final void setFov(int fovAngle) {
        tanHalfFov = ((float) Util3D.sin(fovAngle / 2)) / Util3D.cos(fovAngle / 2);
        layout.setPerspective(nearClip, farClip, fovAngle);
    }

    public final void setFrustum(int near, int far, int fovAngle) {
        nearClip = near;
        farClip = far;
        tanHalfFov = ((float) Util3D.sin(fovAngle / 2)) / Util3D.cos(fovAngle / 2);
        layout.setPerspective(nearClip, farClip, fovAngle);
    }

    public final boolean isVisible(int x, int y, int z, int radius) {
        if (z + radius <= nearClip || z - radius >= farClip) {
            return false;
        }
        int absX = x < 0 ? -x : x;
        int absY = y < 0 ? -y : y;
        int maxComponent = absX > absY ? absX : absY;
        // Square-pyramid test using the same tangent on both axes: with tan 1.0, z 100 and radius
        // 5, x 104 gives 99 and stays visible, while x 106 gives 101 and is culled.
        if (maxComponent - radius >= z * tanHalfFov) {
            return false;
        }
        return true;
    }

    public final AffineTrans getTransform(AffineTrans out) {
        out.set(transform);
        return out;
    }
}
