/*
 * Builds a view matrix from a stored position and three angles, for use as the camera's inherited
 * transform. setPose only records values, and update rebuilds the matrix from them, so getUpVector
 * reads the matrix as of the last update. Both scratch matrices are static, created by the first
 * constructor and shared by every instance.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class OrbitCamera extends Camera {

    private static AffineTrans rotationScratch;
    private static AffineTrans translationScratch;
    private int pitch;
    private int yaw;
    private int roll;
    private int posX;
    private int posY;
    private int posZ;

    public OrbitCamera(int width, int height) {
        super(10, 0x7FFF, 1024, width, height);
        if (rotationScratch == null) {
            rotationScratch = new AffineTrans();
        }
        if (translationScratch == null) {
            translationScratch = new AffineTrans();
        }
        posX = posY = posZ = 0;
        pitch = yaw = roll = 0;
    }

    public final Vector3D getUpVector(Vector3D out) {
        // Reads the second row of the view matrix, which comes from the rotation part because
        // translation only fills column 3.
        out.set(transform.m10, transform.m11, transform.m12);
        return out;
    }

    public final void setPose(int x, int y, int z, int pitchAngle, int yawAngle, int rollAngle) {
        pitch = pitchAngle;
        yaw = yawAngle;
        roll = rollAngle;
        posX = x;
        posY = y;
        posZ = z;
    }

    private void rebuildTransform() {
        rotationScratch.setIdentity();
        translationScratch.setIdentity();
        // The roll angle is negated and offset by a fixed 0x800 before the Z rotation; the
        // rotations compose as Z times X times Y.
        rotationScratch.rotationZ(-roll + 0x800);
        translationScratch.rotationX(-pitch);
        rotationScratch.mul(translationScratch);
        translationScratch.rotationY(-yaw);
        rotationScratch.mul(translationScratch);
        // translationScratch still holds the Y rotation, so it is reset before being filled as a
        // pure translation.
        translationScratch.setIdentity();
        translationScratch.m03 = -posX;
        translationScratch.m13 = -posY;
        translationScratch.m23 = -posZ;
        // Rotation times translation means points are first shifted by the negated position,
        // putting the camera at the origin, and only then rotated.
        transform.mul(rotationScratch, translationScratch);
    }

    public final void update(long deltaMillis) {
        rebuildTransform();
    }
}
