/*
 * Drives the station menu from enter to exit. enter builds the title, backdrop and menus, settles
 * a finished mission (reward, rerolled stock, autosave) and queues milestone messages against
 * baselines from the previous visit. update then runs once per frame: it advances the timers,
 * paints whichever layer is active and routes keys by priority, first an open message box, then
 * the milestone queue, then the arrow, fire, back and key bit 8192 handlers. The flags
 * pauseMenuOpen, inMissionList, showingMessage and hasMessage pick the layer, and money holds the
 * target credit total while the credits in GameState climb toward it.
 */
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The station screen. It pays out a pending mission reward, shows milestone messages and handles
 * a menu of one or three columns (hangar, missions, galaxy map).
 */
public final class StageScreen extends Scene {
    private String title;
    private int rowHeight;
    private int leftX;
    private int topY;
    private int width;
    private int[] columnWidths;
    private int selectedIndex;
    /**
     * One entry per column, 1 for the selected column and 0 otherwise; drawMenu passes the value
     * as the text style and uses it to pick the column that flashes.
     */
    private int[] selectedFlags;
    private CameraScene backdrop;
    private PauseMenu pauseMenu;
    private boolean pauseMenuOpen;
    /**
     * showingMessage means messageBox holds one fixed text that fire dismisses; hasMessage means
     * the milestone queue in messages is shown one slot at a time.
     */
    private boolean showingMessage;
    private boolean inMissionList;
    private MessageBox2 messageBox;
    private MenuScreen2 missionList;
    private InfoPanel infoPanel;
    private boolean detailView;
    private boolean compactLayout;
    private boolean hasReward;
    private long elapsed;
    /**
     * Reward still to be moved into credits; it can end negative after the last step, which stops
     * the transfer.
     */
    private int bonus;
    /**
     * Credits at enter plus the full reward; fire and back write it to GameState, so any unpaid
     * part of the bonus lands at once.
     */
    private int money;
    private boolean initialized;
    private long sinceAction;
    private long startTime;
    private long lastFrameTime;
    private long frameDelta;
    /**
     * Set by setBaselines; the next enter then shows message 34 instead of building milestone
     * messages.
     */
    private boolean baselinesSet = false;
    /**
     * Three slots: 0 for a level-up or exploration milestone, 1 for a new rank, 2 for a credit
     * milestone; "" marks an empty slot.
     */
    private String[] messages;
    private int messageIndex = 0;
    private boolean hasMessage;
    private int prevRank = 0;
    private int prevMoney = GameState.getCredits();
    private int prevExploredPercent = 0;

    /**
     * Releases the backdrop, pause menu and info panel, drops the references and requests a
     * collection; enter rebuilds them.
     */
    public final void exit() {
        title = null;
        columnWidths = null;
        selectedFlags = null;
        pauseMenu.release();
        pauseMenu = null;
        infoPanel.dispose();
        infoPanel = null;
        messageBox = null;
        backdrop.release();
        backdrop = null;
        System.gc();
    }

    /**
     * Snapshots rank, credits and the whole explored percent for the next enter to compare
     * against; that enter shows message 34 and leaves these values as they are instead of
     * overwriting them.
     */
    public final void setBaselines() {
        baselinesSet = true;
        prevRank = GameState.getExperienceLevel();
        prevMoney = GameState.getCredits();
        prevExploredPercent = (int)GameState.getExploredPercent();
    }

    /**
     * Fills the three message slots by comparing current progress with the prev baselines, then
     * points messageIndex at the first filled slot.
     */
    private void buildMessages() {
        hasMessage = false;
        messages = new String[]{"", "", ""};
        if (GameState.wouldLevelUp(money)) {
            messages[0] = Localization.getString(550) + " " + (GameState.getLevel() + 1) + "!";
        }
        if (GameState.getExperienceLevel() > prevRank) {
            messages[1] = Localization.getString(554) + " " + Localization.getString(Localization.rankNameIds[GameState.getExperienceLevel()]) + "!";
        }
        if (money > prevMoney) {
            // Thresholds are tested from the highest down, so a jump from 90000 to 600000 reports
            // only the 500000 message.
            if (prevMoney < 1000000 && money >= 1000000) {
                messages[2] = Localization.getString(553);
            } else if (prevMoney < 500000 && money >= 500000) {
                messages[2] = Localization.getString(552);
            } else if (prevMoney < 100000 && money >= 100000) {
                messages[2] = Localization.getString(551);
            }
        }
        if ((int)GameState.getExploredPercent() > prevExploredPercent) {
            // An exploration milestone overwrites a level-up text in slot 0, and again only the
            // highest threshold crossed is shown.
            if (prevExploredPercent < 100 && GameState.getExploredPercent() >= 100.0f) {
                messages[0] = Localization.getString(549);
            } else if (prevExploredPercent < 75 && GameState.getExploredPercent() >= 75.0f) {
                messages[0] = Localization.getString(548);
            } else if (prevExploredPercent < 50 && GameState.getExploredPercent() >= 50.0f) {
                messages[0] = Localization.getString(547);
            } else if (prevExploredPercent < 25 && GameState.getExploredPercent() >= 25.0f) {
                messages[0] = Localization.getString(546);
            } else if (prevExploredPercent < 10 && GameState.getExploredPercent() >= 10.0f) {
                messages[0] = Localization.getString(545);
            }
        }
        // Empty slots still hold the "" literal from the array initializer, which is what the
        // identity tests match. With slot 0 empty and slot 1 filled the index starts at 1, and
        // with both empty it starts at 2.
        if (messages[0] != "" || messages[1] != "" || messages[2] != "") {
            hasMessage = true;
            messageIndex = 0;
            if (messages[0] == "") {
                messageIndex++;
                if (messages[1] == "") {
                    messageIndex++;
                }
            }
        }
    }

    public final void enter() {
        if (GameState.getStation().isInhabited()) {
            title = Localization.getString(89) + " " + GameState.getStation().name;
        } else {
            title = GameState.getStation().name + " " + Localization.getString(90);
        }
        GameState.getStation().markSeen();
        if (GameState.getStation().isInhabited()) {
            backdrop = new CameraScene(4);
        } else {
            backdrop = new CameraScene(3);
        }
        backdrop.start();
        pauseMenu = new PauseMenu();
        pauseMenuOpen = false;
        missionList = new MenuScreen2();
        inMissionList = false;
        infoPanel = new InfoPanel(5, 5, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - 5 - HudPanels.getBarHeight());
        detailView = false;
        // Campaign state at entry fixes the layout for the whole visit.
        compactLayout = GameState.isInCampaign();
        // Compact layout has one column, otherwise three. selectedIndex carries over from the
        // previous visit, except into the one column.
        selectedFlags = new int[compactLayout ? 1 : 3];
        if (compactLayout) {
            selectedIndex = 0;
        }
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = 0;
            if (i == selectedIndex) {
                selectedFlags[i] = 1;
            }
        }
        hasReward = false;
        elapsed = 0L;
        bonus = 0;
        money = GameState.getCredits();
        messageBox = new MessageBox2(20, GameGlobals.screenHeight / 2, GameGlobals.screenWidth - 40);
        // With no mission to report, elapsed starts at 3000 so update skips the opening delay.
        if (GameState.getMission() == null && GameState.getMission() != Action.NONE) {
            elapsed = 3000L;
        } else {
            // Reached for every non-null mission, Action.NONE included; for NONE the reward is
            // still added to money, but no cargo is merged and hasReward stays false.
            bonus = GameState.getMission().reward;
            money += bonus;
            String rewardText = bonus > 0 ? "\n  +" + bonus + " Cr" : "";
            if (GameState.getMission().type == 12 && !GameState.isInCampaign()) {
                messageBox.setText(Localization.getString(402) + rewardText);
                GameState.endCampaign();
            } else if (GameState.isInCampaign() && GameState.getCampaignStep() == 1) {
                // The first campaign step swaps in a box with 10-pixel side margins instead of 20;
                // setText recentres it vertically whatever y is passed here.
                messageBox = new MessageBox2(10, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 20);
                messageBox.setText(Localization.getString(534));
            } else {
                messageBox.setText(Localization.getString(125) + rewardText);
            }
            // Stock, parts and missions are rerolled in a campaign or after Action.NONE, while a
            // finished mission outside a campaign keeps the station's lists.
            if (GameState.isInCampaign() || !GameState.isInCampaign() && GameState.getMission() == Action.NONE) {
                GameState.getStation().ships = Encounters.rollShips(GameState.getStation());
                GameState.getStation().parts = Encounters.rollItems(GameState.getStation());
                GameState.getStation().missions = Encounters.createMissions();
            }
            missionList.refresh();
            if (GameState.getMission() != Action.NONE) {
                GameState.getShip().mergeCargo(Encounters.rollStock());
            }
            GameState.repriceCargo();
            hasReward = false;
            if (GameState.getMission() != Action.NONE) {
                showingMessage = true;
                hasReward = true;
            }
            // Clearing the mission sends a later enter down the no-mission path, so the reward is
            // paid only once.
            GameState.setMission(null);
            // Credits include the bonus only while slot 3 is saved and the save list reloaded.
            // They then return to their prior value so that update can add the bonus in steps.
            if (hasReward) {
                GameState.setCredits(GameState.getCredits() + bonus);
                SaveManager.saveSlot(3);
                pauseMenu.reloadSaves();
                GameState.setCredits(GameState.getCredits() - bonus);
            }
            // When setBaselines has run, milestone messages are skipped and message 34 is shown
            // below instead.
            if (!baselinesSet) {
                buildMessages();
            }
        }
        if (baselinesSet) {
            messageBox.setText(Localization.getString(34));
            showingMessage = true;
            baselinesSet = false;
        } else {
            // Baselines are taken after the messages are built, with prevMoney set to money, so
            // the reward just announced is not counted again on the next visit.
            prevRank = GameState.getExperienceLevel();
            prevMoney = money;
            prevExploredPercent = (int)GameState.getExploredPercent();
        }
        rowHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
        topY = 5;
        leftX = 5;
        width = GameGlobals.screenWidth - 10;
        columnWidths = new int[3];
        // The columns split the width with 2-pixel gaps; with screenWidth 240, width is 230 and
        // the columns are 74, 74 and 78, the last taking the remainder.
        columnWidths[0] = width / 3 - 2;
        columnWidths[1] = columnWidths[0];
        columnWidths[2] = width - columnWidths[0] - columnWidths[1] - 4;
        if (GameState.getStation().race == 1) {
            GameGlobals.soundPlayer.playTrack(4);
        } else {
            GameGlobals.soundPlayer.playTrack(5);
        }
        // The timers are set after the collection, so the first frameDelta measures from the end
        // of enter.
        sinceAction = 0L;
        System.gc();
        startTime = System.currentTimeMillis();
        lastFrameTime = System.currentTimeMillis();
        initialized = true;
    }

    public final void update(int keys) {
        if (!initialized) {
            return;
        }
        // Frame time is measured between calls and added to sinceAction, elapsed and the game
        // clock.
        startTime = System.currentTimeMillis();
        frameDelta = startTime - lastFrameTime;
        lastFrameTime = startTime;
        sinceAction += frameDelta;
        elapsed += frameDelta;
        GameState.addElapsedTime(frameDelta);

        if (detailView) {
            backdrop.updateWithOverlay(0, infoPanel.background);
        } else {
            backdrop.updateWithoutOverlay();
        }

        // Text 30 appears along the bottom only during the opening 3000 ms and only after a real
        // mission.
        if (elapsed < 3000L && hasReward) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5, GameGlobals.screenHeight - HudPanels.getBarHeight() - GameGlobals.textRenderer.getHeight(), Localization.getString(30), 1);
        }
        if (elapsed < 3000L) {
            return;
        }

        // The bonus moves into the score 50 per frame (the last step the rest) while it is
        // positive, but only after all messages are closed.
        if (!hasMessage && !showingMessage && bonus > 0) {
            GameState.addCreditsAndProgress(Math.min(50, bonus));
            // A bonus of 120 pays 50, 50 and 20, leaving -30, which ends the transfer.
            bonus -= 50;
        }

        if (pauseMenuOpen) {
            pauseMenu.paint();
        } else if (inMissionList) {
            missionList.render();
            if (showingMessage) {
                messageBox.draw();
            }
        } else {
            drawMenu();
        }

        // An open message box takes all input. Fire closes it after 150 ms of quiet.
        if (showingMessage) {
            if ((keys & GameCanvas.FIRE_PRESSED) != 0 && sinceAction > 150L) {
                sinceAction = 0L;
                showingMessage = false;
            }
            return;
        }
        // The milestone queue also swallows all input, but it needs 300 ms between presses.
        if (hasMessage) {
            if ((keys & GameCanvas.FIRE_PRESSED) != 0 && sinceAction > 300L) {
                sinceAction = 0L;
                // From the last slot, fire closes the queue; otherwise the index skips empty
                // slots, and running past slot 2 closes it. With slots "A", "" and "C" at index 0,
                // one press lands on 2 and the next one closes the queue.
                if (messageIndex == messages.length - 1) {
                    hasMessage = false;
                    messageIndex = 0;
                    return;
                }
                boolean found = false;
                while (!found) {
                    messageIndex++;
                    if (messageIndex >= messages.length) {
                        hasMessage = false;
                        return;
                    }
                    if (found || messages[messageIndex] == "") continue;
                    found = true;
                }
            }
            return;
        }

        // Each handler below zeroes sinceAction, so once one acts the later ones fail their
        // thresholds in that frame; this order decides which key wins when several are held.
        if ((keys & GameCanvas.LEFT_PRESSED) != 0 && sinceAction > 150L) {
            sinceAction = 0L;
            if (pauseMenuOpen) {
                pauseMenu.pressLeft();
            } else if (inMissionList) {
                missionList.previousTab();
            } else {
                // Selection stops at column 0 and at the last column; in compact layout both ends
                // are column 0.
                selectedFlags[selectedIndex] = 0;
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                selectedFlags[selectedIndex] = 1;
            }
        }
        if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && sinceAction > 150L) {
            sinceAction = 0L;
            if (pauseMenuOpen) {
                pauseMenu.pressRight();
            } else if (inMissionList) {
                missionList.nextTab();
            } else {
                selectedFlags[selectedIndex] = 0;
                if (selectedIndex < selectedFlags.length - 1) {
                    selectedIndex++;
                }
                selectedFlags[selectedIndex] = 1;
            }
        }
        if ((keys & GameCanvas.FIRE_PRESSED) != 0 && sinceAction > 150L) {
            sinceAction = 0L;
            detailView = false;
            if (pauseMenuOpen) {
                if (pauseMenu.select()) {
                    pauseMenuOpen = false;
                }
            } else if (inMissionList) {
                missionList.confirm();
            } else {
                // Writing money to credits settles whatever part of the bonus update has not yet
                // paid, before the screen changes.
                GameState.setCreditsTo(money);
                switch (selectedIndex) {
                    case 0:
                        GameGlobals.screenManager.show(GameGlobals.screens[3]);
                        return;
                    case 1:
                        inMissionList = true;
                        // Credits already equal money here, so clearing bonus stops further
                        // stepwise payment.
                        bonus = 0;
                        // The help text is shown once; setting missionHelpShown keeps it from
                        // showing on later visits.
                        if (!GameGlobals.missionHelpShown) {
                            messageBox = new MessageBox2(10, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 20);
                            messageBox.setText(Localization.getString(539));
                            showingMessage = true;
                            GameGlobals.missionHelpShown = true;
                        }
                        return;
                    case 2:
                        GameGlobals.screenManager.show(GameGlobals.screens[2]);
                        return;
                }
            }
        }
        if ((keys & GameCanvas.DOWN_PRESSED) != 0 && sinceAction > 150L) {
            sinceAction = 0L;
            if (pauseMenuOpen) {
                pauseMenu.moveDown();
            } else if (inMissionList) {
                missionList.moveDown();
            }
        }
        if ((keys & GameCanvas.UP_PRESSED) != 0 && sinceAction > 150L) {
            sinceAction = 0L;
            if (pauseMenuOpen) {
                pauseMenu.moveUp();
            } else if (inMissionList) {
                missionList.moveUp();
            }
        }
        // Back needs 300 ms. Outside the mission list it resyncs money from the score and drops any
        // unpaid bonus.
        if ((keys & 16384) != 0 && sinceAction > 300L) {
            sinceAction = 0L;
            detailView = false;
            if (inMissionList) {
                if (missionList.goBack()) {
                    inMissionList = false;
                }
            } else {
                GameState.setCreditsTo(money);
                bonus = 0;
                money = GameState.getCredits();
                // When goBack returns true, the pause menu toggles open or shut and is moved to
                // menu 2.
                if (pauseMenu.goBack()) {
                    pauseMenuOpen = !pauseMenuOpen;
                    pauseMenu.enterMenu(2);
                }
            }
        }
        if ((keys & 8192) != 0) {
            // In compact layout key bit 8192 leaves for screen 6; otherwise it confirms in the
            // pause menu, accepts a mission or toggles the station info panel.
            if (compactLayout && !pauseMenuOpen && !showingMessage) {
                if (sinceAction > 150L) {
                    sinceAction = 0L;
                    GameState.setCreditsTo(money);
                    GameGlobals.screenManager.show(GameGlobals.screens[6]);
                }
            } else if (pauseMenuOpen) {
                if (sinceAction > 150L) {
                    sinceAction = 0L;
                    if (pauseMenu.select()) {
                        pauseMenuOpen = false;
                    }
                }
            } else if (inMissionList) {
                // This path neither checks nor resets sinceAction, so acceptMission is called on
                // every frame the key is held.
                if (missionList.acceptMission()) {
                    return;
                }
            } else if (!compactLayout && sinceAction > 150L) {
                sinceAction = 0L;
                detailView = !detailView;
                infoPanel.showCurrentStation();
            }
        }
    }

    /**
     * Paints the title bar, the column tabs with the selected one flashing, any message box, the
     * optional info panel and the bottom bar labels.
     */
    private void drawMenu() {
        HudPanels.drawPanel(leftX, topY, GameGlobals.screenWidth - 10, rowHeight);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, leftX + width / 2 - GameGlobals.textRenderer.stringWidth(title) / 2, topY + ImageUtil.scaleY(2, GameGlobals.screenHeight), title, 0);
        HudPanels.drawPanel(leftX, topY + rowHeight + 2, columnWidths[0], rowHeight);
        if (!compactLayout) {
            HudPanels.drawPanel(leftX + columnWidths[0] + 2, topY + rowHeight + 2, columnWidths[1], rowHeight);
            HudPanels.drawPanel(leftX + columnWidths[0] + columnWidths[1] + 4, topY + rowHeight + 2, columnWidths[2], rowHeight);
        }
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, leftX + 2 + columnWidths[0] / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(99)) / 2, topY + rowHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), Localization.getString(99), selectedFlags[0]);
        if (!compactLayout) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, leftX + columnWidths[0] + 4 + columnWidths[1] / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(69)) / 2, topY + rowHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), Localization.getString(69), selectedFlags[1]);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, leftX + 2 + width - columnWidths[2] / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(112)) / 2, topY + rowHeight + 2 + ImageUtil.scaleY(2, GameGlobals.screenHeight), Localization.getString(112), selectedFlags[2]);
        }
        if (!showingMessage && !hasMessage) {
            if (selectedFlags[0] == 1) {
                HudPanels.drawFlash(leftX, topY + rowHeight + 2, columnWidths[0], rowHeight);
            } else if (selectedFlags[1] == 1) {
                HudPanels.drawFlash(leftX + columnWidths[0] + 2, topY + rowHeight + 2, columnWidths[1], rowHeight);
            } else {
                HudPanels.drawFlash(leftX + columnWidths[0] + columnWidths[1] + 4, topY + rowHeight + 2, columnWidths[2], rowHeight);
            }
        } else if (showingMessage) {
            messageBox.draw();
        } else if (hasMessage) {
            // The queued message is re-wrapped every frame from its current slot, so the box
            // follows messageIndex with no extra state.
            messageBox.setText(messages[messageIndex]);
            messageBox.draw();
        }
        if (detailView) {
            infoPanel.draw();
            HudPanels.drawHud();
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(102), 1);
            if (!GameState.isInCampaign()) {
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(496)) / 2, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(496), 1);
            }
        } else {
            HudPanels.drawHud();
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 5, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(102), 1);
            if (!GameState.isInCampaign()) {
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(496)) / 2, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(496), 1);
            }
        }
        // compactLayout was fixed from campaign state at enter, so while that state is unchanged,
        // labels 113 and 496 use the same spot but never appear together.
        if (compactLayout) {
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - GameGlobals.textRenderer.stringWidth(Localization.getString(113)) / 2, GameGlobals.screenHeight - HudPanels.getBarHeight() + 2, Localization.getString(113), 1);
        }
    }
}
