/*
 * Runs a level briefing for the current campaign step. enter() builds the confirm dialog, the
 * camera scene, the ShipPlan and its wrapped description, and exit() releases them. update() runs
 * once per frame: it times the frame, handles fire, back (0x4000) and forward (0x2000) presses
 * under one shared 300 ms debounce, pages the ShipPlan, re-wraps its text, resizes the text
 * background and then calls drawPanel(). Leaving happens through screenManager: screens[4] after
 * confirming or paging past the last page, and screens[0] when backing out of step 0's first page.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Briefing screen that pages through a ShipPlan over a CameraScene. GameState.getCampaignStep() is used
 * as the level number throughout.
 */
public final class MissionScreen extends Scene {
    private long now;
    private long lastTime;
    /**
     * Milliseconds between this update and the previous one.
     */
    private long frameDelta;
    /**
     * Milliseconds since the last accepted key action. All three keys share it, so a press of any
     * one resets the debounce for the others.
     */
    private long elapsed;

    /**
     * Quad behind the description text, resized each update so it fits the wrapped lines.
     */
    private QuadFigure textBackground;
    private CameraScene scene;
    private ShipPlan shipPlan;
    private String[] textLines;

    private String title;
    private int headerHeight;
    /**
     * Whether the confirm dialog is open. Only fire on campaign step 0 can open it.
     */
    private boolean popupShown;
    private ConfirmDialog confirmDialog;
    /**
     * Highest page reached so far, so the scene advances only on first visits.
     */
    private int furthestPage;
    private boolean ready;

    /**
     * Assumes enter() has run: scene and shipPlan are dereferenced without null checks.
     */
    public final void exit() {
        textBackground = null;

        scene.release();
        scene = null;

        shipPlan.release();
        shipPlan = null;

        textLines = null;
        System.gc();
    }

    public final void enter() {
        // The dialog is inset 20 px from each side and placed at mid-height.
        confirmDialog = new ConfirmDialog(20, GameGlobals.screenHeight / 2, GameGlobals.screenWidth - 40);
        confirmDialog.setText(new StringBuffer().append(Localization.getString(544)).append("?").toString(), true);
        // This rectangle is only a starting value, because update() overwrites it every frame.
        textBackground = new QuadFigure(1447584145, 5, GameGlobals.screenHeight / 2, GameGlobals.screenWidth - 10, 40, GameGlobals.screenWidth, GameGlobals.screenHeight);

        // Action.levelNames must have an entry for the current step.
        GameState.setMission(new Action(GameState.getCampaignStep(), Action.levelNames[GameState.getCampaignStep()]));

        // Later levels are shown from one, so campaign step 2 appends "3" after string 114.
        title = GameState.getCampaignStep() == 0 ? Localization.getString(67)
                : new StringBuffer().append(Localization.getString(114)).append(" ").append(GameState.getCampaignStep() + 1).toString();

        // Step 0 maps to camera 7, and steps 1 to 12 map to step + 10 (step 5 gives 15). Any other
        // step keeps the default of 6.
        int cameraIndex = 6;
        switch (GameState.getCampaignStep()) {
            case 0: cameraIndex = 7; break;
            case 1: cameraIndex = 11; break;
            case 2: cameraIndex = 12; break;
            case 3: cameraIndex = 13; break;
            case 4: cameraIndex = 14; break;
            case 5: cameraIndex = 15; break;
            case 6: cameraIndex = 16; break;
            case 7: cameraIndex = 17; break;
            case 8: cameraIndex = 18; break;
            case 9: cameraIndex = 19; break;
            case 10: cameraIndex = 20; break;
            case 11: cameraIndex = 21; break;
            case 12: cameraIndex = 22; break;
        }

        scene = new CameraScene(cameraIndex);
        scene.start();

        shipPlan = new ShipPlan(GameState.getCampaignStep());
        // A wrap width of screenWidth - 20 leaves a 10 px margin on each side.
        textLines = GameGlobals.textRenderer.wrap(shipPlan.description, GameGlobals.screenWidth - 20);

        headerHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
        furthestPage = 0;
        popupShown = false;

        System.gc();

        // lastTime is set here so the first frameDelta counts only from entering the screen.
        now = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        ready = true;
    }

    /**
     * Does nothing until enter() has set ready.
     */
    public final void update(int keyState) {
        if (!ready) return;

        long currentTime;
        now = currentTime = System.currentTimeMillis();
        frameDelta = currentTime - lastTime;
        lastTime = currentTime;
        elapsed += frameDelta;
        // The frame time also adds to the game's running total.
        GameState.addElapsedTime(frameDelta);

        // Key presses are debounced: at most one action every 300 ms
        if ((keyState & GameCanvas.FIRE_PRESSED) != 0 && elapsed > 300L) {
            elapsed = 0L;
            // On step 0 the first fire press opens the dialog. A later press leaves to screens[4]
            // if the dialog is confirmed, otherwise it closes the dialog. On other steps fire has
            // no effect here.
            if (!popupShown && GameState.getCampaignStep() == 0) {
                popupShown = true;
            } else if (popupShown) {
                if (confirmDialog.isConfirmed()) {
                    GameGlobals.screenManager.show(GameGlobals.screens[4]);
                    return;
                }
                popupShown = false;
            }
        }

        // Left and right move the dialog selection, but only while it is open.
        if ((keyState & GameCanvas.LEFT_PRESSED) != 0 && popupShown) confirmDialog.moveUp();
        if ((keyState & GameCanvas.RIGHT_PRESSED) != 0 && popupShown) confirmDialog.moveDown();

        if ((keyState & 0x4000) != 0 && elapsed > 300L) {
            elapsed = 0L;
            // Backing out of the first page leaves the screen only on step 0. Other steps still
            // call goBack().
            if (shipPlan.page == 0 && GameState.getCampaignStep() == 0) {
                GameGlobals.screenManager.show(GameGlobals.screens[0]);
                return;
            }
            shipPlan.goBack();
            textLines = GameGlobals.textRenderer.wrap(shipPlan.description, GameGlobals.screenWidth - 20);
        }

        if ((keyState & 0x2000) != 0 && elapsed > 300L) {
            elapsed = 0L;
            // Going forward from the last page ends the briefing.
            if (shipPlan.isLastPage()) {
                GameGlobals.screenManager.show(GameGlobals.screens[4]);
                return;
            }
            // The scene only advances the first time a page is reached
            if (shipPlan.page == furthestPage) {
                furthestPage++;
                scene.advanceStep(1);
            }
            shipPlan.advance();
            textLines = GameGlobals.textRenderer.wrap(shipPlan.description, GameGlobals.screenWidth - 20);
        }

        // The box sits above the bottom bar with top = screenHeight - bar - 2 - textHeight - 4 and
        // height textHeight + 4. For example, 208 - 20 - 2 - 30 - 4 gives a top of 152, so the box
        // ends at 186, 2 px above the bar.
        textBackground.setRect(5,
                GameGlobals.screenHeight - HudPanels.getBarHeight() - 2 - TextRenderer.measure(textLines) - 4,
                GameGlobals.screenWidth - 10,
                TextRenderer.measure(textLines) + 4);
        // drawPanel() is called after the scene update and the quad resize.
        scene.updateWithOverlay(keyState, textBackground);
        drawPanel();
    }

    private void drawPanel() {
        HudPanels.drawHud();
        // The frame starts one pixel higher and is one pixel taller than the background quad.
        HudPanels.drawFrame(5,
                GameGlobals.screenHeight - HudPanels.getBarHeight() - 2 - TextRenderer.measure(textLines) - 5,
                GameGlobals.screenWidth - 10,
                TextRenderer.measure(textLines) + 5);
        HudPanels.drawPanel(5, 2, GameGlobals.screenWidth - 10, headerHeight);
        // The title is centred on the header's midpoint. With a screen width of 176 the midpoint
        // is 88, so a 40 px title starts at x 68.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
                5 + (GameGlobals.screenWidth - 10) / 2 - GameGlobals.textRenderer.stringWidth(title) / 2,
                2 + ImageUtil.scaleY(2, GameGlobals.screenHeight),
                title, 1);

        // Footer label 115 shows on the first page. Later pages show 101 on level 0 and nothing
        // on other levels.
        if (!shipPlan.hasPreviousPage()) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
                    GameGlobals.screenHeight - HudPanels.getBarHeight() + 2,
                    Localization.getString(115), 1);
        } else if (GameState.getCampaignStep() == 0 && shipPlan.hasPreviousPage()) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5,
                    GameGlobals.screenHeight - HudPanels.getBarHeight() + 2,
                    Localization.getString(101), 1);
        }

        // The right label is centred on a point a scaled 24 in from the right edge. It shows 117
        // on the last page and 116 otherwise.
        if (shipPlan.isLastPage()) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics,
                    GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth)
                            - GameGlobals.textRenderer.stringWidth(Localization.getString(117)) / 2,
                    GameGlobals.screenHeight - HudPanels.getBarHeight() + 2,
                    Localization.getString(117), 1);
        } else {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics,
                    GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth)
                            - GameGlobals.textRenderer.stringWidth(Localization.getString(116)) / 2,
                    GameGlobals.screenHeight - HudPanels.getBarHeight() + 2,
                    Localization.getString(116), 1);
        }

        // The lines start at x 10, one pixel below the top of the quad.
        GameGlobals.textRenderer.drawLines(GameGlobals.graphics, textLines, 10,
                GameGlobals.screenHeight - HudPanels.getBarHeight() - 2 - TextRenderer.measure(textLines) - 3, 0);

        // On step 0, pages 0 to 5 show no ship images; the dialog is drawn last in either branch
        // so it covers the rest.
        if (GameState.getCampaignStep() == 0 && shipPlan.page < 6) {
            if (popupShown) confirmDialog.draw();
        } else {
            // The left panel is 3 px larger than its image and starts at y = headerHeight + 8,
            // with the image drawn at (7, headerHeight + 10).
            HudPanels.drawPanel(5, 5 + headerHeight + 3, shipPlan.leftImage.getWidth() + 3, shipPlan.leftImage.getHeight() + 3);
            GameGlobals.graphics.drawImage(shipPlan.leftImage, 7, 8 + headerHeight + 2, 0);

            // The right panel starts at screenWidth - 8 - imageWidth and is imageWidth + 3 wide,
            // so it ends 5 px from the right edge.
            HudPanels.drawPanel(GameGlobals.screenWidth - 8 - shipPlan.rightImage.getWidth(), 5 + headerHeight + 3,
                    shipPlan.rightImage.getWidth() + 3, shipPlan.rightImage.getHeight() + 3);
            // The right image ends 6 in from the right edge.
            GameGlobals.graphics.drawImage(shipPlan.rightImage, GameGlobals.screenWidth - 6, 8 + headerHeight + 2, Graphics.RIGHT | Graphics.TOP);

            if (popupShown) confirmDialog.draw();
        }
    }
}
