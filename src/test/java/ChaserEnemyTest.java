/*
 * Tests for ChaserEnemy: a death from the player's shots counted once, ally deaths, turning toward
 * and closing on a target, firing only at a target ahead, and waiting until a target comes near.
 * Each test uses a seeded random, no player ship and a fresh stage. enemy() builds an enemy-side
 * chaser with a hull of 10 at a given point, attached to that stage. targetAt places a plain
 * Unit's pose at a point so a chaser can be given something to aim at.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class ChaserEnemyTest {
    private BattleStage stage;

    @Before
    public void setUp() {
        // The seed keeps any random choices in the chaser the same on every run.
        GameGlobals.random = new Random(1);
        GameState.setShip(null);
        stage = new BattleStage(0);
    }

    private ChaserEnemy enemy(int x, int y, int z) {
        // The Unit's second argument is the hull: the first shot of 6 below leaves 10 - 6 = 4.
        ChaserEnemy e = new ChaserEnemy(1, true, new Unit(1500f, 10, 1), new AnimatedFigure2(null, null, 1000), x, y, z);
        e.stage = stage;
        return e;
    }

    private static Unit targetAt(int x, int y, int z) {
        Unit u = new Unit(800f, 100, 1);
        u.pose.tx = x;
        u.pose.ty = y;
        u.pose.tz = z;
        return u;
    }

    @Test
    public void enemyHitByEnoughShotsDiesAndTheStageCountsIt() {
        stage.enemiesLeft = 1;
        ChaserEnemy e = enemy(0, 0, 1000);
        e.update(30);
        // the player's gun: 6 damage a shot, one shot ready every 100 ms
        Unit player = new Unit(800f, 100, 1);
        ParticleSystem gun = new ParticleSystem(6, 10, -1, 3000, 100, 10f, null, null);
        player.setWeapon(gun, 0);
        player.setTargets(new Unit[] {e.unit});
        // The shot is only spawned here, and gun.update then moves it into the enemy.
        player.fire(0, 30, false);
        gun.update(30);
        assertEquals(4, e.unit.hull);
        // A hull of 4 is still above zero, so the stage count stays at 1.
        e.update(30);
        assertFalse(e.isDestroyed());
        assertEquals(1, stage.enemiesLeft);
        // Advancing 200 ms passes the 100 ms reload, so this fire sends a second shot. That shot
        // takes the hull from 4 to below zero.
        player.tickTimers(200);
        player.fire(0, 30, false);
        gun.update(30);
        e.update(30);
        assertTrue(e.isDestroyed());
        assertFalse(e.unit.active);
        assertEquals(0, stage.enemiesLeft);
        // counted once, however long it lies dead
        e.update(30);
        assertEquals(0, stage.enemiesLeft);
        // A dead chaser is expected to stay in state 4.
        assertEquals(4, e.state);
    }

    @Test
    public void allyDeathCountsAsAllyLost() {
        stage.alliesLeft = 2;
        // This ally has a hull of 1, so the decrease of 5 kills it, and one update takes
        // alliesLeft from 2 to 1.
        ChaserEnemy e = new ChaserEnemy(1, false, new Unit(1500f, 1, 1), new AnimatedFigure2(null, null, 1000), 0, 0, 0);
        e.stage = stage;
        e.unit.setTarget(targetAt(0, 0, 5000));
        e.unit.decrease(5);
        e.update(30);
        assertEquals(1, stage.alliesLeft);
    }

    @Test
    public void chaserTurnsTowardItsTargetAndClosesIn() {
        ChaserEnemy right = enemy(0, 0, 0);
        // One target lies to the right and one lies above, both 30000 ahead, so each chaser has to
        // turn on a different axis.
        right.unit.setTarget(targetAt(30000, 0, 30000));
        ChaserEnemy up = enemy(0, 0, 0);
        up.unit.setTarget(targetAt(0, 30000, 30000));
        for (int i = 0; i < 100; i++) {
            right.update(30);
            up.update(30);
        }
        // the nose (local z in the world) swung toward each target, and each came nearer
        assertTrue(right.model.matrix.m02 > 2000);
        assertTrue(up.model.matrix.m12 > 2000);
        assertTrue(right.model.getX() > 3000 && up.model.getY() > 3000);
    }

    @Test
    public void batteryNearlyFacingItsTargetClosesIn() {
        ChaserEnemy battery = new ChaserEnemy(18, true, new Unit(1500f, 10, 1), new AnimatedFigure2(null, null, 1000), 0, 0, 0);
        battery.stage = stage;
        battery.speedScale = 0;
        // 150 off the nose at 7000: about 88 of 4096 once made a unit vector
        battery.unit.setTarget(targetAt(150, 0, 7000));
        battery.update(30);
        battery.update(30);
        assertEquals(15, battery.model.getY());
    }

    @Test
    public void chaserFiresOnlyWhenItsTargetIsAhead() {
        ChaserEnemy e = enemy(0, 0, 0);
        ParticleSystem gun = new ParticleSystem(1, 4, -1, 1000, 100, 10f, null, null);
        e.setWeapon(gun, 0);
        // This target is above and behind, at z -20000, so two frames must pass without the gun
        // becoming active.
        e.unit.setTarget(targetAt(0, 20000, -20000));
        e.update(30);
        e.update(30);
        assertFalse(gun.active);
        // Moved 5000 straight ahead, the target is in front, and one frame is enough to activate
        // the gun.
        e.unit.setTarget(targetAt(0, 0, 5000));
        e.update(30);
        assertTrue(gun.active);
    }

    @Test
    public void activatedEnemyWaitsUntilATargetComesNear() {
        ChaserEnemy e = enemy(0, 0, 0);
        // After activate, a target 80000 away leaves the chaser in state 5 with its unit inactive.
        // A target at 40000 switches it to state 1 and activates the unit.
        e.activate();
        e.unit.setTarget(targetAt(0, 0, 80000));
        e.update(30);
        assertEquals(5, e.state);
        assertFalse(e.unit.active);
        // a retry keeps it waiting
        e.reset();
        assertEquals(5, e.state);
        e.unit.setTarget(targetAt(0, 0, 40000));
        e.update(30);
        assertEquals(1, e.state);
        assertTrue(e.unit.active);
    }
}
