/**
 * Base for screens that are driven by enter, a per-frame update with input bits, and exit.
 */
public abstract class Scene {

	public abstract void update(int input);
	
	public abstract void enter();
	
	public abstract void exit();
	
}
