/*
 * Drives a standing target and its death. Each update advances the model and the flames and checks
 * the hull; the first update that finds it at 0 or below deactivates the unit, reports a kill or a
 * lost ally by hostility, and moves the explosion to the model. render draws the model and flames
 * only while alive, and in state 3 advances the explosion with the time from the last update, so
 * update must come before render.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A standing target with engine flames (sprite type 7). Once its hull reaches 0 it reports its
 * death to the stage and draws only its death effect until that ends (state 3, then 4).
 */
public final class Kart2 extends Actor {
    public Renderer3D spriteHitBurst;
    private SceneNode flames;
    /**
     * The last update's elapsed time, which render passes on to the explosion.
     */
    private long time;

    public Kart2(int type, boolean hostile, Unit unit, SceneNode model, SceneNode flames, int x, int y, int z) {
        super(type, hostile, unit, model, x, y, z);
        this.flames = flames;
        flames.setMatrix(model.matrix);
        transform.setFromAffine(model.matrix);
        // The unit shares this Actor's transform object, so later changes to transform are seen
        // through unit.pose.
        unit.pose = transform;
    }

    public final void update(long elapsed) {
        time = elapsed;
        model.update(elapsed);
        flames.update(elapsed);
        // Excluding states 3 and 4 makes the death report and the stage callback happen only once.
        if (unit.hull <= 0 && state != 3 && state != 4) {
            unit.active = false;
            if (hostile) {
                stage.onEnemyKilled();
            } else {
                stage.onAllyLost();
            }
            state = 3;
            if (explosion != null) {
                worldPos = model.getPosition(worldPos);
                explosion.moveTo(worldPos.x, worldPos.y, worldPos.z);
            }
        }
        // With no explosion, state goes from 3 to 4 within the same update that set 3.
        if (state == 3 && (explosion == null || explosion.isFinished())) {
            state = 4;
        }
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D fx) {
        if (state != 3 && state != 4) {
            super.render(camera, g3d, fx);
            flames.render(camera, g3d, fx);
        }
        if (state == 3 && explosion != null) {
            // The explosion advances here, during render, not in update.
            explosion.update(camera, time);
        }
    }

    public final void reset() {
        super.reset();
        state = 0;
    }

    public final void release() {
        super.release();
        flames.dispose();
        flames = null;
        spriteHitBurst = null;
    }
}
