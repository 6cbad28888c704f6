/**
 * Mutable float 3D vector whose operations write into the receiver, several of them returning it
 * so calls can chain, as in normalize().scale(s); sum, difference and copy take their operands so
 * scratch vectors can be reused.
 */
public final class Vector3
{
	
	public float x, y, z;
	
	
	public Vector3()
	{
		x = y = z = 0f;
	}
	
	
	public Vector3(float theX, float theY, float theZ)
	{
		x = theX;
		y = theY;
		z = theZ;
	}
	
	
	/**
	 * Either argument may be this vector, since each component reads only the matching components.
	 */
	public final void setSum(Vector3 theA, Vector3 theB)
	{
		x = theA.x + theB.x;
		y = theA.y + theB.y;
		z = theA.z + theB.z;
	}
	
	
	public final void add(Vector3 theVector)
	{
		x += theVector.x;
		y += theVector.y;
		z += theVector.z;
	}
	
	
	/**
	 * For example, (5,2,0) minus (1,2,3) gives (4,0,-3).
	 */
	public final void setDifference(Vector3 theA, Vector3 theB)
	{
		x = theA.x - theB.x;
		y = theA.y - theB.y;
		z = theA.z - theB.z;
	}
	
	
	/**
	 * Returns this so it can chain after normalize.
	 */
	public final Vector3 scale(float theValue)
	{
		x *= theValue;
		y *= theValue;
		z *= theValue;
		return this;
	}
	
	
	/**
	 * Only called by normalize, and only with a positive length.
	 */
	private Vector3 divide(float theValue)
	{
		x /= theValue;
		y /= theValue;
		z /= theValue;
		return this;
	}
	
	
	public final float dot(Vector3 theVector)
	{
		return x * theVector.x + y * theVector.y + z * theVector.z;
	}
	
	
	private float length()
	{
		// The square root of the dot product with itself, narrowed from double to float.
		return (float)Math.sqrt(lengthSquared());
	}
	
	
	private float lengthSquared()
	{
		return dot(this);
	}
	
	
	// A zero vector is left unchanged
	public final Vector3 normalize()
	{
		float length;
		// For example, (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
		if((length = length()) > 0) return divide(length);
		return this;
	}
	
	
	public final Vector3 set(float theX, float theY, float theZ)
	{
		x = theX;
		y = theY;
		z = theZ;
		return this;
	}
	
	
	public final Vector3 copy(Vector3 theVector)
	{
		x = theVector.x;
		y = theVector.y;
		z = theVector.z;
		return this;
	}
	
	
	public final String toString()
	{
		return "x: " + x + "   y: " + y + "   z: " + z;
	}
	
}
