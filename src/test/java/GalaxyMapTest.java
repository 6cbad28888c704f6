/*
 * Drives the galaxy map through the real game loop in one headless harness that is booted once for
 * the class. Each test starts docked in free play, walks the station screen to its third column to
 * open the map, then zooms, picks a station with the arrow keys, or travels. The map's and station
 * panel's private fields and methods are read by reflection through num, flag and screen, so the
 * checks are made on state rather than on pixels. Travel tests compare credits, reputation and the
 * current station against what the panel reported.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The galaxy map run from the start: open from the station, zoom, pick, pay and travel. */
public class GalaxyMapTest {
    private static GameHarness h;

    @BeforeClass
    public static void boot() {
        h = GameHarness.bootToTitle();
    }

    /** A game in free play (campaign over) docked at station (0, 0, 0); the map opened from its third column. */
    @Before
    public void openMapFromStation() {
        // The order matters: reset starts a new game, which is in the campaign, so endCampaign
        // must come after it.
        GameState.reset();
        GameState.endCampaign();
        GameGlobals.galaxyMapHelpShown = true;
        GameGlobals.screenManager.show(GameGlobals.screens[1]);
        // Gives the station screen 3.2 s of 20 ms frames before its fields are read.
        h.run(3200);
        Object station = h.current();
        assertSame(GameGlobals.screens[1], station);
        // FIRE is tapped until neither message flag is set, so the RIGHT taps below move the
        // column selection and not a message.
        while (flag(station, "hasMessage") || flag(station, "showingMessage")) {
            h.tap(GameHarness.FIRE);
        }
        // selectedIndex counts from 0, so 2 is the third column; each RIGHT tap moves it by one.
        while (num(station, "selectedIndex") < 2) {
            h.tap(GameHarness.RIGHT);
        }
        h.tap(GameHarness.FIRE);
        // The extra frame lets the screen manager switch to the map before the slot-2 check.
        h.step();
        assertSame(GameGlobals.screens[2], h.current());
    }

    @Test
    public void zoomsToSystemsAndStationsAndBackToTheStation() {
        Object map = h.current();
        // FIRE zooms in one level up to 2; SOFT_LEFT zooms out one level, and at level 0 it leaves
        // for the station screen.
        assertEquals(0, num(map, "m_zoomLevel"));
        h.tap(GameHarness.FIRE);
        assertEquals(1, num(map, "m_zoomLevel"));
        h.tap(GameHarness.FIRE);
        assertEquals(2, num(map, "m_zoomLevel"));
        h.tap(GameHarness.SOFT_LEFT);
        assertEquals(1, num(map, "m_zoomLevel"));
        h.tap(GameHarness.SOFT_LEFT);
        assertEquals(0, num(map, "m_zoomLevel"));
        h.tap(GameHarness.SOFT_LEFT);
        h.step();
        assertSame(GameGlobals.screens[1], h.current());
    }

    @Test
    public void pickedStationShowsCostAndTollAndTravelPaysThem() {
        // A vossk (race 1) station in the diagonal quadrant.
        Cell target = Board.getStation(3, 12, 0);
        assertEquals(1, target.race);
        // At 150 per point, a reputation of 4 makes the 600 toll checked below.
        GameState.adjustReputation(4);
        GameState.setCredits(100000);
        pick(target);
        Object panel = GameHarness.get(h.current(), "m_stationPanel");
        int cost = num(panel, "travelCost");
        int toll = num(panel, "toll");
        float[] from = Board.toPixels(Board.getStation(0, 0, 0));
        float[] to = Board.toPixels(target);
        // Straight-line distance in world pixels between the start station and the target.
        float d = (float) Math.sqrt((to[0] - from[0]) * (to[0] - from[0]) + (to[1] - from[1]) * (to[1] - from[1]));
        // 20 per world unit (the cursor lies within 5 px of the dot) plus 15000 for each of the two
        // quadrant borders to the diagonal quadrant; the vossk toll is 150 per reputation point.
        assertEquals(20 * d + 30000, cost, 80);
        assertEquals(600, toll);
        h.tap(GameHarness.SOFT_RIGHT);
        h.step();
        assertSame(GameGlobals.screens[1], h.current());
        assertTrue(GameState.getStation().sameAs(target));
        // Credits fall by exactly the cost and toll the panel showed, so the panel and travel
        // agree.
        assertEquals(100000 - cost - toll, GameState.getCredits());
        // Paying the vossk toll leaves reputation one lower, from 4 to 3.
        assertEquals(3, GameState.getReputation());
    }

    @Test
    public void travelWithoutEnoughCreditsShowsTheMessage() {
        // Another station in the start system; 10 credits cannot cover the trip.
        Cell target = Board.getStation(0, 0, 4);
        GameState.setCredits(10);
        pick(target);
        Object map = h.current();
        h.tap(GameHarness.SOFT_RIGHT);
        h.step();
        // The refused trip keeps the map open with its message, and changes neither credits nor
        // station.
        assertSame(map, h.current());
        assertTrue(flag(map, "m_messageShown"));
        assertEquals(10, GameState.getCredits());
        assertTrue(GameState.getStation().sameAs(Board.getStation(0, 0, 0)));
    }

    @Test
    public void theCurrentStationCannotBeTravelledTo() {
        pick(Board.getStation(0, 0, 0));
        Object panel = GameHarness.get(h.current(), "m_stationPanel");
        // The panel marks the start station as current with no cost, and SOFT_RIGHT then leaves
        // the map open.
        assertTrue(flag(panel, "isCurrentStation"));
        assertEquals(0, num(panel, "travelCost"));
        h.tap(GameHarness.SOFT_RIGHT);
        h.step();
        assertSame(GameGlobals.screens[2], h.current());
    }

    /** Steers the cursor with the arrow keys: to the station's quadrant, system, then its dot; FIRE at each. */
    private static void pick(Cell target) {
        Object map = h.current();
        float[] world = Board.toPixels(target);
        for (int level = 0; level < 3; level++) {
            // By the third pass the map must show the target's system, or the dot coordinates
            // below would fall in the wrong grid.
            if (level == 2) {
                assertEquals(target.system, num(map, "m_system"));
            }
            // Levels 0 and 1 map the world position through the map's own conversion; at level 2,
            // posX is scaled as 0 to 100 across the grid, so posX 50 on a grid 200 wide at offset
            // 20 gives 120.
            int gx = level < 2 ? screen(map, "worldToScreenX", world[0]) : num(map, "m_gridOffsetX") + (int) (target.posX / 100f * num(map, "m_gridWidth"));
            int gy = level < 2 ? screen(map, "worldToScreenY", world[1]) : num(map, "m_gridOffsetY") + (int) (target.posY / 100f * num(map, "m_gridHeight"));
            // Stops once the cursor is within 2 px on both axes, or after 3000 frames.
            for (int n = 0; n < 3000 && (Math.abs(num(map, "m_cursorX") - gx) > 2 || Math.abs(num(map, "m_cursorY") - gy) > 2); n++) {
                int x = num(map, "m_cursorX"), y = num(map, "m_cursorY");
                // One key per axis, or 0 where that axis is already within 2 px, so the cursor
                // moves diagonally in a single frame.
                int[] keys = { x < gx - 2 ? GameHarness.RIGHT : x > gx + 2 ? GameHarness.LEFT : 0,
                        y < gy - 2 ? GameHarness.DOWN : y > gy + 2 ? GameHarness.UP : 0 };
                for (int k = 0; k < 2; k++) if (keys[k] != 0) h.press(keys[k]);
                h.step();
                // Keys stay held across a short stretch of wall time, not just the one frame.
                try { Thread.sleep(10); } catch (InterruptedException e) { }
                for (int k = 0; k < 2; k++) if (keys[k] != 0) h.release(keys[k]);
            }
            h.tap(GameHarness.FIRE);
        }
        // After the three FIRE taps, the map targets this station and shows its details.
        assertEquals(target.index, num(map, "m_targetIndex"));
        assertTrue(flag(map, "m_detailsShown"));
    }

    /**
     * Calls the map's private one-float method and returns its int result; reflection errors are
     * rethrown unchecked, so the test fails.
     */
    private static int screen(Object map, String method, float world) {
        try {
            Method m = map.getClass().getDeclaredMethod(method, new Class[] { float.class });
            m.setAccessible(true);
            return ((Integer) m.invoke(map, new Object[] { new Float(world) })).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A field of another type makes the cast fail with ClassCastException.
     */
    private static int num(Object o, String field) {
        return ((Integer) GameHarness.get(o, field)).intValue();
    }

    private static boolean flag(Object o, String field) {
        return ((Boolean) GameHarness.get(o, field)).booleanValue();
    }
}
