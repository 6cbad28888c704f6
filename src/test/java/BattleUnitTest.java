/*
 * Unit tests for how battle actors record their deaths on a BattleStage, how reset brings them
 * back, how vulnerability works, how hit parts follow a moving ship and how boxes test points.
 * setUp gives each test a seeded random, no player ship and a stage with five enemies and five
 * allies left. killAndRun attaches an actor to that stage, drains its hull and runs two frames, so
 * its death handling can run and the test can check it is counted once.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class BattleUnitTest {
    private BattleStage stage;

    @Before
    public void setUp() {
        // A fixed seed makes any random rolls in the actors the same on every run.
        GameGlobals.random = new Random(1);
        GameState.setShip(null);
        stage = new BattleStage(0);
        // Both counts start at 5 so a test can read each death as a drop from 5.
        stage.enemiesLeft = 5;
        stage.alliesLeft = 5;
    }

    private static AnimatedFigure2 model() {
        return new AnimatedFigure2(null, null, 1000);
    }

    /**
     * The damage of 10000 is far above the hull of 50 that every Unit here gets, and the second
     * update checks that a death already counted is not counted again.
     */
    private void killAndRun(Actor a) {
        a.stage = stage;
        a.unit.decrease(10000);
        a.update(30);
        a.update(30);
    }

    @Test
    public void everyKindOfUnitCountsItsDeathOnce() {
        // Three enemy-side actors of different kinds die here, so enemiesLeft is expected to go
        // from 5 to 2.
        killAndRun(new ClearMode(9, true, new Unit(1000f, 50, 1), model(), 0, 0, 0));
        killAndRun(new Kart2(7, true, new Unit(1000f, 50, 1), model(), new TimedModel(null, 2000), 0, 0, 0));
        killAndRun(new TrackingActor(20, true, new Unit(1000f, 50, 1), model(), 0, 0, 0));
        assertEquals(2, stage.enemiesLeft);
        // The false flag puts this actor on the allies' side, so only alliesLeft drops, from 5 to
        // 4.
        killAndRun(new TrackingActor(5, false, new Unit(1000f, 50, 1), model(), 0, 0, 0));
        assertEquals(4, stage.alliesLeft);
        assertEquals(2, stage.enemiesLeft);
    }

    @Test
    public void deadUnitIsDestroyedAndARetryBringsItBack() {
        Kart2 pod = new Kart2(7, true, new Unit(1000f, 50, 1), model(), new TimedModel(null, 2000), 100, 200, 300);
        killAndRun(pod);
        assertTrue(pod.isDestroyed());
        // Reset is expected to restore the hull of 50, make the unit active again and put its pose
        // back at the start z of 300.
        pod.reset();
        assertFalse(pod.isDestroyed());
        assertTrue(pod.unit.active);
        assertEquals(50, pod.unit.hull);
        // shots find it where it stands
        assertEquals(300f, pod.unit.pose.tz, 0f);
    }

    @Test
    public void immobileCarrierTakesNoDamageSoTheStageNeverCountsIt() {
        TrackingActor carrier = new TrackingActor(20, true, new Unit(1000f, 50, 1), model(), 0, 0, 0);
        carrier.setVulnerable(false);
        killAndRun(carrier);
        // Damage is still ignored after reset: the hull stays 50 and the enemy count stays 5.
        carrier.reset();
        killAndRun(carrier);
        assertEquals(50, carrier.unit.hull);
        assertEquals(5, stage.enemiesLeft);
    }

    @Test
    public void capitalShipsHitPartsFollowItWhileItMoves() {
        TrackingActor ship = new TrackingActor(5, false, new Unit(1000f, 50, 1), model(), 0, 0, 0);
        ship.stage = stage;
        // At the start, z 1500 lies inside the box's z extent of 2000. Once the parts move 10000
        // with the ship, only z 11500 lies inside.
        ship.parts = new Bounds[] {new HitBox(0, 0, 0, 0, 0, 1000, 400, 400, 2000)};
        ship.moving = true;
        assertTrue(ship.collides(0, 0, 1500));
        ship.model.translate(0, 0, 10000);
        ship.update(30);
        assertEquals(10000f, ship.unit.pose.tz, 0f);
        assertFalse(ship.collides(0, 0, 1500));
        assertTrue(ship.collides(0, 0, 11500));
        // a ship that does not move keeps its parts
        ship.moving = false;
        // With moving off, this second move of 10000 is not carried to the parts, so 11500 still
        // hits.
        ship.model.translate(0, 0, 10000);
        ship.update(30);
        assertTrue(ship.collides(0, 0, 11500));
    }

    @Test
    public void boxesTestTheirOwnVolume() {
        Bounds box = new HitBox(1000, 0, 0, 100, 0, 0, 200, 200, 200);
        assertTrue(box.contains(1150, 50, -50));
        assertFalse(box.contains(1200, 0, 0));
        Bounds near = new ProximityBox(0, 0, 0, 0, 0, 500, 3000);
        // With the box placed at x 1000, x 3900 is expected inside and x 4000 outside. The second
        // point is 3000 along x from the new position.
        near.setPosition(1000, 0, 0);
        assertTrue(near.contains(3900, 0, 500));
        assertFalse(near.contains(4000, 0, 500));
    }
}
