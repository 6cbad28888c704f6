/*
 * Holds the game's shared state as static fields: option switches, once-only help flags, per-frame
 * direction, confirm and cancel requests, the language and screen size, and the services every
 * screen uses. It also has helpers that vibrate only when that option is on and that clear all six
 * requests together.
 */
import java.util.Random;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Static state shared by all screens. Most fields stay null until GameScreen.runFrame finishes its
 * setup pass.
 */
public final class GameGlobals
{
	public static final String[] raceNames =
	{ "terran", "vossk", "occular", "multipod", "leonid", "grey", "nivelian",
			"ceti", "cyborg", "outlaw" };
	public static boolean musicEnabled = true;
	public static boolean vibrateEnabled = true;
	public static boolean soundEffectsEnabled = true;
	public static boolean hintsEnabled = true;
	/** Auto-fire in flight (GameScene); options 3 and 4 with musicEnabled and vibrateEnabled. */
	public static boolean autoFireEnabled = true;
	public static boolean invertControls = false;
	/** Help texts shown once: 535, 536..538 (hangar tabs), 539 (station missions), 540 (map). */
	public static boolean introShown;
	public static boolean hintShown0;
	public static boolean hintShown1;
	public static boolean hintShown2;
	public static boolean missionHelpShown;
	public static boolean galaxyMapHelpShown;
	public static boolean soundFailed = false;
	/**
	 * Index of the last track asked for, where -1 means none; GOFMIDlet.run retries it only when
	 * it is not -1 and soundFailed is set.
	 */
	public static int currentTrack = -1;
	/**
	 * Selects the Localization language and the pause prompt in GameScreen.renderOverlay, where 1
	 * and every id without its own case show the English text.
	 */
	public static int languageId = 1;
	public static boolean confirmRequested;
	public static boolean cancelRequested;
	public static boolean upRequested;
	public static boolean downRequested;
	public static boolean leftRequested;
	public static boolean rightRequested;
	public static SceneRenderer renderer;
	public static DataSet dataSet;
	public static boolean gamePaused = false;
	public static Localization localization;
	public static Graphics graphics;
	public static int screenWidth;
	/**
	 * May be twice the canvas height, because GameScreen.runFrame doubles heights under 110.
	 */
	public static int screenHeight;
	public static BgmPlayer soundPlayer;
	public static TextRenderer textRenderer;
	public static Display display;
	public static Random random;
	public static String versionText = "";
	public static ScreenManager screenManager;
	public static Scene[] screens;
	public static Graphics3D graphics3D;
	public static Effect3D effect3D;

	public static final void vibrate(int duration)
	{
		// display is set in GameScreen's constructor, so vibrating needs that canvas to exist
		// first.
		if (vibrateEnabled)
			display.vibrate(duration);
	}

	public static final void resetFlags()
	{
		upRequested = false;
		confirmRequested = false;
		rightRequested = false;
		leftRequested = false;
		cancelRequested = false;
		downRequested = false;
	}

}
