import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages the heads-up display at the bottom of the screen, showing
 * the credit counter and the status bar image.
 * Also provides bordered panel drawing methods used by other views.
 */
public final class StatusBar
{
	/** Current panel fill color. */
	private static int panelColor = 0xFF2B2B2B;

	/** Color cycle used for pulsing highlight borders. */
	private static final int[] pulseColors =
	{
		0xFFFFD200,
		0xFFD0AB00,
		0xFFA58802,
		0xFF6C5900,
		0xFF2D2500,
		0xFF6C5900,
		0xFFA58802,
		0xFFD0AB00,
		0xFFFFD200
	};
	/**
	 * Shared by every pulsing frame, so each pulseFrame call advances it, even several calls in
	 * one frame.
	 */
	private static int pulseIndex = 0;

	/** Status bar background image. */
	private static Image barImage;

	/** Horizontal position of the credits label. */
	private static int creditsX;
	/** Offset of the credits label from the bottom edge. */
	private static int creditsY;
	/** Status bar pixel height. */
	private static int barHeight;

	/**
	 * Runs on first use of StatusBar, so Game.textRenderer and the screen size must already be set
	 * by then. The label position is scaled from 60 and 17 to the current display.
	 */
	static
	{
		Game.textRenderer.stringWidth("Cr ");
		creditsX = ImageUtil.scaleX(60, Game.screenWidth);
		creditsY = ImageUtil.scaleY(17, Game.screenHeight);
	}

	private StatusBar()
	{
	}

	/**
	 * Unloads images to free memory.
	 */
	public static final void releaseBar()
	{
		// getBarHeight and the image branch of drawHud need barImage, so call loadBar again before
		// either is used.
		barImage = null;
	}

	/**
	 * Loads internal resources from files.
	 */
	public static final void loadBar()
	{
		// On a failed load the error is only printed; barImage and barHeight keep their earlier
		// values.
		try
		{
			barImage = ImageUtil.loadScaledToDisplay("/data/interface/bar.png",
					Game.screenWidth, Game.screenHeight);
			barHeight = barImage.getHeight();
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}

		// Each load restarts the pulse at the brightest color.
		pulseIndex = 0;
	}

	/**
	 * Returns status bar pixel height.
	 * @return The height in pixels.
	 */
	public static final int getBarHeight()
	{
		// Reads the image, not the cached barHeight, so barImage must be loaded.
		return barImage.getHeight();
	}

	/**
	 * Switches the panel fill color to the lighter gray.
	 */
	public static final void useSelectedColor()
	{
		panelColor = 0xFF4A4A4A;
	}

	/**
	 * Restores the default dark panel fill color.
	 */
	public static final void resetColor()
	{
		panelColor = 0xFF2B2B2B;
	}

	/**
	 * Draws a bordered rectangle with the current panel fill.
	 * @param x Left edge.
	 * @param y Top edge.
	 * @param width Panel width.
	 * @param height Panel height.
	 */
	public static final void drawPanel(int x, int y, int width, int height)
	{
		Game.graphics.setColor(panelColor);
		// drawRect covers width + 1 pixels, so the layers nest. With width 10: outer border on
		// columns 0 to 10, inner border 1 to 9, fill 2 to 8.
		Game.graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
		Game.graphics.setColor(0xFF181818);
		Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
		Game.graphics.setColor(0xFF4A4A4A);
		Game.graphics.drawRect(x, y, width, height);
	}

	/**
	 * Draws a two-color outline around a rectangle without filling it.
	 * @param x Left edge.
	 * @param y Top edge.
	 * @param width Panel width.
	 * @param height Panel height.
	 */
	public static final void drawFrame(int x, int y, int width, int height)
	{
		Game.graphics.setColor(0xFF181818);
		Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
		Game.graphics.setColor(0xFF4A4A4A);
		Game.graphics.drawRect(x, y, width, height);
	}

	/**
	 * Draws a yellow highlight border.
	 * @param x Left edge.
	 * @param y Top edge.
	 * @param width Panel width.
	 * @param height Panel height.
	 */
	public static final void drawHighlight(int x, int y, int width, int height)
	{
		Game.graphics.setColor(0xFFFFD200);
		Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
	}

	/**
	 * Draws a pulsing highlight border; the color advances through
	 * the pulse cycle on each call.
	 * @param x Left edge.
	 * @param y Top edge.
	 * @param width Panel width.
	 * @param height Panel height.
	 */
	public static final void pulseFrame(int x, int y, int width, int height)
	{
		Game.graphics.setColor(pulseColors[pulseIndex]);
		Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);

		// The cycle has 9 entries, so the index wraps to 0 after every 9 calls.
		pulseIndex++;
		if (pulseIndex >= pulseColors.length)
		{
			pulseIndex = 0;
		}
	}

	/**
	 * Renders the status bar at the bottom of the screen: either a plain
	 * bar with a message, or the bar image with the credit counter,
	 * plus a label on the left in most scenes.
	 */
	public static final void drawHud()
	{
		// Scene 6 with cursor 0 gets a plain filled bar with a centered message. Every other case
		// draws the bar image and the credit counter.
		if (Game.sceneManager.currentScene == Game.scenes[6]
				&& GameState.getCampaignStep() == 0)
		{
			Game.graphics.setColor(0xFF726257);
			// Starts one row below the top line drawn next, so the line is not covered.
			Game.graphics.fillRect(0,
					Game.screenHeight - barHeight + 1,
					Game.screenWidth,
					barHeight);
			Game.graphics.setColor(0xFFA89181);
			Game.graphics.drawLine(
					0, Game.screenHeight - barHeight,
					Game.screenWidth, Game.screenHeight - barHeight);

			Game.textRenderer.drawString(Game.graphics,
					Game.screenWidth / 2
					- Game.textRenderer.stringWidth(Game.strings.getString(543)) / 2,
					Game.screenHeight - barHeight + 2,
					Game.strings.getString(543),
					1);
		}
		else
		{
			Game.graphics.drawImage(barImage,
					Game.screenWidth,
					Game.screenHeight,
					Graphics.BOTTOM | Graphics.RIGHT);

			Game.textRenderer.drawString(Game.graphics,
					creditsX, Game.screenHeight - creditsY,
					"Cr ", 0);

			Game.textRenderer.drawString(Game.graphics, Game.screenWidth/2
						- Game.textRenderer.stringWidth(new StringBuffer()
								.append("")
								.append(GameState.getCreditsText())
								.toString()) / 3
					, Game.screenHeight - creditsY,
					new StringBuffer()
						.append("")
						.append(GameState.getCreditsText())
						.toString(),
					1);
		}

		// The left label is shown in every scene except 1 and 6.
		if (Game.sceneManager.currentScene != Game.scenes[6]
				&& Game.sceneManager.currentScene != Game.scenes[1])
		{
			Game.textRenderer.drawString(Game.graphics,
					5, Game.screenHeight - barHeight + 2,
					Game.strings.getString(100),
					1);
		}
	}
}
