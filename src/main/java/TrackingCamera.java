/*
 * A unit that turns toward one of its linked units and fires while it is aimed. Each update reads
 * the model's position, steps the model, and copies the model's matrix into the unit's pose. While
 * alive it picks a link, takes the offset from its own position to that link and checks for death,
 * then runs the state machine. In state 1 the model turns when the offset lines up closely enough
 * with upVector, and it fires when the offset, rotated by the model matrix, is near zero on x and
 * y. render() reuses the time from the last update to step the death effect.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * A unit that turns toward one of its links and triggers while aimed. State 5 waits, 1 tracks, 3
 * waits for the effect after death, 4 is finished, and 0 moves to 1.
 */
public final class TrackingCamera extends Actor {
    /**
     * Holds the model's own position, read before each model step.
     */
    private Vector3D targetPos = new Vector3D();
    /**
     * Position of the chosen link, truncated to ints.
     */
    private Vector3D aimPos = new Vector3D();
    /**
     * aimPos minus the model's position, recomputed every update. In state 1 it is replaced by its
     * version rotated by the model matrix.
     */
    private Vector3D offset = new Vector3D();
    /**
     * A turn happens only when the normalised offset has a dot product with this vector above
     * 0.25.
     */
    private Vector3 upVector;
    /**
     * The link chosen in this update. It stays null when the unit has no links.
     */
    private Unit lockedUnit;
    /**
     * Coin-flip result kept for 5 s at a time. While it is true, in-range links are passed over.
     */
    private boolean skipNearby;
    /**
     * Milliseconds since the last coin flip.
     */
    private int switchTimer;
    /**
     * Time from the last update, passed to fire() and to the effect in render().
     */
    private long elapsed;

    public TrackingCamera(int type, boolean active, Unit unit, SceneNode sceneNode,
            int x, int y, int z, Vector3 upVector) {
        super(type, active, unit, sceneNode, x, y, z);
        this.upVector = upVector;
    }

    public final void release() {
        super.release();
        targetPos = null;
        aimPos = null;
        offset = null;
        upVector = null;
        lockedUnit = null;
    }

    public final void reset() {
        super.reset();
        aimPos.set(0, 0, 0);
        offset.set(0, 0, 0);
        lockedUnit = null;
        // State 5 holds until the unit is hostile and the aim lies within 50000 on every axis.
        super.state = 5;
    }

    public final void update(long time) {
        elapsed = time;
        switchTimer += time;

        // The position is read before model.update, so it is the pre-step position.
        targetPos = model.getPosition(targetPos);
        model.update(time);
        transform.setFromAffine(model.getMatrix(ROOT_NODE));
        unit.pose = transform;

        // States 3 and 4 skip targeting and the death check.
        if (super.state != 4 && super.state != 3) {
            unit.tickTimers(time);
            Unit[] links;
            if ((links = unit.targets) != null) {
                // Pick the first active link within range; every 5 s a coin flip may skip nearby links
                int chosenIndex = 0;
                lockedUnit = null;
                for (int i = 0; i < links.length; i++) {
                    if (links[i].active) {
                        scratch = links[i].getPosition(scratch);
                        // The range test is a ±15000 box on each axis, not a distance.
                        if (targetPos.x - scratch.x < 15000.0F && targetPos.x - scratch.x > -15000.0F
                                && targetPos.y - scratch.y < 15000.0F && targetPos.y - scratch.y > -15000.0F
                                && targetPos.z - scratch.z < 15000.0F && targetPos.z - scratch.z > -15000.0F) {
                            // The flip happens only when an in-range link is found after 5 s have
                            // passed.
                            if (switchTimer > 5000) {
                                skipNearby = GameGlobals.random.nextInt(2) == 0;
                                switchTimer = 0;
                            }
                            if (!skipNearby) {
                                chosenIndex = i;
                                break;
                            }
                        }
                    }
                }
                // If no link was chosen, chosenIndex is still 0. So with skipNearby set, or no
                // link in range, link 0 is aimed at whether or not it is in range or active.
                lockedUnit = unit.getTarget(chosenIndex);
                scratch = lockedUnit.getPosition(scratch);
                aimPos.x = (int) scratch.x;
                aimPos.y = (int) scratch.y;
                aimPos.z = (int) scratch.z;
            }

            // With no links, the offset uses the stale aimPos, which is zero after reset().
            offset.x = aimPos.x - targetPos.x;
            offset.y = aimPos.y - targetPos.y;
            offset.z = aimPos.z - targetPos.z;

            if (unit.hull <= 0 && super.state != 3 && super.state != 4) {
                unit.active = false;
                // Whether the unit is hostile decides which stage counter the death reports to.
                if (hostile)
                    stage.onEnemyKilled();
                else
                    stage.onAllyLost();
                super.state = 3;
                if (explosion != null) {
                    // The effect is sent to the last world position.
                    lastPos = model.getPosition(lastPos);
                    explosion.moveTo(lastPos.x, lastPos.y, lastPos.z);
                }
            }
        }

        switch (super.state) {
        case 0:
            super.state = 1;
            break;
        case 1:
            // A float copy of the offset is normalised so the dot test against upVector does not
            // depend on distance.
            offset.unit();
            scratch.x = offset.x;
            scratch.y = offset.y;
            scratch.z = offset.z;
            scratch.normalize();
            if (scratch.dot(upVector) > 0.25f)
                model.setDirection(offset.x, offset.y, offset.z);
            // The rotated offset overwrites offset. Nothing is lost, because offset is rebuilt on
            // the next update.
            offset = TimedBurst.transformVector(model.matrix, offset);

            // Fires only when the rotated offset is within ±300 on x and y, the aim lies in the
            // ±15000 box, and the locked link is still active.
            if (offset.x < 300 && offset.x > -300 && offset.y < 300 && offset.y > -300
                    && aimPos.x - targetPos.x < 15000 && aimPos.x - targetPos.x > -15000
                    && aimPos.y - targetPos.y < 15000 && aimPos.y - targetPos.y > -15000
                    && aimPos.z - targetPos.z < 15000 && aimPos.z - targetPos.z > -15000
                    && lockedUnit.active) {
                unit.fire(0, elapsed, false);
            }
            break;
        case 2:
            break;
        case 3:
            // Without an effect the state passes to 4 on the next update.
            if (explosion != null && !explosion.isFinished()) return;
            super.state = 4;
            break;
        case 4:
            break;
        case 5:
            // State 5 tests the unrotated offset against a ±50000 box on each axis.
            if (hostile && offset.x < 50000 && offset.x > -50000
                    && offset.y < 50000 && offset.y > -50000
                    && offset.z < 50000 && offset.z > -50000) {
                super.state = 1;
                unit.active = true;
            }
            break;
        }
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect3d) {
        // States 3 and 4 draw nothing. State 3 only steps the effect with the last update's
        // time.
        if (super.state != 4 && super.state != 3)
            super.render(camera, g3d, effect3d);
        if (super.state == 3 && explosion != null)
            explosion.update(camera, elapsed);
    }

    /**
     * Never reports a collision at any point.
     */
    public final boolean collides(int x, int y, int z) {
        return false;
    }
}
