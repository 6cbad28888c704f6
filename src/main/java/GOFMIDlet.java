/*
 * Runs the game as a MIDlet with one background thread that loops at a fixed pace. On each pass,
 * the state decides whether to advance the game through GameScreen.runFrame or redraw the pause
 * prompt through renderOverlay. Lifecycle callbacks only set flags and state: pause() and resume()
 * switch the state and notify GameScreen, and destroyApp sets quitting so the loop returns on its
 * next pass.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the single game thread; run() makes one pass about every 33 ms (a phone's frame time, on
 * which the screens' per-frame steps rest) and picks its work from state.
 */
public class GOFMIDlet extends MIDlet implements Runnable
{
	private GameScreen gameScreen;
	private Display display;
	/**
	 * Guards the thread start, because startApp runs again after each pause and a Thread can be
	 * started only once.
	 */
	private boolean started = false;
	private boolean destroyed = false;
	private Thread gameThread;
	public int state;
	public static final int RUNNING = 1;
	public static final int RESUME = 2;
	public static final int PAUSE = 3;
	public static final int PRE_PAUSE = 4;
	/**
	 * Checked at the top of every pass; once it is true the loop returns and the thread ends.
	 */
	public boolean quitting;

	public GOFMIDlet()
	{
		try
		{
			this.quitting = false;
			this.display = Display.getDisplay(this);
			this.gameScreen = new GameScreen(this);
			this.gameThread = new Thread(this);
			this.state = RUNNING;
		} catch (Exception e)
		{
		}
	}

	public Display getDisplay()
	{
		return this.display;
	}

	public void startApp()
	{
		try
		{
			this.display.setCurrent(this.gameScreen);
			this.gameScreen.setFullScreenMode(true);
			if (!this.started)
			{
				this.gameThread.start();
				this.started = true;
			}
		} catch (Exception e)
		{
		}
	}

	public void pauseApp()
	{
		pause();
	}

	public void destroyApp(boolean unconditional)
	{
		try
		{
			this.quitting = true;
			this.destroyed = true;
			if (this.gameScreen != null)
				this.gameScreen.shutdown();
			notifyDestroyed();
		} catch (Exception e)
		{
		}
	}

	public void run()
	{
		try
		{
			while (true)
			{
				if (this.quitting)
					return;
				// Start time of the pass, used to pace the sleep below; a pass that took 10 ms
				// sleeps 33 - 10 = 23 ms.
				long passStart = System.currentTimeMillis();
				switch (this.state)
				{
				case RUNNING:
					// While a track has failed to play and one has been chosen (not -1), every
					// running pass retries it, until the destroyed flag is set.
					if ((GameGlobals.soundFailed) && (!this.destroyed)
							&& (GameGlobals.currentTrack != -1))
						GameGlobals.soundPlayer.playTrack(GameGlobals.currentTrack);
					this.gameScreen.runFrame();
					this.gameScreen.commitKeys();
					break;
				// RESUME and PRE_PAUSE each last a single pass, then hand over to RUNNING and
				// PAUSE.
				case RESUME:
					this.state = RUNNING;
					break;
				case PAUSE:
					// 每循环一次刷新一次游戏暂停界面
					this.gameScreen.renderOverlay();
					this.gameScreen.commitKeys();
					break;
				case PRE_PAUSE:
					this.state = PAUSE;
					break;
				}
				// A pass that took longer than a frame still sleeps 2 ms.
				Thread.sleep(Math.max(2L, 33L - (System.currentTimeMillis() - passStart)));
			}
		} catch (Exception e)
		{
		}
	}

	public void quit()
	{
		destroyApp(false);
	}

	public void resume()
	{
		try
		{
			this.state = RUNNING;
			this.gameScreen.resumeGame();
		} catch (Exception e)
		{
		}
	}

	public void pause()
	{
		try
		{
			// The state is set first so the loop stops running frames, and renderOverlay draws the
			// prompt at once instead of waiting for the next pass.
			this.state = PAUSE;
			this.gameScreen.pauseGame();
			this.gameScreen.renderOverlay();
		} catch (Exception e)
		{
		}
	}
}
