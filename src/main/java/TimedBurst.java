/*
 * Pairs a particle system with an optional model that is drawn at every live particle, turned
 * along that particle's velocity. The node sits in a chain of scene nodes: update and render each
 * handle the particles and then pass the call to next, and dispose releases the particles and then
 * disposes next. These calls therefore run down the whole chain and need next to be set.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class TimedBurst extends SceneNode {

    public ParticleSystem particles;
    public SceneNode model;
    public static Vector3D tmpVector;

    public TimedBurst(ParticleSystem particles, Figure figure, int radius) {
        this.particles = particles;
        // The static scratch vector is replaced by each new TimedBurst and shared by all of them.
        tmpVector = new Vector3D();

        if (figure == null) {
            model = null;
            return;
        }

        try {
            // If the figure cannot be built, model stays null and only the particle system
            // renders.
            model = new TimedModel(figure, radius);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void dispose() {
        particles.release();
        particles = null;
        model = null;
        next.dispose();
    }

    public void render(PerspectiveCamera camera, Graphics3D graphics3d, Effect3D effect3d) {
        particles.render(camera, graphics3d, effect3d);
        if (particles.active && model != null) {
            int spentCount = 0;
            for (int i = 0; i < particles.positions.length; i++)
                // an x of 50000 marks a spent particle
                if ((int) particles.positions[i].x != 50000) {
                    model.setPosition((int) particles.positions[i].x, (int) particles.positions[i].y, (int) particles.positions[i].z);
                    tmpVector.set((int) particles.velocities[i].x, (int) particles.velocities[i].y, (int) particles.velocities[i].z);
                    // unit() scales the velocity to length 4096, the library's 1.0, which gives
                    // the model its facing.
                    tmpVector.unit();
                    model.setDirection(tmpVector.x, tmpVector.y, tmpVector.z);
                    model.render(camera, graphics3d, effect3d);
                } else
                    spentCount++;

            // When every slot counted by lifetimes is spent, the particle system is switched off,
            // so later frames skip this model pass.
            if (spentCount >= particles.lifetimes.length)
                particles.active = false;
        }
        next.render(camera, graphics3d, effect3d);
    }

    public void update(long elapsedTime) {
        particles.update(elapsedTime);
        next.update(elapsedTime);
    }

    /**
     * Multiplies the vector by the transpose of the matrix's 3x3 part, ignores the translation and
     * writes the result back into arg. With 4096 as 1.0 an identity matrix returns the vector
     * unchanged, and for a pure rotation the result undoes the rotation.
     */
    public static Vector3D transformVector(AffineTrans transform, Vector3D arg) {
        long xFromX = arg.x * transform.m00 >> 12;
        long xFromY = arg.y * transform.m10 >> 12;
        long xFromZ = arg.z * transform.m20 >> 12;
        long newX = xFromX + xFromY + xFromZ;

        long yFromX = arg.x * transform.m01 >> 12;
        long yFromY = arg.y * transform.m11 >> 12;
        long yFromZ = arg.z * transform.m21 >> 12;
        long newY = yFromX + yFromY + yFromZ;

        long zFromX = arg.x * transform.m02 >> 12;
        long zFromY = arg.y * transform.m12 >> 12;
        long zFromZ = arg.z * transform.m22 >> 12;
        long newZ = zFromX + zFromY + zFromZ;

        arg.x = (int) newX;
        arg.y = (int) newY;
        arg.z = (int) newZ;

        return arg;
    }
}
