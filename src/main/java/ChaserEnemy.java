/*
 * An actor that, each frame, picks a target unit or a route point, steers its model toward it,
 * fires when it is aimed and in range, and leaves a trail of segments behind it. update drives a
 * state machine on the inherited state field: 0 starts, 1 chases, 2 evades, 3 waits for the
 * explosion, 4 is finished, and 5 waits dormant until something comes within range. The model's
 * matrix is copied into transform, and unit.pose is pointed at it, so route checks and hitboxes
 * use this frame's pose. A death reports to the stage once and hands over to the explosion, which
 * render advances.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaserEnemy extends Actor {
    /**
     * Trail behind the actor; while it is null, group targeting is skipped.
     */
    private TrailEffect trail;
    /**
     * Model position read at the start of update, before model.update runs.
     */
    private Vector3D position = new Vector3D();
    /**
     * Start point of the next trail segment.
     */
    private Vector3D trailAnchor = new Vector3D();
    /**
     * Point the actor steers toward: a target unit's position truncated to int, or the current
     * route point.
     */
    private Vector3D targetPoint = new Vector3D();
    private Vector3D direction = new Vector3D();
    /**
     * Index into unit.targets of the current target, or -1 while no target in range has been
     * chosen.
     */
    private int targetIndex;
    private boolean aggressive = false;
    /**
     * Milliseconds since the last re-pick; once past 5000 the random re-pick runs and resets it.
     */
    private int retargetTimer;
    /**
     * Milliseconds in the current state; used for the 5000 ms evade roll in state 1 and for the
     * evade length in state 2.
     */
    private int stateTimer;
    private int evadeTime;
    /**
     * Milliseconds since the last trail segment was added.
     */
    private int trailTimer;
    private Unit targetUnit;
    /**
     * True when targetPoint comes from the route; firing is then skipped.
     */
    private boolean onRoute;
    /**
     * dt of the latest update, reused by fire and by the explosion in render.
     */
    private long frameTime;
    /**
     * Set by halt and cleared by reset; it makes state 1 slide the model instead of turning it.
     */
    private boolean halted;
    public Bounds[] hitboxes;
    /**
     * Aim tolerance. After Vector3D.unit the direction has length 4096, so 500 allows each of x
     * and y about 12% off the axis before firing stops.
     */
    public int chaseRange = 500;
    /**
     * Percent chance, rolled every 5000 ms in state 1, that an aggressive actor starts evading.
     */
    public int evadeChance = 25;
    /**
     * True while a randomly picked target is held; cleared when that target goes inactive.
     */
    public boolean lockedOn;

    /**
     * The trail anchor starts at the spawn point, so the first segment runs from there.
     */
    public ChaserEnemy(int type, boolean hostile, Unit unit, SceneNode model, int startX, int startY, int startZ) {
        super(type, hostile, unit, model, startX, startY, startZ);
        boolean trailEnemy = hostile;
        // These types get no trail. With trail null, updateMovement skips group targeting entirely
        // and only follows route or falls into state 5.
        if (type != 20 && type != 6 && type != 19 && type != 5 && type != 2 && type != 17) {
            // Type 10 at campaign step 5 gets the trail style that non-hostile actors use, while
            // it keeps its hostile flag.
            if (type == 10 && GameState.getCampaignStep() == 5) {
                trailEnemy = false;
            }

            this.trail = new TrailEffect(trailEnemy ? 1 : 4);
            // Only hostile actors that have a trail become aggressive.
            if (this.hostile) {
                this.aggressive = true;
            }
        }

        this.trailAnchor.set(startX, startY, startZ);
        this.halted = false;
    }

    /**
     * Disposes the trail if there is one and drops the vectors, so update and render must not run
     * afterwards.
     */
    public final void release() {
        super.release();
        if (this.trail != null) {
            this.trail.dispose();
        }

        this.trail = null;
        this.targetUnit = null;
        this.hitboxes = null;
        this.trailAnchor = null;
        this.position = null;
        this.targetPoint = null;
        this.direction = null;
    }

    /**
     * Returns the actor to its spawn pose and clears targeting and timers. An actor waiting in
     * state 5 stays in 5, and any other state restarts at 0.
     */
    public final void reset() {
        super.reset();
        this.trailAnchor.set(this.posX, this.posY, this.posZ);
        this.position.set(this.trailAnchor);
        this.halted = false;
        this.lockedOn = false;
        this.targetIndex = 0;
        this.targetUnit = null;
        this.onRoute = false;
        this.retargetTimer = 0;
        this.stateTimer = 0;
        this.evadeTime = 0;
        this.trailTimer = 0;
        this.frameTime = 0L;
        if (this.state != 5) {
            this.state = 0;
        }

        this.scratch.set(0.0F, 0.0F, 0.0F);
        this.targetPoint.set(0, 0, 0);
        this.direction.set(0, 0, 0);
    }

    /**
     * Only styles 4, 1 and 7 create a trail; any other value leaves the current one unchanged.
     */
    public final void setTrail(int style) {
        if (style == 4 || style == 1 || style == 7) {
            this.trail = new TrailEffect(style);
        }

    }

    public final void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.model.setPosition(x, y, z);
        // Moving the anchor as well stops the next trail segment from spanning the jump.
        this.trailAnchor.set(x, y, z);
    }

    public final void halt() {
        this.halted = true;
    }

    public final void clearTrail() {
        this.trail = null;
    }

    /**
     * Runs once per frame unless the actor is finished (state 4). It updates the timers, the model
     * and its trail, chooses targetPoint, handles death, then acts on the current state.
     */
    public final void update(long dt) {
        if (this.state != 4) {
            this.stateTimer = (int)(this.stateTimer + dt);
            this.retargetTimer = (int)(this.retargetTimer + dt);
            this.frameTime = dt;
            // Position is read before model.update, so it lags the model by one frame.
            this.position = this.model.getPosition(this.position);
            this.model.update(dt);
            if (this.trail != null) {
                this.trailTimer = (int)(this.trailTimer + dt);
                // A segment is added only after more than 150 ms. With 40 ms frames, the fourth
                // frame (160 ms) adds one from the old anchor to the current position.
                if (this.trailTimer > 150) {
                    this.trail.addSegment(this.position.x, this.position.y, this.position.z, this.trailAnchor.x, this.trailAnchor.y, this.trailAnchor.z);
                    this.trailAnchor.set(this.position);
                    this.trailTimer = 0;
                }
            }

            // unit.pose refers to transform, so the route checks and hitboxes below use this
            // frame's model matrix.
            this.transform.setFromAffine(this.model.matrix);
            this.unit.pose = this.transform;
            // Dying actors skip target and route selection and keep their last targetPoint.
            if (this.state != 4 && this.state != 3) {
                this.unit.tickTimers(dt);
                Unit[] targets = this.unit.targets;
                boolean validTarget = false;
                if (targets != null && this.trail != null) {
                    // An actor not locked on rescans every frame. A locked-on one keeps its index
                    // until that target goes inactive.
                    if (!this.lockedOn) {
                        this.targetIndex = -1;
                    } else if (this.targetIndex >= 0 && !targets[this.targetIndex].active) {
                        this.lockedOn = false;
                    }

                    this.targetUnit = null;
                    // For the first 5000 ms the scan takes the first active target inside a 50000
                    // box on every axis. After that the timer resets and there is a 30% chance,
                    // with more than one target, of up to five random picks.
                    if (this.retargetTimer <= 5000) {
                        if (!this.lockedOn) {
                            for(int i = 0; i < targets.length; ++i) {
                                if (!targets[i].active) {
                                    continue;
                                }

                                this.scratch = targets[i].getPosition(this.scratch);
                                // The box test is strict on each axis: an offset of 49999 passes
                                // and 50000 does not.
                                validTarget = this.position.x - this.scratch.x < 50000.0F && this.position.x - this.scratch.x > -50000.0F && this.position.y - this.scratch.y < 50000.0F && this.position.y - this.scratch.y > -50000.0F && this.position.z - this.scratch.z < 50000.0F && this.position.z - this.scratch.z > -50000.0F;
                                if (validTarget) {
                                    this.targetIndex = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        this.retargetTimer = 0;
                        if (GameGlobals.random.nextInt(100) < 30 && targets.length > 1) {
                            this.lockedOn = false;

                            // Up to five random draws. A draw that lands on an inactive target
                            // still uses an attempt and leaves lockedOn false.
                            for(int attempts = 0; attempts < 5 && !this.lockedOn; ++attempts) {
                                this.targetIndex = GameGlobals.random.nextInt(targets.length);
                                if (targets[this.targetIndex].active) {
                                    this.scratch = targets[this.targetIndex].getPosition(this.scratch);
                                    this.lockedOn = this.position.x - this.scratch.x < 50000.0F && this.position.x - this.scratch.x > -50000.0F && this.position.y - this.scratch.y < 50000.0F && this.position.y - this.scratch.y > -50000.0F && this.position.z - this.scratch.z < 50000.0F && this.position.z - this.scratch.z > -50000.0F;
                                }
                            }

                            if (!this.lockedOn) {
                                // After five misses the re-pick falls back to target 0.
                                this.targetIndex = 0;
                            }
                        } else {
                            this.targetIndex = 0;
                        }

                        // The re-picked target must be active and within the 50000 box, or the
                        // index becomes -1.
                        if (targets[this.targetIndex].active) {
                            this.scratch = targets[this.targetIndex].getPosition(this.scratch);
                            this.targetIndex = this.position.x - this.scratch.x < 50000.0F && this.position.x - this.scratch.x > -50000.0F && this.position.y - this.scratch.y < 50000.0F && this.position.y - this.scratch.y > -50000.0F && this.position.z - this.scratch.z < 50000.0F && this.position.z - this.scratch.z > -50000.0F ? this.targetIndex : -1;
                        } else {
                            this.targetIndex = -1;
                        }
                    }

                    this.onRoute = false;
                    // An index of -1 with no route still falls back to target 0, so targetPoint
                    // is always set when there is no route.
                    if (this.targetIndex != -1 || this.route == null) {
                        if (this.targetIndex < 0) {
                            this.targetIndex = 0;
                        }

                        // The target's position is truncated to int for targetPoint.
                        this.targetUnit = this.unit.getTarget(this.targetIndex);
                        this.scratch = this.targetUnit.getPosition(this.scratch);
                        this.targetPoint.x = (int)this.scratch.x;
                        this.targetPoint.y = (int)this.scratch.y;
                        this.targetPoint.z = (int)this.scratch.z;
                    } else if (this.route.getCurrent() != null && this.unit.active) {
                        this.route.checkPoint((int)this.unit.pose.tx, (int)this.unit.pose.ty, (int)this.unit.pose.tz);
                        // The current point is read again after checkPoint; if it is now null,
                        // targetPoint keeps its previous value.
                        if (this.route.getCurrent() != null) {
                            this.targetPoint.x = this.route.getCurrent().x;
                            this.targetPoint.y = this.route.getCurrent().y;
                            this.targetPoint.z = this.route.getCurrent().z;
                        }

                        // onRoute suppresses firing in state 1.
                        this.onRoute = true;
                    } else {
                        // With a route present but either no current point or an inactive unit,
                        // the actor falls back to target 0.
                        this.targetIndex = 0;
                        this.targetUnit = this.unit.getTarget(this.targetIndex);
                        this.scratch = this.targetUnit.getPosition(this.scratch);
                        this.targetPoint.x = (int)this.scratch.x;
                        this.targetPoint.y = (int)this.scratch.y;
                        this.targetPoint.z = (int)this.scratch.z;
                    }
                } else if (this.route != null) {
                    this.route.checkPoint((int)this.unit.pose.tx, (int)this.unit.pose.ty, (int)this.unit.pose.tz);
                    if (this.route.getCurrent() != null) {
                        this.targetPoint.x = this.route.getCurrent().x;
                        this.targetPoint.y = this.route.getCurrent().y;
                        this.targetPoint.z = this.route.getCurrent().z;
                        this.onRoute = true;
                    }
                } else {
                    // With no targets or no trail, and no route either, the actor waits in
                    // state 5.
                    this.state = 5;
                }
            }

            // World-space offset from the lagged position to targetPoint.
            this.direction.x = this.targetPoint.x - this.position.x;
            this.direction.y = this.targetPoint.y - this.position.y;
            this.direction.z = this.targetPoint.z - this.position.z;
            // A friendly actor in state 5 heads for the player and wakes once within 10000
            // on every axis.
            if (!this.hostile && this.state == 5) {
                // The player's position replaces the offset, so a friendly actor waiting in state
                // 5 ignores targetPoint.
                this.scratch = this.stage.player.unit.getPosition(this.scratch);
                this.direction.x = (int)this.scratch.x - this.position.x;
                this.direction.y = (int)this.scratch.y - this.position.y;
                this.direction.z = (int)this.scratch.z - this.position.z;
                if (this.direction.x < 10000 && this.direction.x > -10000 && this.direction.y < 10000 && this.direction.y > -10000 && this.direction.z < 10000 && this.direction.z > -10000) {
                    this.state = 1;
                    this.unit.active = true;
                }
            }

            Bounds hitbox;
            if (this.hitboxes != null) {
                // Every hitbox is placed at the same pose translation.
                for(int i = 0; i < this.hitboxes.length; ++i) {
                    hitbox = this.hitboxes[i];
                    hitbox.setPosition((int)this.unit.pose.tx, (int)this.unit.pose.ty, (int)this.unit.pose.tz);
                }
            }

            // States 3 and 4 are excluded, so the stage counter is called once per death:
            // onEnemyKilled if hostile, otherwise onAllyLost.
            if (this.unit.hull <= 0 && this.state != 3 && this.state != 4) {
                this.unit.active = false;
                if (this.hostile) {
                    this.stage.onEnemyKilled();
                } else {
                    this.stage.onAllyLost();
                }

                // State 3 keeps the model hidden and the explosion running until the explosion
                // ends.
                this.state = 3;
                if (this.explosion != null) {
                    this.explosion.moveTo(this.position.x, this.position.y, this.position.z);
                }
            }

            switch (this.state) {
                case 0:
                    // State 0 lasts exactly one frame.
                    this.state = 1;
                    break;
                case 1:
                    if (this.targetUnit != null) {
                        // Type 18 within 8000 on every axis adjusts only when it nearly faces the
                        // target. After unit() the vector has length 4096, so ±100 on x and y is
                        // about 2.4% off the axis, and in that case it translates instead of
                        // turning. Other types within 4000 get an extra turn.
                        if (this.type == 18) {
                            if (this.direction.x < 8000 && this.direction.x > -8000 && this.direction.y < 8000 && this.direction.y > -8000 && this.direction.z < 8000 && this.direction.z > -8000) {
                                this.tempDir.set(this.direction);
                                this.tempDir.unit();
                                this.tempDir = TimedBurst.transformVector(this.model.matrix, this.tempDir);
                                if (this.tempDir.x < 100 && this.tempDir.x > -100 && this.tempDir.y < 100 && this.tempDir.y > -100) {
                                    this.model.translate(0, (int)(dt / this.turnRate), (int)(dt / this.turnRate));
                                }
                            }
                        } else if (this.direction.x < 4000 && this.direction.x > -4000 && this.direction.y < 4000 && this.direction.y > -4000 && this.direction.z < 4000 && this.direction.z > -4000) {
                            this.model.rotate(0, (int)(dt / this.turnRate), (int)(dt / this.turnRate));
                        }
                    }

                    // Every 5000 ms an aggressive actor rolls evadeChance percent to enter state 2
                    // for a wait of 5000 to 7999 ms.
                    if (this.aggressive && this.stateTimer > 5000) {
                        if (GameGlobals.random.nextInt(100) < this.evadeChance) {
                            this.state = 2;
                            this.evadeTime = GameGlobals.random.nextInt(3000) + 5000;
                        }

                        // The timer resets whether or not the roll succeeds, so a roll happens
                        // about every 5000 ms.
                        this.stateTimer = 0;
                    }

                    // direction is normalised and transformed by the model matrix. From here on, x
                    // and y measure how far off the model's axis the target lies, in units where
                    // 4096 is the full length.
                    this.direction.unit();
                    this.direction = TimedBurst.transformVector(this.model.matrix, this.direction);
                    // Fires only when the actor is not on a route, the target is active, the aim
                    // is within chaseRange, and the raw offset to targetPoint is under 30000 on
                    // every axis.
                    if (!this.onRoute && this.targetUnit != null && this.direction.x < this.chaseRange && this.direction.x > -this.chaseRange && this.direction.y < this.chaseRange && this.direction.y > -this.chaseRange && this.targetPoint.x - this.position.x < 30000 && this.targetPoint.x - this.position.x > -30000 && this.targetPoint.y - this.position.y < 30000 && this.targetPoint.y - this.position.y > -30000 && this.targetPoint.z - this.position.z < 30000 && this.targetPoint.z - this.position.z > -30000 && this.targetUnit.active) {
                        this.unit.fire(0, this.frameTime, false);
                    }

                    int dh = 0;
                    int dv = 0;
                    int delta = (int)(dt / this.turnRate);
                    // Components within ±100 give no turn. For example, a delta of 10 with x 300
                    // and y -50 gives dv 10 and dh 0, so the call is rotate(0, 10, 5).
                    if (this.direction.x > 100) {
                        dv = delta;
                    } else if (this.direction.x < -100) {
                        dv = -delta;
                    }

                    if (this.direction.y > 100) {
                        dh = delta;
                    } else if (this.direction.y < -100) {
                        dh = -delta;
                    }

                    // A halted actor slides by -dv on y instead of turning, and still moves
                    // forward below.
                    if (!this.halted) {
                        this.model.rotate(dh, dv, dv / 2);
                    } else {
                        this.model.translate(0, -dv, 0);
                    }

                    ((AnimatedFigure2) this.model).moveForward((int)(dt * this.speedScale));
                    break;
                case 2:
                    this.stateTimer = (int)(this.stateTimer + dt);
                    if (this.stateTimer > this.evadeTime) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }

                    // An evading actor rolls and moves forward by dt * 3, ignoring speedScale.
                    this.model.rotate(0, 0, (int)(dt / 3L));
                    ((AnimatedFigure2) this.model).moveForward((int)(dt * 3L));
                    // Here direction is still the raw world offset, so 4000 is in world units.
                    if (this.targetUnit != null && this.direction.x < 4000 && this.direction.x > -4000 && this.direction.y < 4000 && this.direction.y > -4000 && this.direction.z < 4000 && this.direction.z > -4000) {
                        this.model.rotate(0, (int)dt / 3, (int)dt / 3);
                    }
                    break;
                // State 3 falls through to 4. Without an effect it becomes 4 immediately.
                case 3:
                    if (this.explosion != null) {
                        if (this.explosion.isFinished()) {
                            this.state = 4;
                        }
                    } else {
                        this.state = 4;
                    }
                case 4:
                default:
                    break;
                case 5:
                    // A hostile actor in state 5 wakes when its target lies within 50000 on every
                    // axis.
                    if (this.hostile && this.direction.x < 50000 && this.direction.x > -50000 && this.direction.y < 50000 && this.direction.y > -50000 && this.direction.z < 50000 && this.direction.z > -50000) {
                        this.state = 1;
                        this.unit.active = true;
                    }
            }

        }
    }

    /**
     * Live actors draw the model and the trail. In state 3 the model is still drawn when the
     * explosion has more than one burst. The explosion is advanced here by frameTime, so update
     * sees isFinished only after render has run.
     */
    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        if (this.state != 4 && this.state != 3) {
            super.render(camera, g3d, effect);
            if (this.trail != null) {
                this.trail.render(camera, g3d, effect);
            }
        }

        if (this.state == 3 && this.explosion != null && this.explosion.bursts.length > 1) {
            super.render(camera, g3d, effect);
        }

        if (this.state == 3 && this.explosion != null) {
            this.explosion.update(camera, this.frameTime);
        }

    }

    /**
     * Dying or dead actors are never hit, and no hitboxes means no hit. The boxes follow
     * unit.pose each frame.
     */
    public final boolean collides(int x, int y, int z) {
        if (this.state != 4 && this.state != 3) {
            if (this.hitboxes != null) {
                Bounds hitbox = null;

                // Returns at the first box that contains the point.
                for(int i = 0; i < this.hitboxes.length; ++i) {
                    hitbox = this.hitboxes[i];
                    if (hitbox.contains(x, y, z)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
