/*
 * Static drawing helpers, on the shared Graphics, for the bottom status bar and for outlined
 * panels. loadBar must succeed before drawHud or getBarHeight runs, since both read the bar image
 * or its cached height; releaseBar drops the image. The panel fill color is class-wide state
 * switched by useHighlightPanel and useDefaultPanel, and drawFlash steps a shared index through a
 * color cycle on each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPanels {

	private HudPanels() {
	}

	/**
	 * Fill color read by drawPanel. It keeps its value until one of the use...Panel methods
	 * changes it.
	 */
	private static int panelColor = 0xFF2B2B2B;

	/**
	 * Runs down from the first value to the darkest and back. The last entry equals the first, so
	 * across the wrap the same color is drawn on two calls in a row.
	 */
	private static final int[] flashColors = { 0xFFFFD200, 0xFFD0AB00, 0xFFA58802, 0xFF6C5900, 0xFF2D2500,
			0xFF6C5900, 0xFFA58802, 0xFFD0AB00, 0xFFFFD200, };
	private static int flashIndex;
	private static Image barImage;
	private static int labelX;
	private static int labelOffsetY;
	private static int barHeight;

	static {
		GameGlobals.textRenderer.stringWidth("Cr ");
		// Label positions are scaled to the screen size once, when the class loads.
		labelX = ImageUtil.scaleX(60, GameGlobals.screenWidth);
		labelOffsetY = ImageUtil.scaleY(17, GameGlobals.screenHeight);
	}

	public static void releaseBar() {
		barImage = null;
	}

	public static void loadBar() {
		try {
			barImage = ImageUtil.loadScaledToDisplay("/data/interface/bar.png", GameGlobals.screenWidth, GameGlobals.screenHeight);
			// The height is cached for drawHud. If loading throws, barImage and barHeight keep
			// their earlier values.
			barHeight = barImage.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each load restarts the flash cycle.
		flashIndex = 0;
	}

	/**
	 * Reads the image directly, so it needs a successful loadBar. drawHud uses the cached
	 * barHeight instead.
	 */
	public static int getBarHeight() {
		return barImage.getHeight();
	}

	public static void useHighlightPanel() {
		panelColor = 0xFF4A4A4A;
	}

	public static void useDefaultPanel() {
		panelColor = 0xFF2B2B2B;
	}

	/**
	 * With left=0 and width=10, the light outline spans 0..10, the dark one 1..9 and the fill
	 * 2..8.
	 */
	public static void drawPanel(int left, int top, int width, int height) {
		GameGlobals.graphics.setColor(panelColor);
		GameGlobals.graphics.fillRect(left + 2, top + 2, width - 3, height - 3);
		GameGlobals.graphics.setColor(0xFF181818);
		GameGlobals.graphics.drawRect(left + 1, top + 1, width - 2, height - 2);
		GameGlobals.graphics.setColor(0xFF4A4A4A);
		GameGlobals.graphics.drawRect(left, top, width, height);
	}

	/**
	 * Draws the same two outlines as drawPanel, without the fill.
	 */
	public static void drawFrame(int left, int top, int width, int height) {
		GameGlobals.graphics.setColor(0xFF181818);
		GameGlobals.graphics.drawRect(left + 1, top + 1, width - 2, height - 2);
		GameGlobals.graphics.setColor(0xFF4A4A4A);
		GameGlobals.graphics.drawRect(left, top, width, height);
	}

	public static void drawWarning(int left, int top, int width, int height) {
		GameGlobals.graphics.setColor(0xFFFFD200);
		GameGlobals.graphics.drawRect(left + 1, top + 1, width - 2, height - 2);
	}

	/**
	 * Each call draws the next color and advances the index, so the flash speed depends on how
	 * often this is called. After nine calls the index is back at 0.
	 */
	public static void drawFlash(int left, int top, int width, int height) {
		GameGlobals.graphics.setColor(flashColors[flashIndex]);
		GameGlobals.graphics.drawRect(left + 1, top + 1, width - 2, height - 2);
		++flashIndex;
		if (flashIndex >= flashColors.length) {
			flashIndex = 0;
		}
	}

	public static void drawHud() {
		// On screens[6] while the campaign step is 0, a plain strip with centred
		// text replaces the bar image.
		if (GameGlobals.screenManager.current == GameGlobals.screens[6] && GameState.getCampaignStep() == 0) {
			GameGlobals.graphics.setColor(0xFF726257);
			// The strip starts one pixel below the line drawn at screenHeight - barHeight.
			GameGlobals.graphics.fillRect(0, GameGlobals.screenHeight - barHeight + 1, GameGlobals.screenWidth, barHeight);
			GameGlobals.graphics.setColor(0xFFA89181);
			GameGlobals.graphics.drawLine(0, GameGlobals.screenHeight - barHeight, GameGlobals.screenWidth, GameGlobals.screenHeight - barHeight);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics,
					GameGlobals.screenWidth / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(544)) / 2,
					GameGlobals.screenHeight - barHeight + 2, Localization.getString(544), 1);
		} else {
			// The image's lower-right corner sits on the screen corner.
			GameGlobals.graphics.drawImage(barImage, GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX, GameGlobals.screenHeight - labelOffsetY, "Cr ", 0);
			// The credits text is shifted left of centre by a third of its width, not half.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth / 2
					- GameGlobals.textRenderer.stringWidth("" + GameState.getCreditsText()) / 3, GameGlobals.screenHeight - labelOffsetY,
					"" + GameState.getCreditsText(), 1);
		}
		// This label is drawn over either bar variant on every screen except screens[6] and
		// screens[1].
		if (GameGlobals.screenManager.current != GameGlobals.screens[6] && GameGlobals.screenManager.current != GameGlobals.screens[1]) {
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5, GameGlobals.screenHeight - barHeight + 2, Localization.getString(101), 1);
		}
	}
}
