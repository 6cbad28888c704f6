/*
 * Holds a perspective camera's eye, look target and up vector, and builds its transform with
 * lookAt only when update runs and an owner is set. With no owner, update leaves the transform
 * untouched, so eye changes made through setEyePosition take effect only on the next update with
 * an owner.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraNode extends PerspectiveCamera {
	public SceneNode owner;
	private Vector3D eyePosition;
	private Vector3D lookTarget;
	private Vector3D upVector;

	private CameraNode(int width, int height, SceneNode owner) {
		super(10, 32767, 1024, width, height);
		this.owner = owner;
		// Defaults: eye at the origin, target 4096 along +z, up 4096 along +y.
		eyePosition = new Vector3D(0, 0, 0);
		lookTarget = new Vector3D(0, 0, 4096);
		upVector = new Vector3D(0, 4096, 0);
	}

	public CameraNode(int width, int height) {
		this(width, height, null);
	}

	/**
	 * Reads the second column of the transform (m01, m11, m21) into out and returns out.
	 */
	public final Vector3D getUpVector(Vector3D out) {
		out.set(transform.m01, transform.m11, transform.m21);
		return out;
	}

	public final void setEyePosition(int x, int y, int z) {
		eyePosition.x = x;
		eyePosition.y = y;
		eyePosition.z = z;
	}

	public final void update() {
		if (owner != null) {
			// The owner's position, filled afresh, made relative to the eye: the look direction.
			lookTarget = owner.getPosition(lookTarget);
			lookTarget.x -= eyePosition.x;
			lookTarget.y -= eyePosition.y;
			lookTarget.z -= eyePosition.z;

			transform.lookAt(eyePosition, lookTarget, upVector);
		}
	}
}
