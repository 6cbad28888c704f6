import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaseCamera extends PerspectiveCamera {
    public SceneNode target;

    private Vector3D cameraPos;  
    private Vector3D lookAtPos; 
    private Vector3D anchor;    
    private Vector3D offset;
    // Static reusable transform, lazily shared across instances
    private static AffineTrans sharedTrans;
    private boolean snapped;
    private Vector3D upVector;

    public ChaseCamera(int width, int height, SceneNode target, Vector3D anchor, Vector3D offset, int speed) {
        super(10, 32767, 4096 / 4, width, height);
        this.target = target;
        cameraPos = new Vector3D(0, 0, 0);
        lookAtPos = new Vector3D(0, 0, 1 << 12);
        upVector = new Vector3D(0, 1 << 12, 0);
        this.anchor = new Vector3D();
        this.anchor.set(anchor);
        this.offset = new Vector3D();
        this.offset.set(offset);
        // One transform is shared by all instances. Its contents are valid only right after
        // getTransform in update or snapToTarget.
        if (sharedTrans == null) {
            sharedTrans = new AffineTrans();
        }
        snapped = false;
    }

    public ChaseCamera(int width, int height) {
        this(width, height, null, new Vector3D(0, 0, 0), new Vector3D(0, 0, 0), 100);
    }

    public final Vector3D getUpVector(Vector3D out) {
        // Return the second column (Y axis) of the view matrix
        out.set(super.transform.m01, super.transform.m11, super.transform.m21);
        return out;
    }

    public final void setAnchor(Vector3D v) {
        anchor.set(v);
    }

    public final void setOffset(Vector3D v) {
        offset.set(v);
    }

    public final void update() {
        if (target != null) {
            // While snapped, the camera stays put and only its look direction follows the target.
            if (snapped) {
                lookAtPos = target.getPosition(lookAtPos);
                lookAtPos.x -= cameraPos.x;
                lookAtPos.y -= cameraPos.y;
                lookAtPos.z -= cameraPos.z;
            } else {
                sharedTrans = target.getTransform(sharedTrans);
                upVector = target.getUpVector(upVector);
                // lookAtPos briefly holds the world point the camera eases toward.
                lookAtPos = transformVector(sharedTrans, offset, lookAtPos);
                // Each update closes one eighth of the gap, however long the frame. A gap of 800
                // moves 100. Integer division leaves gaps under 8 unclosed.
                cameraPos.x -= (cameraPos.x - lookAtPos.x) / 8;
                cameraPos.y -= (cameraPos.y - lookAtPos.y) / 8;
                cameraPos.z -= (cameraPos.z - lookAtPos.z) / 8;
                // lookAtPos is reused for the anchor point. Subtracting the camera turns it
                // into a direction, as lookAt takes here.
                lookAtPos = transformVector(sharedTrans, anchor, lookAtPos);
                lookAtPos.x -= cameraPos.x;
                lookAtPos.y -= cameraPos.y;
                lookAtPos.z -= cameraPos.z;
            }
            super.transform.lookAt(cameraPos, lookAtPos, upVector);
        }
    }

    public final void snapToTarget() {
        // target must be non-null. The first snap places the camera by the target's own pose; a
        // repeated snap reuses that pose, so a snap each frame keeps the camera where it was put.
        if (!snapped) {
            sharedTrans = target.getTransform(sharedTrans);
        }
        upVector = target.getUpVector(upVector);
        cameraPos = transformVector(sharedTrans, offset, cameraPos);
        update();
        snapped = true;
    }

    public final void unsnap() {
        snapped = false;
    }

    // Transform a Vector3D by an AffineTrans (rotation plus translation, fixed point 4096 = 1.0)
    public static final Vector3D transformVector(AffineTrans m, Vector3D vec, Vector3D out) {
        // Each product is formed in int before widening, so a component times a matrix entry must
        // fit in int. Example: 4096 * 4096 >> 12 = 4096, that is 1.0 * 1.0.
        long tx = (long) (vec.x * m.m00 >> 12) + (long) (vec.y * m.m01 >> 12) + (long) (vec.z * m.m02 >> 12) + m.m03;
        long ty = (long) (vec.x * m.m10 >> 12) + (long) (vec.y * m.m11 >> 12) + (long) (vec.z * m.m12 >> 12) + m.m13;
        long tz = (long) (vec.x * m.m20 >> 12) + (long) (vec.y * m.m21 >> 12) + (long) (vec.z * m.m22 >> 12) + m.m23;
        out.x = (int) tx;
        out.y = (int) ty;
        out.z = (int) tz;
        return out;
    }
}
