import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class PerspectiveCamera
{
    public PerspectiveCamera(int nearClip, int farClip, int fovH, int screenW, int screenH)
    {
        transform = new AffineTrans();
        // Starts at the origin looking along +Z with +Y up, using 4096 as one unit in Micro3D
        // fixed point.
        transform.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 4096), new Vector3D(0, 4096, 0));

        layout = new FigureLayout();
        m_nearClip = nearClip;
        m_farClip  = farClip;

        // Initialize derived variables for optimization purposes
        tanHalfFov = (float)Util3D.sin(fovH / 2) / Util3D.cos(fovH / 2);

        // setup projection
        layout.setPerspective(nearClip, farClip, fovH);
        layout.setCenter(screenW / 2, screenH / 2);
    }

    /**
     * Set the visible scene field of view.
     */
    public final void setFieldOfView(int fovH)
    {
        // Update derived variables for optimization purposes
        tanHalfFov = (float)Util3D.sin(fovH / 2) / Util3D.cos(fovH / 2);
        // Only the field of view changes; the clip planes stay as they were.
        layout.setPerspective(m_nearClip, m_farClip, fovH);
    }

    /**
     * Set the camera perspective.
     *
     * @param nearClip Near clip plane in world units.
     * @param farClip  Far clip plane in world units.
     * @param fov      Field of view.
     */
    public final void setPerspective(int nearClip, int farClip, int fov)
    {
        m_nearClip = nearClip;
        m_farClip  = farClip;

        // Update derived variables for optimization purposes
        tanHalfFov = (float)Util3D.sin(fov / 2) / Util3D.cos(fov / 2);
        layout.setPerspective(nearClip, farClip, fov);
    }

    /**
     * Determines whether a sphere at the given view-space position lies inside
     * the view frustum, checking the near/far planes and the field of view.
     *
     * @return The visibility
     */
    public final boolean isVisible(int x, int y, int z, int radius)
    {
        // Cone test with a square cross section: the sphere must overlap the near-far range, and
        // its larger lateral offset less the radius must stay below depth times tanHalfFov. With
        // fov 1024 the half angle is an eighth turn and tanHalfFov is about 1.0, so at depth 1000
        // offsets up to about 1000 plus the radius pass.
        if (z + radius > m_nearClip && z - radius < m_farClip &&
            Math.max((x < 0? -x : x), (y < 0? -y : y)) - radius < z * tanHalfFov)
        {
            return true;
        }

        return false;
    }


    /**
     * Writes the y axis of the view transform into the vector passed in and returns it.
     */
    public abstract Vector3D getUpVector(Vector3D vec);

    /**
     * Recomputes the camera transform.
     */
    public abstract void update();

    /// Copies a camera transform.
    public final AffineTrans copyTransform(AffineTrans p_dest)
    {
        // Fills the caller's matrix from the camera transform and returns it for chaining.
        p_dest.set(transform);
        return p_dest;
    }

    public AffineTrans transform;
    public float tanHalfFov;    ///< Holds the tan(fov*0.5) value
    private int  m_nearClip;    ///< The near clip plane distance in world units
    private int  m_farClip;     ///< The far clip plane distance in world units
    public FigureLayout layout;
}
