/*
 * Drives a TrackingCamera turret through update against one player Unit placed by each test. The
 * tests cover turning and firing, refusing a target behind the mount, dying while counting down
 * the stage's enemies, and waiting after reset until the player comes near.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class TrackingCameraTest {
    private BattleStage stage;
    private TrackingCamera turret;
    private Unit player;
    private ParticleSystem gun;

    @Before
    public void setUp() {
        GameGlobals.random = new Random(1);
        GameState.setShip(null);
        stage = new BattleStage(0);
        // mounted facing +z: it turns only toward targets within about 75 degrees of that
        turret = new TrackingCamera(21, true, new Unit(1500f, 60, 1), new TimedModel(null, 2000), 0, 0, 0,
                new Vector3(0f, 0f, 1f));
        turret.stage = stage;
        gun = new ParticleSystem(5, 4, -1, 4000, 100, 10f, null, null);
        turret.setWeapon(gun, 0);
        player = new Unit(800f, 100, 1);
        turret.setTargets(new Unit[] {player});
    }

    private void playerAt(int x, int y, int z) {
        player.pose.tx = x;
        player.pose.ty = y;
        player.pose.tz = z;
    }

    @Test
    public void turretTurnsTowardThePlayerAndFiresOnceAimed() {
        // About 27 degrees off the mount's +z axis. The first update leaves the gun off; after the
        // second, the model has turned toward +x (m02 above 1000, with 4096 as 1.0) and fires.
        playerAt(4000, 0, 8000);
        turret.update(30);
        assertFalse(gun.active);
        turret.update(30);
        assertTrue(turret.model.matrix.m02 > 1000);
        assertTrue(gun.active);
    }

    @Test
    public void turretDoesNotTurnTowardAPlayerBehindItsMount() {
        playerAt(0, 2000, -8000);
        for (int i = 0; i < 5; i++) {
            turret.update(30);
        }
        // m22 still at 4096 means that after five updates the turret has not turned at all.
        assertEquals(4096, turret.model.matrix.m22);
        assertFalse(gun.active);
    }

    @Test
    public void destroyedTurretCountsOnceAndStopsFiring() {
        stage.enemiesLeft = 3;
        playerAt(0, 0, 8000);
        // 100 damage exceeds the turret's 60 hull, and two updates must still count the loss only
        // once.
        turret.unit.decrease(100);
        turret.update(30);
        turret.update(30);
        assertEquals(2, stage.enemiesLeft);
        assertEquals(4, turret.state);
        assertFalse(gun.active);
    }

    @Test
    public void afterARetryTheTurretWaitsUntilThePlayerComesNear() {
        // Reset at distance 80000 leaves state 5; at 30000 it wakes to state 1, so the threshold
        // lies between the two.
        playerAt(0, 0, 80000);
        turret.reset();
        turret.update(30);
        assertEquals(5, turret.state);
        playerAt(0, 0, 30000);
        turret.update(30);
        assertEquals(1, turret.state);
    }
}
