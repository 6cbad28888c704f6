/**
 * Lists a Cell's properties as label/value rows. When not hidden, it also shows a title, buy and
 * sell rows, and an affordability note.
 */
public final class ItemInfoPanel {
    private Cell        profile;
    private int         originX;
    private int         originY;
    private int         width;
    private int         height;
    private String      title;
    private int         buyPrice;
    private int         sellPrice;
    private CameraDirector   menu;
    public Overlay      panel;
    public boolean      affordable;
    private boolean            hidden;
    private int          rowHeight;
    private int                rows;

    public ItemInfoPanel(int x, int y, int w, int h) {
        super();
        this.originX = x;
        this.originY = y;
        this.width = w;
        this.height = h;
        // Row height is 16 scaled to the screen height.
        this.rowHeight = ImageUtil.scaleY(16, Game.screenHeight);
        // Sized for six rows plus 12 px of padding.
        this.panel = new Overlay(1447584145, 5, y + h - 6 * this.rowHeight - 14, Game.screenWidth - 12, this.rowHeight * 6 + 12, Game.screenWidth, Game.screenHeight);
        this.hidden = false;
        this.rows = 6;
    }

    public final void dispose() {
        if (this.menu != null) {
            this.menu.exit();
        }
        this.profile = null;
    }

    /**
     * Shows the current settings in four rows, without title, prices or menu. The frame moves down
     * so those four rows sit at the bottom.
     */
    public final void open() {
        this.profile = GameState.getStation();
        this.hidden = true;
        this.rows = 4;
        this.panel.setBounds(5, this.originY + this.height - this.rows * this.rowHeight - (this.rows * 2 + 2), Game.screenWidth - 12, this.rowHeight * 6 + 12);
    }

    /**
     * Makes cell the current settings while sell mode and affordability are checked, then restores
     * the previous one. canAfford must run before the restore.
     */
    public final void show(Cell cell, int buy, int sell) {
        this.profile = cell;
        this.buyPrice = buy;
        this.sellPrice = sell;
        Cell previous = GameState.getStation();
        GameState.setStation(cell);
        if (GameState.getStation().isSellMode()) {
            this.menu = new CameraDirector(10);
            this.title = new StringBuffer().append(Game.languageStrings.getString(88)).append(" ").append(cell.name).toString();
        } else {
            this.menu = new CameraDirector(9);
            this.title = new StringBuffer().append(cell.name).append(" ").append(Game.languageStrings.getString(89)).toString();
        }
        this.menu.enter();
        this.affordable = GameState.getStation().canAfford(previous);
        // When affordable, both prices are shown as 0.
        if (this.affordable) {
            this.buyPrice = 0;
            this.sellPrice = 0;
        }
        GameState.setStation(previous);
    }

    /**
     * Requires profile to be set. When not hidden, show must have run first so that menu exists.
     */
    public final void draw() {
        int y;
        String value;
        if (this.hidden == false) {
            this.menu.start(0, this.panel);
        }
        StatusBar.drawFrame(5, this.originY + this.height - this.rows * this.rowHeight - (this.rows * 2 + 2), Game.screenWidth - 12, this.rowHeight * 6 + 12);
        if (this.hidden == false) {
            StatusBar.drawPanel(this.originX, this.originY, Game.screenWidth - 10, this.rowHeight);
            Game.font.drawString(Game.graphics, this.originX + this.width / 2 - Game.font.stringWidth(this.title) / 2, this.originY + ImageUtil.scaleY(2, Game.screenHeight), this.title, 1);
        }
        // label on the left, value right-aligned, one row per property
        y = this.originY + this.height - this.rows * this.rowHeight - this.rows * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(72), 1);
        value = Assets.getTypeName(this.profile.type);
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 1) * this.rowHeight - (this.rows - 1) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(81), 1);
        value = this.profile.getLabel();
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 2) * this.rowHeight - (this.rows - 2) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(82), 1);
        if (this.profile.isKnown()) {
            value = new StringBuffer().append("").append(this.profile.durability).toString();
        } else {
            value = "?";
        }
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        y = this.originY + this.height - (this.rows - 3) * this.rowHeight - (this.rows - 3) * 2;
        Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(83), 1);
        if (this.profile.isKnown()) {
            // The first string is shown only for an unlocked profile with a score of 1,000,000 or
            // less.
            if (this.profile.locked == false && GameState.getCredits() <= 1000000) {
                value = Game.languageStrings.getString(85);
            } else {
                value = Game.languageStrings.getString(84);
            }
        } else {
            value = "?";
        }
        Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 1);

        // The price rows fill rows 4 and 5, which exist only in the six-row layout.
        if (this.hidden == false) {
            y = this.originY + this.height - (this.rows - 4) * this.rowHeight - (this.rows - 4) * 2;
            Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(86), 1);
            value = new StringBuffer().append("").append(this.buyPrice).toString();
            Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 0);

            y = this.originY + this.height - (this.rows - 5) * this.rowHeight - (this.rows - 5) * 2;
            Game.font.drawString(Game.graphics, this.originX + 5, y, Game.languageStrings.getString(497), 1);
            value = new StringBuffer().append("").append(this.sellPrice).toString();
            Game.font.drawString(Game.graphics, this.originX + this.width - 5 - Game.font.stringWidth(value), y, value, 0);
        }
        if (this.hidden == false) {
            StatusBar.drawHud();
            if (this.affordable == false) {
                // Centred on a point 24 scaled pixels from the right edge, on the status bar line.
                Game.font.drawString(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.font.stringWidth(Game.languageStrings.getString(87)) / 2, Game.screenHeight - StatusBar.getBarHeight() + 2, Game.languageStrings.getString(87), 1);
            }
        }
    }

}
