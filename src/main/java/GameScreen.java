/*
 * Serves as the game's full-screen canvas: key callbacks keep a bitmask of held keys, and the game
 * thread calls runFrame and then commitKeys on each pass. The first runFrame only settles the
 * screen size. The second builds the shared globals, game data, a random starting station and
 * ship, and the seven screens. Later calls tick the music and pass the committed held keys and any
 * newly pressed keys to the ScreenManager. While paused, renderOverlay draws a prompt and resumes
 * the game after 5 is pressed and released.
 */
import java.util.Random;

import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas
{
	private GOFMIDlet midlet;
	/**
	 * Copy of keysDown taken by commitKeys at the end of a pass; screens and the pause prompt read
	 * this copy, not the live mask.
	 */
	private int lastKeys;
	/**
	 * Live mask of held keys, changed by the key callbacks; bits 13 to 19 belong to this class and
	 * sit above the GameCanvas key-state bits, which end at GAME_D_PRESSED.
	 */
	private int keysDown;
	/**
	 * Value of keysDown just before the latest key callback, used to find which bits that callback
	 * added or removed.
	 */
	private int previousKeys;
	/**
	 * Bits dropped by the latest keyReleased; runFrame and renderOverlay set it back to -1.
	 */
	private int releasedKeys;
	/**
	 * 在 keyPressed 中计算出的新按下的键，每帧处理之后重置为 -1
	 */
	private int pressedKeys;
	private ScreenManager screenManager = null;
	public PauseMenu pauseMenu;
	public boolean firstRun;
	public boolean graphicsReady;
	public boolean shutdown = false;
	/**
	 * When true, hideNotify leaves the game running.
	 */
	public boolean pauseSuppressed;
	/**
	 * Set while 5 is held on the pause prompt, so that the release, not the press, resumes play.
	 */
	private boolean resumeArmed = false;

	public GameScreen(GOFMIDlet midlet)
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		this.firstRun = true;
		this.graphicsReady = false;
		this.midlet = midlet;
		this.pauseSuppressed = false;
		this.shutdown = false;
		// Set before any screen runs, because GameGlobals.vibrate and runFrame's setup rely on
		// them.
		GameGlobals.display = midlet.getDisplay();
		GameGlobals.random = new Random();
		try
		{
			GameGlobals.versionText = new StringBuffer().append("v ")
					.append(midlet.getAppProperty("MIDlet-Version")).toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void pauseGame()
	{
		// screens[4] is the gameplay screen. This needs runFrame to have built screenManager.
		if (this.screenManager.current == GameGlobals.screens[4])
			((GameScene) GameGlobals.screens[4]).pause();
		// Music is paused only when it is enabled, the same test resumeGame uses before resuming
		// it.
		if ((GameGlobals.soundPlayer != null) && (GameGlobals.musicEnabled))
			GameGlobals.soundPlayer.pause();
		GameGlobals.gamePaused = true;
	}

	/*
	 * 画面被隐藏时暂停游戏，除非暂停被抑制
	 */
	public final void hideNotify()
	{
		if (!(this.pauseSuppressed))
			this.midlet.pause();
	}

	/*
	 * 绘制游戏暂停界面，按下并松开 5 后恢复游戏
	 */

	public final void renderOverlay()
	{
		if (!this.shutdown)
		{
			GameGlobals.graphics.setColor(0);
			GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth,
					GameGlobals.screenHeight);
			switch (GameGlobals.languageId)
			{
			default:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "Press 5 to continue.",
						0);
				break;
			case 0:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1,
						"Dr\u00fccke 5 zum Weiterspielen.",
						0);
				break;
			case 2:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "Pulsar 5 para continuar.", 0);
				break;
			case 3:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "Appuyer 5 pour continuer.", 0);
				break;
			case 4:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "Prema 5 per continuare", 0);
				break;
			case 6:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 5 \u0434\u043b\u044f \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0435\u043d\u0438\u044f", 0);
				break;
			case 9:
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
						GameGlobals.screenHeight >> 1, "Herhangi bir tusa basiniz", 0);
			}
		}
		// FIRE_PRESSED 为 5 键：按下时记录，松开后清空按键并恢复游戏
		if (this.lastKeys == FIRE_PRESSED)
			this.resumeArmed = true;
		// Resuming needs a press and then a release: lastKeys exactly FIRE_PRESSED (5 alone) arms
		// resumeArmed, and a later pass without it resumes.
		if ((this.resumeArmed) && (this.lastKeys != FIRE_PRESSED))
		{
			this.resumeArmed = false;
			// Clearing the held and new-key state keeps the 5 press that resumed play from
			// reaching the game as input.
			this.keysDown = 0;
			this.previousKeys = 0;
			this.pressedKeys = -1;
			this.releasedKeys = -1;
			this.midlet.resume();
		}
		flushGraphics();
	}

	/*
	 * 恢复游戏时继续播放音乐，重置菜单并清空按键状态
	 */
	public final void resumeGame()
	{

		if ((GameGlobals.soundPlayer != null) && (GameGlobals.musicEnabled))
			GameGlobals.soundPlayer.resume();
		GameGlobals.gamePaused = false;
		// pauseMenu is made during runFrame's setup pass, so a resume before that pass fails here.
		if (this.pauseMenu.active)
			this.pauseMenu.reset();
		// Keys held across the pause are dropped and count again only after a new press.
		this.lastKeys = 0;
		this.keysDown = 0;
		this.previousKeys = 0;
	}

	/**
	 * Shares this canvas's lock with commitKeys.
	 */
	public final synchronized void runFrame()
	{
		if (this.firstRun)
		{
			// This pass only switches to full screen and flushes, then returns; the size read here
			// is read again on the next pass, once full-screen mode is in place.
			this.firstRun = false;
			GameGlobals.screenWidth = getWidth();
			GameGlobals.screenHeight = getHeight();
			setFullScreenMode(true);
			flushGraphics();
			GameGlobals.screenWidth = getWidth();
			GameGlobals.screenHeight = getHeight();
			setFullScreenMode(true);
			flushGraphics();
			return;
		}

		if (!this.graphicsReady)
		{
			this.graphicsReady = true;
			GameGlobals.graphics = getGraphics();
			GameGlobals.screenWidth = getWidth();
			GameGlobals.screenHeight = getHeight();
			// Short screens count double: a 100-pixel canvas gives screenHeight 200, while a
			// 120-pixel one stays at 120. This replaces the value from the line above.
			GameGlobals.screenHeight = getHeight() < 110 ? getHeight() * 2
					: getHeight();
			setFullScreenMode(true);
			GameGlobals.textRenderer = new TextRenderer();
			TextRenderer.init(GameGlobals.screenWidth,
					GameGlobals.screenHeight);
			GameGlobals.localization = new Localization();
			GameGlobals.localization.loadLanguage(GameGlobals.languageId);
			this.pauseMenu = new PauseMenu();
			this.pauseMenu.canvas = this;
			this.pauseMenu.reset();
			Board.reset();
			GameGlobals.resetFlags();
			SaveManager.loadOptions();
			// Music starts off whatever SaveManager.loadOptions read.
			GameGlobals.musicEnabled = false;
			GameGlobals.dataSet = DataSet.load();
			GameGlobals.renderer = new SceneRenderer(
					GameGlobals.dataSet);
			GameGlobals.renderer.prepare();
			GameGlobals.renderer.prepare();
			GameGlobals.renderer.prepare();
			GameGlobals.soundPlayer = new BgmPlayer();
			HudPanels.loadBar();
			// The three random arguments fall in 0..3, 0..24 and 0..4.
			GameState.setStation(Board.getStation(GameGlobals.random.nextInt(4),
					GameGlobals.random.nextInt(25),
					GameGlobals.random.nextInt(5)));
			GameState.setCreditsTo(5000);
			// Catalog.generate must run before getShips is read to pick the random starting ship.
			Catalog.generate();
			GameState.setShip(Catalog.getShips()[GameGlobals.random
					.nextInt(Catalog.getShips().length)].copy());
			GameState.setCampaignStep(0);
			GameState.setMission(Action.NONE);
			GameState.repriceCargo();
			// The station's ships and parts are rolled for the station chosen above.
			GameState.getStation().ships = Encounters.rollShips(GameState.getStation());
			GameState.getStation().parts = Encounters.rollItems(GameState.getStation());
			this.screenManager = new ScreenManager(this.midlet);
			GameGlobals.screenManager = this.screenManager;
			// Screen slots are fixed: 5 start, 0 main menu, 1 station, 2 map, 3 trade, 4 flight, 6
			// briefing. Index 4 is also relied on by pauseGame.
			GameGlobals.screens = new Scene[7];
			GameGlobals.screens[5] = new SplashScreen();
			GameGlobals.screens[0] = new TitleScene();
			GameGlobals.screens[1] = new StageScreen();
			GameGlobals.screens[2] = new GalaxyMapScreen();
			GameGlobals.screens[3] = new GameScreen2();
			GameGlobals.screens[4] = new GameScene();
			GameGlobals.screens[6] = new MissionScreen();
			// Play begins on the splash screen in slot 5.
			this.screenManager.show(GameGlobals.screens[5]);
		}
		GameGlobals.soundPlayer.tick();
		// Screens get the held keys as of the last commitKeys, which is one pass behind the
		// callbacks.
		this.screenManager.update(this.lastKeys);
		// A new press is passed on once and cleared below. A repeat of an already held key yields
		// 0, which is not -1, so handleKeyPress(0) is still called.
		if (this.pressedKeys != -1)
			this.screenManager.handleKeyPress(this.pressedKeys);
		this.pressedKeys = -1;
		this.releasedKeys = -1;
		flushGraphics();
	}

	public final void shutdown()
	{
		// Set first so renderOverlay stops drawing. This needs runFrame to have set up the game.
		this.shutdown = true;
		// pauseMenu and screenManager are built by runFrame's second pass, so a shutdown before
		// that pass throws, and destroyApp catches the exception.
		this.pauseMenu.release();
		this.pauseMenu = null;
		// The current screen exits first; then the catalog, board, HUD bar, text and image caches
		// are released.
		this.screenManager.current.exit();
		Catalog.release();
		Board.clear();
		HudPanels.releaseBar();
		TextRenderer.release();
		ImageCache.release();
	}

	public final synchronized void commitKeys()
	{
		this.lastKeys = this.keysDown;
	}

	/*
	 * 按键按下时把对应的位加入 keysDown，并算出本次新按下的键
	 */

	public final void keyPressed(int keyCode)
	{
		// Saved first so that pressedKeys holds only the bits this call adds. For example, with
		// UP_PRESSED (2) held, pressing 5 gives keysDown 258 and pressedKeys 258 & ~2 = 256.
		this.previousKeys = this.keysDown;
		// Each test maps one or more key codes to a single bit, so the same key may match through
		// its KEY_NUM constant and through other codes.
		if (keyCode == -7)
			this.keysDown |= 8192;
		if (keyCode == -6)
			this.keysDown |= 16384;
		if ((keyCode == 82)
				|| (keyCode == KEY_NUM1)
				|| (keyCode == 101)
				|| (keyCode == 114))
			this.keysDown |= 32768;
		if ((keyCode == 89)
				|| (keyCode == KEY_NUM3)
				|| (keyCode == 105)
				|| (keyCode == 117))
			this.keysDown |= 65536;
		if ((keyCode == 77)
				|| (keyCode == KEY_NUM0)
				|| (keyCode == 32))
			this.keysDown |= 131072;
		if (keyCode == -11)
			this.keysDown |= 262144;
		if (keyCode == -8)
			this.keysDown |= 524288;
		if ((keyCode == 84)
				|| (keyCode == -1)
				|| (keyCode == KEY_NUM2)
				|| (keyCode == 121)
				|| (keyCode == 116))
			this.keysDown |= UP_PRESSED;
		if ((keyCode == 66)
				|| (keyCode == -2)
				|| (keyCode == KEY_NUM8)
				|| (keyCode == 98)
				|| (keyCode == 118))
			this.keysDown |= DOWN_PRESSED;
		if ((keyCode == 70)
				|| (keyCode == -3)
				|| (keyCode == KEY_NUM4)
				|| (keyCode == 100)
				|| (keyCode == 102))
			this.keysDown |= LEFT_PRESSED;
		if ((keyCode == 72)
				|| (keyCode == -4)
				|| (keyCode == KEY_NUM6)
				|| (keyCode == 106)
				|| (keyCode == 107))
			this.keysDown |= RIGHT_PRESSED;
		if ((keyCode == 71)
				|| (keyCode == -5)
				|| (keyCode == KEY_NUM5)
				|| (keyCode == 103)
				|| (keyCode == 104))
			this.keysDown |= FIRE_PRESSED;
		if ((keyCode == 76)
				|| (keyCode == KEY_NUM7)
				|| (keyCode == 99)
				|| (keyCode == 120))
			this.keysDown |= GAME_A_PRESSED;
		if ((keyCode == 78)
				|| (keyCode == KEY_NUM9))
			this.keysDown |= GAME_B_PRESSED;
		if ((keyCode == 85)
				|| (keyCode == KEY_STAR))
			this.keysDown |= GAME_C_PRESSED;
		if ((keyCode == 74)
				|| (keyCode == KEY_POUND))
			this.keysDown |= GAME_D_PRESSED;
		// Bits that were already held give 0 here, as happens on a key repeat.
		this.pressedKeys = (this.keysDown & ~this.previousKeys);
	}

	/*
	 * 按键重复时按按下处理
	 */

	public final void keyRepeated(int keyCode)
	{
		// A repeat runs the press path, so a held key leaves keysDown unchanged and sets
		// pressedKeys to 0.
		keyPressed(keyCode);
	}

	/*
	 * 释放键的时候，这个回调函数会被调用 按键释放时，任意与此键相关或者转换后的游戏事件都会被清除
	 */

	public final void keyReleased(int keyCode)
	{
		this.previousKeys = this.keysDown;
		// Each negative mask is the complement of the bit set in keyPressed (for example, -8193 is
		// ~8192), so only that bit is cleared.
		if (keyCode == -7)
			this.keysDown &= -8193;
		if (keyCode == -6)
			this.keysDown &= -16385;
		if ((keyCode == 82)
				|| (keyCode == KEY_NUM1)
				|| (keyCode == 101)
				|| (keyCode == 114))
			this.keysDown &= -32769;
		if ((keyCode == 89)
				|| (keyCode == KEY_NUM3)
				|| (keyCode == 105)
				|| (keyCode == 117))
			this.keysDown &= -65537;
		if ((keyCode == 77)
				|| (keyCode == KEY_NUM0)
				|| (keyCode == 32))
			this.keysDown &= -131073;
		if (keyCode == -11)
			this.keysDown &= -262145;
		if (keyCode == -8)
			this.keysDown &= -524289;
		if ((keyCode == 84)
				|| (keyCode == -1)
				|| (keyCode == KEY_NUM2)
				|| (keyCode == 121)
				|| (keyCode == 116))
			this.keysDown &= ~UP_PRESSED;
		if ((keyCode == 66)
				|| (keyCode == -2)
				|| (keyCode == KEY_NUM8)
				|| (keyCode == 98)
				|| (keyCode == 118))
			this.keysDown &= ~DOWN_PRESSED;
		if ((keyCode == 70)
				|| (keyCode == -3)
				|| (keyCode == KEY_NUM4)
				|| (keyCode == 100)
				|| (keyCode == 102))
			this.keysDown &= ~LEFT_PRESSED;
		if ((keyCode == 72)
				|| (keyCode == -4)
				|| (keyCode == KEY_NUM6)
				|| (keyCode == 106)
				|| (keyCode == 107))
			this.keysDown &= ~RIGHT_PRESSED;
		if ((keyCode == 71)
				|| (keyCode == -5)
				|| (keyCode == KEY_NUM5)
				|| (keyCode == 103)
				|| (keyCode == 104))
			this.keysDown &= ~FIRE_PRESSED;
		if ((keyCode == 76)
				|| (keyCode == KEY_NUM7)
				|| (keyCode == 99)
				|| (keyCode == 120))
			this.keysDown &= ~GAME_A_PRESSED;
		if ((keyCode == 78)
				|| (keyCode == KEY_NUM9))
			this.keysDown &= ~GAME_B_PRESSED;
		if ((keyCode == 85)
				|| (keyCode == KEY_STAR))
			this.keysDown &= ~GAME_C_PRESSED;
		if ((keyCode == 74)
				|| (keyCode == KEY_POUND))
			this.keysDown &= ~GAME_D_PRESSED;
		// Bits that were held before this call and are gone now; for example, previousKeys 258 and
		// keysDown 2 give 256.
		this.releasedKeys = (~this.keysDown & this.previousKeys);
	}

}
