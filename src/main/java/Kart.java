import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Drives one combatant's kart each frame: movement from the inputs given since the last update, a
 * timed boost with a recharge, contact damage, and a crash once health runs out.
 */
public final class Kart {
    public Combatant  unit;
    public SceneNode    model;
    private AffineTrans transform;
    private Vec3         worldPos;
    private Vector3D     direction;
    private Placement    pose;
    private Effects    aimMark;
    private ParticleEffect    trail;
    private SceneNode    hitFlash;
    public SceneNode    hullHitFlash;
    public SceneNode    shieldHitFlash;
    public MeshModel    explosion;
    private ParticleSystem    boostTrail;
    public BattleStage  stage;
    public Waypoints   route;
    private int         speedFactor;
    private int          pitchInput;
    private int         yawInput;
    private int         bank;
    public int          weaponSlot;
    private long             rechargeTimer;
    private int              trailTimer;
    private boolean          hitFlashShown;
    private int              lastTotal;
    public boolean           disabled;
    private long lastDelta;
    private int boostClock;
    private int hitTimer;
    /**
     * Indexed by the ship type. Each entry is the fixed offset that one frame of steering
     * input adds. Type 3 adds nothing beyond the elapsed-time term.
     */
    private static final int[] TURN_SPEEDS = new int[] { 0x14, 0x1e, 0xa, 0 };
    private int turnStep;
    private int pitchStep;
    private int yawStep;
    private Vector3D position;
    private Vector3D lastPosition;
    public boolean boosting;

    public Kart(Combatant combatant) {
        super();
        this.boosting = false;
        this.position = new Vector3D();
        this.lastPosition = new Vector3D();
        this.turnStep = 0;
        this.pitchStep = 0;
        this.yawStep = 0;
        this.unit = combatant;
        this.transform = new AffineTrans();
        this.worldPos = new Vec3();
        this.direction = new Vector3D();
        this.pose = new Placement();
        this.bank = 1;
        this.aimMark = new Effects();
        this.trail = new ParticleEffect();
        this.boostTrail = new ParticleSystem(7);
        this.hitFlashShown = false;
        this.weaponSlot = -1;
        this.lastTotal = this.unit.getTotal();
        this.speedFactor = 2;
        this.boosting = false;
        // A ship type outside 0..3 throws here, so every ship type needs an entry in
        // TURN_SPEEDS.
        this.turnStep = Kart.TURN_SPEEDS[GameState.getShip().type];
    }

    /**
     * A boost can start only while none is running and boostClock is non-negative, meaning the
     * recharge after the previous boost has finished.
     */
    public final void boost() {
        if (this.boosting == false && this.boostClock >= 0) {
            this.boostClock = 0;
            this.speedFactor = 5;
            this.boosting = true;
            // Needs model to be set, as does update.
            this.position.set(0, 0, 0);
            this.boostTrail.emit(this.model.transformPoint(this.position));
            this.lastPosition.set(this.position);
        }
    }

    public final boolean isBoostReady() {
        if (this.boostClock >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Ramps up over the first 833 ms of a boost, holds at 1, then falls back over its last 833 ms.
     * For example, boostClock 416 gives about 0.5, 2500 gives 1, and 4582 gives about 0.5. A
     * negative boostClock returns a negative ratio.
     */
    public final float getBoostRamp() {
        float ratio = (float)this.boostClock / 833f;
        if (ratio < 1f) {
            return ratio;
        }
        if (ratio > 5f) {
            return 6f - ratio;
        }
        return 1f;
    }

    /**
     * Recharge gauge. After a boost, boostClock restarts at -20000, so this climbs from 0 to 1
     * over 20 s of updates. For example, -5000 gives 0.75. Any positive value gives 1.
     */
    public final float getBoostCharge() {
        float gauge = (float) this.boostClock / 20000f;
        if (gauge > 0f) {
            return 1f;
        }
        return 1f + gauge;
    }
    public final void clearRoute() {
        this.route = null;
    }

    public final boolean checkCollision() {
        if (this.stage != null) {
            // Copies the current pose into worldPos first, so the hit test uses where the kart is
            // now.
            this.worldPos.setPosition(this.pose.posX, this.pose.posY, this.pose.posZ);
            if (this.stage.checkPickupHit(this.worldPos, false)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isDestroyed() {
        if (this.getHealth() <= 0) {
            return true;
        }
        return false;
    }

    public final void fire(long time) {
        if (this.weaponSlot >= 0) {
            this.unit.fire(this.weaponSlot, time, false);
        }
    }

    public final void setWeapons(HitShape[] weapons, int slot) {
        this.unit.setWeapons(weapons, slot);
        this.weaponSlot = 0;
    }

    public final int getHealth() {
        return this.unit.hull;
    }

    /**
     * Wraps to 0 after the last slot. With fewer than two slots it always stays 0.
     */
    public final void nextWeapon() {
        this.weaponSlot++;
        if (this.weaponSlot > this.unit.weaponSlots - 1) {
            this.weaponSlot = 0;
        }
    }

    public final void setActive(boolean active) {
        this.unit.active = active;
    }

    /**
     * A disabled kart skips everything, including the boost, cooldown and particle timers.
     */
    public final void update(long elapsed) {
        if (this.disabled) {
            return;
        }
        this.lastDelta = elapsed;
        this.boostClock = (int)(this.boostClock + elapsed);
        this.hitTimer = (int)(this.hitTimer + elapsed);
        this.trailTimer = (int)(this.trailTimer + elapsed);
        if (this.boosting) {
            // A boost lasts 5000 ms. The -20000 then drives the recharge shown by getBoostCharge.
            if (this.boostClock > 5000) {
                this.speedFactor = 2;
                this.boosting = false;
                this.boostClock = -20000;
            }
            this.position.set(0, 0, 0);
            this.position = this.model.transformPoint(this.position);
            this.model.advance(this.lastDelta);
            if (this.boostTrail != null) {
                // While boosting, this timer gets elapsed added twice per frame, so the 150
                // threshold is reached after about 75 ms.
                this.trailTimer = (int)(this.trailTimer + this.lastDelta);
                if (this.trailTimer > 150) {
                    this.boostTrail.emitTrail(this.position, this.lastPosition);
                    this.lastPosition.set(this.position);
                    this.trailTimer = 0;
                }
            }
        }
        // Input moves x with pitchInput and y with yawInput. For example, elapsed 30, pitchInput 1 and
        // turnStep 20 give 30/3 + 20 = 30.
        this.model.translate((int)(pitchInput * (int)elapsed / 3) + this.pitchStep, yawInput * (int)elapsed / 3 + this.yawStep, 0);
        // rollBy is the forward motion, elapsed times speedFactor: 2 normally and 5 during a boost.
        this.model.rollBy((int)elapsed * this.speedFactor);
        ((RotatingFigure)this.model).angle = -this.bank;
        // bank springs back towards zero while no yaw input is given
        if (this.bank > 0 && yawInput == 0) {
            // This branch can step a small positive bank slightly below zero. The negative branch
            // stops once bank is within elapsed/5 of zero.
            this.bank = (int)(this.bank - elapsed / 5L);
        } else if (this.bank < -elapsed / 5L && yawInput == 0) {
            this.bank = (int)(this.bank + elapsed / 5L);
        }
        // Inputs count for one frame only, so yawLeft, yawRight, pitchUp and pitchDown must be called
        // again before every update.
        this.yawStep = 0;
        this.pitchStep = 0;
        yawInput = 0;
        pitchInput = 0;
        // The shield regenerates only when the loadout has a bonus range: one point per bonusSpeed
        // ms. Leftover time is dropped when the counter resets.
        if (GameState.getShip().bonusRange > 0) {
            this.rechargeTimer += elapsed;
            if (this.rechargeTimer > GameState.getShip().bonusSpeed) {
                this.rechargeTimer = 0L;
                this.unit.rechargeShield();
            }
        }
        this.model.advance(elapsed);
        this.unit.tickTimers(elapsed);
        // The transform is read after advance, so pose, trail and route all use this frame's
        // movement.
        this.transform = ((RotatingFigure)this.model).getTransform(this.transform);
        this.aimMark.update(elapsed, this.unit.pose);
        this.trail.setPosition(this.transform, this.model.transformVector(this.direction));
        this.pose.setTransform(this.transform);
        // unit.pose now refers to the same Placement object as pose.
        this.unit.pose = this.pose;
        if (this.route != null) {
            this.route.checkPoint((int)this.unit.pose.posX, (int)this.unit.pose.posY, (int)this.unit.pose.posZ);
        }

        int index = 0;
        // Requires stage to be set, unlike checkCollision.
        Actor[] enemies = this.stage.enemies;
        if (enemies != null) {
            while (index < enemies.length) {
                if (enemies[index].containsPoint((int)this.unit.pose.posX, (int)this.unit.pose.posY, (int)this.unit.pose.posZ)) {
                    // At most one enemy counts per frame. Type 18 costs 1 and cancels this
                    // frame's forward move. Any other type backs off two frames' move, pushes up by
                    // 2048 and costs 5.
                    if (enemies[index].type == 18) {
                        this.unit.decrease(1);
                        this.model.rollBy((int)elapsed * -this.speedFactor);
                    } else {
                        this.model.rollBy((int)(elapsed * 2L) * -this.speedFactor);
                        this.model.translate(0, 2048, 0);
                        this.unit.decrease(5);
                    }
                    // No hit sound once the kart has no health left.
                    if (this.isDestroyed() == false) {
                        Game.playSound(150);
                    }
                    break;
                }
                index++;
            }
            index = 0;
        }
        Actor[] allies = this.stage.allies;
        if (allies != null) {
            while (index < allies.length) {
                if (allies[index].containsPoint((int)this.unit.pose.posX, (int)this.unit.pose.posY, (int)this.unit.pose.posZ)) {
                    this.model.rollBy((int)(elapsed * 2L) * -this.speedFactor);
                    this.model.translate(0, 2048, 0);
                    this.unit.decrease(5);
                    if (this.isDestroyed() == false) {
                        Game.playSound(150);
                    }
                    break;
                }
                index++;
            }
        }
        // Stage obstacles are tested at most once per second, each hit costing 50.
        if (this.hitTimer > 1000) {
            this.hitTimer = 0;
            if (this.checkCollision()) {
                this.unit.decrease(50);
            }
        }
        this.hitFlashShown = false;
        // lastTotal holds the total of hull and shield seen last frame. Any drop shows the hit
        // effect for this frame only.
        if (this.lastTotal > this.unit.getTotal()) {
            if (this.isDestroyed() == false) {
                Game.playSound(110);
            }
            this.hitFlashShown = true;
            // The hull hit flash is used at a shield of 10 or less, the shield one above that.
            if (this.unit.shield <= 10) {
                this.hitFlash = this.hullHitFlash;
            } else {
                this.hitFlash = this.shieldHitFlash;
            }
            this.hitFlash.follow(this.model.pivot);
            this.hitFlash.advance(elapsed);
            this.direction.set(this.unit.hitDirection);
            this.direction.unit();
            this.hitFlash.setPosition(this.direction.x, this.direction.y, this.direction.z);
        }
        this.lastTotal = this.unit.getTotal();
        // Runs every frame while health is zero or below. Requires explosion to be set.
        if (this.isDestroyed()) {
            this.onDestroyed(elapsed);
        }
    }

    public final void yawLeft(long elapsed) {
        yawInput = 1;
        this.yawStep = this.turnStep;
        // Bank grows by elapsed up to about 384 and may overshoot by one frame's elapsed. yawRight
        // mirrors this down to -384.
        if (this.bank < 384) {
            this.bank = (int)(this.bank + elapsed);
        }
    }

    public final void yawRight(long elapsed) {
        yawInput = -1;
        this.yawStep = -this.turnStep;
        if (this.bank > -384) {
            this.bank = (int)(this.bank - elapsed);
        }
    }

    public final void pitchUp(long elapsed) {
        pitchInput = 1;
        this.pitchStep = this.turnStep;
    }

    public final void pitchDown(long elapsed) {
        pitchInput = -1;
        this.pitchStep = -this.turnStep;
    }

    private void onDestroyed(long elapsed) {
        this.explosion.setPosition((int)this.pose.posX, (int)this.pose.posY, (int)this.pose.posZ);
        this.unit.active = false;
    }

    /**
     * A destroyed kart draws only the explosion and the aiming mark.
     */
    public final void render(BaseCamera view, Graphics3D g3d, Effect3D effect, boolean hideShadow, boolean showEffects) {
        if (this.isDestroyed()) {
            this.explosion.update(view, this.lastDelta);
            this.aimMark.render(view, g3d, effect);
            return;
        }
        this.model.render(view, g3d, effect);
        if (this.hitFlashShown) {
            this.hitFlash.render(view, g3d, effect);
        }
        if (this.disabled == false && showEffects) {
            this.aimMark.render(view, g3d, effect);
            if (hideShadow == false) {
                this.trail.render(view, g3d, effect);
            }
        }
        if (this.boosting) {
            this.boostTrail.render(view, g3d, effect);
        }
    }

}
