import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Per-frame driver for the player ship. yawLeft, yawRight, pitchUp and pitchDown only set flags
 * and offsets. The next update uses them and then clears them, so those methods must be called
 * before update on every frame the input is held.
 */
public final class ShipController {
	public SceneNode model;

	private SceneNode hitFlash;

	public SceneNode hullHitFlash;

	public SceneNode shieldHitFlash;

	private AffineTrans transform;

	private Vector3 worldPos;

	private Vector3D direction;

	private Placement pose;

	private Hitbox aimMark;

	private ParticleEffect trail;

	private TrailEffect boostTrail;

	public Waypoints route;

	public Unit unit;

	public ExplosionGroup explosion;

	public BattleStage stage;

	private int speedFactor;

	private boolean hitFlashShown;

	private int lastTotal;

	private int pitchInput;

	private int yawInput;

	private int bank;

	private int trailTimer;

	private Vector3D position;

	private Vector3D lastPosition;

	private int turnStep;

	private int pitchStep;

	private int yawStep;

	public int weaponSlot;

	private long rechargeTimer;

	private int hitTimer;

	public boolean boosting;

	private int boostClock;

	public boolean disabled;

	private long lastDelta;

	/**
	 * Indexed by the ship's type in the constructor, so a type outside 0..3 throws there. The value
	 * becomes turnStep, the extra turn each input adds per frame.
	 */
	private static final int[] turnSteps = {20, 30, 10, 0};

	public ShipController(Unit unit) {
		this.position = new Vector3D();
		this.lastPosition = new Vector3D();
		this.turnStep = 0;
		this.pitchStep = 0;
		this.yawStep = 0;
		this.unit = unit;
		this.transform = new AffineTrans();
		this.worldPos = new Vector3();
		this.direction = new Vector3D();
		this.pose = new Placement();
		this.bank = 1;
		this.aimMark = new Hitbox();
		this.trail = new ParticleEffect();
		this.boostTrail = new TrailEffect(7);
		this.hitFlashShown = false;
		this.weaponSlot = -1;
		this.lastTotal = this.unit.getTotal();
		this.speedFactor = 2;
		this.boosting = false;
		this.turnStep = turnSteps[GameState.getShip().type];
	}

	/**
	 * boostClock is the boost clock in milliseconds. A boost sets it to 0, and update ends
	 * the boost once it passes 5000, setting it to -20000. Another boost is possible only after
	 * about 20 seconds more of updates.
	 */
	public final void boost() {
		if (!this.boosting && this.boostClock >= 0) {
			this.boostClock = 0;
			this.speedFactor = 5;
			this.boosting = true;
			this.boostTrail.addPoint(this.model.getPosition(this.position));
			this.lastPosition.set(this.position);
		}
	}

	/**
	 * True while a boost is running or ready.
	 */
	public final boolean isBoostReady() {
		if (this.boostClock >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Ramps in over the first 833 ms of a boost and out over the last: boostClock 416 gives 0.5, 2000
	 * gives 1.0 and 4582 gives 0.5. 833 × 6 is within 2 ms of the 5000 ms boost length.
	 */
	public final float getBoostRamp() {
		float f;
		if ((f = this.boostClock / 833.0F) < 1.0F)return f;
		if (f > 5.0F)return 6.0F - f;
		return 1.0F;
	}

	/**
	 * Recharge fraction: 1 at boostClock 0 or more, 0.5 at -10000 and 0 at -20000.
	 */
	public final float getBoostCharge() {
		float f;
		if ((f = this.boostClock / 20000.0F) > 0.0F)return 1.0F;
		return 1.0F + f;
	}

	public final void clearRoute() {
		this.route = null;
	}

	/**
	 * With no stage there is never a hit.
	 */
	private boolean checkCollision() {
		if (this.stage != null) {
			this.worldPos.set(this.pose.tx, this.pose.ty, this.pose.tz);
			if (this.stage.checkSpawner(this.worldPos, false))return true;

		}
		return false;
	}

	private boolean isDestroyed() {
		if (this.getHealth() <= 0)return true;
		return false;
	}

	public final void fire(long elapsed) {
		if (this.weaponSlot >= 0)this.unit.fire(this.weaponSlot, elapsed, false);

	}

	public final void setWeapons(ParticleSystem[] weapons, int slot) {
		this.unit.setWeapons(weapons, slot);
		this.weaponSlot = 0;
	}

	public final int getHealth() {
		return this.unit.hull;
	}

	public final void nextWeapon() {
		this.weaponSlot++;
		if (this.weaponSlot > this.unit.weaponSlots - 1)this.weaponSlot = 0;

	}

	public final void setPaused(boolean paused) {
		this.unit.active = !paused;
	}

	public final void update(long deltaMs) {
		// A disabled ship freezes every timer as well as movement.
		if (this.disabled)return;
		this.lastDelta = deltaMs;
		this.boostClock = (int) (this.boostClock + deltaMs);
		this.hitTimer = (int) (this.hitTimer + deltaMs);
		this.trailTimer = (int) (this.trailTimer + deltaMs);
		if (this.boosting) {
			if (this.boostClock > 5000) {
				this.speedFactor = 2;
				this.boosting = false;
				this.boostClock = -20000;
			}
			this.position = this.model.getPosition(this.position);
			this.model.update(this.lastDelta);
			if (this.boostTrail != null) {
				// While boosting, trailTimer gets deltaMs here on top of the add above, so a
				// trail segment is laid about every 75 ms of frame time.
				this.trailTimer = (int) (this.trailTimer + this.lastDelta);
				if (this.trailTimer > 150) {
					this.boostTrail.addSegment(this.position.x, this.position.y, this.position.z, this.lastPosition.x, this.lastPosition.y, this.lastPosition.z);
					this.lastPosition.set(this.position);
					this.trailTimer = 0;
				}
			}
		}
		// Turns the ship about its x axis (Up/Down) and y axis (Left/Right), 4096 a turn.
		// Multiplication comes before the integer division. At 30 ms with pitchInput 1 and
		// turnStep 20, the step is 30 / 3 + 20 = 30, about 90 degrees a second.
		this.model.rotate(this.pitchInput * (int) deltaMs / 3 + this.pitchStep, this.yawInput * (int) deltaMs / 3 + this.yawStep, 0);
		// The ship flies forward along its z axis: speedFactor is 2 normally and 5 while boosting,
		// so a boost is 2.5 times faster.
		((AnimatedFigure2) this.model).moveForward((int) deltaMs * this.speedFactor);
		((RotatingFigure) this.model).angle = -this.bank;
		// With no Left/Right input the tilt eases toward zero by deltaMs / 5 per frame. The negative
		// side stops within one step of zero instead of crossing it.
		if (this.bank > 0 && this.yawInput == 0) {this.bank -= deltaMs / 5L;}
		else if (this.bank < -deltaMs / 5L && this.yawInput == 0)this.bank += deltaMs / 5L;
		// Cleared so input stops acting on the frame after it is released.
		this.yawStep = 0;
		this.pitchStep = 0;
		this.yawInput = 0;
		this.pitchInput = 0;
		// With a shield (level above 0) the unit's shield recharges by one every rank
		// milliseconds. Time past rank is dropped when the timer resets.
		if (GameState.getShip().shieldCapacity > 0) {
			this.rechargeTimer += deltaMs;
			if (this.rechargeTimer > GameState.getShip().shieldRechargeTime) {
				this.rechargeTimer = 0L;
				this.unit.rechargeShield();
			}
		}
		this.model.update(deltaMs);
		this.unit.tickTimers(deltaMs);
		// Order matters: aimMark.update still sees the previous frame's unit.pose, while the
		// route and collision tests below see the pose set here.
		this.transform = ((RotatingFigure) this.model).getTransform(this.transform);
		this.aimMark.update(deltaMs, this.unit.pose);
		this.trail.setPosition(this.transform, this.model.transformDirection(this.direction));
		this.pose.setFromAffine(this.transform);
		this.unit.pose = this.pose;
		if (this.route != null)this.route.checkPoint((int) this.unit.pose.tx, (int) this.unit.pose.ty, (int) this.unit.pose.tz);
		Actor[] colliders;
		// stage is read here without a null check, so update needs it set even though
		// checkCollision allows null.
		if ((colliders = this.stage.enemies) != null) {
			int i = 0;
			while (i < colliders.length) {
				if (colliders[i].collides((int) this.unit.pose.tx, (int) this.unit.pose.ty, (int) this.unit.pose.tz)) {
					// Only the first overlapping collider in each list counts per frame. Type 18
					// costs 1 and undoes this frame's forward move. Any other type costs 5, backs
					// off two frames' move and turns the ship half a turn about its y axis.
					if (colliders[i].type == 18) {
						this.unit.decrease(1);
						((AnimatedFigure2) this.model).moveForward((int) deltaMs * -this.speedFactor);
					}
					else {
						((AnimatedFigure2) this.model).moveForward((int) (deltaMs * 2L) * -this.speedFactor);
						this.model.rotate(0, 2048, 0);
						this.unit.decrease(5);
					}
					if (!this.isDestroyed())GameGlobals.vibrate(150);
					break;
				}
				i++;
			}
		}
		if ((colliders = this.stage.allies) != null) {
			int j = 0;
			while (j < colliders.length) {
				if (colliders[j].collides((int) this.unit.pose.tx, (int) this.unit.pose.ty, (int) this.unit.pose.tz)) {
					((AnimatedFigure2) this.model).moveForward((int) (deltaMs * 2L) * -this.speedFactor);
					this.model.rotate(0, 2048, 0);
					this.unit.decrease(5);
					if (!this.isDestroyed())GameGlobals.vibrate(150);
					break;
				}
				j++;
			}
		}
		// Map collision is sampled at most once per second and costs 50 per hit.
		if (this.hitTimer > 1000) {
			this.hitTimer = 0;
			if (this.checkCollision())this.unit.decrease(50);

		}
		this.hitFlashShown = false;
		// If unit.getTotal() dropped since the last frame, the ship shows the hull hit flash
		// when unit.shield is 10 or less, else the shield one. hitFlashShown lasts only this
		// update, so render draws that flash for one frame.
		if (this.lastTotal > this.unit.getTotal()) {
			if (!this.isDestroyed())GameGlobals.vibrate(110);
			this.hitFlashShown = true;
			this.hitFlash = this.unit.shield <= 10 ? this.hullHitFlash : this.shieldHitFlash;
			this.hitFlash.setMatrix(this.model.matrix);
			this.hitFlash.update(deltaMs);
			this.direction.set(this.unit.hitDirection);
			this.direction.unit();
			this.hitFlash.setDirection(this.direction.x, this.direction.y, this.direction.z);
		}
		// Kept every frame, so a hit counts against the total after the shield's regeneration.
		this.lastTotal = this.unit.getTotal();
		// Checked last so that damage from this frame's hits counts now.
		if (this.isDestroyed())this.onDestroyed();

	}

	public final void yawLeft(long elapsed)
	{
		this.yawInput = 1;
		this.yawStep = this.turnStep;
		// The bound is checked before adding, so bank can pass 384 by up to elapsed - 1.
		if (this.bank < 384)this.bank += elapsed;

	}

	public final void yawRight(long elapsed)
	{
		this.yawInput = -1;
		this.yawStep = -this.turnStep;
		if (this.bank > -384)this.bank -= elapsed;

	}

	public final void pitchUp()
	{
		this.pitchInput = 1;
		this.pitchStep = this.turnStep;
	}

	public final void pitchDown()
	{
		this.pitchInput = -1;
		this.pitchStep = -this.turnStep;
	}

	private void onDestroyed()
	{
		this.explosion.moveTo((int) this.pose.tx, (int) this.pose.ty, (int) this.pose.tz);
		this.unit.active = false;
	}

	public final void render(PerspectiveCamera perspective, Graphics3D g3d, Effect3D lighting, boolean hideTrail, boolean showExtras)
	{
		// Once destroyed, only the explosion and the aiming mark are drawn.
		if (this.isDestroyed()) {
			this.explosion.update(perspective, this.lastDelta);
			this.aimMark.render(perspective, g3d, lighting);
			return;
		}
		this.model.render(perspective, g3d, lighting);
		if (this.hitFlashShown)this.hitFlash.render(perspective, g3d, lighting);

		if (!this.disabled && showExtras) {
			this.aimMark.render(perspective, g3d, lighting);
			if (!hideTrail)this.trail.render(perspective, g3d, lighting);

		}
		if (this.boosting)this.boostTrail.render(perspective, g3d, lighting);

	}

}
