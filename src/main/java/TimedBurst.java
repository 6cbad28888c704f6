import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Draws a ParticleSystem plus, optionally, one figure redrawn at every live particle. Each call
 * then passes on through next.
 */
public class TimedBurst extends SceneNode {

    public ParticleSystem owner;
    public SceneNode child;
    public static Vector3D tmpVector;

    public TimedBurst(ParticleSystem parentPsystem, Figure model, int texture) {
        owner = parentPsystem;
        // The static scratch vector is replaced by each new TimedBurst and shared by all of them.
        tmpVector = new Vector3D();

        if (model == null) {
            child = null;
            return;
        }

        try {
            // If the figure cannot be built, child stays null and only the particle system
            // renders.
            child = new TimedModel(model, texture);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void dispose() {
        owner.release();
        owner = null;
        child = null;
        next.dispose();
    }

    public void render(PerspectiveCamera camera, Graphics3D graphics3d, Effect3D effect3d) {
        owner.render(camera, graphics3d, effect3d);
        if (owner.active && child != null) {
            int particlesLeft = 0;
            // Each live particle gets the figure moved to it and pointed along its velocity.
            for (int i = 0; i < owner.positions.length; i++)
                // an x of 50000 marks a spent particle
                if ((int) owner.positions[i].x != 50000) {
                    child.setPosition((int) owner.positions[i].x, (int) owner.positions[i].y, (int) owner.positions[i].z);
                    tmpVector.set((int) owner.velocities[i].x, (int) owner.velocities[i].y, (int) owner.velocities[i].z);
                    tmpVector.unit();
                    child.setDirection(tmpVector.x, tmpVector.y, tmpVector.z);
                    child.render(camera, graphics3d, effect3d);
                } else
                    particlesLeft++;

            // Once every particle is spent, the system is marked inactive.
            if (particlesLeft >= owner.lifetimes.length)
                owner.active = false;
        }
        next.render(camera, graphics3d, effect3d);
    }

    public void update(long elapsedTime) {
        owner.update(elapsedTime);
        next.update(elapsedTime);
    }

    /**
     * Rotation only, with no translation. x uses m00, m10, m20, the transpose of BracketRenderer's
     * order. 4096 is 1.0, and arg is overwritten and returned.
     */
    public static Vector3D transformVector(AffineTrans transform, Vector3D arg) {
        long newX = (long) (arg.x * transform.m00) >> 12;
        long newX2 = (long) (arg.y * transform.m10) >> 12;
        long newZ = (long) (arg.z * transform.m20) >> 12;
        long newX3 = newX + newX2 + newZ;

        long newY = (long) (arg.x * transform.m01) >> 12;
        long newY2 = (long) (arg.y * transform.m11) >> 12;
        long newZ2 = (long) (arg.z * transform.m21) >> 12;
        long newY3 = newY + newY2 + newZ2;

        long newZ3 = (long) (arg.x * transform.m02) >> 12;
        long newZ4 = (long) (arg.y * transform.m12) >> 12;
        long newZ5 = (long) (arg.z * transform.m22) >> 12;
        long newZ6 = newZ3 + newZ4 + newZ5;

        arg.x = (int) newX3;
        arg.y = (int) newY3;
        arg.z = (int) newZ6;

        return arg;
    }
}
