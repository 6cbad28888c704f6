/**
 * state 0 browses the entry list, 1 shows the selected entry's detail panel, 2 shows the message
 * panel over the menu.
 */
public final class MenuScreen2 {

    /** The menu. */
    private ScrollList menu;

    /** The list. */
    private ShopItemPanel list;

    /** The panel. */
    private MessageBox2 panel;

    /** The state. */
    private int state;

    /**
     * Instantiates a new menu screen2.
     */
    public MenuScreen2() {
        // The menu starts below the 16 px title panel and stops above the bottom HUD bar.
        this.menu = new ScrollList(5, 23, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - 20 - HudPanels.getBarHeight() - 18, null);
        this.menu.setTabItems(0, GameState.getStation().entries);
        this.state = 0;
        this.list = new ShopItemPanel(5, 5, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - HudPanels.getBarHeight());
        this.panel = new MessageBox2(20, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 40);
        System.gc();
    }

    /**
     * Refresh.
     */
    public final void refresh() {
        this.menu.setTabItems(0, GameState.getStation().entries);
    }

    /**
     * Scroll up.
     */
    public final void scrollUp() {
        if (state == 0) {
            this.menu.previousTab();
        }
    }

    /**
     * Scroll down.
     */
    public final void scrollDown() {
        if (state == 0) {
            this.menu.nextTab();
        }
    }

    /**
     * Move up.
     */
    public final void moveUp() {
        // Outside the list, up and down show or hide the detail panel instead of moving the
        // cursor.
        if (state == 0) {
            this.menu.moveUp();
        } else {
            list.show();
        }
    }

    /**
     * Move down.
     */
    public final void moveDown() {
        if (state == 0) {
            this.menu.moveDown();
        } else {
            list.hide();
        }
    }

    /**
     * Confirm.
     */
    public final void confirm() {
        if (GameState.getStation().entries != null) {
            // A null or empty entry list makes confirm do nothing.
            if (GameState.getStation().entries.length <= 0) {
                return;
            }
            this.menu.getSelected();
            if (state == 0) {
                this.list.bind((Action) this.menu.getSelected());
                state = 1;
            } else {
                if (state == 2) {
                    state = 0;
                }
            }
        }
    }

    /**
     * Checks if is open.
     *
     * @return true, if is open
     */
    public final boolean isOpen() {
        // Has a side effect: in state 1 it returns false and drops back to the list. State 2 is
        // left as is.
        if (state == 0) {
            return true;
        } else {
            if (state == 1) {
                state = 0;
            }
        }
        return false;
    }

    /**
     * Apply selection.
     *
     * @return true, if successful
     */
    public final boolean applySelection() {
        // Only acts from the detail panel, and selects by the menu's current index.
        if (state == 1) {
            GameState.setMission((Action) this.menu.getSelected());
            GameState.getStation().selectEntry(this.menu.rowIndex);
            GameGlobals.screenManager.show(GameGlobals.screens[4]);
            return true;
        }
        return false;
    }

    /**
     * Render.
     */
    public final void render() {
        HudPanels.useDefaultPanel();
        // render container
        HudPanels.drawPanel(5, 5, GameGlobals.screenWidth - 10, 16);
        // Centres the title across the panel: width 176 puts the centre at 85, less half the
        // string width.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, (5 + GameGlobals.screenWidth - 10) / 2
                - GameGlobals.textRenderer.stringWidth(Localization.getString(68)) / 2,
                5 + ImageUtil.scaleY(2, GameGlobals.screenHeight),
                Localization.getString(68), 0);

        HudPanels.drawHud();
        // render bottom bar text
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5, GameGlobals.screenHeight
                - HudPanels.getBarHeight() + 2, Localization.getString(101), 1);
        // The state 1 check below is a separate if; state 0 matches neither of its branches.
        if (state == 0) {
            this.menu.render();
            if (GameState.getStation().entries == null) {
                GameGlobals.textRenderer.drawLines(GameGlobals.graphics,
                        GameGlobals.textRenderer.wrap(Localization.getString(479), GameGlobals.screenWidth - 10),
                        10, 25, 1);
            }
        } if (state == 1) {
            this.list.draw();
        } else if (state == 2) {
            this.menu.render();
            this.panel.draw();
        }
    }
}
