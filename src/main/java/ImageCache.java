/**
 * GameScreen.shutdown's last step. Images live only in the screens and panels that load them, so
 * nothing is held here; release lets them go.
 */
public final class ImageCache
{
	public static void release()
	{
		System.gc();
	}
}
