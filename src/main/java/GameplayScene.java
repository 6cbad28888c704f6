/*
 * Runs the briefing shown before a campaign step. enter builds the mission for the current step, a
 * camera backdrop picked by step, a paged character panel with wrapped text, and a yes/no start
 * dialog. update then reads input, adds frame time to the game clock, pages the panel, drives the
 * backdrop, and draws the header, portraits, text and labels. Reaching a page for the first time
 * moves the backdrop one stage, and the start dialog can only open on step 0. update does nothing
 * before enter, and exit drops the backdrop and panel that update uses.
 */
import javax.microedition.lcdui.game.GameCanvas;

public final class GameplayScene extends Scene {
    
    private long now;
    private long lastTick;
    private long frameTime;
    /**
     * Time since the last accepted press. FIRE and both page keys act only when it exceeds 300 ms,
     * and each accepted press sets it back to zero.
     */
    private long accumulatedTime;
    private Overlay progressBar;
    private CameraDirector backdrop;
    private CharacterPanel characterPanel;
    private String[] descriptionLines;
    private String title;
    private int headerHeight;
    
    private boolean startDialogOpen;
    private ConfirmDialog startDialog;
    private int furthestPage;
    
    private boolean initialized;
    
    /**
     * backdrop must exit before its reference is dropped.
     */
    public final void exit() {
        progressBar = null;
        backdrop.exit();
        backdrop = null;
        characterPanel.release();
        characterPanel = null;
        descriptionLines = null;
        System.gc();
    }
    
    public final void enter() {
        startDialog = new ConfirmDialog(20, Game.height / 2, Game.width - 40);
        startDialog.setText(Game.texts.get(543) + "?", true);
        progressBar = new Overlay(0x56486191, 5, Game.height / 2, Game.width - 10, 40, Game.width, Game.height);
        // The step indexes Action.presets, so it must be a valid preset index.
        GameState.setMission(new Action(GameState.getCampaignStep(), Action.presets[GameState.getCampaignStep()]));
        if (GameState.getCampaignStep() == 0) {
            title = Game.texts.get(66);
        } else {
            // Later steps show a numbered title one above the step, so step 4 reads as 5.
            title = Game.texts.get(113) + " " + (GameState.getCampaignStep() + 1);
        }
        // Cursor 0 uses scene 7, cursors 1 to 12 use cursor plus 10, and any other cursor uses
        // 6.
        int sceneType = 6;
        switch (GameState.getCampaignStep()) {
            case 0:
                sceneType = 7;
                break;
            case 1:
                sceneType = 11;
                break;
            case 2:
                sceneType = 12;
                break;
            case 3:
                sceneType = 13;
                break;
            case 4:
                sceneType = 14;
                break;
            case 5:
                sceneType = 15;
                break;
            case 6:
                sceneType = 16;
                break;
            case 7:
                sceneType = 17;
                break;
            case 8:
                sceneType = 18;
                break;
            case 9:
                sceneType = 19;
                break;
            case 10:
                sceneType = 20;
                break;
            case 11:
                sceneType = 21;
                break;
            case 12:
                sceneType = 22;
                break;
        }
        backdrop = new CameraDirector(sceneType);
        backdrop.enter();
        characterPanel = new CharacterPanel(GameState.getCampaignStep());
        // Wrapped to the width less 20 because the lines are drawn from x 10.
        descriptionLines = Game.font.wrap(characterPanel.text, Game.width - 20);
        headerHeight = ImageUtil.scaleY(16, Game.height);
        furthestPage = 0;
        startDialogOpen = false;
        System.gc();
        now = System.currentTimeMillis();
        // Setting lastTick here limits the first update's frame time to the delay since enter
        // instead of the whole clock value.
        lastTick = System.currentTimeMillis();
        initialized = true;
    }
    
    public final void update(int input) {
        if (!initialized) {
            return;
        }
        now = System.currentTimeMillis();
        frameTime = now - lastTick;
        lastTick = now;
        accumulatedTime += frameTime;
        GameState.addElapsedTime(frameTime);
        if ((input & GameCanvas.FIRE_PRESSED) != 0 && accumulatedTime > 300) {
            accumulatedTime = 0;
            if (!startDialogOpen) {
                // The start dialog opens only on the first cursor.
                if (GameState.getCampaignStep() == 0) {
                    startDialogOpen = true;
                }
            } else {
                // A confirmed answer plays a sound and returns, skipping paging and drawing for
                // this frame while the dialog stays open; any other answer closes the dialog.
                if (startDialog.isConfirmed()) {
                    Game.audio.play(Game.sounds[4]);
                    return;
                }
                startDialogOpen = false;
            }
        }
        if ((input & GameCanvas.LEFT_PRESSED) != 0 && startDialogOpen) {
            startDialog.selectPrevious();
        }
        if ((input & GameCanvas.RIGHT_PRESSED) != 0 && startDialogOpen) {
            startDialog.selectNext();
        }
        // Bits 0x4000 and 0x2000 of input page backward and forward.
        if ((input & 0x4000) != 0 && accumulatedTime > 300) {
            accumulatedTime = 0;
            // On step 0 the first page cannot be left backward; only a sound plays.
            if (characterPanel.page == 0 && GameState.getCampaignStep() == 0) {
                Game.audio.play(Game.sounds[0]);
                return;
            }
            characterPanel.previous();
            descriptionLines = Game.font.wrap(characterPanel.text, Game.width - 20);
        }
        if ((input & 0x2000) != 0 && accumulatedTime > 300) {
            accumulatedTime = 0;
            // Forward paging stops at the last page with a sound and an early return.
            if (characterPanel.isLastPage()) {
                Game.audio.play(Game.sounds[4]);
                return;
            }
            // furthestPage tracks the furthest page reached, so the backdrop advances only on the
            // first visit to a page.
            if (characterPanel.page == furthestPage) {
                furthestPage++;
                backdrop.advance(1);
            }
            characterPanel.next();
            descriptionLines = Game.font.wrap(characterPanel.text, Game.width - 20);
        }
        // Recomputed every frame because the wrapped text height changes from page to page; the
        // box sits just above the status bar.
        progressBar.setBounds(5, Game.height - StatusBar.getBarHeight() - 2 - Game.font.getHeight(descriptionLines) - 4, Game.width - 10, Game.font.getHeight(descriptionLines) + 4);
        backdrop.start(input, progressBar);
        drawHud();
    }
    
    private void drawHud() {
        StatusBar.drawHud();
        StatusBar.drawFrame(5, Game.height - StatusBar.getBarHeight() - 2 - Game.font.getHeight(descriptionLines) - 5, Game.width - 10, Game.font.getHeight(descriptionLines) + 5);
        StatusBar.drawPanel(5, 2, Game.width - 10, headerHeight);
        Game.font.drawString(Game.graphics, 5 + (Game.width - 10) / 2 - Game.font.stringWidth(title) / 2, 2 + ImageUtil.scaleY(2, Game.height), title, 1);
        // With no earlier page, label 114 is shown. Label 100 appears for an earlier page only on
        // step 0, so later steps show nothing at the left once paging has begun.
        if (!characterPanel.hasPrevious()) {
            Game.font.drawString(Game.graphics, 5, Game.height - StatusBar.getBarHeight() + 2, Game.texts.get(114), 1);
        } else {
            if (GameState.getCampaignStep() == 0) {
                if (characterPanel.hasPrevious()) {
                    Game.font.drawString(Game.graphics, 5, Game.height - StatusBar.getBarHeight() + 2, Game.texts.get(100), 1);
                }
            }
        }
        if (characterPanel.isLastPage()) {
            // The right label is centered on a point a scaled 24 pixels in from the right edge:
            // 116 on the last page, 115 otherwise.
            Game.font.drawString(Game.graphics, Game.width - ImageUtil.scaleX(24, Game.width) - Game.font.stringWidth(Game.texts.get(116)) / 2, Game.height - StatusBar.getBarHeight() + 2, Game.texts.get(116), 1);
        } else {
            Game.font.drawString(Game.graphics, Game.width - ImageUtil.scaleX(24, Game.width) - Game.font.stringWidth(Game.texts.get(115)) / 2, Game.height - StatusBar.getBarHeight() + 2, Game.texts.get(115), 1);
        }
        Game.font.drawLines(Game.graphics, descriptionLines, 10, Game.height - StatusBar.getBarHeight() - 2 - Game.font.getHeight(descriptionLines) - 3, 0);
        // Portraits appear on every step after 0, and on step 0 only from page 6 on.
        if (GameState.getCampaignStep() != 0 || characterPanel.page >= 6) {
            StatusBar.drawPanel(5, 5 + headerHeight + 3, characterPanel.characterImage.getWidth() + 3, characterPanel.characterImage.getHeight() + 3);
            Game.graphics.drawImage(characterPanel.characterImage, 7, 8 + headerHeight + 2, 0);
            StatusBar.drawPanel(Game.width - 8 - characterPanel.poseImage.getWidth(), 5 + headerHeight + 3, characterPanel.poseImage.getWidth() + 3, characterPanel.poseImage.getHeight() + 3);
            // Anchor 24 is TOP|RIGHT, so the pose image's right edge sits at Game.width - 6.
            Game.graphics.drawImage(characterPanel.poseImage, Game.width - 6, 8 + headerHeight + 2, 24);
            // paint dialog last
            if (startDialogOpen) {
                startDialog.paint();
            }
        } else {
            // paint dialog last
            if (startDialogOpen) {
                startDialog.paint();
            }
        }
        
    }
    
}
