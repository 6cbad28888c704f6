/*
 * Drives a ShipController over a type-0 stage, calling update with frame times and checking the
 * model's position and orientation matrix, the unit's shield and hull, and the boost and weapon
 * state. setUp sets the global ship to null while the stage is built, then installs an Equipment
 * whose first seven values are 0. That keeps shield regeneration off until a test sets
 * shieldCapacity and shieldRechargeTime. The model and both hit flashes are figures with null
 * meshes, which is enough for update to move and place them.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class ShipControllerTest {
    private BattleStage stage;
    private ShipController ship;

    @Before
    public void setUp() {
        GameGlobals.random = new Random(1);
        GameGlobals.vibrateEnabled = false;
        GameState.setShip(null);
        stage = new BattleStage(0);
        // stage type 0 steps 20 per input frame; no shield regeneration
        GameState.setShip(new Equipment(0, 0, 0, 0, 0, 0, 0, new int[] {1}));
        // The unit starts with 100 hull; setMaxShield gives it the 20 shield the damage tests
        // count down from.
        ship = new ShipController(new Unit(800f, 100, 2));
        ship.unit.setMaxShield(20);
        ship.model = new RotatingFigure(null, null, 1000);
        ship.hullHitFlash = new TimedModel(null, 1000);
        ship.shieldHitFlash = new TimedModel(null, 1000);
        ship.stage = stage;
    }

    @Test
    public void shipFliesForwardAndBoostsForFiveSecondsThenRecharges() {
        ship.update(30);
        // 30 ms of flight moves the model 60 along z, two units per millisecond.
        assertEquals(60, ship.model.getZ());
        ship.boost();
        assertTrue(ship.boosting);
        ship.update(30);
        // A boosted 30 ms adds 150 instead of 60, five units per millisecond.
        assertEquals(60 + 150, ship.model.getZ());
        // About 5000 ms more of frames uses up the boost and drains its charge to zero.
        for (int t = 30; t <= 5000; t += 30) {
            ship.update(30);
        }
        assertFalse(ship.boosting);
        assertFalse(ship.isBoostReady());
        assertEquals(0f, ship.getBoostCharge(), 0.01f);
        // no new boost while recharging
        ship.boost();
        assertFalse(ship.boosting);
        // About 20000 ms of 100 ms frames refills the charge until a boost is ready again.
        for (int t = 0; t <= 20000; t += 100) {
            ship.update(100);
        }
        assertTrue(ship.isBoostReady());
        ship.boost();
        assertTrue(ship.boosting);
    }

    @Test
    public void steeringTurnsTheShipOnlyWhileTheKeyIsHeld() {
        ship.pitchUp();
        ship.update(30);
        // 30 / 3 + step 20 = 30 of 4096 a turn: the nose rises toward the ship's y axis
        assertEquals(188, ship.model.matrix.m12);
        ship.yawLeft(30);
        ship.update(30);
        // and turns toward its x axis, the left of the chase view
        int yaw = ship.model.matrix.m02, pitch = ship.model.matrix.m12;
        assertEquals(188, yaw);
        // A left yaw also banks the figure, which shows as a negative angle.
        int bank = ((RotatingFigure) ship.model).angle;
        assertTrue(bank < 0);
        // With no new key call, this frame leaves both matrix entries unchanged, because pitchUp
        // and yawLeft act for one frame only.
        ship.update(30);
        assertEquals(yaw, ship.model.matrix.m02);
        assertEquals(pitch, ship.model.matrix.m12);
        // released: the bank eases back
        ship.update(30);
        assertTrue(((RotatingFigure) ship.model).angle > bank);
    }

    @Test
    public void fireUsesTheSelectedWeaponAndCyclingWraps() {
        ParticleSystem laser = new ParticleSystem(1, 4, -1, 1000, 100, 10f, null, null);
        ParticleSystem rocket = new ParticleSystem(5, 4, -1, 1000, 100, 10f, null, null);
        // Each group goes into its own slot index, and weaponSlot picks the one that fire uses.
        ship.setWeapons(new ParticleSystem[] {laser}, 0);
        ship.setWeapons(new ParticleSystem[] {rocket}, 1);
        ship.weaponSlot = 0;
        ship.fire(30);
        assertTrue(laser.active);
        assertFalse(rocket.active);
        ship.nextWeapon();
        ship.unit.tickTimers(200);
        ship.fire(30);
        assertTrue(rocket.active);
        ship.nextWeapon();
        // With two slots filled, moving on from slot 1 wraps back to 0.
        assertEquals(0, ship.weaponSlot);
    }

    @Test
    public void rammingAnEnemyCostsFiveAndTurnsTheShipAbout() {
        // This actor's collides always returns true, so the ship rams it on every update.
        Actor rock = new Actor(3, true, new Unit(800f, 100, 1), null, 0, 0, 0) {
            public boolean collides(int x, int y, int z) {
                return true;
            }
        };
        stage.enemies = new Actor[] {rock};
        ship.update(30);
        // Ramming takes 5 off the 20 shield.
        assertEquals(15, ship.unit.shield);
        // m22 at -4096 is the unit value 4096 negated: the forward axis is reversed.
        assertEquals(-4096, ship.model.matrix.m22);
        // a battery (type 18) costs only 1
        rock.type = 18;
        ship.update(30);
        assertEquals(14, ship.unit.shield);
    }

    @Test
    public void pausedShipTakesNoDamageUntilItResumes() {
        // While paused, decrease leaves the shield at 20; after resuming, the same 5 come off.
        ship.setPaused(true);
        ship.unit.decrease(5);
        assertEquals(20, ship.unit.shield);
        ship.setPaused(false);
        ship.unit.decrease(5);
        assertEquals(15, ship.unit.shield);
    }

    @Test
    public void hitAfterTheShieldRegeneratedShowsTheHitEffect() {
        // 10 off leaves 10, and with capacity still 0 this frame adds nothing; afterwards each of
        // the three 30 ms frames passes the 20 ms recharge and adds 1, giving 13.
        ship.unit.decrease(10);
        ship.update(30);
        GameState.getShip().shieldCapacity = 1;
        GameState.getShip().shieldRechargeTime = 20;
        for (int i = 0; i < 3; i++) {
            ship.update(30);
        }
        assertEquals(13, ship.unit.shield);
        // a hit smaller than the regenerated 3 still flashes the hit effect at the ship
        ship.unit.decrease(2);
        ship.update(30);
        // The shield hit flash is placed at the ship's z when the hit is shown.
        assertEquals(ship.model.getZ(), ship.shieldHitFlash.getZ());
    }

    @Test
    public void shieldRegeneratesOnceEveryRankMillisecondsWhenTheShipHasIt() {
        ship.unit.decrease(10);
        // With capacity 0, even 600 ms regenerates nothing.
        ship.update(600);
        assertEquals(10, ship.unit.shield);
        GameState.getShip().shieldCapacity = 1;
        GameState.getShip().shieldRechargeTime = 500;
        // Two 300 ms frames cross the 500 ms recharge once, so the shield goes from 10 to 11.
        ship.update(300);
        ship.update(300);
        assertEquals(11, ship.unit.shield);
    }

    @Test
    public void shipWithNoHullLeftExplodesAndLeavesPlay() {
        ship.explosion = new ExplosionGroup(1, null, null);
        // 200 is more than the 20 of shield and the 100 of hull together.
        ship.unit.decrease(200);
        ship.update(30);
        assertFalse(ship.unit.active);
        assertTrue(ship.getHealth() <= 0);
    }
}
