import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * A pose in floats: the rotation m00..m22 (1.0 = one unit) and the translation tx, ty, tz.
 */
public final class Placement
{
	public float m00, m01, m02, m10, m11, m12, m20, m21, m22;
	public float tx, ty, tz;

	public Placement()
	{
		reset();
	}

	/** The identity pose at the origin. */
	public final void reset()
	{
		tx = ty = tz = 0f;
		buildFromAngles();
	}

	/** Builds the rotation from the pose's angles; a Placement turns by none, so it is the identity. */
	public final void buildFromAngles()
	{
		m00 = m11 = m22 = 1f;
		m01 = m02 = m10 = m12 = m20 = m21 = 0f;
	}

	/** Copies a fixed-point matrix (4096 = 1.0 in the rotation part). */
	public final void setFromAffine(AffineTrans a)
	{
		m00 = a.m00 / 4096f; m01 = a.m01 / 4096f; m02 = a.m02 / 4096f;
		m10 = a.m10 / 4096f; m11 = a.m11 / 4096f; m12 = a.m12 / 4096f;
		m20 = a.m20 / 4096f; m21 = a.m21 / 4096f; m22 = a.m22 / 4096f;
		tx = a.m03;
		ty = a.m13;
		tz = a.m23;
	}

	/** Turns v by the rotation (no translation), in place. */
	public final Vector3 transformPoint(Vector3 v)
	{
		return v.set(m00 * v.x + m01 * v.y + m02 * v.z, m10 * v.x + m11 * v.y + m12 * v.z,
				m20 * v.x + m21 * v.y + m22 * v.z);
	}

	/** Puts the translation into v. */
	public final Vector3 getTranslation(Vector3 v)
	{
		return v.set(tx, ty, tz);
	}
}
