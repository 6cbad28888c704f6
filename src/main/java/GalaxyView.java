/*
 * Runs a three-level galaxy map where the player zooms from four quadrants, to one quadrant's 5×5
 * grid of systems, to one system's stations, then picks a station and pays to travel there. enter
 * sizes the map and builds the per-level scales, images and message box. update then runs once per
 * frame: it draws first and handles keys afterwards. exit releases everything. A pixel cursor is
 * mapped to a 1000×1000 world space through levelScales plus offsets from quadrant and
 * systemIndex, which the label methods recompute each frame from the cell under the cursor.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.lcdui.game.GameCanvas;

public final class GalaxyView extends Scene {

    /**
     * Two grids that turn the cursor into a cell: index 0 is 2×2 with half-map cells for
     * quadrants, index 1 is 5×5 with fifth-map cells for systems; level 2 has no grid.
     */
    private TiledLayer[] cellLayers;
    private long startTime;
    private long lastTime;
    private long frameDelta;
    /**
     * Time since the last fire, back or confirm action; each needs more than 250 ms here, so a
     * held key acts at most once per quarter second.
     */
    private long stepElapsed;
    /**
     * Time since the home sprite last changed frame.
     */
    private long animElapsed;
    /**
     * Cursor pixel position per level, saved when going deeper or opening the station panel and
     * restored when backing out; row 2 belongs to the panel.
     */
    private int[][] savedCursors;
    /**
     * Index into stations of the station under the cursor at level 2, or -1 when there is none.
     */
    private int selectedIndex;
    /**
     * travelCost and toll are computed when the panel opens and charged together on confirm.
     */
    private int travelCost;
    private int toll;
    private String[] quadrantNames;
    private String[] systemNames;
    /**
     * 0 shows quadrants, 1 the systems of one quadrant, 2 the stations of one system.
     */
    private int level;
    /**
     * World units per screen pixel, indexed [level][0 for x, 1 for y].
     */
    private float[][] levelScales;
    private int originY;
    private MessageBox messageBox;
    /**
     * update does nothing until enter has set this.
     */
    private boolean running;
    private int mapWidth;
    private int mapHeight;
    private int cursorCol;
    private int cursorRow;
    private int cursorX;
    private int cursorY;
    private Image[] cellImages;
    private ItemInfoPanel stationPanel;
    private boolean detailsShown;
    /**
     * While set, the message box is drawn and update returns before the arrow, back and confirm
     * keys are read.
     */
    private boolean messageShown;
    private byte[] quadrantPercents;
    private byte[] systemPercents;
    private Image background;
    private int originX;
    private Cell homeStation;
    /**
     * 0 to 3, computed as column + 2 × row, so 0 and 1 are the top row.
     */
    private int quadrant;
    /**
     * 0 to 24 within the quadrant, computed as column + 5 × row.
     */
    private int systemIndex;
    private Cell[] stations;
    private Sprite homeSprite;
    /**
     * The player's own position in world units, used for the distance label, the travel cost and
     * the ship sprite.
     */
    private float homeX;
    private float homeY;

    /**
     * Drops every image and table so nothing is held between visits. stationPanel is disposed
     * before its reference is cleared.
     */
    public final void exit() {
        cellLayers = null;
        cellImages = null;
        background = null;
        stationPanel.dispose();
        stationPanel = null;
        background = null;
        savedCursors = null;
        levelScales = null;
        homeSprite = null;
        homeStation = null;
        quadrantNames = null;
        systemNames = null;
        stations = null;
        quadrantPercents = null;
        systemPercents = null;

        System.gc();
    }

    public final void enter() {
        quadrantNames = StarCatalog.loadQuadrantNames();
        Galaxy.computePercents();
        quadrantPercents = Galaxy.getPercents();
        homeStation = Player.getSettings();
        detailsShown = false;
        messageShown = false;
        level = 0;
        // The map takes 75% of the screen height and all but 10 px of its width; a 240×320 screen
        // gives a 230×240 map.
        mapHeight = (int) (Game.screenHeight * 75.0f / 100.0f);
        mapWidth = Game.screenWidth - 10;
        originX = (Game.screenWidth - mapWidth) / 2;
        // Same 5 px margin as originX, plus room for the title panel that drawCursor draws across
        // the top.
        originY = (Game.screenWidth - mapWidth) / 2 + Utils.scaleY(18, Game.screenHeight);
        cursorCol = 0;
        cursorRow = 0;
        levelScales = new float[3][2];
        // The whole map spans 1000 world units at level 0, one quadrant spans 500 at level 1 and
        // one system 100 at level 2; with a 230 px wide map these give about 4.35, 2.17 and 0.43
        // units per pixel.
        levelScales[0][0] = 1000f / mapWidth;
        levelScales[0][1] = 1000f / mapHeight;
        levelScales[1][0] = 500f / mapWidth;
        levelScales[1][1] = 500f / mapHeight;
        levelScales[2][0] = 100f / mapWidth;
        levelScales[2][1] = 100f / mapHeight;
        // Home position in world units; the cursor starts on it because level is 0 at this point.
        float[] pixels = Galaxy.cellToPixels(homeStation);
        homeX = pixels[0];
        homeY = pixels[1];
        cursorX = worldToScreenX(homeX);
        cursorY = worldToScreenY(homeY);
        savedCursors = new int[3][2];
        // A loading failure is only printed, and every assignment after the failing call in this
        // block is skipped.
        try {
            cellLayers = new TiledLayer[2];
            cellImages = new Image[2];
            cellImages[0] = Utils.loadScaledImage("/data/interface/cell.png", mapWidth / 2, mapHeight / 2);
            cellLayers[0] = new TiledLayer(2, 2, cellImages[0], mapWidth / 2, mapHeight / 2);
            cellImages[1] = Utils.loadScaledImage("/data/interface/cell.png", mapWidth / 5, mapHeight / 5);
            cellLayers[1] = new TiledLayer(5, 5, cellImages[1], mapWidth / 5, mapHeight / 5);
            for (int i = 0; i < cellLayers.length; ++i) {
                cellLayers[i].setPosition(originX, originY);
            }
            background = Utils.loadScaledImage("/data/interface/galaxy.jpg", mapWidth, mapHeight);
            Image image = Utils.loadImage("/data/interface/home.png");
            // The home image is a strip of seven frames laid side by side.
            homeSprite = new Sprite(image, image.getWidth() / 7, image.getHeight());
            homeSprite.defineReferencePixel(image.getHeight() / 2, image.getHeight() / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stationPanel = new ItemInfoPanel(5, 5, Game.screenWidth - 10, Game.screenHeight - 5 - StatusBar.getBarHeight());
        // Before the tutorial has been seen, its text is shown at once and blocks input until fire
        // dismisses it; otherwise the regular box is prepared but stays hidden until a purchase is
        // refused.
        if (!Game.tutorialShown) {
            messageBox = new MessageBox(10, Game.screenHeight / 3, Game.screenWidth - 20);
            messageBox.setText(Game.texts.get(539));
            messageShown = true;
        } else {
            messageBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
            messageBox.setText(Game.texts.get(120));
        }
        level = 0;
        System.gc();
        // Both clocks start now, so the first frameDelta is near zero.
        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        running = true;
    }

    /**
     * keys holds the GameCanvas key states: the arrows move, fire goes a level deeper, 16384 goes
     * back and 8192 confirms travel.
     */
    public final void update(int keys) {
        if (!running) {
            return;
        }

        // frameDelta is measured between successive calls and drives cursor speed and both timers.
        startTime = System.currentTimeMillis();
        frameDelta = startTime - lastTime;
        lastTime = startTime;
        stepElapsed += frameDelta;
        animElapsed += frameDelta;
        Player.update(frameDelta);

        // While the travel panel is open the map is not redrawn. The message box shows over the
        // panel whenever messageShown is set, including after a refused purchase.
        if (detailsShown) {
            stationPanel.draw();
            if (messageShown) {
                messageBox.draw();
            }
        } else {
            // Selection is refreshed before drawing so the labels use the cell under the current
            // cursor; the label methods also set quadrant or systemIndex, which a fire press below
            // relies on.
            updateSelection();
            drawBackground();

            switch (level) {
                case 0:
                    drawQuadrantLabel();
                    break;
                case 1:
                    drawSystemLabel();
                    break;
                case 2:
                    drawStationLevel();
                    break;
            }

            drawCursor();
        }

        // A fire press first dismisses the tutorial message, swaps in the regular box and consumes
        // the press.
        if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
            if (messageShown && stepElapsed > 250L) {
                stepElapsed = 0L;
                messageShown = false;
                messageBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
                messageBox.setText(Game.texts.get(120));
                Game.tutorialShown = true;
                return;
            }

            if (stepElapsed > 250L) {
                // Crops the quarter of the full galaxy image for this quadrant (right half for
                // quadrants 1 and 3, bottom half for 2 and 3), then stretches it back to map size.
                if (level == 0) {
                    background = Image.createImage(background, (quadrant == 1 || quadrant == 3) ? background.getWidth() / 2 : 0, (quadrant > 1) ? background.getHeight() / 2 : 0, background.getWidth() / 2, background.getHeight() / 2, 0);
                    background = Utils.scaleImage(background, mapWidth, mapHeight);
                    systemNames = StarCatalog.loadSystemNames(quadrant);
                    systemPercents = Galaxy.getRowProgress(quadrant);
                }

                // From the quadrant image, crops the tile at column systemIndex % 5 and row
                // systemIndex / 5; systemIndex 7 takes column 2, row 1.
                if (level == 1) {
                    background = Image.createImage(background, (systemIndex % 5) * background.getWidth() / 5, (systemIndex / 5) * background.getHeight() / 5, background.getWidth() / 5, background.getHeight() / 5, 0);
                    background = Utils.scaleImage(background, mapWidth, mapHeight);
                    stations = StarCatalog.loadStationRow(quadrant, systemIndex);
                }

                // Going deeper keeps the cursor over the same world point: it is converted to
                // world units at the old level, level is incremented, and it is converted back at
                // the new level, then held 5 px inside the map. The grid of the level being left
                // is cleared.
                if (level < 2) {
                    savedCursors[level][0] = cursorX;
                    savedCursors[level][1] = cursorY;
                    cellLayers[level].fillCells(0, 0, cellLayers[level].getColumns(), cellLayers[level].getRows(), 0);
                    float worldX = screenToWorldX(cursorX);
                    float worldY = screenToWorldY(cursorY);
                    ++level;
                    cursorX = worldToScreenX(worldX);
                    if (cursorX < originX + 5) {
                        cursorX = originX + 5;
                    }

                    if (cursorX > originX + mapWidth - 5) {
                        cursorX = originX + mapWidth - 5;
                    }

                    cursorY = worldToScreenY(worldY);
                    if (cursorY < originY + 5) {
                        cursorY = originY + 5;
                    }

                    if (cursorY > originY + mapHeight - 5) {
                        cursorY = originY + mapHeight - 5;
                    }
                } else if (selectedIndex != -1 && !detailsShown) {
                    savedCursors[2][0] = cursorX;
                    savedCursors[2][1] = cursorY;
                    Cell station = Galaxy.getCell(quadrant, systemIndex, selectedIndex);
                    // The cost is 20 per world unit from the cursor to home, plus 15000 per
                    // relation weight; 150 units away in the diagonal quadrant gives 3000 + 30000
                    // = 33000.
                    travelCost = (int) (20f * distance(screenToWorldX(cursorX), screenToWorldY(cursorY), homeX, homeY));
                    travelCost += (int) (15000f * relationWeight(Player.getSettings().quadrant, quadrant));
                    // Affiliation 1 charges 150 per point of positive reputation and affiliation 0
                    // charges 150 per point of negative reputation, never below zero; reputation 4
                    // costs 600 at affiliation 1 and nothing at affiliation 0.
                    if (station.affiliation == 1) {
                        toll = Math.max((int) (Player.getReputation() * 150f), 0);
                    } else if (station.affiliation == 0) {
                        toll = Math.max((int) (-(float) Player.getReputation() * 150f), 0);
                    } else {
                        toll = 0;
                    }

                    // When Player.isComplete() is true, travel costs nothing.
                    if (Player.isComplete()) {
                        toll = 0;
                        travelCost = 0;
                    }

                    stationPanel.setStation(station, travelCost, toll);
                    detailsShown = true;
                }

                stepElapsed = 0L;
            }
        }

        if (messageShown) {
            return;
        }

        // Arrow keys move the cursor frameDelta / 10 px per frame, 100 px per second (4 px for a
        // 40 ms frame), clamped 5 px inside the map. They still move it while the panel is open,
        // which is why closing the panel restores savedCursors[2].
        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            cursorX = (int) (cursorX - frameDelta / 10L);
            if (cursorX < originX + 5) {
                cursorX = originX + 5;
            }
        }

        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            cursorX = (int) (cursorX + frameDelta / 10L);
            if (cursorX >= originX + mapWidth - 5) {
                cursorX = originX + mapWidth - 5;
            }
        }

        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            cursorY = (int) (cursorY - frameDelta / 10L);
            if (cursorY < originY + 5) {
                cursorY = originY + 5;
            }
        }

        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            cursorY = (int) (cursorY + frameDelta / 10L);
            if (cursorY >= originY + mapHeight - 5) {
                cursorY = originY + mapHeight - 5;
            }
        }

        if ((keys & 16384) != 0) {
            if (stepElapsed > 250L) {
                stepElapsed = 0L;
                // Back closes the panel first; otherwise it climbs one level, or leaves for scene
                // 1 from level 0.
                if (detailsShown) {
                    detailsShown = false;
                    cursorX = savedCursors[2][0];
                    cursorY = savedCursors[2][1];
                } else {
                    if (level <= 0) {
                        Game.sceneManager.setScene(Game.scenes[1]);
                        return;
                    }

                    // Only levels 0 and 1 have a grid in cellLayers, so index 2 is never touched.
                    if (level != 2) {
                        cellLayers[level].fillCells(0, 0, cellLayers[level].getColumns(), cellLayers[level].getRows(), 0);
                    }

                    --level;
                    cursorX = savedCursors[level][0];
                    cursorY = savedCursors[level][1];
                    // Column and row are reset so the next updateSelection clears a cell that
                    // exists in the smaller grid; at level 2 they hold station percentages, not
                    // grid indices.
                    cursorCol = 0;
                    cursorRow = 0;
                    // The background was cropped on the way down, so it is rebuilt from the full
                    // image: used as is for level 0, and cropped again to the quadrant for level
                    // 1.
                    if (level == 0) {
                        background = Utils.loadScaledImage("/data/interface/galaxy.jpg", mapWidth, mapHeight);
                    } else if (level == 1) {
                        background = Utils.loadScaledImage("/data/interface/galaxy.jpg", mapWidth, mapHeight);
                        background = Image.createImage(background, (quadrant == 1 || quadrant == 3) ? background.getWidth() / 2 : 0, (quadrant > 1) ? background.getHeight() / 2 : 0, background.getWidth() / 2, background.getHeight() / 2, 0);
                        background = Utils.scaleImage(background, mapWidth, mapHeight);
                    }
                }
            }
        }

        if ((keys & 8192) != 0) {
            if (stepElapsed > 250L) {
                stepElapsed = 0L;
                // Confirm buys travel only while the panel is open and shows a station other than
                // the current one.
                if (detailsShown && !stationPanel.isCurrentStation) {
                    // With too little score, the message box is shown over the panel and nothing
                    // is charged.
                    if (Player.getScore() < travelCost + toll) {
                        messageShown = true;
                        return;
                    }

                    Player.addScore(-(travelCost + toll));
                    // Paying a toll moves reputation one step toward zero: down when it is
                    // positive, up otherwise.
                    if (toll > 0) {
                        if (Player.getReputation() > 0) {
                            Player.adjustReputation(-1);
                        } else {
                            Player.adjustReputation(1);
                        }
                    }

                    // The selected cell becomes the player's location, and the scene switches to
                    // scene 1 with a travel mission.
                    Player.setSettings(Galaxy.getCell(quadrant, systemIndex, selectedIndex));
                    Player.setMission(Action.TRAVEL);
                    Game.sceneManager.setScene(Game.scenes[1]);
                }
            }
        }
    }

    /**
     * Fills the whole screen, then draws the current background and a frame around the map
     * rectangle.
     */
    private void drawBackground() {
        Game.graphics.setColor(-13421773);
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.graphics.setColor(-1);
        Game.graphics.drawImage(background, originX, originY, 0);
        StatusBar.drawFrame(originX, originY, mapWidth, mapHeight);
    }

    /**
     * Outlines the quadrant cell given by quadrant and draws its 5×5 system lines, each system
     * being a fifth of a level-0 cell; quadrant 3 on a 230 px wide map starts 115 px right of
     * originX.
     */
    private void drawQuadrantGrid() {
        int cellHeight = cellLayers[0].getCellHeight() / 5;
        int cellWidth = cellLayers[0].getCellWidth() / 5;
        int left = originX + quadrant % 2 * cellLayers[0].getCellWidth();
        int top = originY + quadrant / 2 * cellLayers[0].getCellHeight();
        Game.graphics.setColor(-4915200);
        Game.graphics.drawRect(left, top, cellWidth * 5, cellHeight * 5);
        Game.graphics.setColor(-11513776);

        int line;
        for (line = 1; line < 5; ++line) {
            Game.graphics.drawLine(left + line * cellWidth, top, left + line * cellWidth, top + cellHeight * 5);
        }

        for (line = 1; line < 5; ++line) {
            Game.graphics.drawLine(left, top + line * cellHeight, left + cellWidth * 5, top + line * cellHeight);
        }
    }

    /**
     * Outlines only the cell of systemIndex, a fifth of the map in each direction.
     */
    private void drawSystemGrid() {
        int cellHeight = cellLayers[1].getHeight() / 5;
        int cellWidth = cellLayers[1].getWidth() / 5;
        int left = originX + systemIndex % 5 * cellWidth;
        int top = originY + systemIndex / 5 * cellHeight;
        Game.graphics.setColor(-4915200);
        Game.graphics.drawRect(left, top, cellWidth, cellHeight);
    }

    /**
     * Draws the crosshair across the map, the title bar with the player's overall progress, the
     * HUD, and the cursor's distance from home in world units with the suffix pc.
     */
    private void drawCursor() {
        Game.graphics.setColor(-4915200);
        Game.graphics.drawLine(cursorX, originY, cursorX, originY + mapHeight);
        Game.graphics.drawLine(originX, cursorY, originX + mapWidth, cursorY);

        StatusBar.drawPanel(5, 5, Game.screenWidth - 10, Utils.scaleY(16, Game.screenHeight));
        String suffix = " (" + formatDecimal(Player.getProgress(), 1) + "% " + Game.texts.get(498) + ")";
        String title = Game.texts.get(69) + suffix;
        Game.font.drawString(Game.graphics, originX + mapWidth / 2 - Game.font.stringWidth(title) / 2, 5 + Utils.scaleY(2, Game.screenHeight), title, 0);
        StatusBar.drawHud();

        String label = formatDecimal(distance(screenToWorldX(cursorX), screenToWorldY(cursorY), homeX, homeY), 2) + "pc";
        int spaceRight = originX + mapWidth - (cursorX + 5);
        int spaceBelow = originY + mapHeight - (cursorY + 5);
        int textWidth = Game.font.stringWidth(label);
        int textHeight = Game.font.getHeight();
        // The distance label sits below and to the right of the cursor and is pushed left or up by
        // however far it would overrun the right or bottom edge.
        int shiftX = (spaceRight < textWidth) ? (textWidth - spaceRight) : 0;
        int shiftY = (spaceBelow < textHeight) ? (textHeight - spaceBelow) : 0;
        Game.font.drawString(Game.graphics, cursorX + 5 - shiftX, cursorY + 5 - shiftY, label, 1);
        if (messageShown) {
            messageBox.draw();
        }
    }

    private void drawHome() {
        // At level 0, and at level 1 in the player's quadrant, the ship is drawn at the player's
        // world position. At level 2 it is drawn only in the player's system, with homeStation.x
        // and homeStation.y read as percentages of the map. The frame advances every 100 ms.
        if (!(level == 0 || (level == 1 && quadrant == (Player.getSettings()).quadrant))) {
            if (level == 2 && systemIndex == Player.getSettings().system && quadrant == Player.getSettings().quadrant) {
                homeSprite.setRefPixelPosition(originX + (int) (mapWidth * (homeStation.x / 100f)), originY + (int) (mapHeight * (homeStation.y / 100f)));
                if (animElapsed > 100L) {
                    animElapsed = 0L;
                    homeSprite.nextFrame();
                }
                homeSprite.paint(Game.graphics);
            }

        } else {
            homeSprite.setRefPixelPosition(worldToScreenX(homeX), worldToScreenY(homeY));
            if (animElapsed > 100L) {
                animElapsed = 0L;
                homeSprite.nextFrame();
            }
            homeSprite.paint(Game.graphics);
        }
    }

    /**
     * The quadrant name and percentage are drawn above and to the right of the cursor; when fewer
     * pixels than the text height remain above, the label moves down by the shortfall (3 px of
     * room and a 12 px font move it down 9 px).
     */
    private void drawQuadrantLabel() {
        drawQuadrantGrid();
        drawHome();
        // quadrant is derived here from the cell updateSelection found, so code that reads it
        // later in the same frame sees the cell under the cursor.
        quadrant = cursorCol + 2 * cursorRow;
        String label = quadrantNames[quadrant] + " Quadrant (" + quadrantPercents[quadrant] + "%)";
        int spaceRight = originX + mapWidth - (cursorX + 5);
        int spaceAbove = cursorY - 5 - originY;
        int textWidth = Game.font.stringWidth(label);
        int textHeight = Game.font.getHeight();
        int shiftX = (spaceRight < textWidth) ? (textWidth - spaceRight) : 0;
        int shiftY = (spaceAbove < textHeight) ? (textHeight - spaceAbove) : 0;
        Game.font.drawString(Game.graphics, cursorX + 5 - shiftX, cursorY - 15 + shiftY, label, 0);
    }

    /**
     * Same layout as the quadrant label, for the system under the cursor.
     */
    private void drawSystemLabel() {
        drawSystemGrid();
        drawHome();
        systemIndex = cursorCol + 5 * cursorRow;
        String label = systemNames[systemIndex] + " System (" + systemPercents[systemIndex] + "%)";
        int spaceRight = originX + mapWidth - (cursorX + 5);
        int spaceAbove = cursorY - 5 - originY;
        int textWidth = Game.font.stringWidth(label);
        int textHeight = Game.font.getHeight();
        int shiftX = (spaceRight < textWidth) ? (textWidth - spaceRight) : 0;
        int shiftY = (spaceAbove < textHeight) ? (textHeight - spaceAbove) : 0;
        Game.font.drawString(Game.graphics, cursorX + 5 - shiftX, cursorY - 15 + shiftY, label, 0);
    }

    /**
     * Draws each non-null station as an 8 px dot centred on its x and y, read as percentages of
     * the map. The selected station gets one colour, visited ones another, and the rest the
     * default; the ship and the selected station's name follow.
     */
    private void drawStationLevel() {
        Game.graphics.setColor(-1);

        for (int i = 0; i < stations.length; ++i) {
            Cell station = stations[i];
            Game.graphics.setColor(-1);
            if (station != null) {
                if (selectedIndex == i) {
                    Game.graphics.setColor(-65536);
                } else if (stations[i].isVisited()) {
                    Game.graphics.setColor(-6710887);
                }
                Game.graphics.fillArc(originX + (int) (station.x / 100f * mapWidth) - 4, originY + (int) (station.y / 100f * mapHeight) - 4, 8, 8, 0, 360);
            }
        }
        drawHome();
        if (selectedIndex >= 0) {
            // isPrefixed decides whether text 88 goes before the name or text 89 after it.
            String label = stations[selectedIndex].isPrefixed() ? (Game.texts.get(88) + " " + stations[selectedIndex].name) : (stations[selectedIndex].name + " " + Game.texts.get(89));
            int spaceRight = originX + mapWidth - (cursorX + 5);
            int spaceAbove = cursorY - 5 - originY;
            int textWidth = Game.font.stringWidth(label);
            int textHeight = Game.font.getHeight();
            int shiftX = (spaceRight < textWidth) ? (textWidth - spaceRight) : 0;
            int shiftY = (spaceAbove < textHeight) ? (textHeight - spaceAbove) : 0;
            Game.font.drawString(Game.graphics, cursorX + 5 - shiftX, cursorY - 15 + shiftY, label, 0);
        }
    }

    /**
     * At levels 0 and 1, maps the cursor to a column and row of that level's grid, clamped to the
     * grid, and marks that cell; the previous cell is unmarked when the cell changes.
     */
    private void updateSelection() {
        if (level != 2) {
            int oldCol = cursorCol;
            int oldRow = cursorRow;
            // With 115 px quadrant cells, a cursor 130 px right of originX gives column 1.
            cursorCol = (cursorX - originX) / cellLayers[level].getCellWidth();
            cursorRow = (cursorY - originY) / cellLayers[level].getCellHeight();
            cursorCol = Math.max(0, Math.min(cellLayers[level].getColumns() - 1, cursorCol));
            cursorRow = Math.max(0, Math.min(cellLayers[level].getRows() - 1, cursorRow));
            if (cursorCol != oldCol || cursorRow != oldRow) {
                cellLayers[level].setCell(oldCol, oldRow, 0);
            }

            cellLayers[level].setCell(cursorCol, cursorRow, 1);
        } else {
            // At level 2, selects the first station in array order whose dot centre is less than 5
            // px from the cursor on both axes; cursorCol and cursorRow then hold that station's
            // percentages rather than grid indices.
            selectedIndex = -1;
            for (int i = 0; i < stations.length; ++i) {
                Cell station = stations[i];
                if (station != null && Math.abs(originX + (int) (station.x / 100f * mapWidth) - cursorX) < 5 && Math.abs(originY + (int) (station.y / 100f * mapHeight) - cursorY) < 5) {
                    cursorCol = station.x;
                    cursorRow = station.y;
                    selectedIndex = i;
                    break;
                }
            }

        }
    }

    /**
     * Gives value exactly digits decimals by padding the String.valueOf text with zeros or cutting
     * it; nothing is rounded, and any exception gives an empty string.
     */
    private String formatDecimal(float value, int digits) {
        try {
            String text = String.valueOf(value);
            // length of the fraction including the decimal point
            int tail = text.length() - text.lastIndexOf('.');
            // 3.0 with 2 digits has a tail of 2, so one zero is added, giving 3.00; 3.14159 with 2
            // digits has a tail of 6 and is cut to 3.14.
            if (tail <= digits) {
                String zeros = "";

                for (int i = 0; i < digits - tail + 1; ++i) {
                    zeros = zeros + "0";
                }

                text = text + zeros;
            } else {
                text = text.substring(0, text.length() - tail + digits + 1);
            }

            return text;
        } catch (Exception e) {
            return "";
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return Galaxy.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Quadrants are numbered column + 2 × row, so a sum of 3 means diagonal opposites (0 and 3, or
     * 1 and 2), weighted 2; the same quadrant weighs 0 and an adjacent one 1.
     */
    private float relationWeight(int from, int to) {
        if (from + to == 3) {
            return 2f;
        } else if (from == to) {
            return 0f;
        } else {
            return 1f;
        }
    }

    /**
     * Adds the pixel offset of the quadrant (level 1), or of the system within the whole galaxy
     * (level 2), before scaling; at level 1 in quadrant 1 the map's left edge is world x 500.
     */
    private float screenToWorldX(float x) {
        x -= originX;
        if (level == 1) {
            return levelScales[level][0] * (x + quadrant % 2 * mapWidth);
        } else {
            return level == 2 ? (levelScales[level][0] * (x + (systemIndex % 5 + quadrant % 2 * 5) * mapWidth)) : (levelScales[level][0] * x);
        }
    }

    /**
     * The vertical counterpart of screenToWorldX, with the row taken from quadrant / 2 and
     * systemIndex / 5.
     */
    private float screenToWorldY(float y) {
        y -= originY;
        if (level == 1) {
            return levelScales[level][1] * (y + (quadrant / 2) * mapHeight);
        } else {
            return level == 2 ? (levelScales[level][1] * (y + (systemIndex / 5 + (quadrant / 2) * 5) * mapHeight)) : (levelScales[level][1] * y);
        }
    }

    /**
     * Inverse of screenToWorldX, so level must already hold the level being mapped to.
     */
    private int worldToScreenX(float x) {
        if (level == 1) {
            return originX + (int) ((x - levelScales[level][0] * mapWidth * (quadrant % 2)) / levelScales[level][0]);
        } else {
            return level == 2 ? (originX + (int) ((x - (systemIndex % 5 + quadrant % 2 * 5) * levelScales[level][0] * mapWidth) / levelScales[level][0])) : (originX + (int) (x / levelScales[level][0]));
        }
    }

    /**
     * The vertical counterpart of worldToScreenX; at level 2, in system 7 of quadrant 0, world y
     * 100 maps to originY.
     */
    private int worldToScreenY(float y) {
        if (level == 1) {
            return originY + (int) ((y - levelScales[level][1] * mapHeight * (quadrant / 2)) / levelScales[level][1]);
        } else {
            return level == 2 ? (originY + (int) ((y - (systemIndex / 5 + quadrant / 2 * 5) * levelScales[level][1] * mapHeight) / levelScales[level][1])) : (originY + (int) (y / levelScales[level][1]));
        }
    }
}
