/*
 * Shows a ship's fitted parts and empty slots, its cargo, and priced lists of ships and parts in a
 * three-tab list drawn with the HUD panel helpers. setShipTab and setShopTab turn ships, parts and
 * slots into Target rows, add heading rows, and load each row's icon into the image arrays. Both
 * then call recalculate, which sets the row count, how many rows fit, and the scrollbar thumb.
 * moveUp and moveDown move the shared rowIndex past rows that cannot be selected. drawRows and
 * drawItem paint the visible slice starting at scrollIndex, and getCargo reads back the quantities
 * that incrementQuantity and decrementQuantity change.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A three-tab list. Tab 1 lists a ship's extras with quantities and ends in a blank row. Tabs 0
 * and 2 show grouped rows, with heading rows drawn as full-width labels. moveUp and moveDown
 * only stop on rows whose selectable flag is set.
 */
public final class EquipmentPanel2 extends ScrollList 
{
    /**
     * Icon cache indexed by part id, sized to the catalog's part count in the constructor and
     * filled by the tab setters.
     */
    public Image[] itemImages;

    /**
     * Empty-slot icons indexed by slot number. The constructor loads all six.
     */
    public Image[] emptySlotImages;

    /**
     * Icon cache indexed by ship id, sized to the catalog's ship count and filled on first use.
     */
    public Image[] shipImages;

    /**
     * Set by drawRows to the left edge of the selected row while focusMode is 0.
     */
    public int cursorX;

    /**
     * Set by drawRows to the vertical middle of the selected row, measured from rowsY and the
     * scroll position.
     */
    public int cursorY;

    /**
     * Width of the right-hand value column for each tab, given in base pixels and scaled to the
     * screen width in the constructor.
     */
    public int[] valueColumnWidths = {50, 30, 50};

    /**
     * Extra downward shift for row icons: 2 px on screens under 160 px high, otherwise 0.
     */
    private int iconOffsetY;

    public EquipmentPanel2(int left, int top, int width, int height, String[] tabNames) 
    {
        super(left, top, width, height, tabNames);
        backgroundColor = -13421773;
        selectionColor = -9280937;
        scrollBarColor = -11908534;
        // One column only, the icon column. createColumnWidths returns a matching one-element
        // array.
        super.columnWidths = new int[1];
        iconOffsetY = (GameGlobals.screenHeight < 160) ? 2 : 0;
        for(int i = 0; i < valueColumnWidths.length; i++) {
            // Done once per instance, so each element is scaled exactly once.
            valueColumnWidths[i] = ImageUtil.scaleX(valueColumnWidths[i], GameGlobals.screenWidth);
        }
        try {
            // Only the arrays are allocated here. Part and ship icons load later, when a row first
            // needs them.
            itemImages = new Image[Catalog.getParts().length];
            emptySlotImages = new Image[6];
            for(int i = 0; i < emptySlotImages.length; i++) {
                // All six empty-slot icons load up front, so the null checks in setShipTab
                // normally find them already present.
                emptySlotImages[i] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_leer_sorte" + i + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
            }
            shipImages = new Image[Catalog.getShips().length];
        }
        catch(Exception e) {
            // A failure part way leaves every array assigned after the failing step null.
            e.printStackTrace();
        }
    }

    public final void releaseImages() 
    {
        itemImages = null;
        emptySlotImages = null;
        shipImages = null;
    }

    /**
     * Rebuilds the rows of one tab from a ship. Tab 1 gets one row per cargo entry plus a blank
     * row. Other tabs get the ship's slot layout under three headings. The method ends by
     * refreshing the layout with recalculate.
     */
    public final void setShipTab(int tab, Equipment ship) 
    {
        // Only the upper bound of tab is checked here.
        if(tab > tabItems.length - 1) {
            System.out.println("ERROR: Tab " + tab + " not available!");
            return;
        }
        Target[] items = null;
        if(tab == 1) {
            if(ship.cargo != null) {
                items = new Target[ship.cargo.length + 1];
                for(int i = 0; i < items.length - 1; i++) {
                    items[i] = new Target(ship.cargo[i]);
                    // On this tab each cargo icon is reloaded on every call, with no check for an
                    // icon already in the array.
                    itemImages[items[i].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + items[i].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                }
                // A trailing blank row closes the list. getCargo skips the last row of
                // tab 1 for this reason.
                items[items.length - 1] = new Target();
            }
            // With an empty cargo array, only the blank row exists (length 1). The tab is then
            // cleared to null, so it shows no rows.
            if(items != null) {
                if(items.length > 0) {
                    if(items.length == 1) {
                        items = null;
                    } else if(rowIndex >= items.length) {
                        // Clamps the selection when the new list is shorter than the old one.
                        rowIndex = items.length - 1;
                    }
                }
            }
        } else {
            PartStats[] slots = ship.slots;
            boolean[] owned = ship.slotAvailable;
            int ownedCount = 0;
            for(int i = 0; i < owned.length; i++) {
                if(owned[i]) {
                    ownedCount++;
                }
            }
            // Three headings plus the ship row account for the 4. For example, slotAvailable
            // {true, false, true} gives 2 + 4 = 6 rows: heading, ship, heading, slot 0, heading,
            // slot 2.
            items = new Target[ownedCount + 4];
            int index = 0;
            items[index++] = new Target(Localization.getString(103));
            items[index++] = new Target(ship);
            if(shipImages[items[index - 1].getId()] == null) {
                shipImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/ship_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
            }
            items[index++] = new Target(Localization.getString(104));
            // Stops before the last slot. The last slot gets its own heading and row after this
            // loop.
            for(int i = 0; i < owned.length - 1; i++) {
                if(owned[i]) {
                    if(slots[i] != null) {
                        items[index++] = new Target(slots[i]);
                        if(itemImages[items[index - 1].getId()] == null) {
                            itemImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                        }
                    } else {
                        // An unfilled but owned slot becomes a slot row holding its index.
                        // drawItem uses that index to pick the empty-slot icon and the type name.
                        items[index++] = new Target(i);
                        if(emptySlotImages[items[index - 1].getId()] == null) {
                            emptySlotImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_leer_sorte" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                        }
                    }
                }
            }
            items[index++] = new Target(Localization.getString(105));
            // The last slot's row is added whether or not it is owned. When it is empty, its icon
            // is the one preloaded by the constructor.
            if(slots[slots.length - 1] != null) {
                items[index++] = new Target(slots[slots.length - 1]);
                if(itemImages[items[index - 1].getId()] == null) {
                    itemImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                }
            } else {
                items[index++] = new Target(slots.length - 1);
            }
        }
        tabItems[tab] = items;
        // An empty array is stored as null so that drawRows and recalculate treat the tab as
        // having no rows.
        if(tabItems[tab] != null && tabItems[tab].length == 0) {
            tabItems[tab] = null;
        }
        super.tabRowCounts[tab] = (tabItems[tab] == null) ? 0 : tabItems[tab].length;
        recalculate();
    }

    /**
     * Builds a tab of ships and parts, each group under its heading when it has entries. Null
     * arrays count as empty, and the ships come first.
     */
    public final void setShopTab(int tab, PartStats[] parts, Equipment[] ships) 
    {
        if(tab > tabItems.length - 1) {
            System.out.println("ERROR: Tab " + tab + " not available!");
            return;
        }
        int equipmentHeader = 0;
        int specialHeader = 0;
        int shipCount = (ships == null) ? 0 : ships.length;
        int partCount = (parts == null) ? 0 : parts.length;
        for(int i = 0; i < partCount; i++) {
            if(parts[i].isTradeable()) {
                equipmentHeader = 1;
                break;
            }
        }
        for(int i = 0; i < partCount; i++) {
            if(parts[i].isSpecial()) {
                specialHeader = 1;
                break;
            }
        }
        // one header row for each group that has entries
        int rowCount = partCount + shipCount + (shipCount > 0 ? 1 : 0) + equipmentHeader + specialHeader;
        // Two ships and three owned parts, two tradeable and one special, give 3 + 2 + 1 + 1 + 1
        // = 8 slots: header, two ships, header, two parts, header, one part. A part that is
        // neither tradeable nor special still takes a slot, which stays null at the end.
        Target[] items = null;
        // With nothing to show, items stays null, and the tab ends with a row count of zero.
        if(rowCount > 0) {
            items = new Target[rowCount];
        }
        int index = 0;
        // The ship heading goes in slot 0 and is added only when at least one ship is listed.
        if(shipCount > 0) {
            index++;
            items[0] = new Target(Localization.getString(106));
        }
        for(int i = 0; i < shipCount; i++) {
            items[index++] = new Target(ships[i]);
            if(shipImages[items[index - 1].getId()] == null) {
                shipImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/ship_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
            }
        }
        if(equipmentHeader > 0) {
            items[index++] = new Target(Localization.getString(104));
        }
        // Two passes over parts, one for tradeable and one for special, keep each group together
        // under its own heading.
        for(int i = 0; i < partCount; i++) {
            if(parts[i].isTradeable()) {
                items[index++] = new Target(parts[i]);
                if(itemImages[items[index - 1].getId()] == null) {
                    itemImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                }
            }
        }
        if(specialHeader > 0) {
            items[index++] = new Target(Localization.getString(107));
        }
        for(int i = 0; i < partCount; i++) {
            if(parts[i].isSpecial()) {
                items[index++] = new Target(parts[i]);
                if(itemImages[items[index - 1].getId()] == null) {
                    itemImages[items[index - 1].getId()] = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + items[index - 1].getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                }
            }
        }
        // Keeps rowIndex inside the new, possibly shorter list.
        if(items != null && items.length > 0 && rowIndex >= items.length) {
            rowIndex = items.length - 1;
        }
        tabItems[tab] = items;
        super.tabRowCounts[tab] = (tabItems[tab] == null) ? 0 : tabItems[tab].length;
        recalculate();
    }

    /**
     * Recomputes the current tab's row count, the widest icon column, the last row index that fits
     * the panel, and the scrollbar thumb size and offset. The tab setters and both move methods
     * call it after changing rows or selection.
     */
    public final void recalculate() 
    {
        // Starts from zero, so a list that fits the panel leaves no thumb.
        thumbHeight = 0;
        for(int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }
        if(tabItems[tabIndex] != null) {
            for(int i = 0; i < tabItems[tabIndex].length; i++) {
                // The first null slot ends the list, as happens with the unused trailing slots
                // left by setShopTab. The row count is trimmed to the rows before it.
                if(tabItems[tabIndex][i] == null) {
                    lastVisibleOffset = i - 1;
                    super.tabRowCounts[tabIndex] = i;
                    break;
                }
                // Takes the largest width per column across all rows. createColumnWidths gives the
                // same value for every row.
                int[] widths = createColumnWidths();
                for(int j = 0; j < columnWidths.length; j++) {
                    if(widths[j] > columnWidths[j]) {
                        columnWidths[j] = widths[j];
                    }
                }
            }
            // Tabs 0 and 2 with no null row count every array slot and start lastVisibleOffset at
            // the full length. The fit check below lowers it when rows overflow.
            if((tabIndex == 0 || tabIndex == 2) && tabItems[tabIndex][tabItems[tabIndex].length - 1] != null) {
                super.tabRowCounts[tabIndex] = tabItems[tabIndex].length;
                lastVisibleOffset = super.tabRowCounts[tabIndex];
            }
            for(int i = 0; i < super.tabRowCounts[tabIndex]; i++) {
                // Row i ends at rowsY + (i + 1) * rowHeight. With 100 px from rowsY to the panel
                // bottom, 20 px rows and 10 rows, row 5 is the first to overflow. That gives
                // lastVisibleOffset 4 and thumbHeight 100 * 5 / 10 = 50.
                if(rowsY + (i + 1) * rowHeight > top + height) {
                    lastVisibleOffset = i - 1;
                    thumbHeight = (int)((top + height - rowsY) * ((float)i / super.tabRowCounts[tabIndex]));
                    break;
                }
            }
        }
        // The thumb starts at the same fraction of the track as scrollIndex is of the row count.
        // For example, scrollIndex 2 of 10 rows on a 100 px track gives 20.
        thumbOffset = (int)((top + height - rowsY) * ((float)scrollIndex / super.tabRowCounts[tabIndex]));
    }

    /**
     * Moves the selection up to the nearest selectable row. Heading rows are skipped.
     */
    public final void moveUp() 
    {
        boolean found = false;
        // i counts down from rowIndex for each unselectable row passed. It ends at the found row's
        // index, or at 0 when none is found.
        int i = rowIndex;
        // Looks for a selectable row above. Without one the selection does not move.
        for(int row = rowIndex; row > 0; row--) {
            if(((Target)tabItems[tabIndex][row - 1]).selectable) {
                found = true;
                break;
            }
            i--;
        }
        if(found) {
            super.moveUp();
        }
        // i stays above 0 only if a selectable row exists above the start. This recursion therefore
        // keeps stepping up until it lands on a selectable row.
        if(i > 0 && !((Target)tabItems[tabIndex][rowIndex]).selectable) {
            moveUp();
        }
        // On tabs 0 and 2 this shows row 0 again once the list has scrolled by a single row. In
        // lists from setShipTab, row 0 holds a heading.
        if((tabIndex == 0 || tabIndex == 2) && scrollIndex == 1) {
            scrollIndex = 0;
        }
        // Runs after every step, including each recursive one, so the visible range follows the
        // new selection.
        recalculate();
    }

    /**
     * Moves the selection down to the nearest selectable row. Unlike moveUp, it makes no
     * scrollIndex adjustment.
     */
    public final void moveDown() 
    {
        boolean found = false;
        int j = rowIndex;
        // Mirrors moveUp. j reaches the last index only when no selectable row lies below.
        for(int row = rowIndex; row < super.tabRowCounts[tabIndex] - 1; row++) {
            if(((Target)tabItems[tabIndex][row + 1]).selectable) {
                found = true;
                break;
            }
            j++;
        }
        if(found) {
            super.moveDown();
        }
        // The recursion keeps stepping down while the current row is unselectable and a selectable
        // row lies below.
        if(j < super.tabRowCounts[tabIndex] - 1 && !((Target)tabItems[tabIndex][rowIndex]).selectable) {
            moveDown();
        }
        recalculate();
    }

    /**
     * Acts only while focusMode is 0. It lowers the quantity of the item on the row returned by
     * getSelected.
     */
    public final void decrementQuantity() 
    {
        if(focusMode == 0) {
            PartStats stats = ((Target)getSelected()).item;
            stats.addQuantity(-1);
        }
    }

    /**
     * Counterpart of decrementQuantity. getCargo reads quantity from the items of tab 1 rows, so a
     * change made there shows up in its result.
     */
    public final void incrementQuantity() 
    {
        if(focusMode == 0) {
            PartStats stats = ((Target)getSelected()).item;
            stats.addQuantity(1);
        }
    }

    public final boolean isEntrySelected() 
    {
        // Returns the selected row's selectable flag. An empty tab reports false.
        if(super.tabRowCounts[tabIndex] == 0) {
            return false;
        }
        return ((Target)tabItems[tabIndex][rowIndex]).selectable;
    }

    public final void render() 
    {
        // The base render runs first. The footer panel just below the list is drawn on top of it.
        super.render();
        HudPanels.useDefaultPanel();
        HudPanels.drawPanel(left + 5, top + height + 2, width - 5, GameGlobals.textRenderer.getHeight());
        // The footer shows cargo load against capacity on tab 1, and installed parts against slot
        // count on the other tabs.
        if(tabIndex == 1) {
            // Each piece starts where the previous one ends, measured with stringWidth. Labels
            // use style 0 and values style 1.
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10, top + height + 2, Localization.getString(97) + ": ", 0);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(97) + ": "), top + height + 2, "" + GameState.getShip().cargoLoad, 1);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(97) + ": ") + GameGlobals.textRenderer.stringWidth("" + GameState.getShip().cargoLoad), top + height + 2, " / ", 0);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(97) + ": ") + GameGlobals.textRenderer.stringWidth("" + GameState.getShip().cargoLoad) + GameGlobals.textRenderer.stringWidth(" / "), top + height + 2, "" + GameState.getShip().cargoCapacity, 1);
        } else {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10, top + height + 2, Localization.getString(95) + ": ", 0);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(95) + ": "), top + height + 2, "" + GameState.getShip().countInstalled(), 1);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(95) + ": ") + GameGlobals.textRenderer.stringWidth("" + GameState.getShip().countInstalled()), top + height + 2, " / ", 0);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 10 + GameGlobals.textRenderer.stringWidth(Localization.getString(95) + ": ") + GameGlobals.textRenderer.stringWidth("" + GameState.getShip().countInstalled()) + GameGlobals.textRenderer.stringWidth(" / "), top + height + 2, "" + GameState.getShip().getSlotCount(), 1);
        }
        // The hint text is drawn only when the selected row is a real entry, not a heading and not
        // the blank closing row. It is centred on a point 24 scaled pixels in from the right
        // screen edge.
        if(super.tabRowCounts[tabIndex] > 0 && !((Target)tabItems[tabIndex][rowIndex]).isHeading() && !((Target)tabItems[tabIndex][rowIndex]).empty) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(496)) / 2, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(496), 1);
        }
    }

    public final void clearCargo() 
    {
        // Stored as an empty array rather than null, so getCargo returns an empty result.
        tabItems[1] = new Target[0];
        super.tabRowCounts[1] = 0;
        // Resets the selection to the top of the emptied list.
        rowIndex = 0;
    }

    /**
     * Returns the part of every cargo row whose quantity is above zero, in row order. It needs tab
     * 1 to hold an array, from setShipTab or clearCargo.
     */
    public final PartStats[] getCargo() 
    {
        int ownedCount = 0;
        // The first pass only counts, so the result array has the exact size. Quantities 3, 0 and
        // 1 followed by the blank row give a two-element array.
        for(int i = 0; i < tabItems[1].length - 1; i++) {
            if(((Target)tabItems[1][i]).item.quantity > 0) {
                ownedCount++;
            }
        }
        PartStats[] stats = new PartStats[ownedCount];
        int index = 0;
        for(int i = 0; i < tabItems[1].length - 1; i++) {
            if(((Target)tabItems[1][i]).item.quantity > 0) {
                stats[index++] = ((Target)tabItems[1][i]).item;
            }
        }
        return stats;
    }

    /**
     * Draws the row panels for the visible rows, then fills each one through drawItem.
     */
    public final void drawRows() 
    {
        if(tabItems[tabIndex] == null) {
            return;
        }
        // Starts at scrollIndex and stops at the first null slot, at the end of the array, or
        // after lastVisibleOffset + 1 rows.
        for(int i = scrollIndex; i < tabItems[tabIndex].length && tabItems[tabIndex][i] != null && i < scrollIndex + lastVisibleOffset + 1; i++) {
            // The selected row uses the highlight panel and colour and records the cursor
            // position. Every other row uses the default panel.
            if(focusMode == 0 && i == rowIndex) {
                GameGlobals.graphics.setColor(selectionColor);
                HudPanels.useHighlightPanel();
                cursorX = labelX - 1 + 5;
                // getRowHeight() / 2 + 1 puts the cursor just below the row's vertical centre.
                cursorY = rowsY + (i - scrollIndex) * rowHeight + getRowHeight() / 2 + 1;
            } else {
                GameGlobals.graphics.setColor(scrollBarColor);
                HudPanels.useDefaultPanel();
            }
            Target item = (Target)tabItems[tabIndex][i];
            switch(tabIndex) {
                case 0:
                case 2:
                    // Heading rows get one full-width panel. Other rows get icon, name and
                    // value panels, with the value panel valueColumnWidths[tabIndex] wide.
                    if(item.isHeading()) {
                        HudPanels.drawPanel(left + 5, rowsY + (i - scrollIndex) * rowHeight + 2, width - 5 - 4 - 2, rowHeight - 2);
                    } else {
                        HudPanels.drawPanel(left + 5, rowsY + (i - scrollIndex) * rowHeight + 2, columnWidths[0] + 3, rowHeight - 2);
                        HudPanels.drawPanel(left + columnWidths[0] + 10, rowsY + (i - scrollIndex) * rowHeight + 2, width - (columnWidths[0] + 10) - valueColumnWidths[tabIndex] - 4, rowHeight - 2);
                        HudPanels.drawPanel(left + width - valueColumnWidths[tabIndex] - 2, rowsY + (i - scrollIndex) * rowHeight + 2, valueColumnWidths[tabIndex] - 4, rowHeight - 2);
                    }
                    break;
                case 1:
                    // The blank closing row gets only the middle panel. Cargo rows get a quantity
                    // panel on the left, a name panel, and a price panel on the right.
                    if(item.empty) {
                        HudPanels.drawPanel(left + valueColumnWidths[tabIndex] + 15, rowsY + (i - scrollIndex) * rowHeight + 2, width - 2 * valueColumnWidths[tabIndex] - 19, rowHeight - 2);
                    } else {
                        HudPanels.drawPanel(left + 10, rowsY + (i - scrollIndex) * rowHeight + 2, valueColumnWidths[tabIndex] - 5, rowHeight - 2);
                        HudPanels.drawPanel(left + valueColumnWidths[tabIndex] + 15, rowsY + (i - scrollIndex) * rowHeight + 2, width - 2 * valueColumnWidths[tabIndex] - 19, rowHeight - 2);
                        HudPanels.drawPanel(left + width - valueColumnWidths[tabIndex] - 2, rowsY + (i - scrollIndex) * rowHeight + 2, valueColumnWidths[tabIndex] - 4, rowHeight - 2);
                    }
                    break;
            }
            drawItem(tabItems[tabIndex][i], i);
        }
    }

    /**
     * Paints the content of one row at list index index. The row's y position is offset by the
     * rows scrolled past.
     */
    public final void drawItem(Object object, int index) 
    {
        Target item = (Target)object;
        switch(tabIndex) {
            case 0:
            case 2:
                if(item.isHeading()) {
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + 3, rowsY + (index - scrollIndex) * rowHeight + 3, item.name, 1);
                } else if(item.hasShip()) {
                    String quantityText;
                    // Tab 0 shows the ship's type name in the right column, and tab 2 shows its
                    // base value.
                    if(tabIndex == 0) {
                        quantityText = Localization.getString(Localization.shipTypeNameIds[item.ship.type]);
                    } else {
                        quantityText = "" + item.ship.baseValue;
                    }
                    // The icon is centred on the row's mid-line.
                    GameGlobals.graphics.drawImage(shipImages[item.ship.id], labelX + 2, rowsY + iconOffsetY + (index - scrollIndex) * rowHeight + getRowHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + columnWidths[0] + 10, rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(Localization.shipTextIds[item.ship.id][0]), 0);
                    // Right-aligned: the text ends 4 px inside the list's right edge.
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width - 4 - GameGlobals.textRenderer.stringWidth(quantityText), rowsY + (index - scrollIndex) * rowHeight + 3, quantityText, 1);
                } else if(item.hasItem()) {
                    String quantityText;
                    // The same choice as for ships: tab 0 shows the part's type name, and tab 2
                    // shows its price.
                    if(tabIndex == 0) {
                        quantityText = Localization.getString(Localization.itemTypeNameIds[item.item.type]);
                    } else {
                        quantityText = "" + item.item.price;
                    }
                    GameGlobals.graphics.drawImage(itemImages[item.item.id], labelX + 2, rowsY + iconOffsetY + (index - scrollIndex) * rowHeight + getRowHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + columnWidths[0] + 10, rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(Localization.itemTextIds[item.item.id][0]), 0);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width - 4 - GameGlobals.textRenderer.stringWidth(quantityText), rowsY + (index - scrollIndex) * rowHeight + 3, quantityText, 1);
                } else if(item.hasSlot()) {
                    // Empty slots show the slot's own icon and a fixed label. The type name is
                    // looked up by slot index.
                    GameGlobals.graphics.drawImage(emptySlotImages[item.slot], labelX + 2, rowsY + iconOffsetY + (index - scrollIndex) * rowHeight + getRowHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + columnWidths[0] + 10, rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(108), 0);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width - 4 - GameGlobals.textRenderer.stringWidth(Localization.getString(Localization.itemTypeNameIds[item.slot])), rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(Localization.itemTypeNameIds[item.slot]), 1);
                }
                break;
            case 1:
                if(item.empty) {
                    // The label is placed about the centre of the middle panel. With width 200 and
                    // value column 30, the middle panel is 121 px wide and the text centres at
                    // left + 200 - 30 - 2 - 60 = left + 108.
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width - valueColumnWidths[tabIndex] - 2 - (width - 2 * valueColumnWidths[tabIndex] - 19) / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(555)) / 2, rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(555), 1);
                } else {
                    // The quantity sits in the left panel with a "t" suffix. The name follows the
                    // icon with a 2 px gap.
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + 7, rowsY + (index - scrollIndex) * rowHeight + 3, item.item.quantity + "t", 1);
                    GameGlobals.graphics.drawImage(itemImages[item.item.id], left + valueColumnWidths[tabIndex] + 16, rowsY + iconOffsetY + (index - scrollIndex) * rowHeight + getRowHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + valueColumnWidths[tabIndex] + 16 + itemImages[item.item.id].getWidth() + 2, rowsY + (index - scrollIndex) * rowHeight + 3, Localization.getString(Localization.itemTextIds[item.item.id][0]), 0);
                    GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width - 4 - GameGlobals.textRenderer.stringWidth("" + item.item.price), rowsY + (index - scrollIndex) * rowHeight + 3, "" + item.item.price, 1);
                }
                break;
        }
    }

    /**
     * Draws one panel behind all tab labels. Each label starts where the previous label's width
     * plus 5 px ends.
     */
    public final void drawTabs() 
    {
        GameGlobals.graphics.setColor(scrollBarColor);
        HudPanels.useDefaultPanel();
        HudPanels.drawPanel(labelX, top, width - 5, tabBarHeight + 2);
        int offset = 0;
        for(int i = 0; i < super.tabNames.length; i++) {
            if(i == tabIndex) {
                GameGlobals.graphics.setColor(selectionColor);
                // The current tab gets a filled box, inset 2 px on each side, behind its label.
                GameGlobals.graphics.fillRect(left + offset + 5 + 2, top + 1 + 2, tabLabelWidths[i] + 5 - 4, tabBarHeight - 4);
            }
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, labelX + offset + 5, top + 3, super.tabNames[i], 0);
            offset += tabLabelWidths[i] + 5;
        }
    }

    /**
     * Empty override, so a call here draws no border.
     */
    public final void drawBorder() 
    {
    }

    /**
     * Empty override, so a call here draws no background.
     */
    public final void drawBackground() 
    {
    }

    /**
     * Icon column width of 36 base pixels scaled to the screen. recalculate takes the maximum of
     * this across all rows.
     */
    public final int[] createColumnWidths() 
    {
        return new int[] {
            ImageUtil.scaleX(36, GameGlobals.screenWidth)};
    }

    public final int getRowHeight() 
    {
        // Row height of 20 base pixels scaled to the screen height. drawItem uses half of it to
        // centre icons.
        return ImageUtil.scaleY(20, GameGlobals.screenHeight);
    }

    public final int getTabBarHeight() 
    {
        // Text height plus 4 px of padding, which matches the 2 px inset of the selected-tab box
        // in drawTabs.
        return GameGlobals.textRenderer.getHeight() + 4;
    }
}
