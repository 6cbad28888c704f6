/*
 * Aims a view camera from a stored eye position at a target that the owner scene node re-maps on
 * each update, writing lookAt with a fixed up vector into the inherited transform; with no owner,
 * update does nothing.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera 
extends BaseCamera 
{

	public SceneNode owner;
	private Vector3D position;
	private Vector3D target;
	private Vector3D up;


	public Camera(int width, int height, SceneNode owner) {
		super(10, 32767, 1024, width, height);
		this.owner = owner;
		this.position = new Vector3D(0, 0, 0);
		this.target = new Vector3D(0, 0, 4096);
		this.up = new Vector3D(0, 4096, 0);
	}
	
	public Camera(int width, int height) {
		this(width, height, null);
	}
	
	public final Vector3D getUpVector(Vector3D v) {
		// Reads the transform's second column, so the result reflects the last lookAt rather than
		// the up field.
		v.set(super.transform.m01, super.transform.m11, super.transform.m21);
		return v;
	}

        public final void setPosition(int x, int y, int z) {
		position.x = x;
		position.y = y;
		position.z = z;
        }

	public final void update(long time) {
		if (this.owner != null) {
			this.target = this.owner.apply(this.target);
			this.target.x -= this.position.x;
			this.target.y -= this.position.y;
			this.target.z -= this.position.z;
			super.transform.lookAt(this.position, this.target, this.up);
		}
	}

}
