import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The light of the 3D scenes: straight down the y axis, full direct light, a quarter ambient.
 */
public final class DataSet
{
	public Light light;

	public static DataSet load()
	{
		DataSet data = new DataSet();
		data.light = new Light(new Vector3D(0, 4096, 0), 4096, 1024);
		return data;
	}
}
