/*
 * Interactive three-level galaxy map: a 2x2 grid of quadrants, a 5x5 grid of systems inside the
 * chosen quadrant, and the planets of the chosen system. enter builds the geometry, images and
 * panels. update runs once per frame: it refreshes the selection and draws first, then handles
 * keys, so the quadrant, system and planet indices it acts on match the cursor just drawn. Zooming
 * crops the background image and passes the cursor through a shared world space 1000 units across,
 * so it stays on the same spot; one cursor position per level is kept for stepping back. At planet
 * level a details panel shows travel cost and toll, and the confirm key pays them and moves the
 * player's station.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.lcdui.game.GameCanvas;

public final class GalaxyMapScreen extends Scene
{
    /**
     * Creates the screen.
     */
    public GalaxyMapScreen()
    {
    }

    /**
     * Initialize member variables of the screen.
     */
    public final void enter()
    {
        // Name and percentage arrays are indexed by quadrant number 0–3, counted as column + 2 ×
        // row, the same way drawQuadrantLevel counts them.
        m_quadrantNames = DataLoader.loadQuadrantNames();
        Board.recount();
        m_quadrantExplored = Board.getQuadrantPercents();
        m_homeStation = GameState.getStation();
        m_detailsShown = false;
        m_messageShown = false;
        m_zoomLevel = 0;
        // The grid takes 75% of the screen height and the full width less 10 pixels, so
        // m_gridOffsetX works out to 5. The vertical offset adds that same margin plus a scaled 18
        // pixels, which leaves room for the title bar drawn by drawCursor. Example: a
        // 240-pixel-wide screen gives a 230-pixel grid starting at x = 5.
        m_gridHeight = (int)(GameGlobals.screenHeight * 75.0f / 100.0f);
        m_gridWidth = GameGlobals.screenWidth - 10;
        m_gridOffsetX = (GameGlobals.screenWidth - m_gridWidth) / 2;
        m_gridOffsetY = (GameGlobals.screenWidth - m_gridWidth) / 2    + ImageUtil.scaleY(18, GameGlobals.screenHeight);
        m_cursorCellX = 0;
        m_cursorCellY = 0;
        // World units per screen pixel, indexed [zoom level][0 = x, 1 = y]. The grid spans 1000
        // units at level 0, one quadrant of 500 units at level 1 and one system of 100 units at
        // level 2, which matches the 2x2 quadrant split and the 5x5 system split. Example: a
        // 200-pixel grid width gives 5, 2.5 and 0.5 units per pixel.
        m_unitScale = new float[3][2];
        m_unitScale[0][0] = 1000.0f / m_gridWidth;
        m_unitScale[0][1] = 1000.0f / m_gridHeight;
        m_unitScale[1][0] = 500.0f  / m_gridWidth;
        m_unitScale[1][1] = 500.0f  / m_gridHeight;
        m_unitScale[2][0] = 100.0f  / m_gridWidth;
        m_unitScale[2][1] = 100.0f  / m_gridHeight;
        // The converters treat the home position as a world coordinate. m_zoomLevel is already 0
        // here, so the cursor starts on the home station in the galaxy-wide view.
        float[] homePos = Board.toPixels(m_homeStation);
        m_homeWorldX = homePos[0];
        m_homeWorldY = homePos[1];
        m_cursorX = worldToScreenX(m_homeWorldX);
        m_cursorY = worldToScreenY(m_homeWorldY);
        // One saved cursor position per zoom level. Each is written before zooming in and read
        // back when stepping out.
        m_cursorPos = new int[3][2];
        // Allocate some resources
        try
        {
            // Only levels 0 and 1 get a tiled layer, 2x2 and 5x5. Each cell image is scaled to
            // exactly one cell, so tile 1 is the highlight and tile 0 leaves a cell empty.
            // updateSelection also reads cell size, rows and columns from these layers to map the
            // cursor to a cell.
            m_cellMatrices = new TiledLayer[2];
            m_cellImages = new Image[2];
            m_cellImages[0] = ImageUtil.loadScaledImage("/data/interface/cell.png",  m_gridWidth / 2,  m_gridHeight / 2);
            m_cellMatrices[0] = new TiledLayer(2, 2, m_cellImages[0], m_gridWidth / 2, m_gridHeight / 2);
            m_cellImages[1] = ImageUtil.loadScaledImage("/data/interface/cell.png",  m_gridWidth / 5,  m_gridHeight / 5);
            m_cellMatrices[1] = new TiledLayer(5, 5, m_cellImages[1], m_gridWidth / 5, m_gridHeight / 5);
            for (int i = 0; i < m_cellMatrices.length; i++)
            {
                m_cellMatrices[i].setPosition(m_gridOffsetX, m_gridOffsetY);
            }
            m_backgroundImg = ImageUtil.loadScaledImage("/data/interface/galaxy.jpg", m_gridWidth, m_gridHeight);

            Image img = ImageUtil.loadImage("/data/interface/home.png");
            // The home image is cut into seven equal frames across its width, and drawHome steps
            // through them.
            m_homeSprite = new Sprite(img, img.getWidth() / 7, img.getHeight());
            // The reference pixel is half the image height on both axes. That is the frame centre
            // when the frames are square, so setRefPixelPosition centres the marker on the home
            // position.
            m_homeSprite.defineReferencePixel(img.getHeight() / 2, img.getHeight() / 2);
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        // Initialize the panel
        m_stationPanel = new InfoPanel(5, 5, GameGlobals.screenWidth - 10, GameGlobals.screenHeight - 5 - HudPanels.getBarHeight());
        // On first visit the help text is shown in the message panel, which blocks cursor movement
        // and the action keys until the select key dismisses it.
        if (!GameGlobals.galaxyMapHelpShown)
        {
            m_messagePanel = new MessageBox2(10, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 20);
            m_messagePanel.setText(Localization.getString(540));
            m_messageShown = true;
        }
        else
        {
            // Otherwise the panel is prepared with the text shown when the confirm key finds too
            // few credits. It stays hidden until m_messageShown is set.
            m_messagePanel = new MessageBox2(20, GameGlobals.screenHeight / 3, GameGlobals.screenWidth - 40);
            m_messagePanel.setText(Localization.getString(121));
        }

        m_zoomLevel = 0;        
        System.gc();
        // Both timestamps start now, so the first update sees a delta near zero instead of the
        // time spent loading.
        m_now = System.currentTimeMillis();
        m_startTime = System.currentTimeMillis();
        m_isActive = true;
    }

    /**
     * Update and render the galaxy map.
     *
     * @param k The pressed keys on the device.
     */
    public final void update(int k)
    {
        // Calls made before enter has run do nothing.
        if (!m_isActive) return;

        // m_delta is the frame time in milliseconds. It drives cursor speed, the 250 ms key
        // debounce kept in m_msSinceLastAction and the 100 ms sprite frame step kept in
        // m_msSinceLastUpdate. The same delta is passed to GameState.addElapsedTime.
        m_now = System.currentTimeMillis();
        m_delta = m_now - m_startTime;
        m_startTime = m_now;
        m_msSinceLastAction += m_delta;
        m_msSinceLastUpdate += m_delta;
        GameState.addElapsedTime(m_delta);
        // While the station details are open, the map is not redrawn and updateSelection is
        // skipped, so m_targetIndex keeps the planet the panel describes.
        if (m_detailsShown)
        {
            m_stationPanel.draw();
            if (m_messageShown)
            {
                m_messagePanel.draw();
            }
        }
        else
        {
            // The selection is refreshed before drawing, and drawing sets m_quadrant or m_system
            // from the new cursor cell. The key handling below therefore acts on what was just
            // drawn.
            updateSelection();
            /*************************************************************/
            // Rendering code:
            /*************************************************************/
            drawBackground();

            switch (m_zoomLevel)
            {
                case 0:
                    drawQuadrantLevel();
                    break;
                case 1:
                    drawSystemLevel();
                    break;
                case 2:
                    drawPlanetLevel();
                    break;
            }

            drawCursor();

        }
        // Every key action below requires more than 250 ms since the last accepted one, so a held
        // key repeats at most about four times a second.
        if ((k & GameCanvas.FIRE_PRESSED) != 0)
        {
            if (m_messageShown)
            {
                // Dismissing the help swaps in the panel for the credit message and records that
                // the help was seen, so the next enter skips it. Returning here keeps this press
                // from also zooming in.
                if (m_msSinceLastAction > 250)
                {
                    m_msSinceLastAction = 0;
                    m_messageShown = false;
                    m_messagePanel = new MessageBox2(20, GameGlobals.screenHeight / 3, GameGlobals.screenWidth  -40);
                    m_messagePanel.setText(Localization.getString(121));
                    GameGlobals.galaxyMapHelpShown = true;
                    return;
                }
            }
            if (m_msSinceLastAction > 250)
            {
                // The quadrant's quarter of the background is cut out and stretched to the full
                // grid. Quadrants 1 and 3 take the right half, and 2 and 3 the bottom half.
                // Example: quadrant 2 crops from (0, h/2).
                if (m_zoomLevel == 0)
                {
                    m_backgroundImg = Image.createImage(m_backgroundImg, // We jump to the cell
                                                        (m_quadrant == 1 || m_quadrant == 3)? m_backgroundImg.getWidth() / 2 :0,
                                                        (m_quadrant > 1)? m_backgroundImg.getHeight() / 2 : 0,
                                                        m_backgroundImg.getWidth() / 2,
                                                        m_backgroundImg.getHeight() / 2,
                                                        0);
                    m_backgroundImg = ImageUtil.scaleImage(m_backgroundImg, m_gridWidth, m_gridHeight);
                    m_systemNames = DataLoader.loadSystemNames(m_quadrant);
                    m_systemExplored = Board.getSystemPercents(m_quadrant);
                }
                // m_zoomLevel is only incremented further down, so at most one of the two crops
                // runs per press.
                if (m_zoomLevel == 1)
                {
                    // The system's fifth of the quadrant image is cropped at column m_system % 5
                    // and row m_system / 5, multiplying before dividing by 5. Example: system 7 on
                    // a 200-pixel-wide image starts at x = 2 × 200 / 5 = 80 and y = 1 × h / 5.
                    m_backgroundImg = Image.createImage(m_backgroundImg,
                                                        m_system % 5 * m_backgroundImg.getWidth() / 5,
                                                        m_system / 5 * m_backgroundImg.getHeight() / 5,
                                                        m_backgroundImg.getWidth() / 5,
                                                        m_backgroundImg.getHeight() / 5,
                                                        0);

                    m_backgroundImg = ImageUtil.scaleImage(m_backgroundImg, m_gridWidth, m_gridHeight);
                    // Planet list for this system. Entries may be null, and drawPlanetLevel and
                    // updateSelection skip them.
                    m_planetList = DataLoader.loadStationRow(m_quadrant,  m_system);
                }
                if (m_zoomLevel < 2)
                {
                    m_cursorPos[m_zoomLevel][0] = m_cursorX;
                    m_cursorPos[m_zoomLevel][1] = m_cursorY;
                    // Every tile of the level being left is reset to 0, so its highlight starts
                    // empty when the player returns.
                    m_cellMatrices[m_zoomLevel].fillCells(0, 0, m_cellMatrices[m_zoomLevel].getColumns(), m_cellMatrices[m_zoomLevel].getRows(), 0);
                    // The cursor is converted to world units while m_zoomLevel still names the old
                    // level, then converted back with the new one; incrementing first would use
                    // the wrong scale. Example with a 200-pixel grid at x offset 5: cursor x 155
                    // is 750 units at level 0, and in quadrant 1 at level 1 it maps to 5 + (750 −
                    // 500) / 2.5 = 105. That is the same relative spot inside the right half.
                    float wx = screenToWorldX(m_cursorX);
                    float wy = screenToWorldY(m_cursorY);
                    m_zoomLevel++;
                    m_cursorX = worldToScreenX(wx);
                    // The converted position can land on the grid edge, so it is clamped 5 pixels
                    // inside on each side, the same margin the arrow keys keep.
                    if (m_cursorX < m_gridOffsetX + 5) m_cursorX = m_gridOffsetX + 5;
                    if (m_cursorX > m_gridOffsetX + m_gridWidth - 5) m_cursorX = m_gridOffsetX + m_gridWidth - 5;
                    m_cursorY = worldToScreenY(wy);
                    if (m_cursorY < m_gridOffsetY + 5) m_cursorY = m_gridOffsetY + 5;
                    if (m_cursorY > m_gridOffsetY + m_gridHeight -5) m_cursorY = m_gridOffsetY + m_gridHeight - 5;
                }
                else
                {
                    // At planet level: the highlighted planet becomes the chosen destination.
                    if (m_targetIndex != -1)
                    {
                        if (!m_detailsShown)
                        {
                            // The cursor is saved in slot 2 so that closing the panel returns to
                            // the same spot.
                            m_cursorPos[2][0] = m_cursorX;
                            m_cursorPos[2][1] = m_cursorY;
                            
                            Cell selectedPlanet = Board.getStation(m_quadrant, m_system, m_targetIndex);
                            // Cost is 20 per world unit from the home station to the cursor, plus
                            // 15000 per quadrant border crossed. updateSelection has placed the
                            // cursor within 5 pixels of the planet. Example: 100 units away in an
                            // adjacent quadrant costs 2000 + 15000 = 17000.
                            m_travelCost = (int)(20.0f * distance(screenToWorldX(m_cursorX), screenToWorldY(m_cursorY), m_homeWorldX, m_homeWorldY));
                            m_travelCost += (int)(15000 * adjacencyCost(GameState.getStation().quadrant, m_quadrant));

                            // The fee depends on the planet's owner and the player's alignment.
                            if (selectedPlanet.race == 1)
                            {
                                // Race 1 charges 150 per point of positive reputation, and race 0
                                // charges 150 per point of negative reputation. The other sign
                                // gives 0 through Math.max. Example: reputation 4 gives a toll of
                                // 600 with race 1 and 0 with race 0. Any other race charges
                                // nothing.
                                m_toll = Math.max((int)(GameState.getReputation() * 150.0f), 0);
                            }
                            else if (selectedPlanet.race == 0)
                            {
                                m_toll = Math.max((int)(-(float)GameState.getReputation() * 150.0f), 0);
                            }
                            else
                            {
                                m_toll = 0;
                            }
                            // When GameState.isFullyExplored is true, both travel and toll are
                            // free.
                            if (GameState.isFullyExplored())
                            {
                                m_toll = 0;
                                m_travelCost = 0;
                            }

                            // The panel receives both amounts, and the confirm-key branch later
                            // charges the same m_travelCost and m_toll.
                            m_stationPanel.setStation(selectedPlanet, m_travelCost, m_toll);
                            m_detailsShown = true;
                        }
                    }
                }
                // Reset after any select press past the debounce, even when nothing changed, such
                // as a press at planet level with no planet under the cursor.
                m_msSinceLastAction = 0;
            }
        }

        // While a message is up, the arrow, back and confirm keys are ignored; only the select
        // handling above can clear it.
        if (m_messageShown)
        {
            return;
        }

        if ((k & GameCanvas.LEFT_PRESSED) != 0)
        {
            // The cursor moves delta / 10 pixels per frame, about 100 pixels per second, and stays
            // 5 pixels inside the grid. On frames under 10 ms the integer division gives 0 and the
            // cursor does not move that frame.
            m_cursorX -= m_delta / 10;
            if (m_cursorX < m_gridOffsetX + 5) m_cursorX = m_gridOffsetX + 5;
        }
        if ((k & GameCanvas.RIGHT_PRESSED) != 0)
        {
            m_cursorX += m_delta / 10;
            if (m_cursorX >= m_gridOffsetX + m_gridWidth - 5) m_cursorX = m_gridOffsetX + m_gridWidth - 5;
        }
        if ((k & GameCanvas.UP_PRESSED) != 0)
        {
            m_cursorY -= m_delta / 10;
            if (m_cursorY < m_gridOffsetY + 5) m_cursorY = m_gridOffsetY + 5;
        }

        if ((k & GameCanvas.DOWN_PRESSED) != 0)
        {
            m_cursorY += m_delta / 10;
            if (m_cursorY >= m_gridOffsetY + m_gridHeight -5) m_cursorY = m_gridOffsetY + m_gridHeight - 5;
        }

        // Bit 14 steps back one stage. It closes the details panel if open, otherwise zooms out
        // one level, otherwise leaves the map from level 0.
        if ((k & 1 << 14) != 0)
        {
            if (m_msSinceLastAction > 250)
            {
                m_msSinceLastAction = 0;

                if (m_detailsShown)
                {
                    m_detailsShown = false;
                    // Restores the cursor saved in slot 2 when the panel was opened.
                    m_cursorX = m_cursorPos[2][0];
                    m_cursorY = m_cursorPos[2][1];
                }
                else
                {
                    if (m_zoomLevel > 0)
                    {
                        // Level 2 has no tiled layer (the array holds two), so only levels 0 and 1
                        // reset their tiles.
                        if (m_zoomLevel != 2)
                        {
                            m_cellMatrices[m_zoomLevel].fillCells(0, 0, m_cellMatrices[m_zoomLevel].getColumns(), m_cellMatrices[m_zoomLevel].getRows(), 0);
                        }
                        m_zoomLevel--;
                        m_cursorX = m_cursorPos[m_zoomLevel][0];
                        m_cursorY = m_cursorPos[m_zoomLevel][1];
                        // The cell is reset to 0,0. The next updateSelection treats it as the old
                        // cell, so tile (0,0) is cleared and the cursor's real cell gets the
                        // highlight.
                        m_cursorCellX = 0;
                        m_cursorCellY = 0;
                        // The crops made when zooming in replaced the image, so stepping out
                        // reloads the full galaxy image. For level 1 it crops the quadrant again,
                        // using the m_quadrant kept from zooming in.
                        if (m_zoomLevel == 0)
                        {
                            m_backgroundImg = ImageUtil.loadScaledImage("/data/interface/galaxy.jpg", m_gridWidth, m_gridHeight);
                        }
                        else if (m_zoomLevel == 1)
                        {
                            m_backgroundImg = ImageUtil.loadScaledImage("/data/interface/galaxy.jpg", m_gridWidth, m_gridHeight);
                            m_backgroundImg = Image.createImage(m_backgroundImg, // We jump to the cell
                                                                (m_quadrant == 1 || m_quadrant == 3)? m_backgroundImg.getWidth() / 2 :0,
                                                                (m_quadrant > 1)? m_backgroundImg.getHeight() / 2 : 0,
                                                                m_backgroundImg.getWidth() / 2,
                                                                m_backgroundImg.getHeight() / 2,
                                                                0);

                            m_backgroundImg = ImageUtil.scaleImage(m_backgroundImg, m_gridWidth, m_gridHeight);
                        }
                    }
                    else
                    {
                        // At level 0 this key leaves the map by showing screens[1]. Returning
                        // stops further key handling on this screen.
                        GameGlobals.screenManager.show(GameGlobals.screens[1]);
                        return;
                    }
                }

            }
        }

        // Confirm key: pays and starts travel only while the details panel shows another station.
        if ((k & 1 << 13) != 0)
        {
            if (m_msSinceLastAction > 250)
            {
                m_msSinceLastAction = 0;

                // Travel is offered only to a station other than the current one, and needs enough
                // credits for cost and toll together.
                if (m_detailsShown && !m_stationPanel.isCurrentStation)
                {
                    if (GameState.getCredits() >= m_travelCost + m_toll)
                    {
                        GameState.addCredits(-(m_travelCost + m_toll));
                        if (m_toll > 0)
                        {
                            // A positive toll requires positive reputation for race 1 or negative
                            // reputation for race 0, so this −1 or +1 moves reputation toward
                            // zero.
                            GameState.adjustReputation((GameState.getReputation() > 0? -1 : 1));
                        }
                        // The new station is fetched from Board by the same quadrant, system and
                        // index the panel was built from. The mission is cleared before switching
                        // to screens[1].
                        GameState.setStation(Board.getStation(m_quadrant, m_system, m_targetIndex));
                        GameState.setMission(Action.NONE);
                        GameGlobals.screenManager.show(GameGlobals.screens[1]);
                    }
                    else
                    {
                        // Not enough credits: the message panel shows over the details panel and
                        // locks input until the select key dismisses it.
                        m_messageShown = true;
                        return;
                    }
                }
            }
        }

    }

    /**
     * Draw the galaxy map background
     */
    private void drawBackground()
    {
        // Grey fills the whole screen first; then the cropped background and frame are drawn over
        // the grid area. The colour is set to white before the image is drawn.
        GameGlobals.graphics.setColor(0x33, 0x33, 0x33);
        GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
        GameGlobals.graphics.setColor(0xff, 0xff, 0xff);
        GameGlobals.graphics.drawImage(m_backgroundImg, m_gridOffsetX, m_gridOffsetY, 0);
        HudPanels.drawFrame(m_gridOffsetX, m_gridOffsetY, m_gridWidth, m_gridHeight);
    }

    /**
     * Draw the galaxy map quadrant highlight.
     */
    private void drawQuadrantHighlight()
    {
        // Cells of the level 0 layer are half the grid, and each is divided into a 5x5 preview of
        // its systems. Integer division can make the outline end a few pixels short of the cell
        // edge. Example: a 113-pixel cell gives 22-pixel steps and a 110-pixel outline.
        int cursorGridHeight = (m_cellMatrices[0].getCellHeight()) / 5;
        int cursorGridWidth  = (m_cellMatrices[0].getCellWidth()) / 5 ;
        // The quadrant number maps back to its cell: column m_quadrant % 2, row m_quadrant / 2.
        int posX = m_gridOffsetX + m_quadrant % 2 * m_cellMatrices[0].getCellWidth();
        int posY = m_gridOffsetY + m_quadrant / 2 * m_cellMatrices[0].getCellHeight() ;

        GameGlobals.graphics.setColor(0xb5, 0x00, 0x00);

        GameGlobals.graphics.drawRect(posX, posY, cursorGridWidth * 5, cursorGridHeight * 5);
        GameGlobals.graphics.setColor(0x50, 0x50, 0x50);
        for ( int i = 1; i < 5; i++)
        {
            GameGlobals.graphics.drawLine(posX + i * cursorGridWidth, posY,
                            posX + i * cursorGridWidth, posY + cursorGridHeight * 5);
        }
        for ( int i = 1; i < 5; i++)
        {
            GameGlobals.graphics.drawLine(posX, posY + i * cursorGridHeight,
                            posX + cursorGridWidth * 5, posY + i * cursorGridHeight);
        }
    }

    /**
     * Draw the galaxy map system highlight.
     */
    private void drawSystemHighlight()
    {
        // The whole layer size divided by 5 is one system cell. The red rectangle marks column
        // m_system % 5, row m_system / 5.
        int cursorGridHeight = (m_cellMatrices[1].getHeight()) / 5;
        int cursorGridWidth  = (m_cellMatrices[1].getWidth()) / 5 ;
        int posX = m_gridOffsetX + m_system % 5 * cursorGridWidth ;
        int posY = m_gridOffsetY + m_system / 5 * cursorGridHeight;

        GameGlobals.graphics.setColor(0xb5, 0x00, 0x00);

        GameGlobals.graphics.drawRect(posX, posY, cursorGridWidth, cursorGridHeight);
   }



    /**
     * Draw the galaxy map cursor.
     */
    private void drawCursor()
    {
        /*************************************************************/
        // Galaxy map cursor:
        /*************************************************************/
        GameGlobals.graphics.setColor(0xb5, 0x00, 0x00);
        // The crosshair lines span the grid, not the whole screen.
        GameGlobals.graphics.drawLine(m_cursorX, m_gridOffsetY, m_cursorX, m_gridOffsetY + m_gridHeight);
        GameGlobals.graphics.drawLine(m_gridOffsetX,m_cursorY, m_gridOffsetX + m_gridWidth, m_cursorY);

        //--------Draw the title bar and the distance from home.
        HudPanels.drawPanel(5, 5, GameGlobals.screenWidth - 10, ImageUtil.scaleY(16, GameGlobals.screenHeight));
        // The title is localized string 70 followed, in parentheses, by the explored percentage to
        // one decimal and string 499. The combined width is used to centre it over the grid.
        String txt = new StringBuffer().append(" (").append(formatDecimal(GameState.getExploredPercent(), 1)).append("% ")
                                                          .append(Localization.getString(499)).append(")").toString();
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, m_gridOffsetX + m_gridWidth / 2 - GameGlobals.textRenderer.stringWidth(new StringBuffer().append(Localization.getString(70)).append(txt).toString()) / 2,
                  5 + ImageUtil.scaleY(2, GameGlobals.screenHeight), new StringBuffer().append(Localization.getString(70)).append(txt).toString(),  0);
        HudPanels.drawHud();

        // The label shows the distance from the cursor to the home station in world units, with
        // two decimals and a "pc" suffix.
        String interPlanetaryBoxText = new StringBuffer().append(formatDecimal(distance(screenToWorldX(m_cursorX), screenToWorldY(m_cursorY), m_homeWorldX, m_homeWorldY), 2)).append("pc").toString();
        int offset_x = 0, offset_y = 0;
        int maxDistX = m_gridOffsetX + m_gridWidth - (m_cursorX + 5);
        int maxDistY = m_gridOffsetY + m_gridHeight - (m_cursorY + 5);

        int boxW = GameGlobals.textRenderer.stringWidth(interPlanetaryBoxText);
        int boxH = GameGlobals.textRenderer.getHeight();
        // When the label would overrun the grid's right or bottom edge, it is shifted left or up
        // by the overrun. Example: with 20 pixels left to the edge, a 50-pixel label shifts 30
        // pixels left.
        offset_x = (maxDistX < boxW)? (boxW - maxDistX) : 0;
        offset_y = (maxDistY < boxH)? (boxH - maxDistY) : 0;

        GameGlobals.textRenderer.drawText(GameGlobals.graphics, m_cursorX + 5 - offset_x, m_cursorY + 5 - offset_y, interPlanetaryBoxText, 1);

        // The message panel is drawn last so it covers the map, cursor and labels.
        if (m_messageShown)
        {
            m_messagePanel.draw();
        }
    }

    /**
     * Draws the home-system/planet on screen.
     */
    private void drawHome()
    {
        // The home marker is shown at level 0, at level 1 only inside the home quadrant, and at
        // level 2 only inside the home system.
        if (m_zoomLevel == 0 || (m_zoomLevel == 1 && m_quadrant == GameState.getStation().quadrant))
        {
            // The position goes through the world-to-screen converters for the current level.
            m_homeSprite.setRefPixelPosition(worldToScreenX(m_homeWorldX),
                                             worldToScreenY(m_homeWorldY));
            // The frame advances once more than 100 ms have passed. The counter is shared by both
            // branches and reset at each step.
            if (m_msSinceLastUpdate > 100)
            {
                m_msSinceLastUpdate = 0;
                m_homeSprite.nextFrame();
            }
            m_homeSprite.paint(GameGlobals.graphics);
        } else if (m_zoomLevel == 2 && m_system == GameState.getStation().system && m_quadrant == GameState.getStation().quadrant)
        {
            // At planet level the station's posX and posY are read as percentages of the grid, the
            // same way drawPlanetLevel places dots, so the marker sits on the planet.
            m_homeSprite.setRefPixelPosition(m_gridOffsetX + (int)(m_gridWidth  * (m_homeStation.posX / 100.0f)),
                                             m_gridOffsetY + (int)(m_gridHeight * (m_homeStation.posY / 100.0f)) );
            if (m_msSinceLastUpdate > 100)
            {
                m_msSinceLastUpdate = 0;
                m_homeSprite.nextFrame();
            }
            m_homeSprite.paint(GameGlobals.graphics);
        }

    }

    /**
     * Render the quadrant grid and display information about the
     * currently selected quadrant.
     */
    private void drawQuadrantLevel()
    {
        // The highlight and home marker are drawn before m_quadrant is set from this frame's
        // cursor cell.
        drawQuadrantHighlight();
        drawHome();

        // The quadrant number is column + 2 × row of the 2x2 cell, giving 0–3.
        m_quadrant = m_cursorCellX + 2*m_cursorCellY;
        String txt = new StringBuffer().append(m_quadrantNames[m_quadrant]).append(" Quadrant")
                     .append(" (").append(m_quadrantExplored[m_quadrant]).append("%)").toString();
        int offset_x = 0, offset_y = 0;
        int maxDistX = m_gridOffsetX + m_gridWidth - (m_cursorX + 5);
        // The label sits 15 pixels above the cursor, and maxDistY is the space between the cursor
        // and the grid top. If that space is less than the text height, the label moves down by
        // the shortfall; it moves left when it would cross the right edge. Example: a cursor 13
        // pixels below the grid top with 14-pixel text moves the label 6 pixels down.
        int maxDistY = m_cursorY- 5 - m_gridOffsetY;
        int boxW = GameGlobals.textRenderer.stringWidth(txt);
        int boxH = GameGlobals.textRenderer.getHeight();
        offset_x = (maxDistX < boxW)? (boxW - maxDistX) : 0;
        offset_y = (maxDistY < boxH)? (boxH - maxDistY) : 0;

        GameGlobals.textRenderer.drawText(GameGlobals.graphics, m_cursorX + 5 - offset_x, m_cursorY - 15 + offset_y, txt, 0);
    }

    /**
     * Render the system grid of the current quadrant and display information about
     * the currently selected system.
     */
    private void drawSystemLevel()
    {
        drawSystemHighlight();
        drawHome();

        // The system number is column + 5 × row of the 5x5 cell, giving 0–24. It indexes the names
        // and percentages loaded when zooming in.
        m_system = m_cursorCellX + 5*m_cursorCellY;
        String txt = new StringBuffer().append(m_systemNames[m_system]).append(" System")
                     .append(" (").append(m_systemExplored[m_system]).append("%)").toString();
        int offset_x = 0, offset_y = 0;
        int maxDistX = m_gridOffsetX + m_gridWidth - (m_cursorX + 5);
        int maxDistY = m_cursorY - 5 - m_gridOffsetY;
        int boxW = GameGlobals.textRenderer.stringWidth(txt);
        int boxH = GameGlobals.textRenderer.getHeight();
        offset_x = (maxDistX < boxW)? (boxW - maxDistX) : 0;
        offset_y = (maxDistY < boxH)? (boxH - maxDistY) : 0;

        GameGlobals.textRenderer.drawText(GameGlobals.graphics, m_cursorX + 5 - offset_x, m_cursorY - 15 + offset_y, txt, 0);
    }

    /**
     * Render all the planets from the current system.
     */
    private void drawPlanetLevel()
    {
        // Each planet is an 8-pixel dot centred on posX, posY read as percentages of the grid. The
        // colour resets to white per planet; the targeted planet is red and visited ones are grey.
        GameGlobals.graphics.setColor(0xff, 0xff, 0xff);
        for (int i = 0; i < m_planetList.length; i++)
        {
            Cell planet = m_planetList[i];
            GameGlobals.graphics.setColor(0xff, 0xff, 0xff);
            if(planet != null)
            {
                if (m_targetIndex == i)
                {
                    GameGlobals.graphics.setColor(0xff, 0x00, 0x00);
                }
                else if (m_planetList[i].isVisited())
                GameGlobals.graphics.setColor(0x99, 0x99, 0x99);
                GameGlobals.graphics.fillArc(m_gridOffsetX + (int)(planet.posX / 100.0f * m_gridWidth) - 4,
                           m_gridOffsetY + (int)(planet.posY / 100.0f * m_gridHeight) - 4,
                           8,8,0,360);
            }
        }

        drawHome();

        if (m_targetIndex >= 0)
        {
            // Inhabited planets show string 89 before the name, others string 90 after it. The
            // label follows the same edge rules as the quadrant label.
            String txt = (m_planetList[m_targetIndex].isInhabited()? new StringBuffer().append(Localization.getString(89)).append(" ").append(m_planetList[m_targetIndex].name).toString() : new StringBuffer().append(m_planetList[m_targetIndex].name).append(" ").append(Localization.getString(90)).toString());
            int offset_x = 0, offset_y = 0;
            int maxDistX = m_gridOffsetX + m_gridWidth - (m_cursorX + 5);
            int maxDistY = m_cursorY- 5 - m_gridOffsetY;
            int boxW = GameGlobals.textRenderer.stringWidth(txt);
            int boxH = GameGlobals.textRenderer.getHeight();
            offset_x = (maxDistX < boxW)? (boxW - maxDistX) : 0;
            offset_y = (maxDistY < boxH)? (boxH - maxDistY) : 0;

            GameGlobals.textRenderer.drawText(GameGlobals.graphics, m_cursorX + 5 - offset_x, m_cursorY - 15 + offset_y, txt, 0);
        }
    }

    /**
     * Update cursor and selection according to the cursor's location on the screen.
     */
    private void updateSelection()
    {
        if (m_zoomLevel != 2)
        {
            int oldX;
            int oldY;
            oldX = m_cursorCellX;
            oldY = m_cursorCellY;
            // The pixel offset into the grid divided by the cell size gives the cell. It is
            // clamped to the layer's bounds so a cursor on the far edge cannot index past the last
            // cell.
            m_cursorCellX = (m_cursorX - m_gridOffsetX) / m_cellMatrices[m_zoomLevel].getCellWidth();
            m_cursorCellY = (m_cursorY - m_gridOffsetY) / m_cellMatrices[m_zoomLevel].getCellHeight();

            m_cursorCellX = Math.max(0, Math.min(m_cellMatrices[m_zoomLevel].getColumns() - 1, m_cursorCellX));
            m_cursorCellY = Math.max(0, Math.min(m_cellMatrices[m_zoomLevel].getRows() - 1, m_cursorCellY));

            // The previous tile is cleared only when the cell changed; then the current cell is
            // set to tile 1.
            if (m_cursorCellX != oldX || m_cursorCellY != oldY)
            {
                m_cellMatrices[m_zoomLevel].setCell(oldX, oldY, 0);
            }
            m_cellMatrices[m_zoomLevel].setCell(m_cursorCellX, m_cursorCellY, 1);
        }
        else
        {
            // At planet level the target is recomputed every frame. The first non-null planet in
            // list order whose dot centre is less than 5 pixels away on both axes wins; -1 means
            // none.
            m_targetIndex = -1;
            for (int i = 0; i < m_planetList.length; i++)
            {
                Cell planet;
                if ((planet = m_planetList[i]) == null)
                {
                    continue;
                }
                if (Math.abs(m_gridOffsetX + (int)(planet.posX / 100.0f * m_gridWidth) - m_cursorX) < 5
                    && Math.abs(m_gridOffsetY + (int)(planet.posY / 100.0f * m_gridHeight) - m_cursorY) < 5)
                {
                    // At this level the cell fields hold the chosen planet's percentage position.
                    m_cursorCellX = planet.posX;
                    m_cursorCellY = planet.posY;
                    m_targetIndex = i;
                    return;
                }
            }
        }
    }


    /**
     * Clean up.
     */
    public final void exit()
    {
        // Releases references so System.gc can reclaim images and layers. It calls dispose on the
        // station panel, so enter must have run first.
        m_cellMatrices = null;
        m_cellImages = null;
        m_backgroundImg = null;
        m_stationPanel.dispose();
        m_stationPanel = null;
        m_backgroundImg = null;
        m_cursorPos = null;
        m_unitScale = null;
        m_homeSprite = null;
        m_homeStation = null;
        m_quadrantNames = null;
        m_systemNames = null;
        m_planetList = null;
        m_quadrantExplored = null;
        m_systemExplored = null;
        System.gc();
    }

    /**
     * Formats a value with the given number of decimal places.
     */
    private static String formatDecimal(float value, int decimals)
    {
        try
        {
            String s = String.valueOf(value);
            // Counts the digits after the last '.' of the float's string form, then pads with
            // zeros or cuts the string. Extra digits are dropped, not rounded. Example: 12.345
            // with 2 decimals gives "12.34", and 5.0 with 2 gives "5.00".
            int fractionLength = s.length() - s.lastIndexOf('.') - 1;
            if (fractionLength < decimals)
            {
                String zeros = "";
                for (int i = fractionLength; i < decimals; i++)
                {
                    zeros = new StringBuffer().append(zeros).append("0").toString();
                }
                return new StringBuffer().append(s).append(zeros).toString();
            }
            return s.substring(0, s.length() - fractionLength + decimals);
        }
        catch (Exception err)
        {
            // Any exception yields an empty string.
            return "";
        }
    }

    /**
     * Euclidean distance between two world positions.
     */
    private static float distance(float x1, float y1, float x2, float y2)
    {
        // The square root comes from Board.sqrt.
        return Board.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Number of quadrant borders between two quadrants of the 2x2 galaxy grid.
     */
    private static float adjacencyCost(int fromQuadrant, int toQuadrant)
    {
        // Diagonally opposite quadrants (0/3, 1/2)
        if (fromQuadrant + toQuadrant == 3)
        {
            return 2.0f;
        }
        // Quadrants are numbered 0 1 in the top row and 2 3 below, so equal quadrants never sum to
        // 3 and the test order does not matter. Example: 1 to 3 share an edge and return 1.
        if (fromQuadrant == toQuadrant)
        {
            return 0.0f;
        }
        return 1.0f;
    }

    /**
     * Converts a screen X position to a world X position for the current zoom level.
     */
    private float screenToWorldX(float sx)
    {
        // Level 1 adds the quadrant's column times the grid width in pixels, which at this scale
        // is 500 units. Level 2 adds the system column plus five per quadrant column, 100 units
        // each. Example: quadrant 1, system 7, cursor mid-grid gives (0.5 + 2 + 5) × 100 = 750
        // units, the value level 0 gives for that spot.
        float gridX = sx - m_gridOffsetX;
        if (m_zoomLevel == 1)
        {
            return m_unitScale[m_zoomLevel][0] * (gridX + m_quadrant % 2 * m_gridWidth);
        }
        if (m_zoomLevel == 2)
        {
            return m_unitScale[m_zoomLevel][0] * (gridX + (m_system % 5 + m_quadrant % 2 * 5) * m_gridWidth);
        }
        return m_unitScale[m_zoomLevel][0] * gridX;
    }

    /**
     * Converts a screen Y position to a world Y position for the current zoom level.
     */
    private float screenToWorldY(float sy)
    {
        // The same scheme vertically, using rows m_quadrant / 2 and m_system / 5.
        float gridY = sy - m_gridOffsetY;
        if (m_zoomLevel == 1)
        {
            return m_unitScale[m_zoomLevel][1] * (gridY + m_quadrant / 2 * m_gridHeight);
        }
        if (m_zoomLevel == 2)
        {
            return m_unitScale[m_zoomLevel][1] * (gridY + (m_system / 5 + m_quadrant / 2 * 5) * m_gridHeight);
        }
        return m_unitScale[m_zoomLevel][1] * gridY;
    }

    /**
     * Converts a world X position to a screen X position for the current zoom level.
     */
    private int worldToScreenX(float wx)
    {
        // Inverse of screenToWorldX: subtracts the visible region's world origin, divides by the
        // level's scale and truncates to whole pixels, so a round trip can lose up to a pixel.
        if (m_zoomLevel == 1)
        {
            return m_gridOffsetX + (int)((wx - m_unitScale[m_zoomLevel][0] * m_gridWidth * (m_quadrant % 2)) / m_unitScale[m_zoomLevel][0]);
        }
        if (m_zoomLevel == 2)
        {
            return m_gridOffsetX + (int)((wx - (m_system % 5 + m_quadrant % 2 * 5) * m_unitScale[m_zoomLevel][0] * m_gridWidth) / m_unitScale[m_zoomLevel][0]);
        }
        return m_gridOffsetX + (int)(wx / m_unitScale[m_zoomLevel][0]);
    }

    /**
     * Converts a world Y position to a screen Y position for the current zoom level.
     */
    private int worldToScreenY(float wy)
    {
        // Inverse of screenToWorldY, with the same row origins.
        if (m_zoomLevel == 1)
        {
            return m_gridOffsetY + (int)((wy - m_unitScale[m_zoomLevel][1] * m_gridHeight * (m_quadrant / 2)) / m_unitScale[m_zoomLevel][1]);
        }
        if (m_zoomLevel == 2)
        {
            return m_gridOffsetY + (int)((wy - (m_system / 5 + m_quadrant / 2 * 5) * m_unitScale[m_zoomLevel][1] * m_gridHeight) / m_unitScale[m_zoomLevel][1]);
        }
        return m_gridOffsetY + (int)(wy / m_unitScale[m_zoomLevel][1]);
    }

    /**
     * Selected system 0–24 within the current quadrant, set by drawSystemLevel.
     */
    private int m_system;
    /**
     * Selected quadrant 0–3, set by drawQuadrantLevel.
     */
    private int m_quadrant;
    /**
     * Index into m_planetList of the planet under the cursor, or -1.
     */
    private int m_targetIndex;
    /**
     * Computed when the details panel opens and charged on confirm.
     */
    private int m_travelCost;
    private int m_toll;
    private int m_cursorX, m_cursorY;
    private int m_gridWidth, m_gridHeight;
    private int m_gridOffsetX, m_gridOffsetY;
    /**
     * Cursor cell in the active level's layer.
     */
    private int m_cursorCellX, m_cursorCellY;
    private int m_zoomLevel;
    private int[][] m_cursorPos;
    private long m_now;
    private long m_startTime;
    private long m_delta;
    /**
     * Milliseconds since the last accepted action key; key actions need more than 250.
     */
    private long m_msSinceLastAction;
    private long m_msSinceLastUpdate;
    private String[] m_quadrantNames;
    private String[] m_systemNames;
    private Cell[] m_planetList;
    /**
     * Explored percentages shown in labels, indexed like the matching name arrays.
     */
    private byte[] m_quadrantExplored;
    private byte[] m_systemExplored;
    private float m_homeWorldX, m_homeWorldY;
    private TiledLayer[] m_cellMatrices;
    private Image[] m_cellImages;
    private Image m_backgroundImg;
    private MessageBox2 m_messagePanel;
    private InfoPanel m_stationPanel;
    private Sprite m_homeSprite;
    /**
     * Set at the end of enter; update does nothing while it is false.
     */
    private boolean m_isActive;
    private Cell m_homeStation;
    /**
     * While true, the map is not drawn and the back key closes the panel.
     */
    private boolean m_detailsShown;
    private boolean m_messageShown;
    private float[][] m_unitScale;
}
