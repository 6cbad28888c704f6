/*
 * The constructor loads images sized for the screen, works out a panel inset 5 px from each edge,
 * and builds a 3D quad as the background of the stats box. The owner draws background during its
 * 3D pass and then calls paint. paint draws the frames, a title, the avatar with two lines of
 * text, the rating bar with a slider placed by reputation, and five label and value rows. The rows
 * sit rowHeight + 2 apart, counted upward from the panel bottom.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Ratings panel: avatar, rating slider, and a stat column drawn upward from the panel bottom.
 */
public final class RatingPanel
{	
	/**
	 * Pixel width of the rating bar, used to place the slider. It is 56 by default and 34 on small
	 * screens, then scaled in the constructor.
	 */
	private int ratingWidth = 56;
	private Image avatar;
	private Image ratingImage;
	private Image sliderImage;
	private int panelX;
	private int panelY; 
	private int panelWidth;
	private int panelHeight;
	public QuadFigure background;
	private int rowHeight;
	
	public RatingPanel()
	{
		try
		{
			avatar = ImageUtil.loadScaledToDisplay(Catalog.getPortraitPath(0), GameGlobals.screenWidth, GameGlobals.screenHeight);
			
			// Screens narrower than 176 px use unscaled images and a bar width of 34. Wider
			// screens load scaled images and keep 56.
			if (GameGlobals.screenWidth < 176)
			{
				ratingImage = ImageUtil.loadImage("/data/interface/rating_small.png");
				sliderImage = ImageUtil.loadImage("/data/interface/ratingSlider.png");
				ratingWidth = 34;
			}
			else
			{
				ratingImage = ImageUtil.loadScaledToDisplay("/data/interface/rating.png", GameGlobals.screenWidth, GameGlobals.screenHeight);
				sliderImage = ImageUtil.loadScaledToDisplay("/data/interface/ratingSlider.png", GameGlobals.screenWidth, GameGlobals.screenHeight);
			}
		}
		catch (final Exception error)
		{
			error.printStackTrace();
		}
		// The scaling comes after the try block, so it runs even when an image failed to load.
		ratingWidth = ImageUtil.scaleX(ratingWidth, GameGlobals.screenWidth);
		
		panelX = 5;
		panelY = 5;
		
		// Width and height are the screen size minus a 5 px margin on each side.
		panelWidth  = GameGlobals.screenWidth - (2 * panelX);
		panelHeight = GameGlobals.screenHeight - (2 * panelY);
		rowHeight   = ImageUtil.scaleY(16, GameGlobals.screenHeight);
		
		// Uses the same rectangle that paint frames first, so the quad fills it. With rowHeight 16
		// and a 208 px high screen, panelHeight is 198, y is 5 + 198 - 96 - 14 + 3 = 96, and the
		// height is 16 * 5 + 10 = 90.
		background = new QuadFigure(0x56486191, 
			panelX, (panelY + panelHeight - (rowHeight * 6) - 14 + 3),
			GameGlobals.screenWidth - 12, ((rowHeight * 5) + (5 * 2)),
			GameGlobals.screenWidth, GameGlobals.screenHeight
		);
		System.gc();
	}
	
	public final void paint()
	{
		GameGlobals.graphics.setColor(0xFF4A4A4A);
		HudPanels.drawFrame(
			panelX, 
			(panelY + panelHeight - (rowHeight * 6) - 14 + 3),
			GameGlobals.screenWidth - 12, ((rowHeight * 5) + (5 * 2))
		);
		
		// A title bar one row high across the top, with the heading centred in it.
		HudPanels.drawPanel(panelX, panelY, GameGlobals.screenWidth - panelX * 2, rowHeight);
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + panelWidth / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(100)) / 2),
			(panelY + ImageUtil.scaleY(2, GameGlobals.screenHeight)), Localization.getString(100), 1);
		
		// The frame is 3 px larger than the avatar, and the avatar is drawn 2 px inside it.
		HudPanels.drawFrame(panelX, (panelY + rowHeight + 2), (avatar.getWidth() + 3), (avatar.getHeight() + 3));
		GameGlobals.graphics.drawImage(avatar, panelX + 2, panelY + rowHeight + 4, 0);
		// Text beside the avatar starts 7 px to its right: a fixed name string on the first line,
		// then a label about two rows lower.
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + 7 + avatar.getWidth()), panelY + rowHeight + 2, "Keith Maxwell", 1);
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + 7 + avatar.getWidth()), panelY + 3 * rowHeight + 6 - 5, Localization.getString(497), 1);
		
		GameGlobals.graphics.drawImage(ratingImage, (panelX + 7 + avatar.getWidth()), (panelY + 4 * rowHeight + 8 - 5), 0);
		// The slider is centred on the bar and shifted by reputation / 10 of half the rating width.
		// For example, with width 56 and a reputation of 5, the shift is +14 px.
		GameGlobals.graphics.drawImage(sliderImage, (panelX + 7 + avatar.getWidth() + ratingImage.getWidth() / 2
							+ ((int)((GameState.getReputation() / 10f) * (ratingWidth / 2)))),
							(panelY + 4 * rowHeight + 8 - 5), (Graphics.TOP | Graphics.HCENTER));
		
		// The rows run from six rows up to two rows up. Each label starts at panelX + 5, and each
		// value is right-aligned by subtracting its width from the panel's right edge minus 5.
		GameGlobals.textRenderer.drawText(
			GameGlobals.graphics, 
			(panelX + 5), 
			(panelY + panelHeight - 6 * rowHeight - 12 + 3), 
			Localization.getString(418), 
			1
		);
		GameGlobals.textRenderer.drawText(
			GameGlobals.graphics, 
			(panelX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(GameState.getLevel() + "")),
			(panelY + panelHeight - 6 * rowHeight - 12 + 3), 
			GameState.getLevel() + "", 
			1
		);
		
		// The level index must be within rankNameIds.
		String value = Localization.getString(Localization.rankNameIds[GameState.getExperienceLevel()]);
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + 5), (panelY + panelHeight - 5 * rowHeight - 10 + 3), Localization.getString(109), 1);
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(value)), (panelY + panelHeight - 5 * rowHeight - 10 + 3),
			value, 1);

		// Total elapsed game time, to which GameScene adds each unpaused frame's time.
		value = TimeFormat.formatDuration(GameState.getElapsedTime());
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + 5), (panelY + panelHeight - 4 * rowHeight - 8 + 3), Localization.getString(110), 1);
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(value)), (panelY + panelHeight - 4 * rowHeight - 8 + 3),
			value, 1);
		
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, (panelX + 5), (panelY + panelHeight - 3 * rowHeight - 6 + 3), Localization.getString(111), 1);
		GameGlobals.textRenderer.drawText(
			GameGlobals.graphics, 
			(panelX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(new StringBuffer().append("").append(GameState.getExperience()).toString())), 
			(panelY + panelHeight - 3 * rowHeight - 6 + 3),
			GameState.getExperience() + "", 
			1
		);
		
		GameGlobals.textRenderer.drawText(
			GameGlobals.graphics, 
			(panelX + 5), 
			(panelY + panelHeight - 2 * rowHeight - 4 + 3), 
			Localization.getString(69),
			1
		);
		GameGlobals.textRenderer.drawText(
			GameGlobals.graphics, 
			(panelX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(new StringBuffer().append("").append(GameState.getMissionsCompleted()).toString())),
			(panelY + panelHeight - 2 * rowHeight - 4 + 3), 
			GameState.getMissionsCompleted() + "", 
			1
		);
	}
}
