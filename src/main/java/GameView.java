import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The top-level {@link GameCanvas}: sets up the engine components and
 * scenes, polls keys, and draws the paused screen.
 */
public final class GameView
extends GameCanvas
{
	/** The parent MIDlet. */
	private GOFMIDlet midlet;
	
	/** Current state of physical keys. */
	private int keyStates;
	/** Key bits buffered from key events. */
	private int pressedKeys;

	/** The scene manager. */
	private SceneManager sceneManager = null;

	/** Pause flag. */
	public boolean paused;

	/** Delayed resume check flag. */
	private boolean resumePending = false;

	/**
	 * Creates a new view.
	 * @param midlet The parent MIDlet.
	 */
	public GameView(GOFMIDlet midlet)
	{
		super(false);

		this.midlet = midlet;

		// Called again once the font is set up, below.
		setFullScreenMode(true);

		paused = false;

		Game.display = midlet.getDisplay();
		Game.random = new Random();

		try
		{
			Game.versionText = new StringBuffer()
					.append("v ")
					.append(midlet.getAppProperty("MIDlet-Version"))
					.toString();
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}

		MapState.reset();

		Game.init();

		StartupData.init();

		Game.strings = new LanguageStrings();
		Game.strings.loadLanguage(Game.language);
		Game.font = Font.getFont(
				Font.FACE_MONOSPACE,
				Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		setFullScreenMode(true);

		Light light = new Light(
				new Vector3D(0, 4096, 0),
				4096,
				1024);

		Game.effect = new Effect3D(
				light,
				0,
				true,
				Assets.getTexture(3));

		// Screen size and textRenderer must be set before loadBar. Its first use runs the
		// StatusBar static block, which reads both.
		Game.renderer3d = new Graphics3D();
		Game.graphics = getGraphics();

		Game.graphics.setFont(Game.font);
		Game.screenWidth = getWidth();
		Game.screenHeight = getHeight();

		Game.textRenderer = new TextRenderer();
		TextRenderer.setScreenSize(Game.screenWidth, Game.screenHeight);

		Game.overlay = new Overlay();

		StatusBar.loadBar();

		Assets.init();

		GameState.setShip(MapState.getCell(
				Game.random.nextInt(4),
				Game.random.nextInt(25),
				Game.random.nextInt(5)));
		// The starting score is set before the entries and stage values are computed.
		GameState.setCreditsTo(5000);
		Assets.initEntries();

		GameState.setMission(Assets.getEntries()
				[Game.random.nextInt(Assets.entries.length)].getMission());
		GameState.setCampaignStep(0);

		// Replaces the mission picked above.
		GameState.setMission(Action.DEFAULT);

		GameState.repriceCargo();

		GameState.getStation().gear =
				Encounters.rollShips(GameState.getStation());
		GameState.getStation().items =
				Encounters.rollItems(GameState.getStation());

		sceneManager = new SceneManager(midlet);
		Game.sceneManager = sceneManager;

		// Scene indices 0 to 6 must all be filled before changeScene; StatusBar compares against
		// scenes 1 and 6.
		Game.scenes = new Scene[7];
		Game.scenes[5] = new SplashScreen();
		Game.scenes[0] = new TitleScene();
		Game.scenes[1] = new BattleScene();
		Game.scenes[2] = new GalaxyView();
		Game.scenes[3] = new GameScreen();
		Game.scenes[4] = new GameScene();
		Game.scenes[6] = new GameplayScene();
		
		sceneManager.changeScene(Game.scenes[5]);
	}

	/**
	 * The pause step: pauses the gameplay scene if it is the current one, then the overlay. The
	 * per-frame work is {@link #render()}.
	 */
	public final void update()
	{
		if (sceneManager.currentScene == Game.scenes[4])
		{
			((GameScene)Game.scenes[4]).pause();
		}

		Game.overlay.update();
	}

	/**
	 * Calls the scene manager's render method which dispatches
	 * to the active scene's render.
	 */
	public synchronized final void render()
	{
		Game.overlay.beginFrame();
		// Synchronized with pollKeys, so keyStates cannot change while a frame renders.
		sceneManager.render(keyStates);

		flushGraphics();
	}

	/**
	 * Exits the current scene and releases images and cached data.
	 */
	public final void releaseResources()
	{
		sceneManager.currentScene.exit();

		Assets.release();
		MapState.release();
		StatusBar.releaseBar();

		TextRenderer.release();
	}

	/**
	 * Gets the current key states, combining buffered key events
	 * with the platform key state.
	 */
	public synchronized final void pollKeys()
	{
		// A buffered bit stays set until its key is released, even across several polls.
		keyStates = getKeyStates() | pressedKeys;
	}

	/**
	 * Buffers a key press event for soft and keypad keys.
	 * @param keyCode The platform key code.
	 */
	public final void keyPressed(int keyCode)
	{
		if (keyCode == -7)
		{
			// Buffered bits start at 0x2000, above the standard GameCanvas key bits, so they never
			// clash with getKeyStates.
			pressedKeys |= 0x2000;
		}

		if (keyCode == -6)
		{
			pressedKeys |= 0x4000;
		}

		if (keyCode == '1')
		{
			pressedKeys |= 0x8000;
		}

		if (keyCode == '3')
		{
			pressedKeys |= 0x10000;
		}

		if (keyCode == '0')
		{
			pressedKeys |= 0x20000;
		}

		if (keyCode == -11)
		{
			pressedKeys |= 0x40000;
		}

		if (keyCode == -8)
		{
			pressedKeys |= 0x80000;
		}

	}

	/**
	 * Delegates repeated key events to {@link #keyPressed(int)}.
	 * @param keyCode The repeating key code.
	 */
	public final void keyRepeated(int keyCode)
	{
		// Setting a bit that is already set changes nothing, so repeats are harmless.
		keyPressed(keyCode);
	}

	public final void hideNotify()
	{
		// Does not pause twice if already paused.
		if (!paused)
		{
			midlet.pause();
		}
	}

	public final void keyReleased(int keyCode)
	{
		if (keyCode == -7)
		{
			pressedKeys &= ~0x2000;
		}

		if (keyCode == -6)
		{
			pressedKeys &= ~0x4000;
		}

		if (keyCode == '1')
		{
			pressedKeys &= ~0x8000;
		}

		if (keyCode == '3')
		{
			pressedKeys &= ~0x10000;
		}

		if (keyCode == '0')
		{
			pressedKeys &= ~0x20000;
		}

		if (keyCode == -11)
		{
			pressedKeys &= ~0x40000;
		}

		if (keyCode == -8)
		{
			pressedKeys &= ~0x80000;
		}
	}

	/**
	 * Delegates sound settings updates to the overlay while it is visible.
	 */
	public final void updateSound()
	{
		if (Game.overlay != null && Game.overlayVisible)
		{
			Game.overlay.updateSound();
		}
	}

	/**
	 * Renders a black screen with a localized instruction
	 * to press 5 to continue, and resumes once fire is released.
	 */
	public final void drawPausedScreen()
	{
		Game.graphics.setColor(0x000000);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Game.graphics.setColor(0xFFFFFF);

		// Languages without a case here, including 1 and 5, get the English text.
		switch(Game.language)
		{
			case 0:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"Dr\u00fccke 5 zum Weiterspielen.",
						0);
			}
			break;

			case 2:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"Pulsar 5 para continuar.",
						0);
			}
			break;

			case 3:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"Appuyer 5 pour continuer.",
						0);
			}
			break;

			case 4:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"Prema 5 per continuare",
						0);
			}
			break;

			case 6:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"\u043d\u0430\u0436\u043c\u0438\u0442\u0435 5 \u0434\u043b\u044f \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0435\u043d\u0438\u044f",
						0);
			}
			break;

			default:
			{
				Game.textRenderer.drawString(Game.graphics,
						5, Game.screenHeight>>1,
						"Press 5 to continue.",
						0);
			}
		}

		// Resumes on release of fire, not on press. The key that resumes is then not pressed when
		// the game continues.
		if ((keyStates & FIRE_PRESSED) != 0)
		{
			resumePending = true;
		}

		if (resumePending && (keyStates & FIRE_PRESSED) == 0)
		{
			resumePending = false;
			midlet.resume();

			// These two bits would stay set if their release events were missed while paused, so
			// they are cleared here.
			pressedKeys &= ~0x40000;
			pressedKeys &= ~0x80000;
		}

		flushGraphics();
	}
}
