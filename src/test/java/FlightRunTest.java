import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;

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
        GameState.endCampaign();
        GameGlobals.missionHelpShown = true;
        GameState.getStation().missions = new Action[] { new Action(0, "Test", 0, 0, 0, 1000, 1, 100) };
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
        for (int slot = 0; slot < ship.unit.weaponSlots; slot++) {
            ParticleSystem[] pools = ship.unit.weapons[slot];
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
        int z0 = ship.model.getZ();
        h.run(500);
        assertTrue("flies forward", ship.model.getZ() > z0);
        h.press(GameHarness.UP);
        h.press(GameHarness.LEFT);
        h.run(500);
        h.release(GameHarness.UP);
        h.release(GameHarness.LEFT);
        // The nose turns toward the ship's y axis (up) and x axis (left in the chase view).
        AffineTrans heading = ship.model.matrix;
        assertTrue("steers", heading.m02 > 0 && heading.m12 > 0);

        // The VIP, down to its last hull point, is held in the line of fire until the shots kill it.
        // A shot steps a fixed distance a frame and may step over a box, so the spot 3000 ahead
        // is taken anew every 25 frames.
        Actor vip = stage().enemies[0];
        vip.unit.setHull(1);
        int credits = GameState.getCredits();
        h.press(GameHarness.FIRE);
        int[] spot = new int[3];
        for (int i = 0; i < 250 && vip.unit.hull > 0; i++) {
            if (i % 25 == 0) spot = new int[] {ship.model.getX() + heading.m02 * 3000 / 4096,
                    ship.model.getY() + heading.m12 * 3000 / 4096, ship.model.getZ() + heading.m22 * 3000 / 4096};
            vip.model.setPosition(spot[0], spot[1], spot[2]);
            h.step();
            if (i == 20) assertTrue("fires", shotsInFlight(ship) > 0);
        }
        h.release(GameHarness.FIRE);
        assertTrue("destroyed by the shots", vip.unit.hull <= 0);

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
        assertEquals(credits + 1000, GameState.getCredits());

        // The goods are in the hold, within its room, and all sell from the hangar's Cargo tab.
        Equipment hold = GameState.getShip();
        assertNotNull(hold.cargo);
        assertTrue(hold.cargo.length > 0 && hold.cargoLoad > 0 && hold.cargoLoad <= hold.cargoCapacity);
        int worth = 0;
        for (int i = 0; i < hold.cargo.length; i++) worth += hold.cargo[i].price * hold.cargo[i].quantity;
        GameGlobals.introShown = GameGlobals.hintShown0 = GameGlobals.hintShown1 = GameGlobals.hintShown2 = true;
        while (((Integer) GameHarness.get(station, "selectedIndex")).intValue() > 0) h.tap(GameHarness.LEFT);
        h.tap(GameHarness.FIRE);
        h.step();
        Object hangar = h.current();
        assertSame(GameGlobals.screens[3], hangar);
        h.tap(GameHarness.RIGHT);
        h.tap(GameHarness.FIRE);
        EquipmentPanel2 list = (EquipmentPanel2) GameHarness.get(hangar, "menu");
        while (list.rowIndex < hold.cargo.length) h.tap(GameHarness.DOWN);
        h.run(100);
        h.tap(GameHarness.FIRE);
        assertEquals(credits + 1000 + worth, GameState.getCredits());
        assertEquals(0, hold.cargo.length);
    }

    /** A waypoint put behind the ship comes into view on the left while Left is held, then is flown to. */
    @Test
    public void heldLeftTurnsTheShipToAWaypointBehindItAndItIsReached() {
        h.run(300);
        ShipController ship = stage().player;
        BracketRenderer bracket = (BracketRenderer) GameHarness.get(scene(), "overlay");
        PositionedObject waypoint = stage().route.getCurrent();
        waypoint.x = ship.model.getX();
        waypoint.y = ship.model.getY();
        waypoint.z = ship.model.getZ() - 8000;
        h.run(100);
        assertFalse(bracket.onScreen);
        h.press(GameHarness.LEFT);
        for (int i = 0; i < 150 && !bracket.onScreen; i++) h.run(20);
        assertTrue("comes into view on the left", bracket.onScreen && bracket.screenX < bracket.centerX);
        // Then Left or Right is held while the bracket is off the middle of the screen.
        h.release(GameHarness.LEFT);
        for (int i = 0; i < 500 && stage().route.getCurrent() == waypoint; i++) {
            int key = bracket.screenX < bracket.centerX - 8 ? GameHarness.LEFT : GameHarness.RIGHT;
            if (Math.abs(bracket.screenX - bracket.centerX) > 8) h.press(key);
            h.run(20);
            h.release(key);
        }
        assertNotSame("reached", waypoint, stage().route.getCurrent());
    }

    @Test
    public void lostShipOffersRetryAndTheMainMenu() {
        h.run(300);
        stage().player.unit.decrease(100000);
        h.run(300);
        assertTrue(flag("failed"));
        h.tap(GameHarness.SOFT_RIGHT);
        assertSame(scene(), h.current());
        assertFalse(flag("failed"));
        assertTrue(stage().player.getHealth() > 0);

        stage().player.unit.decrease(100000);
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
        int z = ship.model.getZ();
        h.run(300);
        assertEquals("frozen behind the menu", z, ship.model.getZ());
        h.tap(GameHarness.FIRE); // "Continue"
        assertFalse(flag("paused"));
        h.run(300);
        assertTrue(ship.model.getZ() > z);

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
        assertEquals(2, ((Integer) GameHarness.get(scene(), "cameraView")).intValue());
        h.tap('0');
        assertEquals(1, ((Integer) GameHarness.get(scene(), "cameraView")).intValue());
        h.tap('*');
        assertEquals(3, ((Integer) GameHarness.get(scene(), "cameraView")).intValue());
        h.tap('*');
        assertEquals(0, ((Integer) GameHarness.get(scene(), "cameraView")).intValue());

        GameGlobals.autoFireEnabled = true;
        ShipController ship = stage().player;
        h.tap('7');
        h.run(1000);
        assertTrue("fires with no key held", shotsInFlight(ship) > 0);
        GameGlobals.autoFireEnabled = false;
    }
}
