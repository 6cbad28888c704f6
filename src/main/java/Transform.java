/*
 * A camera whose view matrix is built from stored translation, rotation and pivot values. The
 * setters and moveBy/rotateBy only store numbers; update rebuilds the inherited transform from
 * them through applyTransform. Two static scratch matrices, shared by every instance, are created
 * by the first constructor call and overwritten on each rebuild. getPosition reads the translation
 * column of the built matrix, and getUpVector returns its argument as it was passed.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Transform extends BaseCamera {

    private static AffineTrans tmpMatrixA;
    private static AffineTrans tmpMatrixB;
    public int rotationX;
    private int rotationY;
    private int rotationZ;
    private int translationX;
    private int translationY;
    private int translationZ;
    private int pivotX;
    private int pivotY;
    private int pivotZ;

    public Transform(int width, int height) {
        super(0x000a, 0x7fff, 1024, width, height);
        // Created only once; every Transform reuses the same two matrices, so their contents mean
        // something only during a single applyTransform call.
        if (tmpMatrixA == null) {
            tmpMatrixA = new AffineTrans();
        }

        if (tmpMatrixB == null) {
            tmpMatrixB = new AffineTrans();
        }

        // With everything at zero, the first update yields just the half turn about Z.
        this.translationX = this.translationY = this.translationZ = 0;
        this.rotationX = this.rotationY = this.rotationZ = 0;
        this.pivotX = this.pivotY = this.pivotZ = 0;
    }

    /**
     * The translation column of the built matrix is the negated translation plus the rotated,
     * negated pivot, so it equals the stored translation (negated) only when the pivot is zero.
     */
    public final Vector3D getPosition(Vector3D out) {
        out.set(transform.m03, transform.m13, transform.m23);
        return out;
    }

    public final Vector3D getUpVector(Vector3D out) {
        return out;
    }

    public final void setTranslation(int x, int y, int z) {
        this.translationX = x;
        this.translationY = y;
        this.translationZ = z;
    }

    public final void setRotation(int x, int y, int z) {
        this.rotationX = x;
        this.rotationY = y;
        this.rotationZ = z;
    }

    public final void moveBy(int dx, int dy, int dz) {
        this.translationX += dx;
        this.translationY += dy;
        this.translationZ += dz;
    }

    public final void rotateBy(int dx, int dy, int dz) {
        this.rotationX += dx;
        this.rotationY += dy;
        this.rotationZ += dz;
    }

    public final void setPivot(int x, int y, int z) {
        this.pivotX = x;
        this.pivotY = y;
        this.pivotZ = z;
    }

    /**
     * Matrix order matters. Points are first offset by the negated pivot, then rotated about Y, X
     * and Z by negated angles (Z plus a half turn, so the view has lookAt's axes: screen y down),
     * then moved by the negated translation. Setters take effect only here, when update runs.
     */
    private void applyTransform() {
        tmpMatrixA.setIdentity();
        tmpMatrixA.m03 = -this.translationX;
        tmpMatrixA.m13 = -this.translationY;
        tmpMatrixA.m23 = -this.translationZ;
        tmpMatrixB.setIdentity();
        tmpMatrixB.rotationZ(-this.rotationZ + 2048);
        tmpMatrixA.mul(tmpMatrixB);
        tmpMatrixB.rotationX(-this.rotationX);
        tmpMatrixA.mul(tmpMatrixB);
        tmpMatrixB.rotationY(-this.rotationY);
        tmpMatrixA.mul(tmpMatrixB);
        tmpMatrixB.setIdentity();
        tmpMatrixB.m03 = -this.pivotX;
        tmpMatrixB.m13 = -this.pivotY;
        tmpMatrixB.m23 = -this.pivotZ;
        // transform becomes A × B, so B's pivot offset is applied to a point first; the earlier
        // contents of transform are replaced.
        transform.mul(tmpMatrixA, tmpMatrixB);
    }

    public final void update(long elapsed) {
        this.applyTransform();
    }
}
