import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaserEnemy extends Actor {
    private ParticleSystem trail;
    private Vector3D position = new Vector3D();
    private Vector3D trailAnchor = new Vector3D();
    private Vector3D target = new Vector3D();
    private Vector3D direction = new Vector3D();
    private int targetIndex;
    private boolean aggressive = false;
    private int retargetTimer;
    private int stateTimer;
    private int waitTime;
    private int trailTimer;
    private Combatant targetTrack;
    private boolean locked;
    private long frameTime;
    private boolean halted;
    public Bounds[] hitboxes;
    public int chaseRange = 500;
    public int spawnChance = 25;
    public boolean charging;

    public ChaserEnemy(int id, boolean enemy, Combatant track, SceneNode moveType, int startX, int startY, int startZ) {
        super(id, enemy, track, moveType, startX, startY, startZ);
        boolean trailEnemy = enemy;
        // These ids get no trail. With trail null, updateMovement skips group targeting entirely
        // and only follows homingTarget or falls into state 5.
        if (id != 20 && id != 6 && id != 19 && id != 5 && id != 2 && id != 17) {
            if (id == 10 && GameState.getCursor() == 5) {
                trailEnemy = false;
            }

            this.trail = new ParticleSystem(trailEnemy ? 1 : 4);
            // Only released actors that have a trail become aggressive.
            if (this.released) {
                this.aggressive = true;
            }
        }

        this.trailAnchor.set(startX, startY, startZ);
        this.halted = false;
    }

    /**
     * Vectors are nulled, so reset() and updateMovement() must not run after this.
     */
    public final void release() {
        super.release();
        if (this.trail != null) {
            this.trail.dispose();
        }

        this.trail = null;
        this.targetTrack = null;
        this.hitboxes = null;
        this.trailAnchor = null;
        this.position = null;
        this.target = null;
        this.direction = null;
    }

    public final void reset() {
        super.reset();
        // The trail is re-anchored at the stored position so the first segment does not streak
        // from the old spot.
        this.trailAnchor.set(this.posX, this.posY, this.posZ);
        this.position.set(this.trailAnchor);
        this.halted = false;
        this.charging = false;
        this.targetIndex = 0;
        this.targetTrack = null;
        this.locked = false;
        this.retargetTimer = 0;
        this.stateTimer = 0;
        this.waitTime = 0;
        this.trailTimer = 0;
        this.frameTime = 0L;
        // State 5 survives reset(); any other state goes back to 0.
        if (this.state != 5) {
            this.state = 0;
        }

        this.worldPos.set(0.0F, 0.0F, 0.0F);
        this.target.set(0, 0, 0);
        this.direction.set(0, 0, 0);
    }

    /**
     * Other styles are ignored and the current trail is kept.
     */
    public final void setTrail(int style) {
        if (style == 4 || style == 1 || style == 7) {
            this.trail = new ParticleSystem(style);
        }

    }

    /**
     * The anchor moves with the teleport so the next trail segment does not span the jump.
     */
    public final void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.transform.setPosition(x, y, z);
        this.trailAnchor.set(x, y, z);
    }

    public final void halt() {
        this.halted = true;
    }

    /**
     * Clearing the trail also turns off the group targeting in updateMovement.
     */
    public final void clearTrail() {
        this.trail = null;
    }

    public final void updateMovement(long dt) {
        // State 4 freezes everything, timers included.
        if (this.state != 4) {
            this.stateTimer = (int)((long)this.stateTimer + dt);
            this.retargetTimer = (int)((long)this.retargetTimer + dt);
            this.frameTime = dt;
            this.position = this.transform.getPosition(this.position);
            this.transform.update(dt);
            if (this.trail != null) {
                this.trailTimer = (int)((long)this.trailTimer + dt);
                // Emits one segment from the old anchor to the current position at most every 150
                // ms, then moves the anchor.
                if (this.trailTimer > 150) {
                    this.trail.emit(this.position, this.trailAnchor);
                    this.trailAnchor.set(this.position);
                    this.trailTimer = 0;
                }
            }

            this.statusEffects.apply(this.transform.applyRotation(scratch));
            this.combatant.statusEffects = this.statusEffects;
            if (this.state != 4 && this.state != 3) {
                this.combatant.tick(dt);
                Combatant[] tracks = this.combatant.group;
                boolean validTarget = false;
                if (tracks != null && this.trail != null) {
                    // A non-charging actor rescans every frame. A charging one keeps its index
                    // until that track goes inactive.
                    if (!this.charging) {
                        this.targetIndex = -1;
                    } else if (this.targetIndex >= 0 && !tracks[this.targetIndex].active) {
                        this.charging = false;
                    }

                    this.targetTrack = null;
                    // For the first 5000 ms the scan takes the first active track inside a 50000
                    // box on every axis. After that the timer resets and there is a 30% chance,
                    // with more than one track, of up to five random picks.
                    if (this.retargetTimer <= 5000) {
                        if (!this.charging) {
                            for(int i = 0; i < tracks.length; ++i) {
                                if (!tracks[i].active) {
                                    continue;
                                }

                                this.worldPos = tracks[i].applyEffects(this.worldPos);
                                validTarget = this.position.x - this.worldPos.x < 50000.0F && this.position.x - this.worldPos.x > -50000.0F && this.position.y - this.worldPos.y < 50000.0F && this.position.y - this.worldPos.y > -50000.0F && this.position.z - this.worldPos.z < 50000.0F && this.position.z - this.worldPos.z > -50000.0F;
                                if (validTarget) {
                                    this.targetIndex = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        this.retargetTimer = 0;
                        if (Game.random.nextInt(100) < 30 && tracks.length > 1) {
                            this.charging = false;

                            for(int attempts = 0; attempts < 5 && !this.charging; ++attempts) {
                                this.targetIndex = Game.random.nextInt(tracks.length);
                                if (tracks[this.targetIndex].active) {
                                    this.worldPos = tracks[this.targetIndex].applyEffects(this.worldPos);
                                    this.charging = this.position.x - this.worldPos.x < 50000.0F && this.position.x - this.worldPos.x > -50000.0F && this.position.y - this.worldPos.y < 50000.0F && this.position.y - this.worldPos.y > -50000.0F && this.position.z - this.worldPos.z < 50000.0F && this.position.z - this.worldPos.z > -50000.0F;
                                }
                            }

                            if (!this.charging) {
                                this.targetIndex = 0;
                            }
                        } else {
                            this.targetIndex = 0;
                        }

                        // The re-picked track must be active and within the 50000 box, or the
                        // index becomes -1.
                        if (tracks[this.targetIndex].active) {
                            this.worldPos = tracks[this.targetIndex].applyEffects(this.worldPos);
                            this.targetIndex = this.position.x - this.worldPos.x < 50000.0F && this.position.x - this.worldPos.x > -50000.0F && this.position.y - this.worldPos.y < 50000.0F && this.position.y - this.worldPos.y > -50000.0F && this.position.z - this.worldPos.z < 50000.0F && this.position.z - this.worldPos.z > -50000.0F ? this.targetIndex : -1;
                        } else {
                            this.targetIndex = -1;
                        }
                    }

                    this.locked = false;
                    // An index of -1 with no homingTarget still falls back to track 0, so target
                    // is always set when there is no homing target.
                    if (this.targetIndex != -1 || this.homingTarget == null) {
                        if (this.targetIndex < 0) {
                            this.targetIndex = 0;
                        }

                        this.targetTrack = this.combatant.getChild(this.targetIndex);
                        this.worldPos = this.targetTrack.applyEffects(this.worldPos);
                        this.target.x = (int)this.worldPos.x;
                        this.target.y = (int)this.worldPos.y;
                        this.target.z = (int)this.worldPos.z;
                    } else if (this.homingTarget.getPosition() != null && this.combatant.active) {
                        this.homingTarget.setPosition((int)this.combatant.statusEffects.x, (int)this.combatant.statusEffects.y, (int)this.combatant.statusEffects.z);
                        if (this.homingTarget.getPosition() != null) {
                            this.target.x = this.homingTarget.getPosition().x;
                            this.target.y = this.homingTarget.getPosition().y;
                            this.target.z = this.homingTarget.getPosition().z;
                        }

                        // locked suppresses the updateParts call in state 1.
                        this.locked = true;
                    } else {
                        this.targetIndex = 0;
                        this.targetTrack = this.combatant.getChild(this.targetIndex);
                        this.worldPos = this.targetTrack.applyEffects(this.worldPos);
                        this.target.x = (int)this.worldPos.x;
                        this.target.y = (int)this.worldPos.y;
                        this.target.z = (int)this.worldPos.z;
                    }
                } else if (this.homingTarget != null) {
                    this.homingTarget.setPosition((int)this.combatant.statusEffects.x, (int)this.combatant.statusEffects.y, (int)this.combatant.statusEffects.z);
                    if (this.homingTarget.getPosition() != null) {
                        this.target.x = this.homingTarget.getPosition().x;
                        this.target.y = this.homingTarget.getPosition().y;
                        this.target.z = this.homingTarget.getPosition().z;
                        this.locked = true;
                    }
                } else {
                    // With no tracks or no trail, and no homing target either, the actor waits in
                    // state 5.
                    this.state = 5;
                }
            }

            // direction is a raw offset here. The range checks in states 1, 2 and 5 use it before
            // unit() rescales it.
            this.direction.x = this.target.x - this.position.x;
            this.direction.y = this.target.y - this.position.y;
            this.direction.z = this.target.z - this.position.z;
            // An unreleased actor in state 5 heads for the path sample and wakes once within 10000
            // on every axis.
            if (!this.released && this.state == 5) {
                this.worldPos = this.stage.battleField.path.sample(this.worldPos);
                this.direction.x = (int)this.worldPos.x - this.position.x;
                this.direction.y = (int)this.worldPos.y - this.position.y;
                this.direction.z = (int)this.worldPos.z - this.position.z;
                if (this.direction.x < 10000 && this.direction.x > -10000 && this.direction.y < 10000 && this.direction.y > -10000 && this.direction.z < 10000 && this.direction.z > -10000) {
                    this.state = 1;
                    this.combatant.active = true;
                }
            }

            Bounds hitbox;
            if (this.hitboxes != null) {
                for(int i = 0; i < this.hitboxes.length; ++i) {
                    hitbox = this.hitboxes[i];
                    hitbox.setPosition((int)this.combatant.statusEffects.x, (int)this.combatant.statusEffects.y, (int)this.combatant.statusEffects.z);
                }
            }

            // States 3 and 4 are excluded, so the stage counter is called once per death:
            // onUnitKilled if released, otherwise onAllyRemoved.
            if (this.combatant.hp <= 0 && this.state != 3 && this.state != 4) {
                this.combatant.active = false;
                if (this.released) {
                    this.stage.onUnitKilled();
                } else {
                    this.stage.onAllyRemoved();
                }

                this.state = 3;
                if (this.deathEffect != null) {
                    this.deathEffect.setPosition(this.position.x, this.position.y, this.position.z);
                }
            }

            switch (this.state) {
                case 0:
                    this.state = 1;
                    break;
                case 1:
                    if (this.targetTrack != null) {
                        // Type 18 closes in by moving once within 8000 and roughly facing the
                        // target. Others turn once within 4000.
                        if (this.type == 18) {
                            if (this.direction.x < 8000 && this.direction.x > -8000 && this.direction.y < 8000 && this.direction.y > -8000 && this.direction.z < 8000 && this.direction.z > -8000) {
                                this.tempDir.set(this.direction);
                                this.tempDir.unit();
                                this.tempDir = transformVector(this.transform.matrix, this.direction);
                                if (this.tempDir.x < 100 && this.tempDir.x > -100 && this.tempDir.y < 100 && this.tempDir.y > -100) {
                                    this.transform.moveBy(0, (int)(dt / (long)this.turnRate), (int)(dt / (long)this.turnRate));
                                }
                            }
                        } else if (this.direction.x < 4000 && this.direction.x > -4000 && this.direction.y < 4000 && this.direction.y > -4000 && this.direction.z < 4000 && this.direction.z > -4000) {
                            this.transform.rotateBy(0, (int)(dt / (long)this.turnRate), (int)(dt / (long)this.turnRate));
                        }
                    }

                    // Every 5000 ms an aggressive actor rolls spawnChance percent to enter state 2
                    // for a wait of 5000 to 7999 ms.
                    if (this.aggressive && this.stateTimer > 5000) {
                        if (Game.random.nextInt(100) < this.spawnChance) {
                            this.state = 2;
                            this.waitTime = Game.random.nextInt(3000) + 5000;
                        }

                        this.stateTimer = 0;
                    }

                    this.direction.unit();
                    this.direction = transformVector(this.transform.matrix, this.direction);
                    if (!this.locked && this.targetTrack != null && this.direction.x < this.chaseRange && this.direction.x > -this.chaseRange && this.direction.y < this.chaseRange && this.direction.y > -this.chaseRange && this.target.x - this.position.x < 30000 && this.target.x - this.position.x > -30000 && this.target.y - this.position.y < 30000 && this.target.y - this.position.y > -30000 && this.target.z - this.position.z < 30000 && this.target.z - this.position.z > -30000 && this.targetTrack.active) {
                        this.combatant.updateParts(0, this.frameTime, false);
                    }

                    int dh = 0;
                    int dv = 0;
                    // turnRate must be nonzero. For example, dt 40 with turnRate 4 turns by 10
                    // units.
                    int delta = (int)(dt / (long)this.turnRate);
                    // The ±100 band on the transformed direction leaves the actor steady when it
                    // is nearly aligned.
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

                    // A halted actor stops turning and only shifts by -dv.
                    if (!this.halted) {
                        this.transform.rotateBy(dh, dv, dv / 2);
                    } else {
                        this.transform.moveBy(0, -dv, 0);
                    }

                    // A speedScale of 0 keeps it in place while it still turns.
                    this.transform.update((int)(dt * (long)this.speedScale));
                    break;
                case 2:
                    this.stateTimer = (int)((long)this.stateTimer + dt);
                    if (this.stateTimer > this.waitTime) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }

                    // State 2 rolls and advances at three times dt.
                    this.transform.rotateBy(0, 0, (int)(dt / 3L));
                    this.transform.update((int)(dt * 3L));
                    if (this.targetTrack != null && this.direction.x < 4000 && this.direction.x > -4000 && this.direction.y < 4000 && this.direction.y > -4000 && this.direction.z < 4000 && this.direction.z > -4000) {
                        this.transform.rotateBy(0, (int)dt / 3, (int)dt / 3);
                    }
                    break;
                // State 3 falls through to 4. Without a deathEffect it becomes 4 immediately.
                case 3:
                    if (this.deathEffect != null) {
                        if (this.deathEffect.isFinished()) {
                            this.state = 4;
                        }
                    } else {
                        this.state = 4;
                    }
                case 4:
                default:
                    break;
                case 5:
                    // A released actor in state 5 wakes when its target lies within 50000 on every
                    // axis.
                    if (this.released && this.direction.x < 50000 && this.direction.x > -50000 && this.direction.y < 50000 && this.direction.y > -50000 && this.direction.z < 50000 && this.direction.z > -50000) {
                        this.state = 1;
                        this.combatant.active = true;
                    }
            }

        }
    }

    /**
     * Body and trail are drawn only while alive. In state 3 the body is still drawn when the death
     * effect has more than one part.
     */
    public final void render(BaseCamera camera, Graphics3D g3d, Effect3D effect) {
        if (this.state != 4 && this.state != 3) {
            super.render(camera, g3d, effect);
            if (this.trail != null) {
                this.trail.render(camera, g3d, effect);
            }
        }

        if (this.state == 3 && this.deathEffect != null && this.deathEffect.parts.length > 1) {
            super.render(camera, g3d, effect);
        }

        if (this.state == 3 && this.deathEffect != null) {
            this.deathEffect.render(camera, this.frameTime);
        }

    }

    /**
     * Dying or dead actors are never hit, and no hitboxes means no hit. The boxes follow
     * combatant.statusEffects each frame.
     */
    public final boolean isHit(int x, int y, int z) {
        if (this.state != 4 && this.state != 3) {
            if (this.hitboxes != null) {
                Bounds hitbox = null;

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
