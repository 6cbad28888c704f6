/*
 * Runs a station trading screen as a state machine on screenState. enter builds the tab menu, the
 * sub-panels and two camera scenes; update runs each frame to advance timers, draw a background
 * scene and the current panel, then turn key bits into state changes; exit releases it all. Keys
 * are debounced through idleTime, which every handled key resets, so at most one debounced key
 * acts per frame. Buying, selling and ship swaps go through GameState and the station's parts and
 * ships, after which the affected menu tabs are rebuilt from that data. While a popup is up, only
 * fire is handled and it closes the popup.
 */
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen2 extends Scene {
	
    /**
     * Millisecond timestamps from System.currentTimeMillis; frameDelta is the gap between this
     * update and the previous one.
     */
    private long frameTime;
    private long lastTime;
    private long frameDelta;
    /**
     * Milliseconds since the last handled key. Debounced keys need it above 200, so the -200 set
     * after fire means about 400 ms must pass, against 200 ms after the 0 set by other keys.
     */
    private long idleTime;

    /**
     * Background scenes: rightPanel is drawn in the ship states 4 and 7, leftPanel in every other
     * state.
     */
    private CameraScene leftPanel;
    private CameraScene rightPanel;

    private boolean running;
    private EquipmentPanel2 menu;
    /**
     * Refreshed from menu.getSelected() each frame after drawing, then read by the fire and 0x2000
     * handlers.
     */
    private Target selectedItem;
    private EquipmentPanel pickPanel;
    
    private MessageBox2 infoBox;
    
    private MenuController sellPanel;
    private ShipInfoPanel shopPanel;
    private RatingPanel ratingPanel;
    private MessageBox2 popupBox;
    /**
     * While true, drawScreen draws popupBox over everything and update stops after the fire
     * handler.
     */
    private boolean popupShown;

    private int headerHeight;
    
    private int panelX;
    private int panelY;
    private int panelWidth;
    /**
     * Widths of the three buttons; the third takes the remainder so that the three plus two
     * 2-pixel gaps fill panelWidth exactly.
     */
    private int[] buttonWidths;
    
    /**
     * Index 0 to 2 of the highlighted button, moved by left and right together with the menu's
     * tab.
     */
    private int buttonIndex;
    /**
     * Text style per button passed to drawText: 1 for the selected button, 0 otherwise; drawScreen
     * also flashes the button holding 1.
     */
    private int[] buttonHighlights;
    private String[] buttonLabels;

    private int screenState; // 0=menu, 1=pick, 2=info, 3=sell, 4=shop, 5=main menu, 6=ratings, 7=pick ship
    /**
     * Credits read once in enter; together with the station's tradeAllowed flag it decides whether
     * tabs, left, right and fire are usable.
     */
    private int balance;
    
    /**
     * Drops the panels and arrays, releases the menu images and both camera scenes, then asks for
     * garbage collection; enter must run before update is used again.
     */
    public final void exit() {
        this.buttonWidths = null;
        this.buttonHighlights = null;
        this.menu.releaseImages();
        this.menu = null;
        this.selectedItem = null;
        this.pickPanel = null;
        this.infoBox = null;
        this.sellPanel = null;
        this.shopPanel = null;
        this.ratingPanel = null;
        this.popupBox = null;
        this.buttonLabels = null;
        this.leftPanel.release();
        this.rightPanel.release();
        System.gc();
    }

    /**
     * Rebuilds the screen from the current GameState: tabs 0 and 1 from the ship, tab 2 from the
     * station's parts and ships, fresh sub-panels, both scenes started, then header and button
     * layout and timing are reset. It always starts in state 5, the main menu.
     */
    public final void enter() {
        this.balance = GameState.getCredits();
        this.buttonLabels = new String[] {
                Localization.getString(118), 
                Localization.getString(119), 
                Localization.getString(120)};
        // The menu spans the screen width less 5 and ends 15 pixels plus one text line above the
        // bottom bar.
        this.menu = new EquipmentPanel2(0, 5, GameGlobals.screenWidth - 5, GameGlobals.screenHeight - HudPanels.getBarHeight() - 15 - GameGlobals.textRenderer.getHeight(), this.buttonLabels);
        this.menu.setShipTab(0, GameState.getShip());
        this.menu.setShipTab(1, GameState.getShip());
        this.menu.setShopTab(2, GameState.getStation().parts, GameState.getStation().ships);
        this.pickPanel = new EquipmentPanel(GameGlobals.screenHeight - HudPanels.getBarHeight());
        this.sellPanel = new MenuController();
        this.infoBox = new MessageBox2(20, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 40);
        this.shopPanel = new ShipInfoPanel(GameGlobals.screenHeight - HudPanels.getBarHeight());
        this.ratingPanel = new RatingPanel();
        this.screenState = 5;
        this.leftPanel = new CameraScene(23);
        this.leftPanel.start();
        this.rightPanel = new CameraScene(5);
        this.rightPanel.start();

        // buttonHighlights is created only when the station allows trade or the balance is at least
        // 1000000. Every read of it sits behind the same check.
        if (GameState.getStation().tradeAllowed || this.balance >= 1000000) {
            this.buttonIndex = 0;
            this.buttonHighlights = new int[3];
            // Only the entry at buttonIndex, just set to 0, gets style 1.
            for(int i=0; i<this.buttonHighlights.length; i++) {
            	this.buttonHighlights[i] = 0;
            	if (i == this.buttonIndex) {
            		this.buttonHighlights[i] = 1;
            	}
            }
        }
        
        this.popupBox = new MessageBox2(10, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 20);
        // The intro popup appears once per run, guarded by a static flag on GameGlobals.
        if (!GameGlobals.introShown) {
            this.popupBox.setText(Localization.getString(535));
            this.popupShown = true;
            GameGlobals.introShown = true;
        }
        // Header and button height is 16 scaled to the screen height by ImageUtil.scaleY.
        this.headerHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
        this.panelY = 5;
        this.panelX = 5;
        this.panelWidth = GameGlobals.screenWidth - 10;
        this.buttonWidths = new int[3];
        // For panelWidth 230: 230 / 3 - 2 = 74 for the first two, 230 - 74 - 74 - 4 = 78 for the
        // third, and 74 + 2 + 74 + 2 + 78 = 230.
        this.buttonWidths[0] = this.panelWidth / 3 - 2;
        this.buttonWidths[1] = this.buttonWidths[0];
        this.buttonWidths[2] = this.panelWidth - this.buttonWidths[0] - this.buttonWidths[1] - 4;
        System.gc();
        // Setting both times to now keeps the time spent in enter out of the first frameDelta.
        this.frameTime = System.currentTimeMillis();
        this.lastTime = System.currentTimeMillis();
        this.running = true;
    }

    /**
     * Does one frame in a fixed order: timing, clear, background scene, drawScreen, then the key
     * bits in turn. Any debounced handler that acts resets idleTime, so later debounced checks in
     * the same frame fail; the 0x80000 and 0x40000 bits are not affected by this.
     */
    public final void update(int bitmask) {
        if (!this.running) {
            return;
        }
        frameTime = System.currentTimeMillis();
        frameDelta = frameTime - lastTime;
        lastTime = frameTime;
        // idleTime keeps growing while no key is handled, so the first press after a pause is
        // accepted at once.
        idleTime += frameDelta;

        // Game time advances by the frame delta while this screen is open.
        GameState.addElapsedTime(frameDelta);
        GameGlobals.graphics.setColor(0);
        GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
        
        // Runs every frame: the right scene is drawn in states 4 and 7, the left scene with the
        // rating panel over it in state 6 and without it otherwise.
        if (this.screenState == 7 || this.screenState == 4) {
            this.rightPanel.updateWithoutOverlay();
        } else if (this.screenState == 6) {
            this.leftPanel.updateWithOverlay(0, this.ratingPanel.background);
        } else {
            this.leftPanel.updateWithoutOverlay();
        }
        
        this.drawScreen();
        // Read after drawing, so drawScreen works with the previous frame's selection except in
        // state 7, which reads it itself.
        selectedItem = (Target) this.menu.getSelected();

        if ((bitmask & GameCanvas.FIRE_PRESSED) != 0) {
            // Closing the popup uses up the press: the early return skips all other keys this
            // frame.
            if (this.popupShown && this.idleTime > 200L) {
                this.idleTime = -200L;
                this.popupShown = false;
                return;
            }
            if ((GameState.getStation().tradeAllowed || this.balance >= 1000000) && this.idleTime > 200L) {
                this.idleTime = -200L;
                // From the main menu, fire opens the list; if this tab's hint has not been shown
                // yet it pops up and the frame ends there.
                if (this.screenState == 5) {
                    this.screenState = 0;
                    if (this.showTabHint()) {
                        return;
                    }
                } else if (this.screenState == 0) {
                    // On tab 1, a non-empty selection opens the sell panel. An empty one sells
                    // all the cargo at once and rebuilds tab 1 from the updated ship.
                    if (this.menu.tabIndex == 1) {
                        if (this.menu.isEntrySelected()) {
                            if (!((Target) this.menu.getSelected()).empty) {
                                this.sellPanel.setMenu(this.menu);
                                this.screenState = 3;
                            } else {
                                this.sellPanel.setMenu(this.menu);
                                this.sellPanel.sellAll();
                                GameState.getShip().replaceCargo(this.menu.getCargo());
                                this.menu.setShipTab(1, GameState.getShip());
                            }
                        }
                    } else {
                        // Opens the pick panel only for a selected entry with no slot that has a
                        // structure or unit; true marks tab 2.
                        if (this.menu.isEntrySelected() && !selectedItem.hasSlot() && (selectedItem.hasItem() || selectedItem.hasShip())) {
                        	this.pickPanel.setEquipment((Target) this.menu.getSelected(), this.menu.tabIndex == 2);
                            this.screenState = 1;
                        }
                    }
                } else if (this.screenState == 1) {
                    // Fire in the pick, info and sell states goes back to the list.
                    this.screenState = 0;
                } else if (this.screenState == 2) {
                    this.screenState = 0;
                } else if (this.screenState == 3) {
                    this.screenState = 0;
                    // Leaving the sell panel copies the menu's cargo into the ship and rebuilds
                    // tab 1 from it.
                    GameState.getShip().replaceCargo(this.menu.getCargo());
                    this.menu.setShipTab(1, GameState.getShip());
                }
                // Runs after every fire transition and shows a pending hint only when the state is
                // now 0.
                this.showTabHint();
            }
        }
        if (this.popupShown) {
            return;
        }
        // Left moves the tab selection one step toward 0 in states 5 and 0, stopping at 0, and
        // lowers the sell quantity in state 3.
        if ((bitmask & GameCanvas.LEFT_PRESSED) != 0 && (GameState.getStation().tradeAllowed || this.balance >= 1000000) && this.idleTime > 200L) {
            if (this.screenState == 5 || this.screenState == 0) {
            	// The highlight is cleared before the move and set after it, so exactly one entry
            	// is 1 even when the index is already at an edge.
            	this.buttonHighlights[this.buttonIndex] = 0;
                if (this.buttonIndex > 0) {
                    this.buttonIndex--;
                    this.menu.previousTab();
                }
                this.buttonHighlights[this.buttonIndex] = 1;
            } else if (this.screenState == 3) {
                this.sellPanel.decreaseQuantity();
            }
            this.idleTime = 0L;
            if (this.showTabHint()) {
                return;
            }
        }
        // Right mirrors left: it moves toward tab 2 and stops there, or raises the sell quantity
        // in state 3.
        if ((bitmask & GameCanvas.RIGHT_PRESSED) != 0 && (GameState.getStation().tradeAllowed || this.balance >= 1000000) && this.idleTime > 200L) {
            if (this.screenState == 5 || this.screenState == 0) {
            	this.buttonHighlights[this.buttonIndex] = 0;
                if (this.buttonIndex < 2) {
                    this.buttonIndex++;
                    this.menu.nextTab();
                }
                this.buttonHighlights[this.buttonIndex] = 1;
            } else if (this.screenState == 3) {
                this.sellPanel.increaseQuantity();
            }
            this.idleTime = 0L;
            if (this.showTabHint()) {
                return;
            }
        }
        // Up and down move the list row in state 0 and scroll the pick panel in state 1; idleTime
        // resets in every state.
        if ((bitmask & GameCanvas.UP_PRESSED) != 0 && this.idleTime > 200L) {
            if (this.screenState == 0) {
                this.menu.moveUp();
            } else if (this.screenState == 1) {
                this.pickPanel.scrollUp();
            }
            this.idleTime = 0L;
        }
        if ((bitmask & GameCanvas.DOWN_PRESSED) != 0 && this.idleTime > 200L) {
            if (this.screenState == 0) {
                this.menu.moveDown();
            } else if (this.screenState == 1) {
                this.pickPanel.scrollDown();
            }
            this.idleTime = 0L;
        }
        // Back: 5 goes to the station screen (screens[1]), 0→5, 1→0, 4→7, 6→5, 7→1. States 2 and
        // 3 are not left through this bit.
        if ((bitmask & 0x4000) != 0 && this.idleTime > 200L) {
            this.idleTime = 0L;
            if (this.screenState == 5) {
                GameGlobals.screenManager.show(GameGlobals.screens[1]);
            } else if (this.screenState == 0) {
                this.screenState = 5;
            } else if (this.screenState == 1) {
                this.screenState = 0;
            } else if (this.screenState == 4) {
                this.screenState = 7;
            } else if (this.screenState == 6) {
                this.screenState = 5;
            } else if (this.screenState == 7) {
                this.screenState = 1;
            }
        }
        // Main menu opens ratings; the list shows an item's price or opens the pick panel; the
        // pick state sells or buys; state 4 buys a ship; state 7 opens the ship panel; info on tab
        // 1 closes.
        if ((bitmask & 0x2000) != 0 && this.idleTime > 200L) {
            this.idleTime = 0L;
            if (this.screenState == 5) {
                this.screenState = 6;
            } else if (this.screenState == 0) {
                // On tab 1, an entry with an item opens the info box with its description and
                // price.
                if (this.menu.tabIndex == 1 && this.menu.getSelected() != null && ((Target) this.menu.getSelected()).hasItem()) {
                    if (selectedItem != null) {
                        // Equal minimum and maximum prices print one value such as "500 Cr";
                        // otherwise a range such as "300 - 500 Cr".
                        if (selectedItem.item.maxPrice == selectedItem.item.minPrice) {
                            this.infoBox.setTextWithDetail(Localization.getString(Localization.itemTextIds[selectedItem.getId()][1]), new StringBuffer().append(selectedItem.item.minPrice).append(" Cr").toString());
                        } else {
                            this.infoBox.setTextWithDetail(Localization.getString(Localization.itemTextIds[selectedItem.getId()][1]), new StringBuffer().append(selectedItem.item.minPrice).append(" - ").append(selectedItem.item.maxPrice).append(" Cr").toString());
                        }
                        this.screenState = 2;
                    }
                } else {
                    // On the other tabs, or for a tab 1 entry without an item, the pick panel
                    // opens under the same condition as the fire key uses.
                    if (this.menu.isEntrySelected() && !selectedItem.hasSlot() && (selectedItem.hasItem() || selectedItem.hasShip())) {
                    	this.pickPanel.setEquipment((Target) this.menu.getSelected(), this.menu.tabIndex == 2);
                        this.screenState = 1;
                    }
                }
            } else if (this.screenState == 1) {
                // Set to 2 first, so every outcome below shows infoBox unless a branch changes it
                // to 1 or 7.
                this.screenState = 2;
                if (this.menu.tabIndex == 0) {
                    if (selectedItem.hasItem()) {
                        // Moves the structure from the ship into the station's parts, credits its
                        // capacity, and rebuilds tabs 0 and 2.
                        GameState.getShip().removeSlot(selectedItem.item.type);
                        GameState.addCredits(selectedItem.getPrice());
                        this.menu.setShipTab(0, GameState.getShip());
                        // The part given to the station has quantity 1 and the same price that was
                        // just credited.
                        GameState.getStation().addPart(selectedItem.item.withQuantityAndPrice(1, selectedItem.getPrice()));
                        this.menu.setShopTab(2, GameState.getStation().parts, GameState.getStation().ships);
                        this.infoBox.setText(new StringBuffer().append(Localization.getString(Localization.itemTextIds[this.selectedItem.getId()][0])).append(" ").append(Localization.getString(123)).toString());
                    } else {
                        this.screenState = 1;
                    }
                } else if (this.menu.tabIndex == 2) {
                    if (selectedItem.hasItem()) {
                        // Checks run in order: repair, availability, build. The first failure
                        // picks the message and nothing is bought.
                        if (!selectedItem.canRepair()) {
                            this.infoBox.setText(Localization.getString(452));
                        } else if (!selectedItem.isAvailable()) {
                            this.infoBox.setText(Localization.getString(121));
                        } else if (!selectedItem.canBuild()) {
                            // Items of type 5 that cannot be built get their own message.
                            if (selectedItem.item.type == 5) {
                                this.infoBox.setText(Localization.getString(454));
                            } else {
                                this.infoBox.setText(Localization.getString(453));
                            }
                        } else {
                            int price = 0;
                            // The ship's copy is priced at half when the station price equals its
                            // maximum, truncated by the cast: 901 of max 901 gives 450. Any other
                            // price is kept.
                            if (selectedItem.item.price == selectedItem.item.maxPrice) {
                                price = (int) (selectedItem.item.price / 2.0f);
                            } else {
                                price = selectedItem.item.price;
                            }
                            // The ship's part carries the derived price, while the credit charge
                            // uses selectedItem.getPrice(); the item is then removed from the
                            // station's parts and both tabs are rebuilt.
                            GameState.getShip().addItem(selectedItem.item.withQuantityAndPrice(1, price));
                            GameState.addCredits(-selectedItem.getPrice());
                            GameState.getStation().removePart(selectedItem.item);
                            this.menu.setShopTab(2, GameState.getStation().parts, GameState.getStation().ships);
                            this.menu.setShipTab(0, GameState.getShip());
                            this.infoBox.setText(new StringBuffer().append(Localization.getString(Localization.itemTextIds[selectedItem.getId()][0])).append(" ").append(Localization.getString(124)).toString());
                        }
                    } else if (selectedItem.hasShip()) {
                        // For a ship entry the state becomes 7 and rightPanel is advanced to the
                        // index of the station ship with the same id; with no match the scene is
                        // left as it is.
                        this.screenState = 7;
                        for (int i = 0; i < GameState.getStation().ships.length; i++) {
                            if (selectedItem.getId() == GameState.getStation().ships[i].id) {
                                this.rightPanel.advanceStep(i);
                                break;
                            }
                        }
                    }
                }
            } else if (this.screenState == 4) {
                // Purchase: the old ship is kept in oldShip and replaced by a discounted copy of
                // the catalog ship.
                if (this.shopPanel.cost <= GameState.getCredits()) {
                    GameState.addCredits(-this.shopPanel.cost);
                    Equipment oldShip = GameState.getShip();
                    // The new ship is taken from the catalog by the selected ship's id and gets
                    // its discount applied.
                    GameState.setShip(Catalog.getShips()[selectedItem.ship.id].copy());
                    GameState.getShip().applyDiscount();
                    int specialSlot = -1;
                    // Only the first special item of the old ship is carried into the new ship;
                    // all non-special items go to the station's parts.
                    for (int j = 0; j < oldShip.slots.length; j++) {
                        if (oldShip.slots[j] != null && oldShip.slots[j].isSpecial()) {
                            specialSlot = j;
                            break;
                        }
                    }
                    // Special items never go into the station parts.
                    for (int j = 0; j < oldShip.slots.length; j++) {
                        if (oldShip.slots[j] != null && !oldShip.slots[j].isSpecial()) {
                            GameState.getStation().addPart(oldShip.slots[j]);
                        }
                    }
                    if (specialSlot > -1) {
                    	final PartStats[] special = new PartStats[1];
                        special[0] = oldShip.slots[specialSlot];
                        GameState.getShip().addAll(special);
                    }
                    GameState.getShip().halve();
                    // The station's entry for this ship is replaced by a copy of the old ship.
                    for (int j = 0; j < GameState.getStation().ships.length; j++) {
                        if (GameState.getStation().ships[j].sameId(this.selectedItem.ship)) {
                            GameState.getStation().ships[j] = oldShip.createCopy();
                            break;
                        }
                    }
                    // All three tabs are rebuilt and both scenes restarted before returning to the
                    // main menu, since both the ship and the station's lists changed.
                    this.menu.setShipTab(0, GameState.getShip());
                    this.menu.setShipTab(1, GameState.getShip());
                    this.menu.setShopTab(2, GameState.getStation().parts, GameState.getStation().ships);
                    this.leftPanel.start();
                    this.rightPanel.start();
                    this.screenState = 5;
                } else {
                    // Not enough credits: nothing is charged, and an info message is shown instead.
                    this.infoBox.setText(Localization.getString(121));
                    this.screenState = 2;
                }
            } else if (this.screenState == 7) {
                // From the ship preview, the shop panel is loaded with the selected ship, whose
                // cost state 4 then checks.
                this.screenState = 4;
                this.shopPanel.load(selectedItem);
            } else if (this.screenState == 2 && this.menu.tabIndex == 1) {
                this.screenState = 0;
            }
        }
        // Both bits go to the station screen, the same as back on the main menu, with no debounce.
        if ((bitmask & 0x80000) != 0) {
            GameGlobals.screenManager.show(GameGlobals.screens[1]);
        }
        if ((bitmask & 0x40000) != 0) {
            GameGlobals.screenManager.show(GameGlobals.screens[1]);
        }
    }

    /**
     * Draws the HUD, then the panel for screenState over the background scene that update has
     * already drawn, then the popup so it covers everything.
     */
    private void drawScreen() {
        HudPanels.drawHud();
        if (screenState == 5) { // main menu
            GameGlobals.graphics.setColor(-11908534);
            HudPanels.drawPanel(panelX, panelY, GameGlobals.screenWidth - 10, headerHeight);
            // The title is centred in panelWidth by subtracting half its text width from the
            // panel's midpoint.
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, panelX + panelWidth / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(99)) / 2, panelY + ImageUtil.scaleY(2, GameGlobals.screenHeight), Localization.getString(99), 0);
            if (GameState.getStation().tradeAllowed || balance >= 1000000) {
                // The three buttons sit headerHeight plus 2 below the header, at x offsets 0, w0 +
                // 2 and w0 + w1 + 4 from panelX.
                HudPanels.drawPanel(panelX, panelY + headerHeight + 2, buttonWidths[0], headerHeight);
                HudPanels.drawPanel(panelX + buttonWidths[0] + 2, panelY + headerHeight + 2, buttonWidths[1], headerHeight);
                HudPanels.drawPanel(panelX + buttonWidths[0] + buttonWidths[1] + 4, panelY + headerHeight + 2, buttonWidths[2], headerHeight);
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, panelX + buttonWidths[0] / 2 - GameGlobals.textRenderer.stringWidth(buttonLabels[0]) / 2, panelY + headerHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), buttonLabels[0], buttonHighlights[0]);
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, panelX + buttonWidths[0] + 2 + buttonWidths[1] / 2 - GameGlobals.textRenderer.stringWidth(buttonLabels[1]) / 2, panelY + headerHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), buttonLabels[1], buttonHighlights[1]);
                // The third label is centred from the right edge as panelX + panelWidth minus half
                // its button width, which lands on the button because the widths fill panelWidth.
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, panelX + panelWidth - buttonWidths[2] / 2 - GameGlobals.textRenderer.stringWidth(buttonLabels[2]) / 2, panelY + headerHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), buttonLabels[2], buttonHighlights[2]);
                if (!popupShown) {
                    // The flash follows the highlight and is hidden while the popup is up; if
                    // neither of the first two entries is 1, the third button flashes.
                    if (buttonHighlights[0] == 1) {
                    	HudPanels.drawFlash(panelX, panelY + headerHeight + 2, buttonWidths[0], headerHeight);
                    } else if (buttonHighlights[1] == 1) {
                    	HudPanels.drawFlash(panelX + buttonWidths[0] + 2, panelY + headerHeight + 2, buttonWidths[1], headerHeight);
                    } else {
                    	HudPanels.drawFlash(panelX + buttonWidths[0] + buttonWidths[1] + 4, panelY + headerHeight + 2, buttonWidths[2], headerHeight);
                    }
                }
            }
            // This label is drawn in the main menu whether or not trading is open.
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(Localization.getString(100)), GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(100), 1);
        }
        if (screenState == 0) { // menu
        	menu.render();
        }
        if (screenState == 1) { // pick
            pickPanel.paint();
        } else if (screenState == 2) { // info
        	menu.render();
            infoBox.draw();
        } else if (screenState == 3) { // sell
        	menu.render();
            sellPanel.draw();
        } else if (this.screenState == 4) {
            shopPanel.paint();
        } else if (screenState == 6) { // ratings
            ratingPanel.paint();
        } else if (screenState == 7) { // pick ship
            // State 7 reads the selection itself and draws the selected ship's name centred in a
            // header, plus a label near the bottom right.
            selectedItem = (Target) this.menu.getSelected();
            HudPanels.drawPanel(panelX, panelY, GameGlobals.screenWidth - 10, headerHeight); // header
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, panelX + panelWidth / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(Localization.shipTextIds[selectedItem.getId()][0])) / 2, 5, Localization.getString(Localization.shipTextIds[selectedItem.getId()][0]), 1);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(81)) / 2, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(81), 1);
        }
        if (popupShown) {
            popupBox.draw();
        }
    }
    
    /**
     * Shows the hint for the current button once per run, only while the list (state 0) is
     * showing, with one static flag per button. It returns true when a hint was just raised so
     * callers can end the frame.
     */
    private boolean showTabHint() {
        if (this.screenState != 0) {
            return false;
        }
        if (this.buttonIndex == 0 && !GameGlobals.hintShown0) {
            popupBox.setText(Localization.getString(536));
            popupShown = true;
            GameGlobals.hintShown0 = true;
            return true;
        } else if (this.buttonIndex == 1 && !GameGlobals.hintShown1) {
            popupBox.setText(Localization.getString(537));
            popupShown = true;
            GameGlobals.hintShown1 = true;
            return true;
        } else if (this.buttonIndex == 2 && !GameGlobals.hintShown2) {
            popupBox.setText(Localization.getString(538));
            popupShown = true;
            GameGlobals.hintShown2 = true;
            return true;
        }
        return false;
    }
}
