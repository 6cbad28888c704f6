import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A node of the render chain. Each node renders and updates itself and passes the call on to
 * next; a chain ends in an EmptyRenderer (NONE by default). matrix places the node in the world.
 */
public abstract class SceneNode
{
	/** The shared chain end; add returns the new root, so NONE itself is never changed. */
	public static final SceneNode NONE = new EmptyRenderer();
	private static final AffineTrans turn = new AffineTrans();

	public SceneNode next = NONE;
	public AffineTrans matrix = new AffineTrans();

	protected SceneNode()
	{
		matrix.setIdentity();
	}

	public void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect)
	{
		next.render(camera, g3d, effect);
	}

	public void update(long elapsed)
	{
		next.update(elapsed);
	}

	public void dispose()
	{
		if (next != null)
			next.dispose();
	}

	/** Puts node in front of this chain and returns it as the new root. */
	public final SceneNode add(SceneNode node)
	{
		node.next = this;
		return node;
	}

	public final void setPosition(int x, int y, int z)
	{
		matrix.m03 = x;
		matrix.m13 = y;
		matrix.m23 = z;
	}

	public final void translate(int dx, int dy, int dz)
	{
		matrix.m03 += dx;
		matrix.m13 += dy;
		matrix.m23 += dz;
	}

	/**
	 * Turns the node about its own x, then y, then z axis (4096 a turn): rx > 0 turns its z axis
	 * toward its y axis, ry > 0 toward its x axis, as chasers steer.
	 */
	public void rotate(int rx, int ry, int rz)
	{
		turn.setIdentity();
		turn.rotationX(-rx);
		matrix.mul(turn);
		turn.rotationY(ry);
		matrix.mul(turn);
		turn.rotationZ(rz);
		matrix.mul(turn);
	}

	/** Points the node's z axis along the unit vector (x, y, z); the position stays. */
	public final void setDirection(int x, int y, int z)
	{
		Vector3D side = (x == 0 && z == 0) ? new Vector3D(4096, 0, 0) : new Vector3D(z, 0, -x);
		side.unit();
		Vector3D up = new Vector3D((y * side.z - z * side.y) >> 12, (z * side.x - x * side.z) >> 12,
				(x * side.y - y * side.x) >> 12);
		matrix.m00 = side.x; matrix.m10 = side.y; matrix.m20 = side.z;
		matrix.m01 = up.x;   matrix.m11 = up.y;   matrix.m21 = up.z;
		matrix.m02 = x;      matrix.m12 = y;      matrix.m22 = z;
	}

	public final int getX()
	{
		return matrix.m03;
	}

	public final int getY()
	{
		return matrix.m13;
	}

	public final int getZ()
	{
		return matrix.m23;
	}

	/** The node's world position. */
	public final Vector3D getPosition(Vector3D out)
	{
		out.set(matrix.m03, matrix.m13, matrix.m23);
		return out;
	}

	/** The node's y axis in the world. */
	public final Vector3D getUpVector(Vector3D out)
	{
		out.set(matrix.m01, matrix.m11, matrix.m21);
		return out;
	}

	/** Turns a direction from the node's frame into the world (rotation only), in place. */
	public final Vector3D transformDirection(Vector3D v)
	{
		v.set((v.x * matrix.m00 + v.y * matrix.m01 + v.z * matrix.m02) >> 12,
				(v.x * matrix.m10 + v.y * matrix.m11 + v.z * matrix.m12) >> 12,
				(v.x * matrix.m20 + v.y * matrix.m21 + v.z * matrix.m22) >> 12);
		return v;
	}

	public AffineTrans getTransform(AffineTrans out)
	{
		out.set(matrix);
		return out;
	}

	public final void setMatrix(AffineTrans source)
	{
		matrix.set(source);
	}

	/** The matrix of part index of this node; a node of one part has only its own matrix. */
	public AffineTrans getMatrix(int index)
	{
		return matrix;
	}
}
