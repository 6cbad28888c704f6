/*
 * Builds and draws a full-screen commander summary card: a title strip, a framed portrait with a
 * rating bar and slider, and five label/value rows. The constructor loads and scales the images
 * and fixes the panel geometry once. draw() then combines that stored geometry with live GameState
 * values (level, rank, elapsed time, experience, missions completed) on every call, so it may only
 * run after construction. The background Overlay is built on the same rectangle that draw() frames
 * for the stats rows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommanderCard {
	/**
	 * Nominal slider width in design pixels; the small-screen branch replaces it with 34 before
	 * the constructor scales it. draw() multiplies half of it by reputation/10.
	 */
	private int sliderWidth = 56;
	private Image portrait;
	private Image ratingBar;
	private Image ratingSlider;
	/**
	 * The panel rectangle is inset 5 px from every screen edge, and every element in draw() is
	 * placed relative to it.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	public Overlay background;
	/**
	 * Row pitch: 16 design pixels scaled to the screen height. Stats rows are placed by multiples
	 * of it counted up from the panel bottom.
	 */
	private int rowHeight;

	public CommanderCard() {
		try {
			this.portrait = ImageUtil.scaleToDisplay(Assets.loadPortrait(0), Game.screenWidth, Game.screenHeight);
			// Screens narrower than 176 px get the unscaled small bar image and a base slider
			// width of 34; wider screens scale both bar and slider to the display.
			if (Game.screenWidth < 176) {
				this.ratingBar = ImageUtil.loadImage("/data/interface/rating_small.png");
				this.ratingSlider = ImageUtil.loadImage("/data/interface/ratingSlider.png");
				this.sliderWidth = 34;
			} else {
				this.ratingBar = ImageUtil.loadScaledToDisplay("/data/interface/rating.png", Game.screenWidth,
						Game.screenHeight);
				this.ratingSlider = ImageUtil.loadScaledToDisplay("/data/interface/ratingSlider.png", Game.screenWidth,
						Game.screenHeight);
			}
		} catch (Exception e) {
			// A failed load is only printed, so the geometry below is still computed.
			e.printStackTrace();
		}

		// Runs after the branch so the 34 or 56 base value is converted to screen pixels in either
		// case.
		this.sliderWidth = ImageUtil.scaleX(this.sliderWidth, Game.screenWidth);
		this.panelX = 5;
		this.panelY = 5;
		this.panelWidth = Game.screenWidth - 10;
		this.panelHeight = Game.screenHeight - 10;
		this.rowHeight = ImageUtil.scaleY(16, Game.screenHeight);
		// The stats block starts 6 rows plus 11 px above the panel bottom and is 5 rows plus 10 px
		// tall; with rowHeight 16 on a 320-px-high screen that is y = 5 + 310 - 96 - 11 = 208 and
		// height 90.
		this.background = new Overlay(1447584145, 5,
				this.panelY + this.panelHeight - 6 * this.rowHeight - 14 + 3, Game.screenWidth - 12,
				this.rowHeight * 5 + 10, Game.screenWidth, Game.screenHeight);
		System.gc();
	}

	public final void draw() {
		Game.graphics.setColor(-11908534);
		StatusBar.drawFrame(5, this.panelY + this.panelHeight - 6 * this.rowHeight - 14 + 3, Game.screenWidth - 12,
				this.rowHeight * 5 + 10);
		StatusBar.drawPanel(this.panelX, this.panelY, Game.screenWidth - 10, this.rowHeight);
		// Centres the title: x = panelX + panelWidth/2 - width/2, so a 60-px title in a 230-px
		// panel starts at 5 + 115 - 30 = 90.
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth / 2 - Game.font.stringWidth(Game.language.getString(99)) / 2,
				this.panelY + ImageUtil.scaleY(2, Game.screenHeight), Game.language.getString(99), 1);
		// The frame is 3 px larger than the portrait, which is drawn 2 px inside it just below the
		// title row.
		StatusBar.drawFrame(this.panelX, this.panelY + this.rowHeight + 2, this.portrait.getWidth() + 3,
				this.portrait.getHeight() + 3);
		Game.graphics.drawImage(this.portrait, this.panelX + 2, this.panelY + this.rowHeight + 4, 0);
		// Text and the rating bar share one column starting 7 px right of the portrait.
		Game.font.drawString(Game.graphics, this.panelX + 7 + this.portrait.getWidth(),
				this.panelY + this.rowHeight + 2, "Keith Maxwell", 1);
		Game.font.drawString(Game.graphics, this.panelX + 7 + this.portrait.getWidth(),
				this.panelY + 3 * this.rowHeight + 6 - 5, Game.language.getString(496), 1);
		Game.graphics.drawImage(this.ratingBar, this.panelX + 7 + this.portrait.getWidth(),
				this.panelY + 4 * this.rowHeight + 8 - 5, 0);
		// The slider centres on the bar's midpoint. It moves by
		// reputation/10 of half the slider width. With sliderWidth 56, reputation 5 shifts it 14
		// px right and -10 shifts it 28 px left. sliderWidth/2 is integer division and happens
		// first.
		Game.graphics.drawImage(this.ratingSlider,
				this.panelX + 7 + this.portrait.getWidth() + this.ratingBar.getWidth() / 2
						+ (int) (GameState.getReputation() / 10.0F * (float) (this.sliderWidth / 2)),
				this.panelY + 4 * this.rowHeight + 8 - 5, Graphics.HCENTER | Graphics.TOP);
		// Each row pairs a label at panelX + 5 with a value right-aligned to end at panelX +
		// panelWidth - 5. Rows step down by rowHeight + 2, the first sitting 2 px below the framed
		// block's top.
		Game.font.drawString(Game.graphics, this.panelX + 5,
				this.panelY + this.panelHeight - 6 * this.rowHeight - 12 + 3, Game.language.getString(417), 1);
		// Numbers become text by appending to an empty StringBuffer; the string is built once to
		// measure and again to draw.
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth - 5
						- Game.font.stringWidth((new StringBuffer()).append("").append(GameState.getLevel()).toString()),
				this.panelY + this.panelHeight - 6 * this.rowHeight - 12 + 3,
				(new StringBuffer()).append("").append(GameState.getLevel()).toString(), 1);
		// getExperienceLevel() must be a valid index into LanguageStrings.rankNameIds.
		String rankName = Game.language.getString(LanguageStrings.rankNameIds[GameState.getExperienceLevel()]);
		Game.font.drawString(Game.graphics, this.panelX + 5,
				this.panelY + this.panelHeight - 5 * this.rowHeight - 10 + 3, Game.language.getString(108), 1);
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth - 5 - Game.font.stringWidth(rankName),
				this.panelY + this.panelHeight - 5 * this.rowHeight - 10 + 3, rankName, 1);
		String timeText = TimeFormat.format(GameState.getElapsedTime());
		Game.font.drawString(Game.graphics, this.panelX + 5,
				this.panelY + this.panelHeight - 4 * this.rowHeight - 8 + 3, Game.language.getString(109), 1);
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth - 5 - Game.font.stringWidth(timeText),
				this.panelY + this.panelHeight - 4 * this.rowHeight - 8 + 3, timeText, 1);
		Game.font.drawString(Game.graphics, this.panelX + 5,
				this.panelY + this.panelHeight - 3 * this.rowHeight - 6 + 3, Game.language.getString(110), 1);
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth - 5
						- Game.font.stringWidth((new StringBuffer()).append("").append(GameState.getExperience()).toString()),
				this.panelY + this.panelHeight - 3 * this.rowHeight - 6 + 3,
				(new StringBuffer()).append("").append(GameState.getExperience()).toString(), 1);
		Game.font.drawString(Game.graphics, this.panelX + 5,
				this.panelY + this.panelHeight - 2 * this.rowHeight - 4 + 3, Game.language.getString(68), 1);
		Game.font.drawString(Game.graphics,
				this.panelX + this.panelWidth - 5
						- Game.font.stringWidth((new StringBuffer()).append("").append(GameState.getMissionsCompleted()).toString()),
				this.panelY + this.panelHeight - 2 * this.rowHeight - 4 + 3,
				(new StringBuffer()).append("").append(GameState.getMissionsCompleted()).toString(), 1);
	}
}
