import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * The solid battle object that BattleStage places at a route point, or at the origin when the
 * point is null. A ship that touches it is hit (the ship takes the damage), and a shot that
 * touches it is swallowed and counted; the count, started at the first constructor argument, is
 * its state. Its art is not known, so it draws nothing (a blank placeholder).
 */
public final class Spawner
{
	public PositionedObject position;
	private int state;

	public Spawner(int state, PositionedObject position)
	{
		this.state = state;
		this.position = position != null ? position : new PositionedObject(0, 0, 0);
	}

	public final int getState()
	{
		return state;
	}

	/**
	 * True when the point lies within 500 of the object on every axis: a quarter of the box of a
	 * waypoint at the same point, so a ship can reach the waypoint and fly on through the object.
	 * shot tells a shot from the ship.
	 */
	public final boolean check(Vector3 point, boolean shot)
	{
		if (point.x - position.x < 500 && point.x - position.x > -500
				&& point.y - position.y < 500 && point.y - position.y > -500
				&& point.z - position.z < 500 && point.z - position.z > -500)
		{
			if (shot)
			{
				state++;
			}
			return true;
		}
		return false;
	}

	public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect, long time)
	{
	}

	public final void dispose()
	{
		position = null;
	}
}
