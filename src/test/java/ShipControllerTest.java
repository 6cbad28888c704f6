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
        ship = new ShipController(new Unit(800f, 100, 2));
        ship.game.setCapacity(20);
        ship.camera = new RotatingFigure(null, null, 1000);
        ship.cameraNear = new TimedModel(null, 1000);
        ship.cameraFar = new TimedModel(null, 1000);
        ship.collisionMap = stage;
    }

    @Test
    public void shipFliesForwardAndBoostsForFiveSecondsThenRecharges() {
        ship.update(30);
        assertEquals(60, ship.camera.getZ());
        ship.boost();
        assertTrue(ship.boosting);
        ship.update(30);
        assertEquals(60 + 150, ship.camera.getZ());
        for (int t = 30; t <= 5000; t += 30) {
            ship.update(30);
        }
        assertFalse(ship.boosting);
        assertFalse(ship.isAlive());
        assertEquals(0f, ship.getFade(), 0.01f);
        // no new boost while recharging
        ship.boost();
        assertFalse(ship.boosting);
        for (int t = 0; t <= 20000; t += 100) {
            ship.update(100);
        }
        assertTrue(ship.isAlive());
        ship.boost();
        assertTrue(ship.boosting);
    }

    @Test
    public void steeringTurnsTheShipOnlyWhileTheKeyIsHeld() {
        ship.turnLeft();
        ship.update(30);
        // 30 / 3 + step 20 = 30 of 4096 a turn: the nose rises toward the ship's y axis
        assertEquals(188, ship.camera.matrix.m12);
        ship.accelerate(30);
        ship.update(30);
        // and turns toward its x axis, the left of the chase view
        int yaw = ship.camera.matrix.m02, pitch = ship.camera.matrix.m12;
        assertEquals(188, yaw);
        int bank = ((RotatingFigure) ship.camera).angle;
        assertTrue(bank < 0);
        ship.update(30);
        assertEquals(yaw, ship.camera.matrix.m02);
        assertEquals(pitch, ship.camera.matrix.m12);
        // released: the bank eases back
        ship.update(30);
        assertTrue(((RotatingFigure) ship.camera).angle > bank);
    }

    @Test
    public void fireUsesTheSelectedWeaponAndCyclingWraps() {
        ParticleSystem laser = new ParticleSystem(1, 4, -1, 1000, 100, 10f, null, null);
        ParticleSystem rocket = new ParticleSystem(5, 4, -1, 1000, 100, 10f, null, null);
        ship.setMotion(new ParticleSystem[] {laser}, 0);
        ship.setMotion(new ParticleSystem[] {rocket}, 1);
        ship.frameIndex = 0;
        ship.playAnimation(30);
        assertTrue(laser.active);
        assertFalse(rocket.active);
        ship.nextFrame();
        ship.game.tickTimers(200);
        ship.playAnimation(30);
        assertTrue(rocket.active);
        ship.nextFrame();
        assertEquals(0, ship.frameIndex);
    }

    @Test
    public void rammingAnEnemyCostsFiveAndTurnsTheShipAbout() {
        Actor rock = new Actor(3, true, new Unit(800f, 100, 1), null, 0, 0, 0) {
            public boolean collides(int x, int y, int z) {
                return true;
            }
        };
        stage.enemies = new Actor[] {rock};
        ship.update(30);
        assertEquals(15, ship.game.current);
        assertEquals(-4096, ship.camera.matrix.m22);
        // a battery (type 18) costs only 1
        rock.type = 18;
        ship.update(30);
        assertEquals(14, ship.game.current);
    }

    @Test
    public void pausedShipTakesNoDamageUntilItResumes() {
        ship.setPaused(true);
        ship.game.decrease(5);
        assertEquals(20, ship.game.current);
        ship.setPaused(false);
        ship.game.decrease(5);
        assertEquals(15, ship.game.current);
    }

    @Test
    public void hitAfterTheShieldRegeneratedShowsTheHitEffect() {
        ship.game.decrease(10);
        ship.update(30);
        GameState.getShip().shieldCapacity = 1;
        GameState.getShip().shieldRechargeTime = 20;
        for (int i = 0; i < 3; i++) {
            ship.update(30);
        }
        assertEquals(13, ship.game.current);
        // a hit smaller than the regenerated 3 still flashes the hit effect at the ship
        ship.game.decrease(2);
        ship.update(30);
        assertEquals(ship.camera.getZ(), ship.cameraFar.getZ());
    }

    @Test
    public void shieldRegeneratesOnceEveryRankMillisecondsWhenTheShipHasIt() {
        ship.game.decrease(10);
        ship.update(600);
        assertEquals(10, ship.game.current);
        GameState.getShip().shieldCapacity = 1;
        GameState.getShip().shieldRechargeTime = 500;
        ship.update(300);
        ship.update(300);
        assertEquals(11, ship.game.current);
    }

    @Test
    public void shipWithNoHullLeftExplodesAndLeavesPlay() {
        ship.explosion = new ExplosionGroup(1, null, null);
        ship.game.decrease(200);
        ship.update(30);
        assertFalse(ship.game.active);
        assertTrue(ship.getHealth() <= 0);
    }
}
