import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Drives one combatant's kart each frame: movement from the inputs given since the last update, a
 * timed boost with a recharge, contact damage, and a crash once health runs out.
 */
public final class Kart {
    public Combatant  game;
    public SceneNode    camera;
    private AffineTrans transform;
    private Vec3         position;
    private Vector3D     velocity;
    private Placement    pose;
    private Effects    effects;
    private ParticleEffect    shadow;
    private SceneNode    activeCamera;
    public SceneNode    nearCamera;
    public SceneNode    farCamera;
    public MeshModel    trap;
    private ParticleSystem    particles;
    public BattleStage  collision;
    public Waypoints   radar;
    private int         phase;
    private int          steer;
    private int         throttle;
    private int         tilt;
    public int          checkpoint;
    private long             lapTime;
    private int              particleTimer;
    private boolean          skidding;
    private int              lapProgress;
    public boolean           frozen;
    private long frameTime;
    private int boostDelta;
    private int hitCooldown;
    /**
     * Indexed by the stage type. Each entry is the fixed offset that one frame of steering or
     * throttle input adds. Type 3 adds nothing beyond the elapsed-time term.
     */
    private static final int[] TURN_SPEEDS = new int[] { 0x14, 0x1e, 0xa, 0 };
    private int turnSpeed;
    private int recentDx;
    private int recentDz;
    private Vector3D boostVec;
    private Vector3D particleVec;
    public boolean boosting;

    public Kart(Combatant combatant) {
        super();
        this.boosting = false;
        this.boostVec = new Vector3D();
        this.particleVec = new Vector3D();
        this.turnSpeed = 0;
        this.recentDx = 0;
        this.recentDz = 0;
        this.game = combatant;
        this.transform = new AffineTrans();
        this.position = new Vec3();
        this.velocity = new Vector3D();
        this.pose = new Placement();
        this.tilt = 1;
        this.effects = new Effects();
        this.shadow = new ParticleEffect();
        this.particles = new ParticleSystem(7);
        this.skidding = false;
        this.checkpoint = -1;
        this.lapProgress = this.game.getCombinedHp();
        this.phase = 2;
        this.boosting = false;
        // A stage type outside 0..3 throws here, so every stage type needs an entry in
        // TURN_SPEEDS.
        this.turnSpeed = Kart.TURN_SPEEDS[GameState.getShip().type];
    }

    /**
     * A boost can start only while none is running and boostDelta is non-negative, meaning the
     * recharge after the previous boost has finished.
     */
    public final void startBoost() {
        if (this.boosting == false && this.boostDelta >= 0) {
            this.boostDelta = 0;
            this.phase = 5;
            this.boosting = true;
            // Needs camera to be set, as does update.
            this.boostVec.set(0, 0, 0);
            this.particles.emit(this.camera.transformPoint(this.boostVec));
            this.particleVec.set(this.boostVec);
        }
    }

    public final boolean isActive() {
        if (this.boostDelta >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Ramps up over the first 833 ms of a boost, holds at 1, then falls back over its last 833 ms.
     * For example, boostDelta 416 gives about 0.5, 2500 gives 1, and 4582 gives about 0.5. A
     * negative boostDelta returns a negative ratio.
     */
    public final float getTurboRatio() {
        float ratio = (float)this.boostDelta / 833f;
        if (ratio < 1f) {
            return ratio;
        }
        if (ratio > 5f) {
            return 6f - ratio;
        }
        return 1f;
    }

    /**
     * Recharge gauge. After a boost, boostDelta restarts at -20000, so this climbs from 0 to 1
     * over 20 s of updates. For example, -5000 gives 0.75. Any positive value gives 1.
     */
    public final float getNitroRatio() {
        float gauge = (float) this.boostDelta / 20000f;
        if (gauge > 0f) {
            return 1f;
        }
        return 1f + gauge;
    }
    public final void clearTarget() {
        this.radar = null;
    }

    public final boolean checkTrackHit() {
        if (this.collision != null) {
            // Copies the current pose into position first, so the hit test uses where the kart is
            // now.
            this.position.setPosition(this.pose.posX, this.pose.posY, this.pose.posZ);
            if (this.collision.checkPickupHit(this.position, false)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isStopped() {
        if (this.getHealth() <= 0) {
            return true;
        }
        return false;
    }

    public final void playTrack(long time) {
        if (this.checkpoint >= 0) {
            this.game.updateParts(this.checkpoint, time, false);
        }
    }

    public final void fire(HitShape[] shapes, int count) {
        this.game.setParts(shapes, count);
        this.checkpoint = 0;
    }

    public final int getHealth() {
        return this.game.hp;
    }

    /**
     * Wraps to 0 after the last slot. With fewer than two slots it always stays 0.
     */
    public final void advanceCheckpoint() {
        this.checkpoint++;
        if (this.checkpoint > this.game.slots - 1) {
            this.checkpoint = 0;
        }
    }

    public final void setInputEnabled(boolean enable) {
        this.game.active = enable;
    }

    /**
     * Frozen skips everything, including the boost, cooldown and particle timers.
     */
    public final void update(long elapsed) {
        if (this.frozen) {
            return;
        }
        this.frameTime = elapsed;
        this.boostDelta = (int)(this.boostDelta + elapsed);
        this.hitCooldown = (int)(this.hitCooldown + elapsed);
        this.particleTimer = (int)(this.particleTimer + elapsed);
        if (this.boosting) {
            // A boost lasts 5000 ms. The -20000 then drives the recharge shown by getNitroRatio.
            if (this.boostDelta > 5000) {
                this.phase = 2;
                this.boosting = false;
                this.boostDelta = -20000;
            }
            this.boostVec.set(0, 0, 0);
            this.boostVec = this.camera.transformPoint(this.boostVec);
            this.camera.advance(this.frameTime);
            if (this.particles != null) {
                // While boosting, this timer gets elapsed added twice per frame, so the 150
                // threshold is reached after about 75 ms.
                this.particleTimer = (int)(this.particleTimer + this.frameTime);
                if (this.particleTimer > 150) {
                    this.particles.emitTrail(this.boostVec, this.particleVec);
                    this.particleVec.set(this.boostVec);
                    this.particleTimer = 0;
                }
            }
        }
        // Input moves x with steer and y with throttle. For example, elapsed 30, steer 1 and
        // turnSpeed 20 give 30/3 + 20 = 30.
        this.camera.translate((int)(steer * (int)elapsed / 3) + this.recentDx, throttle * (int)elapsed / 3 + this.recentDz, 0);
        // Roll rate is elapsed times phase: 2 normally and 5 during a boost.
        this.camera.rollBy((int)elapsed * this.phase);
        ((RotatingFigure)this.camera).angle = -this.tilt;
        // tilt springs back towards zero while no throttle input is given
        if (this.tilt > 0 && throttle == 0) {
            // This branch can step a small positive tilt slightly below zero. The negative branch
            // stops once tilt is within elapsed/5 of zero.
            this.tilt = (int)(this.tilt - elapsed / 5L);
        } else if (this.tilt < -elapsed / 5L && throttle == 0) {
            this.tilt = (int)(this.tilt + elapsed / 5L);
        }
        // Inputs count for one frame only, so accelerate, brake and steer must be called again
        // before every update.
        this.recentDz = 0;
        this.recentDx = 0;
        throttle = 0;
        steer = 0;
        // MP regenerates only when the loadout has a bonus range: one point per bonusSpeed ms.
        // Leftover time is dropped when the counter resets.
        if (GameState.getShip().bonusRange > 0) {
            this.lapTime += elapsed;
            if (this.lapTime > GameState.getShip().bonusSpeed) {
                this.lapTime = 0L;
                this.game.incrementMp();
            }
        }
        this.camera.advance(elapsed);
        this.game.tick(elapsed);
        // The transform is read after advance, so pose, shadow and radar all use this frame's
        // movement.
        this.transform = ((RotatingFigure)this.camera).getTransform(this.transform);
        this.effects.update(elapsed, this.game.statusEffects);
        this.shadow.setPosition(this.transform, this.camera.transformVector(this.velocity));
        this.pose.setTransform(this.transform);
        // statusEffects now refers to the same Placement object as pose.
        this.game.statusEffects = this.pose;
        if (this.radar != null) {
            this.radar.checkPoint((int)this.game.statusEffects.posX, (int)this.game.statusEffects.posY, (int)this.game.statusEffects.posZ);
        }

        int index = 0;
        // Requires collision to be set, unlike checkTrackHit.
        Actor[] enemies = this.collision.enemies;
        if (enemies != null) {
            while (index < enemies.length) {
                if (enemies[index].containsPoint((int)this.game.statusEffects.posX, (int)this.game.statusEffects.posY, (int)this.game.statusEffects.posZ)) {
                    // At most one enemy counts per frame. Type 18 costs 1 MP and cancels this
                    // frame's roll. Any other type reverses double the roll, pushes up by 2048 and
                    // costs 5 MP.
                    if (enemies[index].type == 18) {
                        this.game.consumeMp(1);
                        this.camera.rollBy((int)elapsed * -this.phase);
                    } else {
                        this.camera.rollBy((int)(elapsed * 2L) * -this.phase);
                        this.camera.translate(0, 2048, 0);
                        this.game.consumeMp(5);
                    }
                    // No hit sound once the kart has no health left.
                    if (this.isStopped() == false) {
                        Game.playSound(150);
                    }
                    break;
                }
                index++;
            }
            index = 0;
        }
        Actor[] allies = this.collision.allies;
        if (allies != null) {
            while (index < allies.length) {
                if (allies[index].containsPoint((int)this.game.statusEffects.posX, (int)this.game.statusEffects.posY, (int)this.game.statusEffects.posZ)) {
                    this.camera.rollBy((int)(elapsed * 2L) * -this.phase);
                    this.camera.translate(0, 2048, 0);
                    this.game.consumeMp(5);
                    if (this.isStopped() == false) {
                        Game.playSound(150);
                    }
                    break;
                }
                index++;
            }
        }
        // Track pickups are tested at most once per second, each hit costing 50 MP.
        if (this.hitCooldown > 1000) {
            this.hitCooldown = 0;
            if (this.checkTrackHit()) {
                this.game.consumeMp(50);
            }
        }
        this.skidding = false;
        // lapProgress holds the combined HP seen last frame. Any drop shows the hit effect for
        // this frame only.
        if (this.lapProgress > this.game.getCombinedHp()) {
            if (this.isStopped() == false) {
                Game.playSound(110);
            }
            this.skidding = true;
            // The near effect is used at 10 MP or less, the far one above that.
            if (this.game.mp <= 10) {
                this.activeCamera = this.nearCamera;
            } else {
                this.activeCamera = this.farCamera;
            }
            this.activeCamera.follow(this.camera.pivot);
            this.activeCamera.advance(elapsed);
            this.velocity.set(this.game.position);
            this.velocity.unit();
            this.activeCamera.setPosition(this.velocity.x, this.velocity.y, this.velocity.z);
        }
        this.lapProgress = this.game.getCombinedHp();
        // Runs every frame while health is zero or below. Requires trap to be set.
        if (this.isStopped()) {
            this.crash(elapsed);
        }
    }

    public final void accelerate(long elapsed) {
        throttle = 1;
        this.recentDz = this.turnSpeed;
        // Tilt grows by elapsed up to about 384 and may overshoot by one frame's elapsed. brake
        // mirrors this down to -384.
        if (this.tilt < 384) {
            this.tilt = (int)(this.tilt + elapsed);
        }
    }

    public final void brake(long elapsed) {
        throttle = -1;
        this.recentDz = -this.turnSpeed;
        if (this.tilt > -384) {
            this.tilt = (int)(this.tilt - elapsed);
        }
    }

    public final void steerRight(long elapsed) {
        steer = 1;
        this.recentDx = this.turnSpeed;
    }

    public final void steerLeft(long elapsed) {
        steer = -1;
        this.recentDx = -this.turnSpeed;
    }

    private void crash(long elapsed) {
        this.trap.setPosition((int)this.pose.posX, (int)this.pose.posY, (int)this.pose.posZ);
        this.game.active = false;
    }

    /**
     * A stopped kart draws only the trap and the effects.
     */
    public final void render(BaseCamera view, Graphics3D g3d, Effect3D effect, boolean hideShadow, boolean showEffects) {
        if (this.isStopped()) {
            this.trap.update(view, this.frameTime);
            this.effects.render(view, g3d, effect);
            return;
        }
        this.camera.render(view, g3d, effect);
        if (this.skidding) {
            this.activeCamera.render(view, g3d, effect);
        }
        if (this.frozen == false && showEffects) {
            this.effects.render(view, g3d, effect);
            if (hideShadow == false) {
                this.shadow.render(view, g3d, effect);
            }
        }
        if (this.boosting) {
            this.particles.render(view, g3d, effect);
        }
    }

}
