/*
 * Smoke tests for flight rendering and node orientation. setUp prepares the MIDP environment,
 * seeds random, loads the data set and prepares a SceneRenderer. The first test builds the ship,
 * effects, sky and shot pools, chains most nodes into one root, then runs 60 frames of 50 ms. Each
 * frame moves the ship, updates the chase camera, binds the 3D graphics to an offscreen image,
 * renders, flushes and releases. Afterwards it checks that the ship's action and the blast both
 * finish. The second test checks that rotate and setDirection write the node's z axis into the
 * matrix columns on a 4096 scale.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Vector3D;

/** Flight's 3D elements, built from the catalog's models, render frame by frame behind a chase camera. */
public class FlightSceneTest {

    @Before
    public void setUp() {
        // Runs before anything below creates images or graphics.
        MidpEnv.init();
        GameGlobals.random = new Random(5);
        DataSet data = DataSet.load();
        new SceneRenderer(data).prepare();
    }

    @Test
    public void flightElementsBuildAndRender() {
        RotatingFigure ship = new RotatingFigure(Catalog.getFigure(Catalog.shipModels[0]),
                Catalog.getActionTable(Catalog.shipModels[0]), 1000);
        ship.setAction(Catalog.getDefaultAction(Catalog.shipModels[0]));
        // The action starts again before the loop, so isFinished below measures only these 60
        // frames.
        ship.resetAction();
        ship.setPosition(0, 0, 20000);
        TimedModel flames = new TimedModel(Catalog.getFigure(7777), 2000);
        ParticleBurst sparks = new ParticleBurst();
        AlternateHitGroup glow = new AlternateHitGroup(Catalog.getTexture(0), 160, 224, 192, 255, 10, 30, 15, 500);
        TrailEffect trail = new TrailEffect(7);
        ExplosionGroup blast = new ExplosionGroup(3, Catalog.getFigure(100000), Catalog.getActionTable(100000));
        FigureNode sky = new FigureNode(Catalog.getFigure(9991));

        ParticleSystem laser = new ParticleSystem(2, 10, -1, 500, 10, 20f, new Vector3(200, 0, 0), new Vector3());
        ParticleSystem plasma = new ParticleSystem(2, 10, -1, 500, 10, 20f, null, new Vector3());
        Placement gun = new Placement();
        gun.tz = 20000;
        // Both pools spawn their shots at z 20000, where the ship starts.
        laser.spawn(gun, 50, false);
        plasma.spawn(gun, 50, false);

        // add's return value replaces root each time, so root always holds the chain that add
        // hands back.
        SceneNode root = new EmptyRenderer();
        root = root.add(new Scatter(Catalog.getTexture(0), null));
        root = root.add(new MeshRenderer(laser, 0xFF0000));
        root = root.add(new Shimmer(plasma, Catalog.getTexture(1), Shimmer.spriteB));
        root = root.add(new SpriteObject(SpriteObject.shipyard));
        root = root.add(new TexturedSprite(Catalog.getTexture(0), 144, 240, 159, 255, 300, 300, 0, 0, 25000, 64));
        root = root.add(flames);
        root = root.add(sparks);
        root = root.add(ship);

        ChaseCamera cam = new ChaseCamera(240, 320);
        cam.target = ship;
        cam.setAnchor(new Vector3D(0, 650, 0));
        cam.setOffset(new Vector3D(0, 850, -1500));
        cam.setPerspective(100, 31767, 500);

        // The offscreen image is the same 240 by 320 size as the camera.
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        sparks.spawn(new Vector3(0, 0, 21000), new Vector3(0, 0, -1));
        glow.spawn(new Vector3(0, 0, 21000), new Vector3(0, 0, -1));
        trail.addPoint(new Vector3D(0, 0, 20000));
        blast.moveTo(0, 0, 22000);
        // The ship moves before cam.update, so the camera follows this frame's pose. The bind
        // comes before any render and the release after the flush, on every frame.
        for (int frame = 0; frame < 60; frame++) {
            ship.translate(0, 0, 50);
            flames.setMatrix(ship.matrix);
            // Each segment is 50 long and ends at the ship's new z; on frame 0 it runs from 20000
            // to 19950.
            trail.addSegment(0, 0, 20000 + 50 * frame, 0, 0, 20000 + 50 * frame - 50);
            cam.update();
            GameGlobals.graphics3D.bind(g);
            sky.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
            root.update(50);
            root.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
            glow.update(50);
            glow.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
            trail.render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
            blast.update(cam, 50);
            GameGlobals.graphics3D.flush();
            GameGlobals.graphics3D.release(g);
        }
        // The ship plays its 16-frame action (900 a ms, 65536 a frame): 60 frames of 50 ms pass it.
        assertTrue(ship.isFinished());
        // The three bursts start 0, 1000-1999 and 2000-3998 ms in and play 16 frames at 500 a ms.
        assertFalse(blast.isFinished());
        // The loop gave the blast 60 × 50 = 3000 ms, and 120 more updates bring the total to 9000
        // ms. That passes the latest burst start of 3998 ms plus its play time.
        for (int i = 0; i < 120; i++) blast.update(cam, 50);
        assertTrue(blast.isFinished());
    }

    @Test
    public void nodesTurnTheirNoseTheWayChasersSteer() {
        SceneNode node = new TimedModel(null, 100);
        // A rotation of 1024 is a quarter of a 4096 turn about x. It points the nose fully along
        // y, so m12 reads 4096.
        node.rotate(1024, 0, 0);
        assertEquals(4096, node.matrix.m12);
        node = new TimedModel(null, 100);
        node.rotate(0, 1024, 0);
        assertEquals(4096, node.matrix.m02);
        // Pointed along a direction, the node's z axis is that direction.
        node.setDirection(0, -4096, 0);
        assertEquals(-4096, node.matrix.m12);
    }
}
