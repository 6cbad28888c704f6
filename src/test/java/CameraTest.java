import static org.junit.Assert.*;

import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Vector3D;

/** The cameras' maths: the chase camera's follow and snap, the orbit rig, the keyframed move. */
public class CameraTest {

    private static Vector3D view(PerspectiveCamera cam, Vector3D world) {
        return ChaseCamera.transformVector(cam.transform, world, new Vector3D());
    }

    private static void assertNear(int x, int y, int z, Vector3D v, int tolerance) {
        assertEquals(x, v.x, tolerance);
        assertEquals(y, v.y, tolerance);
        assertEquals(z, v.z, tolerance);
    }

    @Test
    public void chaseCameraSettlesAtTheOffsetAndLooksAtTheAnchor() {
        SceneNode ship = new TimedModel(null, 1000);
        ship.setPosition(1000, 2000, 30000);
        ship.rotate(0, 1024, 0);
        ChaseCamera cam = new ChaseCamera(240, 320);
        cam.target = ship;
        cam.setOffset(new Vector3D(0, 850, -1500));
        cam.setAnchor(new Vector3D(0, 650, 0));
        for (int i = 0; i < 200; i++) cam.update();

        Vector3D eye = ChaseCamera.transformVector(ship.matrix, new Vector3D(0, 850, -1500), new Vector3D());
        // Turned a quarter about y, the ship's back is along world -x.
        assertNear(-500, 2850, 30000, eye, 2);
        assertNear(0, 0, 0, view(cam, eye), 16);
        Vector3D anchor = view(cam, new Vector3D(1000, 2650, 30000));
        assertNear(0, 0, 1513, anchor, 16);
        assertTrue(cam.isVisible(anchor.x, anchor.y, anchor.z, 100));
    }

    @Test
    public void snappedChaseCameraStaysAndTurnsToTheTarget() {
        SceneNode ship = new TimedModel(null, 1000);
        ChaseCamera cam = new ChaseCamera(240, 320);
        cam.target = ship;
        cam.setOffset(new Vector3D(1000, 1000, 4000));
        cam.setAnchor(new Vector3D());
        for (int i = 0; i < 200; i++) cam.update();
        cam.snapToTarget();
        Vector3D eye = new Vector3D(1000, 1000, 4000);
        ship.translate(3000, 0, 0);
        cam.update();
        assertNear(0, 0, 0, view(cam, eye), 16);
        Vector3D target = view(cam, new Vector3D(3000, 0, 0));
        assertNear(0, 0, 4583, target, 16);

        cam.unsnap();
        for (int i = 0; i < 200; i++) cam.update();
        assertNear(0, 0, 0, view(cam, new Vector3D(4000, 1000, 4000)), 16);

        // As a cut-scene turns to an escort: a new subject, then a snap at its offset from it.
        SceneNode escort = new TimedModel(null, 1000);
        escort.setPosition(20000, 0, 0);
        cam.target = escort;
        cam.snapToTarget();
        assertNear(0, 0, 0, view(cam, new Vector3D(21000, 1000, 4000)), 16);
    }

    @Test
    public void followCameraWithoutAnOwnerKeepsItsView() {
        // A backdrop with neither enemies nor escorts gives the follow camera no owner.
        CameraNode cam = new CameraNode(240, 320);
        cam.update();
        assertNear(0, 0, 4096, view(cam, new Vector3D(0, 0, 4096)), 4);
    }

    @Test
    public void orbitRigKeepsItsPivotAheadAtTheDistance() {
        ModelView rig = new ModelView(240, 320);
        rig.setPivot(500, -300, 20000);
        rig.translate(0, 0, -6000);
        rig.rotate(300, 1500, 0);
        rig.update();
        assertNear(0, 0, 6000, view(rig, new Vector3D(500, -300, 20000)), 8);
    }

    @Test
    public void keyframedMoveInterpolatesAndSetsTheFieldOfView() {
        KeyframeAnimator cam = new KeyframeAnimator(240, 320);
        cam.update(0, 10000L);
        cam.update();
        assertTrue(cam.running);
        assertNear(0, 0, 0, view(cam, new Vector3D(2000, 2600, 800)), 4);
        // Halfway through the 3-second move: y 2600 -> 600, pitch 256 -> 128.
        cam.update(0, 11500L);
        cam.update();
        assertNear(0, 0, 0, view(cam, new Vector3D(2000, 1600, 800)), 4);
        // The seventh key value is the field of view: 700 of 4096 a turn.
        assertEquals(Math.tan(350 * Math.PI / 2048), cam.tanHalfFov, 0.01);
        cam.update(0, 13000L);
        assertFalse(cam.running);
    }
}
