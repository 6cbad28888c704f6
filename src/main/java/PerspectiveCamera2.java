/*
 * Builds the inherited view transform from a stored position and stored pitch, yaw and roll.
 * setView only records the values, so they take effect only when update recomposes the transform.
 * The two static AffineTrans scratch objects are shared by every instance and are created by the
 * first constructor call.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class PerspectiveCamera2 extends PerspectiveCamera
{
	private int pitch;
	private int yaw;
	private int roll;
	private int offsetX;
	private int offsetY;
	private int offsetZ;
	private static AffineTrans rotationScratch;
	private static AffineTrans sharedTransform;
	
	public PerspectiveCamera2(int width, int height)
	{
		super(10, 32767, 1024, width, height);
		
		if(rotationScratch == null)
		{
			rotationScratch = new AffineTrans();
		}
		
		if(sharedTransform == null)
		{
			sharedTransform = new AffineTrans();
		}
		
		offsetZ = offsetY = offsetX = 
				roll = yaw = pitch = 0;
	}
	
	public final Vector3D getUpVector(Vector3D position)
	{
		// Copies the second row of the inherited transform into the caller's vector and returns
		// that same vector.
		position.set(super.transform.m10, super.transform.m11, super.transform.m12);		
		return position;
	}
	
	public final void setView(int offX, int offY, int offZ, int pitch, int yaw, int roll)
	{	
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
		offsetX = offX;
		offsetY = offY;
		offsetZ = offZ;
	}
	
	private void applyTransform()
	{
		rotationScratch.setIdentity();
		sharedTransform.setIdentity();
		
		// The rotation is composed as Z(2048 - roll) · X(-pitch) · Y(-yaw). It is multiplied by a
		// translation of minus the offset, so a point is first shifted by the negated offset and
		// then rotated.
		rotationScratch.rotationZ(-roll + 2048);
		sharedTransform.rotationX(-pitch);
		rotationScratch.mul(sharedTransform);
		sharedTransform.rotationY(-yaw);
		rotationScratch.mul(sharedTransform);		
		sharedTransform.setIdentity();
		sharedTransform.m03 = -offsetX;
		sharedTransform.m13 = -offsetY;
		sharedTransform.m23 = -offsetZ;
		super.transform.mul(rotationScratch, sharedTransform);		
	}
	
	public final void update()
	{
		applyTransform();
	}
}
