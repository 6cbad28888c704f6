/**
 * state 0 browses the entry list, 1 shows the selected entry's detail panel, 2 shows the message
 * panel over the menu.
 */
public final class MenuScreen2 {

    /** The menu. */
    private ScrollList menu;

    /** The selected mission's details. */
    private ShopItemPanel details;

    /** The message box. */
    private MessageBox2 messageBox;

    /** The state. */
    private int state;

    /**
     * Instantiates a new menu screen2.
     */
    public MenuScreen2() {
        // The menu starts below the 16 px title panel and stops above the bottom HUD bar.
        this.menu = new ScrollList(5, 23, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - 20 - HudPanels.getBarHeight() - 18, null);
        this.menu.setTabItems(0, GameState.getStation().missions);
        this.state = 0;
        this.details = new ShopItemPanel(5, 5, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - HudPanels.getBarHeight());
        this.messageBox = new MessageBox2(20, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 40);
        System.gc();
    }

    /**
     * Refresh.
     */
    public final void refresh() {
        this.menu.setTabItems(0, GameState.getStation().missions);
    }

    /**
     * Previous tab.
     */
    public final void previousTab() {
        if (state == 0) {
            this.menu.previousTab();
        }
    }

    /**
     * Next tab.
     */
    public final void nextTab() {
        if (state == 0) {
            this.menu.nextTab();
        }
    }

    /**
     * Move up.
     */
    public final void moveUp() {
        // Outside the list, up and down scroll the detail panel's description instead of moving
        // the cursor.
        if (state == 0) {
            this.menu.moveUp();
        } else {
            details.scrollUp();
        }
    }

    /**
     * Move down.
     */
    public final void moveDown() {
        if (state == 0) {
            this.menu.moveDown();
        } else {
            details.scrollDown();
        }
    }

    /**
     * Confirm.
     */
    public final void confirm() {
        if (GameState.getStation().missions != null) {
            // A null or empty entry list makes confirm do nothing.
            if (GameState.getStation().missions.length <= 0) {
                return;
            }
            this.menu.getSelected();
            if (state == 0) {
                this.details.bind((Action) this.menu.getSelected());
                state = 1;
            } else {
                if (state == 2) {
                    state = 0;
                }
            }
        }
    }

    /**
     * Back: from the details to the list.
     *
     * @return true when the list itself is shown, so the caller closes it
     */
    public final boolean goBack() {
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
     * Accepts the selected mission and starts the flight.
     *
     * @return true, if successful
     */
    public final boolean acceptMission() {
        // Only acts from the detail panel, and selects by the menu's current index.
        if (state == 1) {
            GameState.setMission((Action) this.menu.getSelected());
            GameState.getStation().takeMission(this.menu.rowIndex);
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
            if (GameState.getStation().missions == null) {
                GameGlobals.textRenderer.drawLines(GameGlobals.graphics,
                        GameGlobals.textRenderer.wrap(Localization.getString(479), GameGlobals.screenWidth - 10),
                        10, 25, 1);
            }
        } if (state == 1) {
            this.details.draw();
        } else if (state == 2) {
            this.menu.render();
            this.messageBox.draw();
        }
    }
}
