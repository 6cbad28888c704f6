/**
 * Lists a station's properties as label/value rows. When not compact, it also shows a title, the
 * travel cost and toll rows, and the travel prompt.
 */
public final class ItemInfoPanel {
    /**
     * The Cell whose properties draw lists; dispose sets it to null, so draw then needs a new
     * station first.
     */
    private Cell        station;
    private int         originX;
    private int         originY;
    private int         width;
    private int         height;
    private String      title;
    private int         travelCost;
    private int         toll;
    /**
     * Created by setStation and exited in dispose; showCurrentStation never creates one.
     */
    private CameraDirector   backdrop;
    public Overlay      background;
    /**
     * Set by setStation from canAfford against the previous station; when true, both prices are
     * zeroed and draw leaves out the travel prompt.
     */
    public boolean      isCurrentStation;
    private boolean            compact;
    /**
     * 16 px scaled to the screen height by ImageUtil.scaleY.
     */
    private int          rowHeight;
    /**
     * Rows are placed upward from the panel's bottom edge, so 4 rows start lower than 6.
     */
    private int                rows;

    public ItemInfoPanel(int x, int y, int w, int h) {
        super();
        this.originX = x;
        this.originY = y;
        this.width = w;
        this.height = h;
        this.rowHeight = ImageUtil.scaleY(16, Game.screenHeight);
        // The frame is sized for six rows plus 12 px; with rowHeight 16, y 0 and h 200 its top is
        // 200 - 96 - 14 = 90 and its height 108.
        this.background = new Overlay(1447584145, 5, y + h - 6 * this.rowHeight - 14, Game.screenWidth - 12, this.rowHeight * 6 + 12, Game.screenWidth, Game.screenHeight);
        this.compact = false;
        this.rows = 6;
    }

    public final void dispose() {
        // backdrop is null if setStation never ran, so exit is skipped then.
        if (this.backdrop != null) {
            this.backdrop.exit();
        }
        this.station = null;
    }

    /**
     * Shows the current station in four rows, without title, prices or backdrop. The frame moves
     * down so those four rows sit at the bottom.
     */
    public final void showCurrentStation() {
        this.station = GameState.getStation();
        this.compact = true;
        this.rows = 4;
        // Only the top moves: with 4 rows and rowHeight 16 it is y + h - 74, while the height is
        // still computed for six rows.
        this.background.setBounds(5, this.originY + this.height - this.rows * this.rowHeight - (this.rows * 2 + 2), Game.screenWidth - 12, this.rowHeight * 6 + 12);
    }

    /**
     * Makes cell the current station while sell mode and isCurrentStation are checked, then
     * restores the previous one. canAfford must run before the restore.
     */
    public final void setStation(Cell cell, int travelCost, int toll) {
        this.station = cell;
        this.travelCost = travelCost;
        this.toll = toll;
        // Between here and the restore below, GameState treats cell as the current station, so
        // isSellMode and canAfford are asked of cell.
        Cell previous = GameState.getStation();
        GameState.setStation(cell);
        // Sell mode picks backdrop 10 with string 88 before the name; otherwise backdrop 9 with
        // string 89 after it.
        if (GameState.getStation().isSellMode()) {
            this.backdrop = new CameraDirector(10);
            this.title = new StringBuffer().append(Game.languageStrings.getString(88)).append(" ").append(cell.name).toString();
        } else {
            this.backdrop = new CameraDirector(9);
            this.title = new StringBuffer().append(cell.name).append(" ").append(Game.languageStrings.getString(89)).toString();
        }
        // The backdrop is entered here so draw can start it on each frame.
        this.backdrop.enter();
        this.isCurrentStation = GameState.getStation().canAfford(previous);
        // For the current station both prices are shown as 0.
        if (this.isCurrentStation) {
            this.travelCost = 0;
            this.toll = 0;
        }
        GameState.setStation(previous);
    }

    /**
     * Requires station to be set. When not compact, setStation must have run first so that
     * backdrop exists.
     */
    public final void draw() {
        int y;
        String value;
        if (this.compact == false) {
            // The backdrop is started with the background overlay before the frame and rows are
            // drawn over it.
            this.backdrop.start(0, this.background);
        }
        // Same top formula as the background bounds, so the frame follows the row count.
        StatusBar.drawFrame(5, this.originY + this.height - this.rows * this.rowHeight - (this.rows * 2 + 2), Game.screenWidth - 12, this.rowHeight * 6 + 12);
        if (this.compact == false) {
            StatusBar.drawPanel(this.originX, this.originY, Game.screenWidth - 10, this.rowHeight);
            Game.font.drawString(Game.graphics, this.originX + this.width / 2 - Game.font.stringWidth(this.title) / 2, this.originY + ImageUtil.scaleY(2, Game.screenHeight), this.title, 1);
        }
        // label on the left, value right-aligned, one row per property
        y = this.originY + this.height - this.rows * this.rowHeight - this.rows * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(72), 1);
        value = Assets.getTypeName(this.station.type);
        // Values are right-aligned 5 px inside the panel's right edge by subtracting their width.
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 1) * this.rowHeight - (this.rows - 1) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(81), 1);
        value = this.station.getLabel();
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 2) * this.rowHeight - (this.rows - 2) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(82), 1);
        // Unknown stations show "?" for durability and for the next row.
        if (this.station.isKnown()) {
            value = new StringBuffer().append("").append(this.station.durability).toString();
        } else {
            value = "?";
        }
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 3) * this.rowHeight - (this.rows - 3) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(83), 1);
        if (this.station.isKnown()) {
            // The first string is shown only for a station that is not locked, with a score of
            // 1,000,000 or less.
            if (this.station.locked == false && GameState.getCredits() <= 1000000) {
                value = Game.languageStrings.getString(85);
            } else {
                value = Game.languageStrings.getString(84);
            }
        } else {
            value = "?";
        }
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        if (this.compact == false) {
            y = this.originY + this.height - (this.rows - 4) * this.rowHeight - (this.rows - 4) * 2;
            Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(86), 1);
            value = new StringBuffer().append("").append(this.travelCost).toString();
            // Prices are drawn with font style 0, unlike the style 1 of the other rows.
            Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 0);

            y = this.originY + this.height - (this.rows - 5) * this.rowHeight - (this.rows - 5) * 2;
            Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(497), 1);
            value = new StringBuffer().append("").append(this.toll).toString();
            Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 0);
        }
        if (this.compact == false) {
            // The prompt is centred on a point scaleX(24) from the right edge, 2 px below the top
            // of the status bar.
            StatusBar.drawHud();
            if (this.isCurrentStation == false) {
                Game.font.drawString(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.font.stringWidth(Game.languageStrings.getString(87)) / 2, Game.screenHeight - StatusBar.getBarHeight() + 2, Game.languageStrings.getString(87), 1);
            }
        }
    }

}
