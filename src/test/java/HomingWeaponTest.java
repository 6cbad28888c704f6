/*
 * Fires a single shot from the origin at a still target placed at (4000, 0, 14000), runs 35
 * updates of 30, and checks the result. A homing shot turns toward positive x while its speed
 * stays at 300, and its sprite follows it. An unguided shot keeps zero x velocity.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HomingWeaponTest {

    /** One shot launched from the origin along +z, with one target ahead and to the right. */
    private static HomingWeapon launch(boolean homing) {
        Unit target = new Unit(800f, 100, 1);
        target.pose.tx = 4000;
        target.pose.tz = 14000;
        ParticleSystem pool = new ParticleSystem(30, 1, -1, 5000, 500, 10f, null, null);
        pool.targets = new Unit[] {target};
        HomingWeapon missile = new HomingWeapon(pool, new TimedModel(null, 100), 1, homing);
        pool.spawn(new Placement(), 30, false);
        for (int i = 0; i < 35; i++) {
            missile.update(30);
        }
        return missile;
    }

    @Test
    public void homingShotSteersTowardItsTargetKeepingItsSpeed() {
        HomingWeapon missile = launch(true);
        Vector3 v = missile.particles.velocities[0];
        assertTrue(v.x > 10f);
        // Steering changes only the direction; the speed stays within 1 of 300.
        assertEquals(300f, (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z), 1f);
        // the sprite rides on the shot
        assertEquals((int) missile.particles.positions[0].z, missile.model.getZ());
    }

    @Test
    public void unguidedShotFliesStraight() {
        assertEquals(0f, launch(false).particles.velocities[0].x, 0f);
    }
}
