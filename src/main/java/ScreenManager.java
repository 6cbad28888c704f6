import javax.microedition.midlet.MIDlet;

/**
 * Holds the current screen. show() only records the next one; update() switches at the start of
 * the next frame (old.exit(), then new.enter()), so a screen may call show() from its own update.
 */
public final class ScreenManager
{
	public Scene current;
	private Scene next;
	/** The GOFMIDlet; PauseMenu's exit entry quits through it. */
	public MIDlet midlet;

	public ScreenManager(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	public final void show(Scene scene)
	{
		this.next = scene;
	}

	public final void update(int keys)
	{
		if (this.next != null)
		{
			Scene old = this.current;
			this.current = this.next;
			this.next = null;
			if (old != null)
				old.exit();
			this.current.enter();
		}
		if (this.current != null)
			this.current.update(keys);
	}

	/** No screen takes newly pressed keys: each reads the held keys in its update. */
	public final void handleKeyPress(int keys)
	{
	}
}
