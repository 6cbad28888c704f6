/*
 * Runs the station menu shown between stages. enter builds the title, camera, menus and layout,
 * credits a finished mission's reward to the displayed money, and queues a result message, the
 * intro or milestone notices. update then runs each frame: it advances the clocks and blocks input
 * for the first three seconds. After that it counts the pending bonus into GameState in steps,
 * draws the pause menu, the mission list or the column menu, and sends key presses to whichever is
 * open. An open message or notice takes input before anything else, and prepare must run before
 * enter for the intro message to appear.
 */
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Station menu. GameState's score leaves out the stage bonus until it is counted in,
 * while money always holds the full total. Every path that leaves the menu writes money back
 * first.
 */
public final class BattleScene extends Scene {
    /**
     * frameDelta is the number of milliseconds between the two latest update calls, and lastTime
     * holds the time of the previous call.
     */
    private long currentTime, lastTime, frameDelta; // system time and frame delta
    
    /**
     * accumulatedTime goes back to 0 on every accepted press, so the 150 and 300 ms checks limit
     * key repeat. elapsedTime starts at 0 or 3000 in enter and sets the length of the opening
     * hold.
     */
    private long accumulatedTime, elapsedTime; // key repeat timer, time since the scene was entered
    private String statusText; // stage title shown in the top panel

    private int panelHeight, panelLeft, panelTop, panelWidth; // station menu panel
    /**
     * selectionMarks holds 1 for the selected column and 0 for the others, and drawMenu passes
     * each value as drawText's last argument.
     */
    private int[] columnWidths, selectionMarks; // column widths, selection state per column
    /**
     * Slot 0 holds a level-up or exploration text, with exploration overwriting level-up. Slot 1
     * holds the rank text and slot 2 a money milestone; an empty string means that slot has
     * nothing to show.
     */
    private String[] notices; // pending notice texts
	/**
	 * noticeIndex picks the notice that drawMenu loads into the message box each frame.
	 */
	private int selectedIndex, noticeIndex = 0; // selected menu index, notice index
    
    private CameraDirector cameraDirector;
    private PauseMenu pauseMenu;
    private MenuScreen menuScreen;
    private MessageBox messageBox;
    private ItemInfoPanel itemInfoPanel;

    /**
     * baselinesSet is set by prepare and cleared by enter once the intro message is set. hasBonus
     * is true only while a finished mission result is being shown.
     */
    private boolean pauseMenuOpen, inMissionList, infoShown, baselinesSet = false, 
    hasBonus = false, ready, showingMessage, singleColumn, hasNotice; // pause menu open, mission list open, info panel shown, intro pending, stage bonus granted, ready to update, message box shown, single column layout, notice shown

    /**
     * buildNotices compares against these baselines, and enter refreshes them after each visit, so
     * a milestone is reported only on the visit that crosses it.
     */
    private int bonusCr, money, lastLevel = 0, lastMoney = GameState.getCredits(), lastPercent = 0; // stage bonus still to count in, displayed money, notice baselines

    /**
     * After this the menu and camera objects are null, so enter has to build them again before the
     * scene is drawn.
     */
    public final void exit() {
        // release menu objects and camera resources
        statusText = null;
        columnWidths = null;
        selectionMarks = null;
        pauseMenu.close();
        pauseMenu = null;
        itemInfoPanel.dispose();
        itemInfoPanel = null;
        messageBox = null;
        cameraDirector.exit();
        cameraDirector = null;

        // Asks the VM to collect the objects just released.
        System.gc();
    }

    /**
     * Takes the current level, credits and explored percent as baselines, and makes the next enter
     * show the intro message instead of building notices.
     */
    public final void prepare() {
        baselinesSet = true;
        lastLevel = GameState.getExperienceLevel();
        lastMoney = GameState.getCredits();
        lastPercent = (int)GameState.getExploredPercent();
    }

    /**
     * Fills up to three notice texts by comparing the displayed money and current GameState values
     * with the baselines. enter calls it before it refreshes those baselines.
     */
    public final void buildNotices() {
        hasNotice = false;
        notices = new String[]{"", "", ""};
        
        // The test uses money, which already includes the whole mission reward, and not the
        // credits that update is still counting in.
        if(GameState.wouldLevelUp(money)){
            notices[0] = Main.language.getString(549) + " " + (GameState.getLevel()+1) + "!";
        }
        
        if(GameState.getExperienceLevel() > lastLevel){
            notices[1] = Main.language.getString(553) + " " + Main.language.getString(GameData.rankNameIds[GameState.getExperienceLevel()]) + "!";
        }
        
        if(money > lastMoney){
            // Only the highest threshold crossed is reported. For example, going from 90000 to
            // 600000 crosses both 100000 and 500000, and the 500000 text wins because its branch
            // is tested first.
            if(lastMoney < 1000000 && money >= 1000000) {
                notices[2] = Main.language.getString(552);
            }
            else if(lastMoney < 500000 && money >= 500000) {
                notices[2] = Main.language.getString(551);
            }
            else if(lastMoney < 100000 && money >= 100000) {
                notices[2] = Main.language.getString(550);
            }
        }
        
        // The outer test truncates the percent, but the thresholds compare the raw value. For
        // example, a baseline of 8 and 26.4 explored fails the 100, 75 and 50 tests and matches
        // 25.
        if((int)GameState.getExploredPercent() > lastPercent){
            if(lastPercent < 100 && GameState.getExploredPercent() >= 100) {
                notices[0] = Main.language.getString(548);
            }
            else if(lastPercent < 75 && GameState.getExploredPercent() >= 75) {
                notices[0] = Main.language.getString(547);
            }
            else if(lastPercent < 50 && GameState.getExploredPercent() >= 50) {
                notices[0] = Main.language.getString(546);
            }
            else if(lastPercent < 25 && GameState.getExploredPercent() >= 25) {
                notices[0] = Main.language.getString(545);
            }
            else if(lastPercent < 10 && GameState.getExploredPercent() >= 10) {
                notices[0] = Main.language.getString(544);
            }
        }
        
        // hasNotice stays false when all three slots are empty, and update then skips the notice
        // stage.
        if(notices[0] != "" || notices[1] != "" || notices[2] != ""){
            hasNotice = true;
            noticeIndex = 0;
            // start at the first non-empty notice
            if(notices[0] == ""){
                noticeIndex++;
                if(notices[1] == ""){
                    noticeIndex++;
                }
            }
        }
    }

    /**
     * Builds the scene state for one visit. selectedIndex carries over from the previous visit,
     * except into the single column.
     */
    public final void enter() {
        // stage title
        if (GameState.getStation().isBoss()) {
            // At boss stations the word comes before the stage number, and at other stations it
            // comes after it.
            statusText = new StringBuffer().append(Main.language.getString(88)).append(" ").append(
                    GameState.getStation().stage).toString();
        } else {
            statusText = new StringBuffer().append(GameState.getStation().stage).append(" ").append(
            Main.language.getString(89)).toString();
        }

        GameState.getStation().prepareStage();

        if (GameState.getStation().isBoss())
        {
            cameraDirector = new CameraDirector(4);
        } else {
            cameraDirector = new CameraDirector(3);
        }

        cameraDirector.enter();

        pauseMenu = new PauseMenu();
        pauseMenuOpen = false;

        menuScreen = new MenuScreen();
        inMissionList = false;
        
        // The info panel covers the screen inside a 5 px margin, stopping above the status bar.
        itemInfoPanel = new ItemInfoPanel(5, 5, Main.screenWidth -10, Main.screenHeight - 5 - StatusBar.getBarHeight());
        infoShown = false;

        // In a campaign only the first column is shown, and only the 0x2000 key leaves the menu
        // that way.
        singleColumn = GameState.isInCampaign();

        selectionMarks = new int[singleColumn ? 1 : 3];
        // The carried-over index could be 1 or 2, which would fall outside the one-element array,
        // so it is forced to 0.
        if (singleColumn) {
            selectedIndex = 0;
        }
        for (int i = 0; i < selectionMarks.length; i++) {
            selectionMarks[i] = 0; // not selected
            if (i == selectedIndex)
            {
                selectionMarks[i] = 1; // selected
            }
        }

        hasBonus = false;
        elapsedTime = 0;
        bonusCr = 0;
        // money starts at the stored credits, and the reward is added to it below.
        money = GameState.getCredits();

        messageBox = new MessageBox(20, (Main.screenHeight / 2), Main.screenWidth - 40);

        // When this test holds, elapsedTime starts at 3000, which skips the opening hold, and no
        // reward or result message is set up.
        if (GameState.getMission() == null && GameState.getMission() != Action.NONE) {
            elapsedTime = 3000;
        } else {
            // The reward goes into money at once, so the display shows the full total, while
            // GameState receives it only as update counts bonusCr in.
            bonusCr = GameState.getMission().reward;
            money += bonusCr;

            // For example, a reward of 120 appends "\n  +120 Cr", and a reward of 0 appends
            // nothing.
            String text = ((bonusCr > 0) ? ("\n  +" + bonusCr + " Cr") : "");

            // A mission of type 12 shows text 401 plus the reward and ends the campaign.
            if (GameState.getMission().type == 12) {
                messageBox.setText(new StringBuffer().append(Main.language.getString(401)).append(text).toString());
                GameState.endCampaign();
            }
            else if (GameState.isInCampaign() && GameState.getCampaignStep() == 1) 
            {
                // setText recentres the box vertically, so only its x position and width take
                // effect here.
                messageBox = new MessageBox(10, (Main.screenHeight / 3), Main.screenWidth - 20);
                messageBox.setText(Main.language.getString(533));
            } 
            else {
                messageBox.setText(new StringBuffer().append(Main.language.getString(124)).append(text).toString());
            }

            // The station's gear, items and missions are rolled again in a campaign, or outside
            // one when the mission is Action.NONE.
            if (GameState.isInCampaign() || (!GameState.isInCampaign() && GameState.getMission() == Action.NONE)) {
                GameState.getStation().gear = Encounters.rollShips(GameState.getStation());

                GameState.getStation().items = Encounters.rollItems(GameState.getStation());

                GameState.getStation().monsters = Encounters.createMissions();
            }

            menuScreen.reset(); 

            GameState.repriceCargo();

            hasBonus = false;
            // Any mission other than Action.NONE keeps its message open and allows the count-in.
            if (!(GameState.getMission() == Action.NONE)) {
                showingMessage = true;
                hasBonus = true;
            }

            // The mission is cleared once its result has been used.
            GameState.setMission(null);
            if (hasBonus) {
                // open the pause menu with the bonus included, then take it out again to count it in
                GameState.setCredits(GameState.getCredits() + bonusCr);

                SoundManager.play(3);
                pauseMenu.open();
                // Credits are left without the bonus, so update can add it back in steps.
                GameState.setCredits(GameState.getCredits() - bonusCr);
            }
            
            // Notices are built only when no intro is pending, since the intro branch below
            // replaces the message.
            if(!baselinesSet){
                buildNotices();
            }
        }

        // on the first entry show the intro message, otherwise refresh the notice baselines
        if (baselinesSet) {
            // The intro text replaces any result message set above.
            messageBox.setText(new StringBuffer().append(Main.language.getString(33)).toString());
            showingMessage = true;
            baselinesSet = false;
        } else {
            lastLevel = GameState.getExperienceLevel();
            // The baseline uses money, which already includes the reward, so the next visit does
            // not report the same money milestone again.
            lastMoney = money;
            lastPercent = (int)GameState.getExploredPercent();
        }

        // panel layout
        panelHeight = ImageUtil.scaleY(16, Main.screenHeight);
        panelTop = 5;
        panelLeft = 5;
        panelWidth = Main.screenWidth - 10;

        columnWidths = new int[3];
        // For example, with panelWidth 230 the columns are 74, 74 and 78 wide. The two 2 px gaps
        // come out of the width, and the rounding remainder goes to the last column.
        columnWidths[0] = (panelWidth / 3) - 2;
        columnWidths[1] = columnWidths[0];
        columnWidths[2] = panelWidth - columnWidths[0] - columnWidths[1] - 4;

        // music depends on the area
        if (GameState.getStation().area == 1) {
            Main.musicPlayer.play(4);
        } else {
            Main.musicPlayer.play(5);
        }
        accumulatedTime = 0;
        System.gc();
        // Both clocks are set to the same moment, so the first frameDelta in update is close to
        // zero.
        currentTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        // update does nothing until this flag is set.
        ready = true;
    }

    public final void update(int inputKeys) {
        if(!ready){
            return;
        }
        currentTime = System.currentTimeMillis();
        frameDelta = currentTime - lastTime;
        lastTime = currentTime;
        
        accumulatedTime += frameDelta;
        elapsedTime += frameDelta;
        GameState.addElapsedTime(frameDelta);

        // While the info panel is shown, the camera is started with the panel's background, and
        // otherwise its overlay is cleared.
        if (infoShown)
        {
            cameraDirector.start(0, itemInfoPanel.background);
        } else {
            cameraDirector.clearOverlay();
        }

        // stage result text during the first three seconds
        if ((elapsedTime < 3000) && hasBonus) {
            Main.font.drawText(Main.graphics, 5, Main.screenHeight - StatusBar.getBarHeight() - Main.font.lineHeight(), Main.language.getString(29), 1);
        }

        // During the hold nothing else runs, including drawing the menu and handling keys.
        if (elapsedTime < 3000)
        {
            return;
        }
        
        if(!hasNotice && !showingMessage){
            // count the bonus into the score in steps of 50, the last step the rest
            if (bonusCr > 0) {
                GameState.addCreditsAndProgress(Math.min(50, bonusCr));
                // For example, a bonus of 120 adds 50, 50 and then 20, as bonusCr goes to 70, 20
                // and -30 and the check above stops it. The count pauses while a message or notice
                // is open.
                bonusCr -= 50;
            }
        }

        // Drawing order: the pause menu replaces the mission list, which replaces the column menu.
        if (pauseMenuOpen) {
            pauseMenu.update();
        } else {
            if (inMissionList) {
                menuScreen.paint();

                if (showingMessage) {
                    messageBox.draw();
                }
            } else {
                drawMenu();
            }
        }

        // an open message box only waits for confirmation
        if (showingMessage) {
            // FIRE closes the box only when more than 150 ms have passed since the last accepted
            // press. The return blocks every other key while the box is open.
            if ((inputKeys & GameCanvas.FIRE_PRESSED) != 0) {
                if (accumulatedTime > 150) {
                    accumulatedTime = 0;
                    showingMessage = false;
                }
            }
            return;
        }
                
        // step through the pending notices
        if(hasNotice){
            if ((inputKeys & GameCanvas.FIRE_PRESSED) != 0) {
                // Notices use a longer 300 ms gap, so one press does not skip several notices.
                if (accumulatedTime > 300) {
                    accumulatedTime = 0;
                    // The last slot always ends the notices, whether or not it is empty.
                    if(noticeIndex == notices.length -1){
                        hasNotice = false;
                        noticeIndex = 0;
                        return;
                    }
                    else {
                        boolean found = false;
                        // Empty slots are skipped, and running past the end closes the notices.
                        // For example, with {"A", "", "C"}, one press moves from 0 past 1 to 2.
                        while(!found){
                            noticeIndex++;
                            if(noticeIndex >= notices.length){
                                hasNotice = false;
                                return;
                            }
                            if(!found && notices[noticeIndex] != ""){
                                found = true;
                            }
                        }
                    }
                }
            }
            // While notices remain, all other keys are ignored.
            return;
        }

        if ((inputKeys & GameCanvas.LEFT_PRESSED) != 0) {
            if (accumulatedTime > 150) {
                accumulatedTime = 0;
                if (pauseMenuOpen)
                {
                    pauseMenu.up();
                } else {
                    if (inMissionList)
                    {
                        menuScreen.menuUp();
                    } else
                    {
                        // The selection is clamped at column 0, so pressing LEFT there keeps the
                        // mark on the first column.
                        selectionMarks[selectedIndex] = 0;
                        if (selectedIndex > 0) {
                            selectedIndex--;
                        }

                        selectionMarks[selectedIndex] = 1;
                    }
                }
            }
        }

        if ((inputKeys & GameCanvas.RIGHT_PRESSED) != 0) {
            if (accumulatedTime > 150) {
                accumulatedTime = 0;
                if (pauseMenuOpen)
                {
                    pauseMenu.down();
                } else {
                    if (inMissionList)
                    {
                        menuScreen.menuDown();
                    } else
                    {
                        selectionMarks[selectedIndex] = 0;

                        // The selection is clamped at the last column, so in the single-column
                        // layout it stays at 0.
                        if (selectedIndex < (selectionMarks.length - 1)) {
                            selectedIndex++;
                        }

                        selectionMarks[selectedIndex] = 1;
                    }
                }
            }
        }

        if ((inputKeys & GameCanvas.FIRE_PRESSED) != 0) {
            if (accumulatedTime > 150) {
                accumulatedTime = 0;
                // Any accepted FIRE press hides the info panel.
                infoShown = false;
                if (pauseMenuOpen)
                {
                    if (pauseMenu.back())
                    {
                        pauseMenuOpen = false;
                    }
                } else {
                    if (inMissionList)
                    {
                        menuScreen.selectItem();
                    } else {
                        // store the displayed money before leaving the menu
                        GameState.setCreditsTo(money);

                        // Column 0 switches to scene 3 and column 2 to scene 2, while column 1
                        // stays in this scene and opens the mission list.
                        switch (selectedIndex) {
                            case 0:
                                Main.sceneManager.setScene(Main.scenes[3]);
                                return;
                            case 1:
                                inMissionList = true;
                                // The remaining count-in is dropped because setCreditsTo above
                                // already stored the full total.
                                bonusCr = 0;
                                // show the help text once
                                if (!Main.introShown){
                                    messageBox = new MessageBox(10, (Main.screenHeight / 3), Main.screenWidth - 20);
                                    messageBox.setText(Main.language.getString(538));
                                    showingMessage = true;
                                    // Main.introShown keeps its value across visits, so the help
                                    // text appears only once.
                                    Main.introShown = true;
                                }
                                return;
                            case 2:
                                Main.sceneManager.setScene(Main.scenes[2]);
                                return;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // DOWN and UP move the pause menu right and left, or change pages in the mission list; on
        // the column menu they do nothing.
        if ((inputKeys & GameCanvas.DOWN_PRESSED) != 0) {
            if (accumulatedTime > 150) {
                accumulatedTime = 0;

                if (pauseMenuOpen)
                {
                    pauseMenu.right();
                } else if (inMissionList)
                {
                    menuScreen.nextPage();
                }
            }
        }

        if ((inputKeys & GameCanvas.UP_PRESSED) != 0) {
            if (accumulatedTime > 150) {
                accumulatedTime = 0;

                if (pauseMenuOpen)
                {
                    pauseMenu.left();
                } else if (inMissionList) {
                    menuScreen.previousPage();
                }
            }
        }

        // Key bit 0x4000 uses the longer 300 ms gap. In the mission list it goes back and leaves
        // the list when goBack returns true; otherwise it stores money and toggles the pause menu.
        if ((inputKeys & 0x4000) != 0) {
            if (accumulatedTime > 300) {
                accumulatedTime = 0;
                infoShown = false;
                if (inMissionList) {
                    if (menuScreen.goBack()) {
                        inMissionList = false;
                    }
                } else {
                    // store the displayed money and drop the remaining bonus count-in
                    GameState.setCreditsTo(money);
                    bonusCr = 0;
                    // money is read back from the stored credits, so the display and GameState
                    // agree from here on.
                    money = GameState.getCredits();
                    if (pauseMenu.toggle())
                    {
                        pauseMenuOpen = !pauseMenuOpen;
                        pauseMenu.setState(2);
                    }
                }
            }
        }

        // In the single-column layout with nothing open, key bit 0x2000 stores money and switches
        // to scene 6. Otherwise it closes the pause menu, applies the mission selection, or
        // toggles the info panel in the three-column layout.
        if ((inputKeys & 0x2000) != 0)
        {
            if (singleColumn && !pauseMenuOpen && !showingMessage) {
                if (accumulatedTime > 150) {
                    accumulatedTime = 0;
                    GameState.setCreditsTo(money);
                    Main.sceneManager.setScene(Main.scenes[6]);
                    return;
                }
            } else {
                if (pauseMenuOpen) {
                    if (accumulatedTime > 150) {
                        accumulatedTime = 0;
                        if (pauseMenu.back()) {
                            pauseMenuOpen = false;
                            return;
                        }
                    }
                } else if (inMissionList) {
                    // applySelection is not gated by the repeat timer, so it can run on every
                    // frame the key is held.
                    if (menuScreen.applySelection())
                    {
                        return;
                    }
                } else if (!singleColumn) {
                    if (accumulatedTime > 150) {
                        accumulatedTime = 0;
                        // The panel is refreshed on each toggle, so it shows current data whenever
                        // it is opened.
                        infoShown = !infoShown;
                        itemInfoPanel.refresh();
                    }
                }
            }
        }
    }

    /**
     * Called only from update, and only when neither the pause menu nor the mission list is open.
     */
    private void drawMenu() {
        // title panel
        StatusBar.drawPanel(panelLeft, panelTop, Main.screenWidth - 10, panelHeight);
        // The title is centred by starting at the middle of the panel minus half the text width.
        Main.font.drawText(Main.graphics, panelLeft + (panelWidth / 2) - (Main.font.stringWidth(statusText) / 2), panelTop + ImageUtil.scaleY(2, Main.screenHeight), statusText, 0);

        // menu columns
        StatusBar.drawPanel(panelLeft, panelTop + panelHeight + 2, columnWidths[0], panelHeight);
        if (!singleColumn) {
            StatusBar.drawPanel(panelLeft + columnWidths[0] + 2, panelTop + panelHeight + 2, columnWidths[1], panelHeight);
            StatusBar.drawPanel(panelLeft + columnWidths[0] + columnWidths[1] + 4,
                    panelTop + panelHeight + 2, columnWidths[2], panelHeight);
        }
        Main.font.drawText(Main.graphics, panelLeft + 2 + (columnWidths[0] / 2) - (Main.font.stringWidth(Main.language.getString(98)) / 2), panelTop + panelHeight + 2 + ImageUtil.scaleY(2, Main.screenHeight), Main.language.getString(98), selectionMarks[0]);
        if (!singleColumn) {
            Main.font.drawText(Main.graphics, panelLeft + columnWidths[0] + 4 + (columnWidths[1] / 2) - (Main.font.stringWidth(Main.language.getString(68)) / 2), panelTop + panelHeight + 2 + ImageUtil.scaleY(2, Main.screenHeight), Main.language.getString(68), selectionMarks[1]);
            Main.font.drawText(Main.graphics, panelLeft + 2 + ((panelWidth) - (columnWidths[2] / 2)) - (Main.font.stringWidth(Main.language.getString(111)) / 2), panelTop + panelHeight + 2 + ImageUtil.scaleY(2, Main.screenHeight), Main.language.getString(111), selectionMarks[2]);
        }

        // frame around the selected column, or the message box
        if (!showingMessage && !hasNotice) {
            if (selectionMarks[0] == 1) {
                StatusBar.pulseFrame(panelLeft, panelTop + panelHeight + 2, columnWidths[0], panelHeight);
            } else if (selectionMarks[1] == 1) {
                StatusBar.pulseFrame(panelLeft + columnWidths[0] + 2, panelTop + panelHeight + 2, columnWidths[1], panelHeight);
            } else {
                StatusBar.pulseFrame(panelLeft + columnWidths[0] + columnWidths[1] + 4, panelTop + panelHeight + 2, columnWidths[2], panelHeight);
            }
        } else if (showingMessage) {
            messageBox.draw();
        } else if (hasNotice){
            // The text is set again each frame from noticeIndex, so a press in update shows the
            // next notice on the following frame.
            messageBox.setText(notices[noticeIndex]);
            messageBox.draw();
        }

        // info panel and bottom bar
        if (infoShown) {
            itemInfoPanel.draw();
            StatusBar.drawHud();
            Main.font.drawText(Main.graphics, 5, Main.screenHeight - StatusBar.getBarHeight() + 2, Main.language.getString(101), 1);
            if (!GameState.isInCampaign()) {
                Main.font.drawText(Main.graphics, Main.screenWidth - ImageUtil.scaleX(24, Main.screenWidth) - (Main.font.stringWidth(Main.language.getString(495)) / 2), Main.screenHeight - StatusBar.getBarHeight() + 2, Main.language.getString(495), 1);
            }
        } else {
            StatusBar.drawHud();
            Main.font.drawText(Main.graphics, 5, Main.screenHeight - StatusBar.getBarHeight() + 2, Main.language.getString(101), 1);
            if (!GameState.isInCampaign()) {
                Main.font.drawText(Main.graphics, Main.screenWidth - ImageUtil.scaleX(24, Main.screenWidth) - (Main.font.stringWidth(Main.language.getString(495)) / 2), Main.screenHeight - StatusBar.getBarHeight() + 2, Main.language.getString(495), 1);
            }
        }
        if (singleColumn) {
            // Label 112 is drawn at the same right-hand position of the bottom bar that label 495
            // uses.
            Main.font.drawText(Main.graphics, Main.screenWidth - ImageUtil.scaleX(24, Main.screenWidth) - (Main.font.stringWidth(Main.language.getString(112)) / 2), Main.screenHeight - StatusBar.getBarHeight() + 2, Main.language.getString(112), 1);
        }
    }
}
