import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/** Camera that is positioned and rotated around a pivot point. */
public final class ModelView extends PerspectiveCamera
{
    public ModelView(int p_width, int p_height)
    {
        // Near clip 10, far clip 32767 and a horizontal field of view of 1024, a quarter turn in
        // Micro3D's 4096-per-turn angles.
        super(10, 32767, 1024, p_width, p_height);
        // The matrices are static scratch space shared by every instance; the first instance
        // creates them and each updateMatrix call overwrites them.
        if (m_translationMatrix == null)
        {
            m_translationMatrix = new AffineTrans();
        }

        if (m_rotationMatrix == null)
        {
            m_rotationMatrix = new AffineTrans();
        }

        m_offsetX = m_offsetY = m_offsetZ = 0;
        m_rotationPitch = m_rotationYaw = m_rotationRoll = 0;
        m_pivotX = m_pivotY = m_pivotZ = 0;
    }

     /**
      * Stores the translation part of the camera transform in the given vector.
      */
    public final Vector3D getPosition(Vector3D vec)
    {
        // Reads the translation column of the combined transform, which includes pivot and
        // rotation, not the value given to setPosition.
        vec.set(super.transform.m03,
                super.transform.m13,
                super.transform.m23);

        return vec;
    }

    /**
     * Returns the vector unchanged.
     */
    public final Vector3D getUpVector(Vector3D vec)
    {
        return vec;
    }

    /**
     * Sets the absolute translation of the camera to the given values.
     *
     * @param X new x position
     * @param Y new y position
     * @param Z new z position
     */
    public final void setPosition(int X, int Y, int Z)
    {
        // Setters only store values; the transform changes only when update runs.
        m_offsetX = X;
        m_offsetY = Y;
        m_offsetZ = Z;
    }

    /**
     * Set the camera rotation to the given values.
     *
     * @param P new pitch
     * @param Y new yaw
     * @param R new roll
     */
    public final void setRotation(int P, int Y, int R)
    {
        m_rotationPitch = P;
        m_rotationYaw   = Y;
        m_rotationRoll  = R;
    }

    /**
     * Apply relative translation to the camera.
     *
     * @param X vector x component
     * @param Y vector y component
     * @param Z vector z component
     */
    public final void translate(int X, int Y, int Z)
    {
        m_offsetX += X;
        m_offsetY += Y;
        m_offsetZ += Z;
    }

    /**
     * Apply relative rotation to the camera.
     *
     * @param P Relative pitch
     * @param Y Relative yaw
     * @param R Relative roll
     */
    public final void rotate(int P, int Y, int R)
    {
        m_rotationPitch += P;
        m_rotationYaw   += Y;
        m_rotationRoll  += R;
    }

    /**
     * Set the pivot point of the camera.
     *
     * @param X pivot point x coord
     * @param Y pivot point y coord
     * @param Z pivot point z coord
     */
    public final void setPivot(int X, int Y, int Z)
    {
        m_pivotX = X;
        m_pivotY = Y;
        m_pivotZ = Z;
    }

    private void updateMatrix()
    {
        m_translationMatrix.setIdentity();
        m_translationMatrix.m03 = -m_offsetX;
        m_translationMatrix.m13 = -m_offsetY;
        m_translationMatrix.m23 = -m_offsetZ;

        m_rotationMatrix.setIdentity();
        // Roll gets an extra 2048, a half turn, on top of the negated angle.
        m_rotationMatrix.rotationZ(-m_rotationRoll + 2048);
        m_translationMatrix.mul(m_rotationMatrix);

        // Perform pitch rotation
        m_rotationMatrix.rotationX(-m_rotationPitch);
        m_translationMatrix.mul(m_rotationMatrix);

        // Perform yaw rotation
        m_rotationMatrix.rotationY(-m_rotationYaw);
        m_translationMatrix.mul(m_rotationMatrix);

        // Perform pivot translation
        m_rotationMatrix.setIdentity();
        // Composed, points are first moved relative to the pivot, then rotated by yaw, pitch and
        // roll, then shifted by the offset, so the camera orbits the pivot.
        m_rotationMatrix.m03 = -m_pivotX;
        m_rotationMatrix.m13 = -m_pivotY;
        m_rotationMatrix.m23 = -m_pivotZ;

        // Update overall transform
        super.transform.mul(m_translationMatrix, m_rotationMatrix);
    }

    public final void update()
    {
        updateMatrix();
    }

    private int  m_offsetX;
    private int  m_offsetY;
    private int  m_offsetZ;
    public int   m_rotationPitch;
    private int  m_rotationYaw;
    private int  m_rotationRoll;
    private int  m_pivotX;
    private int  m_pivotY;
    private int  m_pivotZ;
    private static AffineTrans m_translationMatrix;
    private static AffineTrans m_rotationMatrix;

}
