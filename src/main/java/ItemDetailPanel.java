import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Displays the detailed information panel for a selected item or ship.
public final class ItemDetailPanel {

    // The target currently being viewed in this detail panel.
    private TargetRef target;
    // Set for the shop: selects which bottom hint text is shown.
    private boolean fromShop;
    // Picture of the item or ship loaded from the application's UI image assets.
    private Image picture;
    // Word-wrapped description text split into lines for scrolled display.
    private String[] descriptionLines;
    // Scrollable view of the description text area.
    private ScrollBox descriptionList;
    // Total pixel height of the panel, determining stat row positions.
    private int panelHeight;
    // Height of a single stat data row in pixels, scaled to screen resolution.
    private int rowHeight;

    // Creates a detail panel with the given overall pixel height.
    public ItemDetailPanel(int height) {
        panelHeight = height;
    }

    // Configures the panel for the given TargetRef and loads the corresponding image from assets.
    // fromShop selects which bottom hint is shown.
    public final void setup(TargetRef target, boolean fromShop) {
        this.target = target;
        this.fromShop = fromShop;
        rowHeight = ImageUtil.scaleY(16, Game.screenHeight);
        if (target.hasItem()) {
            // If the target has neither an item nor a ship, descriptionLines keeps its previous
            // value.
            descriptionLines = Game.font.wrap(Game.strings.getString(TextIds.pairIdsFirst[target.getId()][1]), Game.screenWidth - 15);
        } else if (target.hasShip()) {
            String slotSuffix = "\n\n" + Game.strings.getString(94) + ":";
            // The loop stops one short, so the last entry of slotUnlocked is never listed.
            for (int i = 0; i < target.ship.slotUnlocked.length - 1; ++i) {
                if (target.ship.slotUnlocked[i]) {
                    // Slot i is named by idGroupA[i], the same table used for an item's id in
                    // paint.
                    slotSuffix = slotSuffix + "\n    " + Game.strings.getString(TextIds.idGroupA[i]);
                }
            }
            descriptionLines = Game.font.wrap(Game.strings.getString(TextIds.pairIdsSecond[target.getId()][1]) + slotSuffix, Game.screenWidth - 15);
        }
        // Three data rows below the description for items, four for ships.
        final int dataRowCount = target.hasItem() ? 3 : 4;
        // The box starts below the banner at 5 + rowHeight + 2. With panelHeight 200 and rowHeight
        // 16, its height is 200 - 5 - 80 - 12 = 103 for items and 200 - 5 - 96 - 14 = 85 for
        // ships.
        descriptionList = new ScrollBox(5, 5 + rowHeight + 2, Game.screenWidth - 10, panelHeight - 5 - (dataRowCount + 2) * rowHeight - (dataRowCount + 3) * 2, null);
        descriptionList.setContent(0, descriptionLines);
        try {
            if (target.hasShip()) {
                // Both image paths are keyed on getPosition().
                picture = ImageUtil.loadScaledToDisplay("/data/interface/equipment/ship_" + target.getId() + ".png", Game.screenWidth, Game.screenHeight);
            } else {
                picture = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + target.getId() + ".png", Game.screenWidth, Game.screenHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scrolls the description text upward.
    public final void scrollUp() {
        descriptionList.up();
    }

    // Scrolls the description text downward.
    public final void scrollDown() {
        descriptionList.down();
    }

    // Draws the name banner, picture, scrollable description, stat rows and bottom hint.
    public final void paint() {
        Game.graphics.setColor(-11908534);
        StatusBar.drawPanel(5, 5, Game.screenWidth - 10, rowHeight);
        // The picture is centred vertically on the banner.
        Game.graphics.drawImage(picture, 5, 5 + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        String itemName = "";
        if (target.hasItem()) {
            itemName = Game.strings.getString(TextIds.pairIdsFirst[target.getId()][0]);
        } else if (target.hasShip()) {
            itemName = Game.strings.getString(TextIds.pairIdsSecond[target.getId()][0]);
        }
        Game.font.drawText(Game.graphics, Game.screenWidth / 2 - Game.font.stringWidth(itemName) / 2, 5, itemName, 1);
        descriptionList.paint();
        // Row k from the bottom sits at panelHeight - k * (rowHeight + 2). With panelHeight 200
        // and rowHeight 16, rows 1 to 5 start at 182, 164, 146, 128 and 110, and the last ends at
        // 198.
        StatusBar.drawPanel(5, panelHeight - 4 * rowHeight - 8, Game.screenWidth - 10, rowHeight);
        StatusBar.drawPanel(5, panelHeight - 3 * rowHeight - 6, Game.screenWidth - 10, rowHeight);
        StatusBar.drawPanel(5, panelHeight - 2 * rowHeight - 4, Game.screenWidth - 10, rowHeight);
        if (target.hasItem()) { // Item: four stat rows.
            // The first two row labels depend on the item's flag.
            if (target.item.getEquippedItems()) {
                Game.font.drawText(Game.graphics, 10, panelHeight - 4 * rowHeight - 8, Game.strings.getString(90), 0);
                Game.font.drawText(Game.graphics, 10, panelHeight - 3 * rowHeight - 6, Game.strings.getString(91), 0);
            } else {
                Game.font.drawText(Game.graphics, 10, panelHeight - 4 * rowHeight - 8, Game.strings.getString(92), 0);
                Game.font.drawText(Game.graphics, 10, panelHeight - 3 * rowHeight - 6, Game.strings.getString(93), 0);
            }
            StatusBar.drawPanel(5, panelHeight - rowHeight - 2, Game.screenWidth - 10, rowHeight);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + target.item.baseWeight), panelHeight - 4 * rowHeight - 8, "" + target.item.baseWeight, 1);
            // bonusRange is shown with an "ms" suffix.
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth(target.item.bonusRange + "ms"), panelHeight - 3 * rowHeight - 6, target.item.bonusRange + "ms", 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - 2 * rowHeight - 4, Game.strings.getString(416), 0);
            // The value is right-aligned to screenWidth - 5, like the other values.
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth(Game.strings.getString(TextIds.idGroupA[target.item.id])), panelHeight - 2 * rowHeight - 4, Game.strings.getString(TextIds.idGroupA[target.item.id]), 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - rowHeight - 2, Game.strings.getString(77), 0);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + target.getPrice()), panelHeight - rowHeight - 2, "" + target.getPrice(), 1);
        } else if (target.hasShip()) { // Ship unit: five stat rows.
            StatusBar.drawPanel(5, panelHeight - 5 * rowHeight - 10, Game.screenWidth - 10, rowHeight);
            StatusBar.drawPanel(5, panelHeight - rowHeight - 2, Game.screenWidth - 10, rowHeight);
            Game.font.drawText(Game.graphics, 10, panelHeight - 5 * rowHeight - 10, Game.strings.getString(416), 0);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + Game.strings.getString(TextIds.typeNameIds[target.ship.type])), panelHeight - 5 * rowHeight - 10, Game.strings.getString(TextIds.typeNameIds[target.ship.type]), 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - 4 * rowHeight - 8, Game.strings.getString(94), 0);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + target.ship.getMaxSlot()), panelHeight - 4 * rowHeight - 8, "" + target.ship.getMaxSlot(), 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - 3 * rowHeight - 6, Game.strings.getString(95), 0);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + target.ship.armor), panelHeight - 3 * rowHeight - 6, "" + target.ship.armor, 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - 2 * rowHeight - 4, Game.strings.getString(96), 0);
            // capacity is shown with a "t" suffix.
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth(target.ship.capacity + "t"), panelHeight - 2 * rowHeight - 4, target.ship.capacity + "t", 1);
            Game.font.drawText(Game.graphics, 10, panelHeight - rowHeight - 2, Game.strings.getString(77), 0);
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth("" + target.getPrice()), panelHeight - rowHeight - 2, "" + target.getPrice(), 1);
        }
        // Hint text below the panel.
        if (target.hasItem()) {
            // Items always show a right-aligned hint, chosen by fromShop.
            Game.font.drawText(Game.graphics, Game.screenWidth - 5 - Game.font.stringWidth(fromShop ? Game.strings.getString(80) : Game.strings.getString(97)), panelHeight + 2, fromShop ? Game.strings.getString(80) : Game.strings.getString(97), 1);
        } else if (target.hasShip() && fromShop) {
            // Ships show a hint only in the shop, centred as in ShipInfoPanel.
            Game.font.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.font.stringWidth(Game.strings.getString(494)) / 2, panelHeight + 2, Game.strings.getString(494), 1);
        }
    }
}
