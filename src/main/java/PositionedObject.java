import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A lightweight {@link Actor} that only marks a position. It draws nothing,
 * never reports a hit, and carries an active flag toggled by
 * {@link #activate()} and {@link #deactivate()}.
 */
public final class PositionedObject extends Actor
{
	/** Actor x position. */
	public int x;
	/** Actor y position. */
	public int y;
	/** Actor z position. */
	public int z;
	/** Active state flag. */
	public boolean active;

	/**
	 * Creates a new empty object.
	 * @param x Initial x position.
	 * @param y Initial y position.
	 * @param z Initial z position.
	 */
	public PositionedObject(int x, int y, int z)
	{
		super(0,
				false,
				new Unit(2000.0F, 0, 0),
				null,
				x, y, z);
		// Starts with body inactive. Only setPlaying and deactivate change unit.active.
		unit.active = false;

		// These fields, not the Actor's, are what getPosition reports.
		this.x = x;
		this.y = y;
		this.z = z;

		active = false;
	}

	public final Vector3D getPosition(Vector3D output)
	{
		output.x = x;
		output.y = y;
		output.z = z;

		return output;
	}

	/**
	 * Sets the state.
	 * @param state The new state.
	 */
	public final void setPlaying(boolean state)
	{
		unit.active = state;
	}

	/**
	 * Activates.
	 */
	public final void activate()
	{
		// Sets only this flag; the unit stays as it is until setPlaying.
		active = true;
	}

	/**
	 * Deactivates.
	 */
	public final void deactivate()
	{
		// Clears both the own flag and the unit flag.
		active = false;
		unit.active = false;
	}

	public final void update(long dt) { }
	public final void render(PerspectiveCamera camera, Graphics3D g3d,
			Effect3D effect) { }
	/**
	 * Never hit, at any point.
	 */
	public final boolean collides(int x, int y, int z)
	{
		return false;
	}
}
