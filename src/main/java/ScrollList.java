/**
 * Scrollable list of rows over one or more tabs, drawn through the GameGlobals graphics and text
 * renderer. Each tab holds up to 50 items in tabItems, and the first null ends its rows.
 * recalculate derives the row count, the last visible offset and the scrollbar thumb from those
 * items and must follow any change to items, tab or scroll; the mutators here call it themselves.
 * rowIndex is the selection and scrollIndex the first drawn row, and moving keeps the selection
 * inside the visible window. Subclasses can override getRowHeight, drawItem and createColumnWidths
 * to change layout and drawing.
 */
public class ScrollList {
	
    public int backgroundColor = -13421773;
    public int scrollBarColor = -11908534;
    public int selectionColor = -9280937;
    
    public int left;
    public int top;
    public int width;
    public int height;

    // tabs
    public boolean hasTabs;
    public String[] tabNames;
    public int[] tabLabelWidths;
    public int tabIndex;
    public int tabBarHeight;

    // items
    public Object[][] tabItems;
    /**
     * Rows per tab: 50 to start, then set to the first null index by recalculate.
     */
    public int[] tabRowCounts;
    public int rowIndex;
    public int scrollIndex;
    /**
     * Offset from scrollIndex of the last row drawn; recalculate takes it from the first null and
     * lowers it when the rows overflow the height.
     */
    public int lastVisibleOffset;
    public int rowHeight;
    /**
     * Widest value per column over the current tab's rows, from createColumnWidths.
     */
    public int[] columnWidths;

    // Layout
    public int labelX;
    public int rowsY;
    /**
     * A thumbHeight of 0 means every row fits, and drawScrollbar then draws nothing.
     */
    public int thumbHeight;
    public int thumbOffset;
    public int textStyle;

    /**
     * Only mode 0 lets moveUp and moveDown change the row and lets drawRows show the selection; in
     * any other mode moveDown switches back to 0 if the tab has a first item.
     */
    public int focusMode;
    public boolean showBackground;
    public boolean showBorder;
    public boolean showSelection;
    public boolean roundSelection;

    public ScrollList(int left, int top, int width, int height, String[] tabLabels) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.hasTabs = true;
        if (tabLabels == null) {
            tabLabels = new String[] { "" };
            this.hasTabs = false;
        }
        this.tabNames = tabLabels;
        this.tabLabelWidths = new int[tabLabels.length];
        for (int i = 0; i < this.tabLabelWidths.length; i++) {
            this.tabLabelWidths[i] = GameGlobals.textRenderer.stringWidth(tabLabels[i]);
        }
        // Every tab starts with 50 empty slots and a count of 50 until recalculate finds the first
        // null.
        this.tabItems = new Object[tabLabels.length][50];
        this.tabRowCounts = new int[tabLabels.length];
        for (int i = 0; i < this.tabRowCounts.length; i++) {
            this.tabRowCounts[i] = 50;
        }
        this.focusMode = 0;
        this.rowIndex = 0;
        this.tabIndex = 0;
        this.scrollIndex = 0;
        this.columnWidths = new int[1];
        this.rowHeight = this.getRowHeight();
        this.tabBarHeight = this.getTabBarHeight();
        this.labelX = left + 5;
        if (this.hasTabs) {
            // With tabs, rows start below the tab bar plus a 5-pixel gap.
            this.rowsY = top + this.tabBarHeight + 5;
        } else {
            this.rowsY = top;
        }

        // recalculate works on the current tab, so each tab is made current in turn to set its
        // counts, then tab 0 is restored.
        for (int i = 0; i < tabLabels.length; i++) {
            this.tabIndex = i;
            this.recalculate();
        }
        this.tabIndex = 0;
        this.textStyle = 0;
        this.showBackground = true;
        this.showBorder = true;
        this.showSelection = true;
    }

    public int getRowHeight() {
        return GameGlobals.textRenderer.getHeight();
    }

    public int getTabBarHeight() {
        return GameGlobals.textRenderer.getHeight();
    }

    /**
     * Copies items into the tab's first slots, then recalculates, which refreshes the data of the
     * current tabIndex.
     */
    public void setTabItems(int tab, Object[] items) {
        // Only the upper bound is checked; a negative index throws. Slots past items.length keep
        // whatever they held before.
        if (tab > this.tabItems.length - 1) {
            System.out.println(new StringBuffer().append("ERROR: Tab ").append(tab).append(" not available!").toString());
            return;
        }
        if (items != null) {
            for (int j = 0; j < items.length; j++) {
                this.tabItems[tab][j] = items[j];
            }
        }
        this.recalculate();
    }

    /**
     * Returns the item at rowIndex in the current tab, or null for an empty slot; a negative
     * rowIndex is reset to 0 and that call returns null.
     */
    public final Object getSelected() {
        if (this.rowIndex < 0) {
            this.rowIndex = 0;
			return null;
        } else if (this.tabItems[this.tabIndex] == null) {
            return null;
        }
        return this.tabItems[this.tabIndex][this.rowIndex];
    }

    /**
     * Example: rowsY 20 below top, height 100, rowHeight 10, 12 items. The first loop sets count
     * 12; row r fits while 20 + (r + 1) * 10 <= 100, so at r = 8 lastVisibleOffset becomes 7 and
     * thumbHeight = 80 * 8 / 12 = 53.
     */
    public void recalculate() {
        this.thumbHeight = 0;
        for (int i = 0; i < this.columnWidths.length; i++) {
            this.columnWidths[i] = 0;
        }
        for (int j = 0; j < this.tabItems[this.tabIndex].length; j++) {
            if (this.tabItems[this.tabIndex][j] == null) {
                // The first null fixes both the row count and the last index.
                this.lastVisibleOffset = j - 1;
                this.tabRowCounts[this.tabIndex] = j;
                break;
            }
            int[] widths = this.createColumnWidths();
            for (int k = 0; k < this.columnWidths.length; k++) {
                if (widths[k] > this.columnWidths[k]) {
                    this.columnWidths[k] = widths[k];
                }
            }
        }
        for (int row = 0; row < this.tabRowCounts[this.tabIndex]; row++) {
            if (this.rowsY + (row + 1) * this.rowHeight > this.top + this.height) {
                this.lastVisibleOffset = row - 1;
                this.thumbHeight = (int) ((this.height - this.rowsY + this.top) * ((float) row / this.tabRowCounts[this.tabIndex]));
                break;
            }
        }
        // Scales scrollIndex the same way: scrollIndex 2 of 12 rows gives 80 * 2 / 12 = 13. With
        // zero rows the float division gives NaN, which the int cast turns into 0.
        this.thumbOffset = (int) ((this.height - this.rowsY + this.top) * ((float) this.scrollIndex / this.tabRowCounts[this.tabIndex]));
    }

    public void moveUp() {
        if (this.focusMode == 0 && this.rowIndex > 0) {
            this.rowIndex--;
            // Moving above the window scrolls it up by one row.
            if (this.rowIndex < this.scrollIndex) {
                this.scrollIndex--;
            }
        }
        this.recalculate();
    }

    public void moveDown() {
        if (this.focusMode == 0) {
            // Stops at the last slot of the tab array, and otherwise moves only onto a non-null
            // row.
            if (this.rowIndex == this.tabItems[this.tabIndex].length - 1) {
                return;
            }
            if (this.tabItems[this.tabIndex][this.rowIndex + 1] != null) {
                this.rowIndex++;
                // With scrollIndex 0 and lastVisibleOffset 7, reaching row 8 scrolls to 1.
                if (this.rowIndex > this.scrollIndex + this.lastVisibleOffset) {
                    this.scrollIndex++;
                }
            }
        } else {
            if (this.tabItems[this.tabIndex][0] != null) {
                this.focusMode = 0;
            }
        }
        this.recalculate();
    }

    /**
     * Changing tab resets row and scroll to the top; at the first tab nothing changes, but
     * recalculate still runs.
     */
    public final void previousTab() {
        if (this.tabIndex > 0) {
            this.tabIndex--;
            this.rowIndex = 0;
            this.scrollIndex = 0;
        }
        this.recalculate();
    }

    public final void nextTab() {
        // Same as previousTab, stopping at the last tab name.
        if (this.tabIndex < this.tabNames.length - 1) {
            this.tabIndex++;
            this.rowIndex = 0;
            this.scrollIndex = 0;
        }
        this.recalculate();
    }

    /**
     * Draw order: background, tabs, rows, scrollbar, then the border on top.
     */
    public void render() {
        this.drawBackground();
        this.drawTabs();
        this.drawRows();
        this.drawScrollbar();
        this.drawBorder();
    }

    public void drawRows() {
        // Draws from scrollIndex until the first null or until lastVisibleOffset + 1 rows are
        // drawn.
        for (int i = this.scrollIndex; i < this.tabItems[this.tabIndex].length && this.tabItems[this.tabIndex][i] != null; i++) {
            if (i >= this.scrollIndex + this.lastVisibleOffset + 1) {
                break;
            }
            GameGlobals.graphics.setColor(this.selectionColor);
            // The selection fill goes under the item text; roundSelection swaps the plain
            // rectangle for HudPanels.drawFlash.
            if (this.focusMode == 0 && i == this.rowIndex && this.showSelection) {
                if (this.roundSelection) {
                	HudPanels.drawFlash(this.left + 1, this.rowsY + (i - this.scrollIndex) * this.rowHeight + 1, this.width - 4, this.rowHeight + 1);
                } else {
                    GameGlobals.graphics.fillRect(this.left + 1, this.rowsY + (i - this.scrollIndex) * this.rowHeight + 1, this.width - 4, this.rowHeight + 1);
                }
            }
            this.drawItem(this.tabItems[this.tabIndex][i], i);
        }
    }

    public void drawTabs() {
        if (this.hasTabs) {
            int offset = 0;
            // Tabs are laid out left to right, each label width plus 5 from the last, with a
            // filled box behind the current one.
            for (int j = 0; j < this.tabNames.length; j++) {
                if (j == this.tabIndex) {
                    GameGlobals.graphics.setColor(this.selectionColor);
                    GameGlobals.graphics.fillRect(this.left + offset + 1, this.top + 1, this.tabLabelWidths[j] + 5 + 1, this.tabBarHeight + 5 - 1);
                }
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, this.labelX + offset, this.top + 1, this.tabNames[j] , 0);
                offset = offset + this.tabLabelWidths[j] + 5 ;
            }
        }
    }

    public void drawScrollbar() {
        if (this.thumbHeight > 0) {
            GameGlobals.graphics.setColor(this.scrollBarColor);
            // The track runs from 2 below rowsY to the list bottom, and the thumb is offset within
            // it by thumbOffset.
            GameGlobals.graphics.drawRect(this.left + this.width - 4 - 1, this.rowsY + 2, 4, this.height - this.rowsY + this.top - 2);
            GameGlobals.graphics.fillRect(this.left + this.width - 4 - 1, this.rowsY + 2 + this.thumbOffset, 4, this.thumbHeight - 2);
        }
    }

    public void drawBackground() {
        if (this.showBackground) {
            GameGlobals.graphics.setColor(this.backgroundColor);
            GameGlobals.graphics.fillRect(this.left, this.top, this.width, this.height);
        }
    }

    public void drawBorder() {
        if (this.showBorder) {
            // Uses the colour last set on the graphics, since none is set here, and adds a line at
            // rowsY under the tab bar.
            GameGlobals.graphics.drawRect(this.left, this.top, this.width, this.height);
            GameGlobals.graphics.drawLine(this.left, this.rowsY, this.left + this.width, this.rowsY);
        }
    }

    public void drawItem(Object item, int row) {
        // row is the absolute index; subtracting scrollIndex turns it into a screen row, and the
        // base text is item.toString().
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, this.labelX, this.rowsY + (row - this.scrollIndex) * this.rowHeight, item.toString(), this.textStyle);
    }

    /**
     * Called once per item by recalculate; this version gives one zero width, so columnWidths
     * stays 0.
     */
    public int[] createColumnWidths() {
        return new int[1];
    }

    public final void toggleTextStyle() {
        // Flips the text style between 0 and 1.
        this.textStyle = 1 - this.textStyle;
    }
}
