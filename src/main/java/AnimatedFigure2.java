/*
 * Plays a keyframed action on a Micro3D figure and draws it as one node in a chain of scene nodes.
 * update moves frame forward by elapsed times speed while playing. When looping, it jumps back to
 * loopStart once frame passes the action's frame count. render poses the figure at that frame and
 * draws it only if the camera can see it. Both update and render then pass the call on to next.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public class AnimatedFigure2  extends SceneNode
{
	public Figure        figure;
	public ActionTable   actions;
	public int          frame = 0;
	public boolean       playing = false;
	public boolean       looping = false;
	public int          speed;
	public int          loopStart;
	/**
	 * Shared by every instance. The constructor resets it to identity, and render overwrites it
	 * with the camera transform times this node's matrix before each use.
	 */
	public static AffineTrans transform;
	public int          radius;
	public int          action;
	/** The turn about the y axis that rotate has added up. */
	public int          yaw;
	
	public AnimatedFigure2(Figure objectFigure, ActionTable objectActions, int objectRadius)
	{
		figure  = objectFigure;
		actions = objectActions;
		radius  = objectRadius;
		
		if (transform == null)
		{
			transform = new AffineTrans();
		}
		
		transform.setIdentity();
		speed     = 900;
		loopStart = 0;
	}

	public void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect)
	{
		if (actions != null)
		{
			// Once frame reaches the frame count the posture is not set, so the figure keeps its
			// last pose.
			if (frame < actions.getNumFrames(action))
			{
				figure.setPosture(actions, action, frame);
			}
		}
		
		transform.mul(camera.transform, matrix);
		camera.layout.setAffineTrans(transform);
		
		if (camera.isVisible(transform.m03, transform.m13, transform.m23, radius))
		{
			g3d.renderFigure(figure, 0, 0, camera.layout, effect);
		}
		
		next.render(camera, g3d, effect);
	}
	
	public final void moveForward(int distance)
	{
		// Moves along the matrix's third column. The >> 12 divides by 4096, so with m22 = 4096 and
		// a distance of 100 the z step is 100.
		translate((matrix.m02 * distance) >> 12,
				(matrix.m12 * distance) >> 12,
				(matrix.m22 * distance) >> 12);
	}
	
	public void update(long elapsed)
	{
		if (playing)
		{
			if (actions != null)
			{
				frame += (elapsed * speed);
				
				if (looping)
				{
					if (frame > actions.getNumFrames(action))
					{
						frame = loopStart;
					}
				}
			}
		}
		next.update(elapsed);
	}

	public final void startPlayback()
	{
		playing = true;
	}
	
	public final void setLooping(int loopFrame)
	{
		looping = true;
		// The frame number is scaled by 16 * 4096 = 65536, so setLooping(2) gives a loopStart of
		// 131072.
		loopStart = loopFrame * 16 * 4096;
	}
	
	public final void setAction(int index)
	{
		action = index;
	}

	/** Plays the action from its first frame. */
	public final void resetAction()
	{
		rewind();
		startPlayback();
	}

	public final void rotate(int rx, int ry, int rz)
	{
		yaw += ry;
		super.rotate(rx, ry, rz);
	}

	public final void rewind()
	{
		frame = 0;
	}
	
	public final boolean isFinished()
	{
		if (actions != null)
		{
			if (frame >= actions.getNumFrames(action))
			{
				return true;
			}
		}
		
		return false;
	}
}
