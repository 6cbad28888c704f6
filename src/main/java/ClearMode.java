/*
 * Runs a unit whose death counts as a stage kill once and then plays out an explosion. update
 * drives the states: when hull reaches 0 or below it deactivates the unit, reports the kill and
 * enters state 3, and state 3 becomes 4 once the explosion is absent or finished. render draws the
 * model before state 3, only the explosion in state 3, and nothing in state 4.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Unit that never collides. When its value reaches 0 it counts as a kill on the stage, and from
 * then on draws only the effect.
 */
public final class ClearMode extends Actor {
    private long time;

    public ClearMode(int type, boolean hostile, Unit unit, SceneNode sceneNode, int x, int y, int z) {
        super(type, hostile, unit, sceneNode, x, y, z);
        // Evaluating the node at time 0 makes ROOT_NODE's matrix current before it is copied into
        // transform, which unit.pose then shares.
        sceneNode.update(0L);
        transform.setFromAffine(sceneNode.getMatrix(ROOT_NODE));
        this.unit.pose = transform;
    }

    public final void reset() {
        super.reset();
        state = 0;
        setActive(true);
    }

    public final void update(long animTime) {
        time = animTime;
        if (unit.hull <= 0 && state != 3 && state != 4) {
            unit.active = false;
            stage.onEnemyKilled();
            state = 3;
            if (explosion != null) {
                worldPos = model.getPosition(worldPos);
                explosion.moveTo(worldPos.x, worldPos.y, worldPos.z);
            }
        }
        switch (state) {
            case 3: {
                if (explosion == null || explosion.isFinished()) {
                    state = 4;
                    break;
                }
                break;
            }
        }
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D fx) {
        if (state != 4 && state != 3) {
            super.render(camera, g3d, fx);
        }
        if (state == 3 && explosion != null) {
            explosion.update(camera, time);
        }
    }

    public final boolean collides(int x, int y, int z) {
        return false;
    }
}
