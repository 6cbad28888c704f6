import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Flight run from the start: a mission taken at the station flies, fights, wins or fails. */
public class FlightRunTest {
    private static GameHarness h;

    @BeforeClass
    public static void boot() {
        h = GameHarness.bootToTitle();
    }

    /** Free play at station (0, 0, 0): its one mission (kind 0: destroy the VIP) is read and accepted. */
    @Before
    public void acceptMission() {
        GameState.reset();
        GameState.pause();
        GameGlobals.missionHelpShown = true;
        GameState.getSettings().entries = new Action[] { new Action(0, "Test", 0, 0, 0, 1000, 1, 100) };
        GameGlobals.screenManager.show(GameGlobals.screens[1]);
        h.run(3200);
        Object station = h.current();
        while (((Integer) GameHarness.get(station, "selectedIndex")).intValue() < 1) h.tap(GameHarness.RIGHT);
        while (((Integer) GameHarness.get(station, "selectedIndex")).intValue() > 1) h.tap(GameHarness.LEFT);
        h.tap(GameHarness.FIRE);
        h.tap(GameHarness.FIRE);
        h.tap(GameHarness.SOFT_RIGHT);
        h.step();
        assertSame(GameGlobals.screens[4], h.current());
        assertEquals(0, GameState.getMission().type);
    }

    private static Object scene() {
        return GameGlobals.screens[4];
    }

    private static BattleStage stage() {
        return (BattleStage) GameHarness.get(scene(), "stage");
    }

    private static boolean flag(String name) {
        return ((Boolean) GameHarness.get(scene(), name)).booleanValue();
    }

    private static int shotsInFlight(ShipController ship) {
        int n = 0;
        for (int slot = 0; slot < ship.game.frameCount; slot++) {
            ParticleSystem[] pools = ship.game.frames[slot];
            for (int i = 0; pools != null && i < pools.length; i++) {
                for (int k = 0; pools[i] != null && k < pools[i].lifetimes.length; k++) {
                    if (pools[i].lifetimes[k] > 0) n++;
                }
            }
        }
        return n;
    }

    @Test
    public void shipFliesFiresDestroysTheTargetAndTheWinPaysAtTheStation() {
        ShipController ship = stage().player;
        int z0 = ship.camera.getZ();
        h.run(500);
        assertTrue("flies forward", ship.camera.getZ() > z0);
        int x0 = ship.camera.getX(), y0 = ship.camera.getY();
        h.press(GameHarness.UP);
        h.press(GameHarness.LEFT);
        h.run(500);
        h.release(GameHarness.UP);
        h.release(GameHarness.LEFT);
        assertTrue("steers", ship.camera.getX() != x0 && ship.camera.getY() != y0);

        // The VIP, down to its last hull point, is held in the line of fire until the shots kill it.
        // A shot steps a fixed distance a frame and may step over a box, so the spot ahead is
        // taken anew every 25 frames.
        Actor vip = stage().enemies[0];
        vip.unit.setValue(1);
        int credits = GameState.getScore();
        h.press(GameHarness.FIRE);
        int spot = 0;
        for (int i = 0; i < 250 && vip.unit.value > 0; i++) {
            if (i % 25 == 0) spot = ship.camera.getZ() + 3000;
            vip.model.setPosition(ship.camera.getX(), ship.camera.getY(), spot);
            h.step();
            if (i == 20) assertTrue("fires", shotsInFlight(ship) > 0);
        }
        h.release(GameHarness.FIRE);
        assertTrue("destroyed by the shots", vip.unit.value <= 0);

        // Cleared within 3 s; the radio closes the mission, the rating panel shows, then the station.
        // The station's roll of 0 to 3 stacks of goods for the hold is made to come out at 3.
        java.util.Random random = GameGlobals.random;
        GameGlobals.random = new java.util.Random() {
            public int nextInt(int n) { return n == 4 ? 3 : super.nextInt(n); }
        };
        for (long end = System.currentTimeMillis() + 20000; h.current() == scene() && System.currentTimeMillis() < end; ) {
            h.run(100);
        }
        GameGlobals.random = random;
        assertSame(GameGlobals.screens[1], h.current());
        Object station = h.current();
        h.run(3200);
        while (((Boolean) GameHarness.get(station, "showingMessage")).booleanValue()
                || ((Boolean) GameHarness.get(station, "hasMessage")).booleanValue()) {
            h.tap(GameHarness.FIRE);
        }
        h.steps(30);
        assertEquals(credits + 1000, GameState.getScore());

        // The goods are in the hold, within its room, and all sell from the hangar's Cargo tab.
        Equipment hold = GameState.getStageData();
        assertNotNull(hold.extras);
        assertTrue(hold.extras.length > 0 && hold.bonus > 0 && hold.bonus <= hold.price);
        int worth = 0;
        for (int i = 0; i < hold.extras.length; i++) worth += hold.extras[i].price * hold.extras[i].quantity;
        GameGlobals.introShown = GameGlobals.hintShown0 = GameGlobals.hintShown1 = GameGlobals.hintShown2 = true;
        while (((Integer) GameHarness.get(station, "selectedIndex")).intValue() > 0) h.tap(GameHarness.LEFT);
        h.tap(GameHarness.FIRE);
        h.step();
        Object hangar = h.current();
        assertSame(GameGlobals.screens[3], hangar);
        h.tap(GameHarness.RIGHT);
        h.tap(GameHarness.FIRE);
        EquipmentPanel2 list = (EquipmentPanel2) GameHarness.get(hangar, "menu");
        while (list.rowIndex < hold.extras.length) h.tap(GameHarness.DOWN);
        h.run(100);
        h.tap(GameHarness.FIRE);
        assertEquals(credits + 1000 + worth, GameState.getScore());
        assertEquals(0, hold.extras.length);
    }

    @Test
    public void lostShipOffersRetryAndTheMainMenu() {
        h.run(300);
        stage().player.game.decrease(100000);
        h.run(300);
        assertTrue(flag("failed"));
        h.tap(GameHarness.SOFT_RIGHT);
        assertSame(scene(), h.current());
        assertFalse(flag("failed"));
        assertTrue(stage().player.getHealth() > 0);

        stage().player.game.decrease(100000);
        h.run(300);
        assertTrue(flag("failed"));
        h.tap(GameHarness.SOFT_LEFT);
        h.step();
        assertSame(GameGlobals.screens[0], h.current());
    }

    @Test
    public void pauseKeyAndHiddenCanvasFreezeTheFlight() {
        h.run(300);
        ShipController ship = stage().player;
        h.tap(-8);
        assertTrue(flag("paused"));
        int z = ship.camera.getZ();
        h.run(300);
        assertEquals("frozen behind the menu", z, ship.camera.getZ());
        h.tap(GameHarness.FIRE); // "Continue"
        assertFalse(flag("paused"));
        h.run(300);
        assertTrue(ship.camera.getZ() > z);

        h.hide();
        assertEquals(3, h.state());
        assertTrue(flag("paused"));
        h.tap('5');
        h.step();
        assertEquals(1, h.state());
    }

    @Test
    public void viewKeysAndAutoFire() {
        h.run(300);
        h.tap('#');
        assertEquals(2, ((Integer) GameHarness.get(scene(), "mode")).intValue());
        h.tap('0');
        assertEquals(1, ((Integer) GameHarness.get(scene(), "mode")).intValue());
        h.tap('*');
        assertEquals(3, ((Integer) GameHarness.get(scene(), "mode")).intValue());
        h.tap('*');
        assertEquals(0, ((Integer) GameHarness.get(scene(), "mode")).intValue());

        GameGlobals.autoPlayEnabled = true;
        ShipController ship = stage().player;
        h.tap('7');
        h.run(1000);
        assertTrue("fires with no key held", shotsInFlight(ship) > 0);
        GameGlobals.autoPlayEnabled = false;
    }
}
