import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The shot pool's life cycle and the hit bursts it hands its hits to. */
public class ParticleTest {
    private ChaseCamera cam;

    @Before
    public void setUp() {
        MidpEnv.init();
        GameGlobals.random = new Random(9);
        new SceneRenderer(DataSet.load()).prepare();
        GameGlobals.graphics3D.bind(Image.createImage(240, 320).getGraphics());
        cam = new ChaseCamera(240, 320);
    }

    @Test
    public void shotsFlyTheirLifeThenParkAndThePoolGoesIdle() {
        ParticleSystem shots = new ParticleSystem(0, 2, 3, 100, 10, 2f, new Vector3(200, 0, 0), null);
        TimedBurst node = new TimedBurst(shots, Catalog.getFigure(7111), 1000);
        Placement gun = new Placement();
        gun.tx = 1000;
        shots.spawn(gun, 50, false);
        assertTrue(shots.active);
        assertEquals(1200f, shots.positions[0].x, 0.01f);
        assertEquals(100f, shots.velocities[0].z, 0.01f);
        shots.spawn(gun, 50, false);
        // Both slots are busy: the third shot waits, and stays counted.
        shots.spawn(gun, 50, false);
        assertEquals(100, shots.lifetimes[1]);

        node.update(50);
        assertEquals(100f, shots.positions[0].z, 0.01f);
        node.update(60);
        node.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
        assertTrue(shots.active);
        node.update(10);
        assertEquals(50000f, shots.positions[0].x, 0.01f);
        node.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
        assertFalse(shots.active);

        // A freed slot takes the third shot; the spawn count is then used up.
        shots.spawn(gun, 50, false);
        assertTrue(shots.lifetimes[0] > 0);
        shots.spawn(gun, 50, false);
        assertFalse(shots.lifetimes[1] > 0);
    }

    @Test
    public void aHitTakesTheGroupsDamageAndFreesTheShot() {
        ParticleSystem shots = new ParticleSystem(30, 1, -1, 1000, 10, 1f, null, null);
        ParticleBurst sparks = new ParticleBurst();
        shots.setHitEffect(sparks);
        Unit target = new Unit(600f, 100, 1);
        target.active = true;
        shots.targets = new Unit[] { target };
        Placement gun = new Placement();
        gun.tz = -400;
        shots.spawn(gun, 100, false);
        shots.update(50);
        // The shot is inside the target's box: the group's 30 come off the target, the slot is freed.
        assertEquals(70, target.hull);
        assertTrue(shots.lifetimes[0] <= 0);
        shots.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
    }

    @Test
    public void aSpentShotHitsNothing() {
        ParticleSystem shots = new ParticleSystem(30, 1, -1, 50, 10, 1f, null, null);
        Unit target = new Unit(600f, 100, 1);
        shots.targets = new Unit[] { target };
        Placement gun = new Placement();
        gun.tz = -550;
        shots.spawn(gun, 100, false);
        shots.update(50);
        // Its life ran out on that step, which took it into the target's box.
        assertTrue(shots.lifetimes[0] <= 0);
        shots.update(50);
        assertEquals(100, target.hull);
    }
}
