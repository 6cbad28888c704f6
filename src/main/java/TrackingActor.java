/*
 * Places a unit's model, keeps its transform and hit volumes in step with the animated root node,
 * and runs its life cycle. setPosition and update copy the ROOT_NODE matrix into transform, which
 * unit.pose shares, and move every entry of parts to that translation. update also handles death
 * once (state 3 until the explosion ends, then 4). In state 5 it picks a nearby target and
 * switches to state 1 with the unit activated. collides tests a point against parts until state 4.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Unit that follows its model's root-node transform while moving. In state 5 it looks
 * through unit.targets for a target positioned within 50000 of modelPos on every axis.
 */
public final class TrackingActor extends Actor {
    public static final int[][] anchorOffsets = {{0, 1700, 6061}, {0, 1995, -6212}, {805, 1779, 927}, {-805, 1779, 927}};
    public static final int[][] hitOffsets = {{-680, -78, 3602}, {680, -78, 3602}, {-3119, 1157, -1937}, {3119, 1157, -1937}, {-2127, -1364, -812}, {2127, -1364, -812}};
    public static final Vector3[] faceNormals = {new Vector3(0.0f, 0.0f, 1.0f), new Vector3(0.0f, 0.0f, -1.0f), new Vector3(1.0f, 0.0f, 0.0f), new Vector3(-1.0f, 0.0f, 0.0f)};
    public static final Vector3[] sideNormals = {new Vector3(0.0f, 0.0f, 1.0f), new Vector3(0.0f, 0.0f, 1.0f), new Vector3(0.0f, 1.0f, 0.0f), new Vector3(0.0f, 1.0f, 0.0f), new Vector3(0.0f, -1.0f, 0.0f), new Vector3(0.0f, -1.0f, 0.0f)};
    /**
     * collides reads parts without a null check, so parts must be assigned before collides is
     * called in any state but 4; setPosition and update skip it while it is null.
     */
    public Bounds[] parts;
    public boolean moving;
    private Unit targetUnit;
    /**
     * modelPos is refreshed only by the constructor and setPosition, never in update, so the state
     * 5 range test measures from the last placed position, not the animated one.
     */
    private Vector3D modelPos = new Vector3D();
    private Vector3D position = new Vector3D();
    private Vector3D targetPoint = new Vector3D();
    private Vector3D offset = new Vector3D();
    private long lastTime;

    public TrackingActor(int type, boolean hostile, Unit unit, SceneNode model, int x, int y, int z) {
        super(type, hostile, unit, model, x, y, z);
        model.update(0L);
        transform.setFromAffine(model.getMatrix(ROOT_NODE));
        // unit.pose refers to the same transform object, so later setFromAffine calls show
        // through it.
        this.unit.pose = transform;
        modelPos = model.getPosition(modelPos);
        moving = false;
    }

    public final void release() {
        super.release();
        parts = null;
        targetUnit = null;
        modelPos = null;
        position = null;
        targetPoint = null;
        offset = null;
    }

    public final void reset() {
        super.reset();
        setPosition(posX, posY, posZ);
        targetUnit = null;
        position.set(posX, posY, posZ);
        modelPos.set(position);
        targetUnit = null;
        lastTime = 0L;
        // State 5 survives a reset, so a unit still waiting for a target keeps waiting; every
        // other state returns to 0.
        if (state != 5) {
            state = 0;
        }
        scratch.set(0.0f, 0.0f, 0.0f);
        targetPoint.set(0, 0, 0);
        offset.set(0, 0, 0);
    }

    public final void setPosition(int x, int y, int z) {
        posX = x;
        posY = y;
        posZ = z;
        model.setPosition(x, y, z);
        model.update(0L);
        transform.setFromAffine(model.getMatrix(ROOT_NODE));
        unit.pose = transform;
        modelPos = model.getPosition(modelPos);
        position.set(x, y, z);
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                // Parts take the pose translation, truncated to int, rather than the x, y, z
                // arguments.
                parts[i].setPosition((int)unit.pose.tx, (int)unit.pose.ty, (int)unit.pose.tz);
            }
        }
    }

    public final void update(long animTime) {
        lastTime = animTime;
        unit.tickTimers(animTime);
        // Animation and part tracking advance only while moving is set and the unit is neither
        // dying nor dead.
        if (moving && state != 3 && state != 4) {
            model.update(animTime);
            transform.setFromAffine(model.getMatrix(ROOT_NODE));
            unit.pose = transform;
            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    parts[i].setPosition((int)unit.pose.tx, (int)unit.pose.ty, (int)unit.pose.tz);
                }
            }
        }
        // The guard on states 3 and 4 makes this run only once per life, even while hull stays at
        // or below 0.
        if (unit.hull <= 0 && state != 3 && state != 4) {
            unit.active = false;
            if (hostile) {
                stage.onEnemyKilled();
            } else {
                // Enemies killed and allies lost are reported separately, and the explosion is
                // placed at the model's current world position before state 3 starts drawing it.
                stage.onAllyLost();
            }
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
            case 5: {
                if (state != 4 && state != 3) {
                    Unit[] targets = unit.targets;
                    if (targets != null) {
                        targetUnit = null;
                        // lock onto the first active target within range of the model's position
                        for (int i = 0; i < targets.length; i++) {
                            if (targets[i].active) {
                                scratch = targets[i].getPosition(scratch);
                                // Strict bounds, so a difference of exactly 50000 on any axis does
                                // not count. The first active target that passes wins.
                                if (modelPos.x - scratch.x < 50000.0f && modelPos.x - scratch.x > -50000.0f && modelPos.y - scratch.y < 50000.0f && modelPos.y - scratch.y > -50000.0f && modelPos.z - scratch.z < 50000.0f && modelPos.z - scratch.z > -50000.0f) {
                                    // The target is fetched through getTarget(i), its position
                                    // read again and truncated into the integer targetPoint.
                                    targetUnit = unit.getTarget(i);
                                    scratch = targetUnit.getPosition(scratch);
                                    targetPoint.x = (int)scratch.x;
                                    targetPoint.y = (int)scratch.y;
                                    targetPoint.z = (int)scratch.z;
                                    break;
                                }
                            }
                        }
                    }
                }
                // If no target matched, targetPoint keeps its last value, which is 0,0,0 after reset.
                offset.x = targetPoint.x - modelPos.x;
                offset.y = targetPoint.y - modelPos.y;
                offset.z = targetPoint.z - modelPos.z;
                // With modelPos at (1000,0,0) and an active target at (40000,0,0), the difference
                // is -39000, inside range. targetPoint becomes (40000,0,0), offset (39000,0,0)
                // passes this test, and the unit turns active in state 1.
                if (offset.x < 50000 && offset.x > -50000 && offset.y < 50000 && offset.y > -50000 && offset.z < 50000 && offset.z > -50000) {
                    state = 1;
                    unit.active = true;
                    break;
                }
                break;
            }
        }
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D fx) {
        if (state == 4) {
            return;
        }
        super.render(camera, g3d, fx);
        // Unlike state 4, state 3 still draws the model, with the explosion updated on top using
        // the time of the last update.
        if (state == 3 && explosion != null) {
            explosion.update(camera, lastTime);
        }
    }

    public final boolean collides(int x, int y, int z) {
        if (state == 4) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].contains(x, y, z)) {
                return true;
            }
        }
        return false;
    }
}
