import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * An ActionFigure subclass that applies a Z-axis rotation.
 * The rotation angle is driven externally.
 */
public final class RotatingFigure extends ActionFigure
{
	/** Spin angle around Z axis. */
	public int angle;

	private AffineTrans rotation;
	private AffineTrans scaleTransform;

	/**
	 * Creates a rotating figure.
	 */
	public RotatingFigure(Figure figure, ActionTable actions, int radius)
	{
		super(figure, actions, radius);
		rotation = new AffineTrans();
		scaleTransform = new AffineTrans();
		angle = 0;
	}

	public final void render(BaseCamera camera, Graphics3D graphics,
			Effect3D effect)
	{
		// If frame is past the frame count of action 0, the figure keeps its last posture.
		if (actions != null && frame < actions.getNumFrames(0))
		{
			super.figure.setPosture(actions, 0, frame);
		}

		// The Z spin is applied in local space first, then baseTransform. The rotation therefore
		// turns with the base orientation.
		scaleTransform.setIdentity();
		scaleTransform.setRotationZ(angle);
		rotation.mul(baseTransform, scaleTransform);

		sharedTransform.mul(camera.transform, rotation);
		camera.layout.setAffineTrans(sharedTransform);
		// The visibility test uses the camera-space translation and radius. Children are still
		// rendered when this figure is culled.
		if (camera.isVisible(sharedTransform.m03, sharedTransform.m13,
				sharedTransform.m23, radius))
		{
			graphics.renderFigure(super.figure, 0, 0, camera.layout, effect);
		}

		child.render(camera, graphics, effect);
	}

	public final AffineTrans getTransform(AffineTrans output)
	{
		// Gives the transform from the last render call; before any render it is the fresh
		// transform from the constructor.
		output.set(rotation);
		return output;
	}
}
