import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * An AnimatedFigure2 subclass that applies a Z-axis rotation.
 * The rotation angle is driven externally.
 */
public final class RotatingFigure extends AnimatedFigure2
{
	/** Spin angle around Z axis. */
	public int angle;

	private AffineTrans rotation;
	private AffineTrans spinTransform;

	/**
	 * Creates a rotating figure.
	 */
	public RotatingFigure(Figure figure, ActionTable actions, int radius)
	{
		super(figure, actions, radius);
		rotation = new AffineTrans();
		spinTransform = new AffineTrans();
		angle = 0;
	}

	public final void render(PerspectiveCamera camera, Graphics3D graphics,
			Effect3D effect)
	{
		// If frame is past the frame count of action 0, the figure keeps its last posture.
		if (actions != null && frame < actions.getNumFrames(action))
		{
			super.figure.setPosture(actions, action, frame);
		}

		// The Z spin is applied in local space first, then matrix. The rotation therefore
		// turns with the base orientation.
		spinTransform.setIdentity();
		spinTransform.setRotationZ(angle);
		rotation.mul(matrix, spinTransform);

		transform.mul(camera.transform, rotation);
		camera.layout.setAffineTrans(transform);
		// The visibility test uses the camera-space translation and radius. Children are still
		// rendered when this figure is culled.
		if (camera.isVisible(transform.m03, transform.m13,
				transform.m23, radius))
		{
			graphics.renderFigure(super.figure, 0, 0, camera.layout, effect);
		}

		next.render(camera, graphics, effect);
	}

	public final AffineTrans getTransform(AffineTrans output)
	{
		// Gives the transform from the last render call; before any render it is the fresh
		// transform from the constructor.
		output.set(rotation);
		return output;
	}
}
