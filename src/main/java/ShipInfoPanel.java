import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Displays a ship offer: name, description, picture, and its price less the value of the current
// ship, its equipment and its cargo.
public final class ShipInfoPanel {

    // The Equipment currently being displayed in this panel.
    private Equipment ship;
    // Picture of the ship loaded from the UI image assets.
    private Image picture;
    // Word-wrapped description text split into lines.
    private String[] descriptionLines;
    // Value of the current ship.
    private int shipValue;
    // Value of the current ship's equipment.
    private int equipmentValue;
    // Value of the current ship's cargo.
    private int cargoValue;
    // What the offered ship costs after the three deductions are taken from its price.
    public int cost;
    // Y offset used to position the bottom hint text.
    private int top;
    // Height in pixels of one row in the stat table, scaled to the current screen resolution.
    private int rowHeight;
    // Label of the equipment row, lowercased then capitalized.
    private String equipmentLabel;

    // Creates a panel with the given Y offset.
    public ShipInfoPanel(int panelTop) {
        top = panelTop;
    }

    // Populates all display fields from the given Target: ship reference, values,
    // description text, and attempts to load the ship picture from assets.
    public final void load(Target target) {
        ship = target.ship;
        shipValue = GameState.getShip().baseValue;
        equipmentValue = GameState.getShip().sumSlots();
        cargoValue = GameState.getShip().sumCargo();
        // This can go negative when the three deductions exceed the ship's price, e.g. 100 -
        // (40 + 30 + 40) = -10.
        cost = ship.baseValue - (shipValue + equipmentValue + cargoValue);
        // Capitalize the first letter of the label for display.
        equipmentLabel = Localization.getString(104);
        equipmentLabel = equipmentLabel.toLowerCase();
        // Throws if the label is empty. For example, "ABC" becomes "abc" and then "Abc".
        final String firstChar = equipmentLabel.substring(0, 1).toUpperCase();
        equipmentLabel = equipmentLabel.substring(1, equipmentLabel.length());
        equipmentLabel = firstChar.concat(equipmentLabel);
        rowHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
        // Subtracting 15 leaves a margin against the 5-pixel left inset.
        descriptionLines = GameGlobals.textRenderer.wrap(Localization.getString(77), GameGlobals.screenWidth - 15);
        try {
            // If loading fails, picture keeps its previous value, which is null on the first load.
            picture = ImageUtil.loadScaledToDisplay("/data/interface/equipment/ship_" + target.ship.id + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws the ship name banner, picture, description text and the value rows.
    public final void paint() {
        GameGlobals.graphics.setColor(-11908534);
        HudPanels.drawPanel(5, 5, GameGlobals.screenWidth - 10, rowHeight);
        // The picture is vertically centred on the banner's middle at 5 + rowHeight / 2.
        GameGlobals.graphics.drawImage(picture, 5, 5 + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        String statValueText = null;
        final String shipName = Localization.getString(Localization.shipTextIds[ship.id][0]);
        // The name is centred horizontally in the banner row.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth / 2 - GameGlobals.textRenderer.stringWidth(shipName) / 2, 5, shipName, 1);
        GameGlobals.textRenderer.drawLines(GameGlobals.graphics, descriptionLines, 5, rowHeight + 10, 0);
        final int descriptionHeight = TextRenderer.measure(descriptionLines);
        // Row k sits at 10 + descriptionHeight + k * (rowHeight + 2). For descriptionHeight 40 and
        // rowHeight 16, the rows start at 68, 86, 104, 122 and 140.
        HudPanels.drawPanel(5, 10 + descriptionHeight + 2 + rowHeight, GameGlobals.screenWidth - 10, rowHeight);
        HudPanels.drawPanel(5, 10 + descriptionHeight + 4 + 2 * rowHeight, GameGlobals.screenWidth - 10, rowHeight);
        HudPanels.drawPanel(5, 10 + descriptionHeight + 6 + 3 * rowHeight, GameGlobals.screenWidth - 10, rowHeight);
        HudPanels.drawPanel(5, 10 + descriptionHeight + 8 + 4 * rowHeight, GameGlobals.screenWidth - 10, rowHeight);
        HudPanels.drawPanel(5, 10 + descriptionHeight + 10 + 5 * rowHeight, GameGlobals.screenWidth - 10, rowHeight);
        // Each label and value must use the same y as its panel above. Labels are inset 2 pixels
        // from the panel edge.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 7, 10 + descriptionHeight + 2 + rowHeight, Localization.getString(78), 0);
        statValueText = "" + ship.baseValue;
        // Values are right-aligned so their right edge is at screenWidth - 5, the panel's right
        // edge.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(statValueText), 10 + descriptionHeight + 2 + rowHeight, statValueText, 0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 7, 10 + descriptionHeight + 4 + 2 * rowHeight, "  " + Localization.getString(Localization.shipTextIds[GameState.getShip().id][0]), 0);
        statValueText = "-" + GameState.getShip().baseValue;
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(statValueText), 10 + descriptionHeight + 4 + 2 * rowHeight, statValueText, 0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 7, 10 + descriptionHeight + 6 + 3 * rowHeight, "  " + equipmentLabel, 0);
        statValueText = "-" + equipmentValue;
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(statValueText), 10 + descriptionHeight + 6 + 3 * rowHeight, statValueText, 0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 7, 10 + descriptionHeight + 8 + 4 * rowHeight, "  " + Localization.getString(119), 0);
        statValueText = "-" + cargoValue;
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(statValueText), 10 + descriptionHeight + 8 + 4 * rowHeight, statValueText, 0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 7, 10 + descriptionHeight + 10 + 5 * rowHeight, Localization.getString(80), 1);
        statValueText = "" + cost;
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(statValueText), 10 + descriptionHeight + 10 + 5 * rowHeight, statValueText, 1);
        // The hint is centred on screenWidth - scaleX(24), just below top.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(81)) / 2, top + 2, Localization.getString(81), 1);
    }
}
