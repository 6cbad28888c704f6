import javax.microedition.lcdui.game.GameCanvas;

/**
 * Title screen scene handling menu navigation.
 */
public final class TitleScene extends Scene
{
	/** Timestamp of the current frame in milliseconds. */
	private long startTime;
	/** Timestamp of the previous frame in milliseconds. */
	private long lastTime;
	/** Milliseconds elapsed since the last frame. */
	private long frameTime;
	/** Milliseconds since the last handled key press. */
	private long elapsed;
	/** Whether the scene has been initialized and is accepting input. */
	private boolean running;

	private CameraScene backdrop;
	private PauseMenu menu;

	public final void exit()
	{
		backdrop.release();

		System.gc();
	}

	public final void enter()
	{
		backdrop = new CameraScene(4);
		backdrop.start();

		ImageUtil.loadScaledToDisplay(
				"/data/interface/title.png",
				GameGlobals.screenWidth, GameGlobals.screenHeight);

		GameState.startCampaign();
		GameState.setElapsedTime(0L);

		menu = new PauseMenu();
		menu.enterMenu(0);
		GameGlobals.soundPlayer.playTrack(0);

		System.gc();

		// Setting lastTime here means the first frame's delta leaves out the loading done in
		// enter.
		startTime = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
		running = true;
	}

	public final void update(int inputState)
	{
		// Until enter has run, menu and backdrop do not exist, so input is ignored.
		if (!running)
		{
			return;
		}

		startTime = System.currentTimeMillis();
		frameTime = startTime - lastTime;
		lastTime = startTime;
		elapsed += frameTime;

		backdrop.updateWithoutOverlay();

		drawMenu();

		/* key presses are accepted at most every 150 ms */
		if ((inputState & GameCanvas.LEFT_PRESSED) != 0 && elapsed > 150)
		{
			// Each accepted key resets elapsed, so the later checks fail in this frame. Only the
			// first set bit in this order is handled: left, right, fire, up, down, then the
			// buffered bits.
			elapsed = 0;
			menu.pressLeft();
		}

		if ((inputState & GameCanvas.RIGHT_PRESSED) != 0 && elapsed > 150)
		{
			elapsed = 0;
			menu.pressRight();
		}

		if ((inputState & GameCanvas.FIRE_PRESSED) != 0 && elapsed > 150)
		{
			elapsed = 0;
			menu.select();
		}

		if ((inputState & GameCanvas.UP_PRESSED) != 0 && elapsed > 150)
		{
			elapsed = 0;
			menu.moveUp();
		}

		if ((inputState & GameCanvas.DOWN_PRESSED) != 0 && elapsed > 150)
		{
			elapsed = 0;
			menu.moveDown();
		}

		if ((inputState & 0x40000) != 0
				&& elapsed > 150)
		{
			elapsed = 0;
			menu.goBack();
		}

		if ((inputState & 0x4000) != 0
				&& elapsed > 150)
		{
			elapsed = 0;
			menu.goBack();
		}

		if ((inputState & 0x2000) != 0
				&& elapsed > 150)
		{
			elapsed = 0;
			menu.select();
		}
	}

	private void drawMenu()
	{
		menu.paint();
	}
}
