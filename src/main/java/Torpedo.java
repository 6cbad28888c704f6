import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

// An actor that steers toward an active member of its target group.
public final class Torpedo extends Actor {

    // Current world position of this torpedo, updated each frame.
    private Vector3D position = new Vector3D();
    // The point in world space that this torpedo steers toward each frame.
    private Vector3D targetPoint = new Vector3D();
    // Direction vector from the torpedo's current position to its target point.
    private Vector3D toTarget = new Vector3D();
    // Reference direction used for the dot-product steering check in state 1.
    private Vec3 target;
    // The combatant unit currently locked on by this torpedo.
    private Combatant lockedTarget;
    // Whether nearby targets are currently skipped when choosing one.
    private boolean evading;
    // Accumulated time counter used to schedule evasion decisions.
    private int elapsed;
    // The time delta from the most recent update, used when rendering effects.
    private long lastTime;

    // Constructs the torpedo and stores the given launch direction as steering reference.
    public Torpedo(int family, boolean hostile, Combatant shooter, SceneNode template, int spreadX, int spreadY, int spreadZ, Vec3 launchDir) {
        super(family, hostile, shooter, template, spreadX, spreadY, spreadZ);
        new Vec3();
        // Default reference along the positive Z axis, replaced by the launch direction.
        target = new Vec3(0.0f, 0.0f, 1.0f);
        target = launchDir;
    }

    // Breaks all outbound references after the torpedo is despawned.
    @Override
    public final void release() {
        super.release();
        position = null;
        targetPoint = null;
        toTarget = null;
        target = null;
        lockedTarget = null;
    }

    // Resets the target data and puts this torpedo into the waiting state.
    @Override
    public final void reset() {
        super.reset();
        targetPoint.set(0, 0, 0);
        toTarget.set(0, 0, 0);
        lockedTarget = null;
        // State 5 waits until the torpedo is hostile and in range; see case 5.
        super.state = 5;
    }

    // Main update: picks a target from the group, steers toward it, fires when close
    // and handles the destroyed state.
    public final void update(long deltaTime) {
        lastTime = deltaTime;
        // The timer is only reset inside the range test below. With no member in range it keeps
        // growing, so the next in-range member triggers a re-roll at once.
        elapsed = (int) (elapsed + deltaTime);
        // The position is read before body.update, so this frame's targeting uses the pre-move
        // position.
        position = body.getPosition(position);
        body.update(deltaTime);
        effects.setAnchor(body.getAnchor(anchorIndex));
        targetShip.pose = effects;
        // Targeting only runs while not destroyed.
        if (super.state != 4 && super.state != 3) {
            targetShip.tickTimers(deltaTime);
            final Combatant[] group = targetShip.targets;
            if (group != null) {
                // If no active member is in range, or evasion skips all of them, targetSlot stays
                // 0.
                int targetSlot = 0;
                lockedTarget = null;
                for (int k = 0; k < group.length; ++k) {
                    if (group[k].active) {
                        scratch = group[k].getPosition(scratch);
                        // Exclusive cube test, 15000 units each way on every axis.
                        if (position.x - scratch.x < 15000.0f && position.x - scratch.x > -15000.0f
                                && position.y - scratch.y < 15000.0f && position.y - scratch.y > -15000.0f
                                && position.z - scratch.z < 15000.0f && position.z - scratch.z > -15000.0f) {
                            // Re-evaluate evasion every 5 seconds: 50% chance to skip nearby targets.
                            if (elapsed > 5000) {
                                evading = Game.random.nextInt(2) == 0;
                                elapsed = 0;
                            }
                            if (!evading) {
                                targetSlot = k;
                                break;
                            }
                        }
                    }
                }
                lockedTarget = targetShip.getTarget(targetSlot);
                scratch = lockedTarget.getPosition(scratch);
                // Vector3D holds ints, so the float target position is truncated here.
                targetPoint.x = (int) scratch.x;
                targetPoint.y = (int) scratch.y;
                targetPoint.z = (int) scratch.z;
            }
            // When group is null, the last stored targetPoint is reused.
            toTarget.x = targetPoint.x - position.x;
            toTarget.y = targetPoint.y - position.y;
            toTarget.z = targetPoint.z - position.z;
            // Switch to the destroyed state once hit points run out.
            if (targetShip.hull <= 0 && super.state != 3 && super.state != 4) {
                targetShip.active = false;
                // The stage counts a hostile unit's loss as a kill and a friendly one's as an ally
                // lost.
                if (hostile) {
                    stage.onEnemyKilled();
                } else {
                    stage.onAllyLost();
                }
                super.state = 3;
                if (explosion != null) {
                    // The effect is placed where the body stands at the moment of destruction.
                    spawnPoint = body.getPosition(spawnPoint);
                    explosion.setPosition(spawnPoint.x, spawnPoint.y, spawnPoint.z);
                }
            }
        }
        switch (super.state) {
            case 0: { // Move on to the homing state.
                super.state = 1;
                break;
            }
            case 1: { // Steer toward the target and fire once it is close and in front.
                // From here on toTarget is a direction, not a distance. Case 5 below sees the raw
                // offset because this runs only in state 1.
                toTarget.unit();
                scratch.x = toTarget.x;
                scratch.y = toTarget.y;
                scratch.z = toTarget.z;
                scratch.normalize();
                // Only advance toward the target while it lies close enough to the reference direction.
                if (scratch.dot(target) > 0.25f) {
                    body.move(toTarget.x, toTarget.y, toTarget.z);
                }
                // toTarget is replaced by steer's result. The offset above recomputes its fields
                // next frame.
                toTarget = Actor.steer(body.heading, toTarget);
                if (toTarget.x < 300 && toTarget.x > -300
                        && toTarget.y < 300 && toTarget.y > -300
                        && targetPoint.x - position.x < 15000 && targetPoint.x - position.x > -15000
                        && targetPoint.y - position.y < 15000 && targetPoint.y - position.y > -15000
                        && targetPoint.z - position.z < 15000 && targetPoint.z - position.z > -15000
                        && lockedTarget.active) {
                    targetShip.fire(0, deltaTime, false);
                    break;
                }
                break;
            }
            case 3: { // Destroyed: wait for the effect to finish, then mark as done.
                if (explosion != null) {
                    if (explosion.isFinished()) {
                        super.state = 4;
                    }
                } else {
                    super.state = 4;
                }
                break;
            }
            case 5: { // Waiting: activate once hostile and the target point is within range.
                // toTarget here is the raw offset to the target point, so this is a 50000-unit
                // cube around the torpedo.
                if (hostile && toTarget.x < 50000 && toTarget.x > -50000
                        && toTarget.y < 50000 && toTarget.y > -50000
                        && toTarget.z < 50000 && toTarget.z > -50000) {
                    super.state = 1;
                    targetShip.active = true;
                    break;
                }
                break;
            }
            default:
                break;
        }
    }

    // Renders the torpedo model during flight; in the destroyed state renders the effect instead.
    public final void render(BaseCamera camera, Graphics3D g3d, Effect3D environment) {
        if (super.state != 4 && super.state != 3) {
            super.render(camera, g3d, environment);
        }
        if (super.state == 3 && explosion != null) {
            // Effects advance by the delta stored in the last update.
            explosion.render(camera, lastTime);
        }
    }

    // Torpedoes never contain any point.
    @Override
    public final boolean contains(int x, int y, int z) {
        return false;
    }
}
