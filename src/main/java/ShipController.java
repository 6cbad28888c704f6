import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Per-frame driver for the player ship. accelerate, brake, turnLeft and turnRight only set flags
 * and offsets. The next update uses them and then clears them, so those methods must be called
 * before update on every frame the input is held.
 */
public final class ShipController {
	public SceneNode camera;

	private SceneNode currentCamera;

	public SceneNode cameraNear;

	public SceneNode cameraFar;

	private AffineTrans transform;

	private Vector3 engine;

	private Vector3D velocity;

	private Placement pose;

	private Hitbox hitbox;

	private ParticleEffect trail;

	private TrailEffect shieldEffect;

	public Waypoints target;

	public Unit game;

	public ExplosionGroup explosion;

	public BattleStage collisionMap;

	private int speedFactor;

	private boolean cameraSwitched;

	private int nextScaleLimit;

	private int moveDirection;

	private int turnDirection;

	private int turnAngle;

	private int boostTimer;

	private Vector3D position;

	private Vector3D lastPosition;

	private int turnStep;

	private int offsetX;

	private int offsetY;

	public int frameIndex;

	private long elapsedTimer;

	private int hitTimer;

	public boolean boosting;

	private int health;

	public boolean disabled;

	private long lastDelta;

	/**
	 * Indexed by stage type in the constructor, so a type outside 0..3 throws there. The value
	 * becomes turnStep, the extra turn each input adds per frame.
	 */
	private static final int[] levelSpeeds = {20, 30, 10, 0};

	public ShipController(Unit unit) {
		this.position = new Vector3D();
		this.lastPosition = new Vector3D();
		this.turnStep = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.game = unit;
		this.transform = new AffineTrans();
		this.engine = new Vector3();
		this.velocity = new Vector3D();
		this.pose = new Placement();
		this.turnAngle = 1;
		this.hitbox = new Hitbox();
		this.trail = new ParticleEffect();
		this.shieldEffect = new TrailEffect(7);
		this.cameraSwitched = false;
		this.frameIndex = -1;
		this.nextScaleLimit = this.game.getTotal();
		this.speedFactor = 2;
		this.boosting = false;
		this.turnStep = levelSpeeds[GameState.getShip().type];
	}

	/**
	 * health also serves as a boost clock in milliseconds. A boost sets it to 0, and update ends
	 * the boost once it passes 5000, setting it to -20000. Another boost is possible only after
	 * about 20 seconds more of updates.
	 */
	public final void boost() {
		if (!this.boosting && this.health >= 0) {
			this.health = 0;
			this.speedFactor = 5;
			this.boosting = true;
			this.shieldEffect.addPoint(this.camera.getPosition(this.position));
			this.lastPosition.set(this.position);
		}
	}

	/**
	 * True while a boost is running or ready; this is not a measure of hull.
	 */
	public final boolean isAlive() {
		if (this.health >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Ramps in over the first 833 ms of a boost and out over the last: health 416 gives 0.5, 2000
	 * gives 1.0 and 4582 gives 0.5. 833 × 6 is within 2 ms of the 5000 ms boost length.
	 */
	public final float getScale() {
		float f;
		if ((f = (float) this.health / 833.0F) < 1.0F)return f;
		if (f > 5.0F)return 6.0F - f;
		return 1.0F;
	}

	/**
	 * Recharge fraction: 1 at health 0 or more, 0.5 at -10000 and 0 at -20000.
	 */
	public final float getFade() {
		float f;
		if ((f = (float) this.health / 20000.0F) > 0.0F)return 1.0F;
		return 1.0F + f;
	}

	public final void clearTarget() {
		this.target = null;
	}

	/**
	 * With no collision map there is never a hit.
	 */
	private boolean checkCollision() {
		if (this.collisionMap != null) {
			this.engine.set(this.pose.tx, this.pose.ty, this.pose.tz);
			if (this.collisionMap.checkSpawner(this.engine, false))return true;

		}
		return false;
	}

	private boolean isDestroyed() {
		if (this.getHealth() <= 0)return true;
		return false;
	}

	public final void playAnimation(long l) {
		if (this.frameIndex >= 0)this.game.trigger(this.frameIndex, l, false);

	}

	public final void setMotion(ParticleSystem[] frames, int frameCount) {
		this.game.setFrames(frames, frameCount);
		this.frameIndex = 0;
	}

	public final int getHealth() {
		return this.game.value;
	}

	public final void nextFrame() {
		this.frameIndex++;
		if (this.frameIndex > this.game.frameCount - 1)this.frameIndex = 0;

	}

	public final void setPaused(boolean disabled) {
		this.game.active = !disabled;
	}

	public final void update(long deltaMs) {
		// A disabled ship freezes every timer as well as movement.
		if (this.disabled)return;
		this.lastDelta = deltaMs;
		this.health = (int) ((long) this.health + deltaMs);
		this.hitTimer = (int) ((long) this.hitTimer + deltaMs);
		this.boostTimer = (int) ((long) this.boostTimer + deltaMs);
		if (this.boosting) {
			if (this.health > 5000) {
				this.speedFactor = 2;
				this.boosting = false;
				this.health = -20000;
			}
			this.position = this.camera.getPosition(this.position);
			this.camera.update(this.lastDelta);
			if (this.shieldEffect != null) {
				// While boosting, the boost clock gets deltaMs here on top of the add above, so a
				// shield segment is laid about every 75 ms of frame time.
				this.boostTimer = (int) ((long) this.boostTimer + this.lastDelta);
				if (this.boostTimer > 150) {
					this.shieldEffect.addSegment(this.position.x, this.position.y, this.position.z, this.lastPosition.x, this.lastPosition.y, this.lastPosition.z);
					this.lastPosition.set(this.position);
					this.boostTimer = 0;
				}
			}
		}
		// Turns the ship about its x axis (Up/Down) and y axis (Left/Right), 4096 a turn.
		// Multiplication comes before the integer division. At 30 ms with moveDirection 1 and
		// turnStep 20, the step is 30 / 3 + 20 = 30, about 90 degrees a second.
		this.camera.rotate(this.moveDirection * (int) deltaMs / 3 + this.offsetX, this.turnDirection * (int) deltaMs / 3 + this.offsetY, 0);
		// The ship flies forward along its z axis: speedFactor is 2 normally and 5 while boosting,
		// so a boost is 2.5 times faster.
		((AnimatedFigure2) this.camera).moveScaled((int) deltaMs * this.speedFactor);
		((RotatingFigure) this.camera).angle = -this.turnAngle;
		// With no Left/Right input the tilt eases toward zero by deltaMs / 5 per frame. The negative
		// side stops within one step of zero instead of crossing it.
		if (this.turnAngle > 0 && this.turnDirection == 0) {this.turnAngle -= deltaMs / 5L;}
		else if (this.turnAngle < -deltaMs / 5L && this.turnDirection == 0)this.turnAngle += deltaMs / 5L;
		// Cleared so input stops acting on the frame after it is released.
		this.offsetY = 0;
		this.offsetX = 0;
		this.turnDirection = 0;
		this.moveDirection = 0;
		// On levels above 0 the game advances once per rank milliseconds. Time past rank is
		// dropped when the timer resets.
		if (GameState.getShip().shieldCapacity > 0) {
			this.elapsedTimer += deltaMs;
			if (this.elapsedTimer > (long) GameState.getShip().shieldRechargeTime) {
				this.elapsedTimer = 0L;
				this.game.advance();
			}
		}
		this.camera.update(deltaMs);
		this.game.tickTimers(deltaMs);
		// Order matters: hitbox.update still sees the previous frame's game.effects, while the
		// target and collision tests below see the pose set here.
		this.transform = ((RotatingFigure) this.camera).getTransform(this.transform);
		this.hitbox.update(deltaMs, this.game.effects);
		this.trail.setPosition(this.transform, this.camera.transformDirection(this.velocity));
		this.pose.setFromAffine(this.transform);
		this.game.effects = this.pose;
		if (this.target != null)this.target.checkPoint((int) this.game.effects.tx, (int) this.game.effects.ty, (int) this.game.effects.tz);
		Actor[] colliders;
		// collisionMap is read here without a null check, so update needs it set even though
		// checkCollision allows null.
		if ((colliders = this.collisionMap.enemies) != null) {
			int i = 0;
			while (i < colliders.length) {
				if (colliders[i].collides((int) this.game.effects.tx, (int) this.game.effects.ty, (int) this.game.effects.tz)) {
					// Only the first overlapping collider in each list counts per frame. Type 18
					// costs 1 and undoes this frame's forward move. Any other type costs 5, backs
					// off two frames' move and turns the ship half a turn about its y axis.
					if (colliders[i].type == 18) {
						this.game.decrease(1);
						((AnimatedFigure2) this.camera).moveScaled((int) deltaMs * -this.speedFactor);
					}
					else {
						((AnimatedFigure2) this.camera).moveScaled((int) (deltaMs * 2L) * -this.speedFactor);
						this.camera.rotate(0, 2048, 0);
						this.game.decrease(5);
					}
					if (!this.isDestroyed())GameGlobals.vibrate(150);
					break;
				}
				i++;
			}
		}
		if ((colliders = this.collisionMap.allies) != null) {
			int j = 0;
			while (j < colliders.length) {
				if (colliders[j].collides((int) this.game.effects.tx, (int) this.game.effects.ty, (int) this.game.effects.tz)) {
					((AnimatedFigure2) this.camera).moveScaled((int) (deltaMs * 2L) * -this.speedFactor);
					this.camera.rotate(0, 2048, 0);
					this.game.decrease(5);
					if (!this.isDestroyed())GameGlobals.vibrate(150);
					break;
				}
				j++;
			}
		}
		// Map collision is sampled at most once per second and costs 50 per hit.
		if (this.hitTimer > 1000) {
			this.hitTimer = 0;
			if (this.checkCollision())this.game.decrease(50);

		}
		this.cameraSwitched = false;
		// If game.getTotal() dropped since the last frame, the ship switches to the near camera
		// when game.current is 10 or less, else to the far one. cameraSwitched lasts only this
		// update, so render draws that camera for one frame.
		if (this.nextScaleLimit > this.game.getTotal()) {
			if (!this.isDestroyed())GameGlobals.vibrate(110);
			this.cameraSwitched = true;
			this.currentCamera = this.game.current <= 10 ? this.cameraNear : this.cameraFar;
			this.currentCamera.setMatrix(this.camera.matrix);
			this.currentCamera.update(deltaMs);
			this.velocity.set(this.game.position);
			this.velocity.unit();
			this.currentCamera.setDirection(this.velocity.x, this.velocity.y, this.velocity.z);
		}
		// Kept every frame, so a hit counts against the total after the shield's regeneration.
		this.nextScaleLimit = this.game.getTotal();
		// Checked last so that damage from this frame's hits counts now.
		if (this.isDestroyed())this.onDestroyed();

	}

	public final void accelerate(long speed)
	{
		this.turnDirection = 1;
		this.offsetY = this.turnStep;
		// The bound is checked before adding, so turnAngle can pass 384 by up to speed - 1.
		if (this.turnAngle < 384)this.turnAngle += speed;

	}

	public final void brake(long speed)
	{
		this.turnDirection = -1;
		this.offsetY = -this.turnStep;
		if (this.turnAngle > -384)this.turnAngle -= speed;

	}

	public final void turnLeft()
	{
		this.moveDirection = 1;
		this.offsetX = this.turnStep;
	}

	public final void turnRight()
	{
		this.moveDirection = -1;
		this.offsetX = -this.turnStep;
	}

	private void onDestroyed()
	{
		this.explosion.moveTo((int) this.pose.tx, (int) this.pose.ty, (int) this.pose.tz);
		this.game.active = false;
	}

	public final void render(PerspectiveCamera perspective, Graphics3D g3d, Effect3D lighting, boolean hideTrail, boolean showExtras)
	{
		// Once destroyed, only the explosion and hitbox are drawn.
		if (this.isDestroyed()) {
			this.explosion.update(perspective, this.lastDelta);
			this.hitbox.render(perspective, g3d, lighting);
			return;
		}
		this.camera.render(perspective, g3d, lighting);
		if (this.cameraSwitched)this.currentCamera.render(perspective, g3d, lighting);

		if (!this.disabled && showExtras) {
			this.hitbox.render(perspective, g3d, lighting);
			if (!hideTrail)this.trail.render(perspective, g3d, lighting);

		}
		if (this.boosting)this.shieldEffect.render(perspective, g3d, lighting);

	}

}
