/*
 * Tests for the galaxy data and the exploration bookkeeping. They cover loading station records by
 * quadrant, system and index, the catalog's parts, ships and names, counting visits toward system,
 * quadrant and total percentages, and map pixel positions with Board.sqrt. The one-time setup
 * starts the MIDP environment, sets DataLoader.cachedClass and seeds random for the whole class.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The galaxy data the map, the shops and the missions read, and the exploration rules. */
public class GalaxyDataTest {

    @BeforeClass
    public static void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(5);
    }

    @Test
    public void stationRecordsAreFoundByQuadrantSystemAndIndex() {
        // There are four quadrants, each with 25 systems; index 24 is the last system.
        String[] quadrants = DataLoader.loadQuadrantNames();
        assertEquals(4, quadrants.length);
        for (int q = 0; q < 4; q++) {
            String[] systems = DataLoader.loadSystemNames(q);
            assertNotNull(systems[24]);
            // s takes the values 0, 12 and 24: the first, middle and last system of each quadrant.
            for (int s = 0; s < 25; s += 12) {
                Cell[] row = DataLoader.loadStationRow(q, s);
                for (int i = 0; i < 5; i++) {
                    // A station's name starts with its system's name and a space, and the failure
                    // message shows the name.
                    assertTrue(row[i].name, row[i].name.startsWith(systems[s] + " "));
                    assertEquals(q, row[i].quadrant);
                    assertEquals(s, row[i].system);
                    assertEquals(i, row[i].index);
                }
            }
        }
        // The last record of the file is reachable.
        assertNotNull(Board.getStation(3, 24, 4));
    }

    @Test
    public void itemsShipsAndNamesLoad() {
        Catalog.generate();
        PartStats[] parts = Catalog.getParts();
        Equipment[] ships = Catalog.getShips();
        // At least 28 parts are needed because the weapon check below covers items up to 27.
        assertTrue(parts.length >= 28);
        for (int i = 0; i < parts.length; i++) {
            assertEquals(i, parts[i].id);
        }
        assertEquals(10, ships.length);
        for (int i = 0; i < ships.length; i++) {
            assertEquals(i, ships[i].id);
        }
        // The new game's item 0 fits the new game's ship 0.
        assertTrue(ships[0].isSlotAvailable(parts[0].type));
        // BattleStage builds weapon shapes for exactly the items 0-5, 9-14 and 22-27.
        for (int i = 0; i < parts.length; i++) {
            // Only items 0-5, 9-14 and 22 and up are expected to report themselves as weapons.
            assertEquals("item " + i, i <= 5 || i >= 9 && i <= 14 || i >= 22, parts[i].isWeapon());
        }
        for (int race = 0; race < 10; race++) {
            assertTrue(Catalog.nameFor(race, true).length() > 0);
        }
        assertTrue(Catalog.nameFor(0, false).length() > 0);
        assertTrue(Catalog.nameFor(4, false).length() > 0);
    }

    @Test
    public void visitsCountOnceTowardSystemQuadrantAndTotalPercent() {
        Board.reset();
        GameState.setVisitedCount(0);
        Cell first = Board.getStation(1, 7, 2);
        first.markSeen();
        // A second mark on the same station must not raise the visited count.
        first.markSeen();
        assertEquals(1, GameState.getVisitedCount());
        assertTrue(Board.getStation(1, 7, 2).isVisited());
        for (int i = 0; i < 5; i++) {
            Board.getStation(1, 7, i).markSeen();
        }
        // The percentages are read only after recount.
        Board.recount();
        // All five stations of system 7 are marked, so it reads 100. Quadrant 1 holds 25 × 5 = 125
        // stations, so 5 of them are 4%. The galaxy has 500, so 5 of them are 1% in total.
        assertEquals(100, Board.getSystemPercents(1)[7]);
        assertEquals(0, Board.getSystemPercents(1)[8]);
        assertEquals(4, Board.getQuadrantPercents()[1]);
        assertEquals(0, Board.getQuadrantPercents()[0]);
        assertEquals(1.0f, GameState.getExploredPercent(), 0.001f);
        assertFalse(GameState.isFullyExplored());
        // A visited count of 500 is every station, so the galaxy counts as fully explored.
        GameState.setVisitedCount(500);
        assertTrue(GameState.isFullyExplored());
    }

    @Test
    public void mapPositionFollowsQuadrantAndSystem() {
        Cell c = Board.getStation(3, 7, 0);
        float[] p = Board.toPixels(c);
        // For station (3, 7, 0), the pixel position is expected to be posX + 700 and posY + 600.
        assertEquals(c.posX + 200 + 500, p[0], 0.01f);
        assertEquals(c.posY + 100 + 500, p[1], 0.01f);
        // Board.sqrt is approximate, so results are checked within 0.07: 1.5 for 2.25 and 1000 for
        // 1000000.
        assertEquals(1.5f, Board.sqrt(2.25f), 0.07f);
        assertEquals(1000f, Board.sqrt(1000000f), 0.07f);
    }
}
