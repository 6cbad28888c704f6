/**
 * Simulates one flight through a Level. Each update moves the player's ship node by the input
 * queued through the move methods and applies the speed and the timed boost. It then spawns and
 * updates the level and HUD and handles obstacle and hazard contact with damage and push-back. The
 * move methods only store input, which update consumes and clears, so they must run before update
 * in a frame. update reads collider without a null check. Once the level's remaining count reaches
 * zero, update drives the audio effect and draw shows only that effect and the HUD.
 */
public final class GameWorld
{
	public Level level;
	public ShipNode view;
	private Vector3 viewPoint;
	private Vector3 tmpPoint;
	private EffectManager effects;
	private boolean shieldFlash;
	public AudioEffect audio;
	private Trail trail;
	public CollisionMap collider;
	public Camera camera;
	private int speedMultiplier;
	private int inputX;
	private int inputY;
	private int tilt;
	public int currentSlot;
	private long spawnTimer;
	private boolean hitFlash;
	private int lastHitPoints;
	public boolean paused;
	private long lastDelta;
	private int transitionTimer;
	private int refreshTimer;
	public boolean transitioning;
	private Matrix transform = new Matrix();
	private Vector3 worldPos = new Vector3();
	private Vector3 prevWorldPos = new Vector3();
	private int lateralStep = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Indexed by station difficulty, so difficulty must be 0..3; the chosen entry becomes
	 * lateralStep, the extra sideways distance added on each frame that has input.
	 */
	private static final int[] slowdownSteps = new int[] { 20, 30, 10, 0 };

	public GameWorld(Level level)
	{
		this.level = level;
		this.viewPoint = new Vector3();
		this.tmpPoint = new Vector3();
		this.tilt = 1;
		this.effects = new EffectManager();
		this.trail = new Trail(-256);
		this.hitFlash = false;
		this.currentSlot = -1;
		// Baseline that update compares against to detect new damage.
		this.lastHitPoints = this.level.getHitPoints();
		this.speedMultiplier = 2;
		this.transitioning = false;
		// For example, difficulty 1 gives a lateral step of 30.
		this.lateralStep = slowdownSteps[GameState.getStation().difficulty];
	}

	public final void setView(ShipNode view)
	{
		this.view = view;
		if (view != null)
		{
			((MeshNode) view).resetColor();
			view.transform.setTranslation(0, 0, 0);
		}
	}

	public final void startTransition()
	{
		// A boost starts only when none is running and the cooldown timer has climbed back to 0 or
		// above.
		if ((!this.transitioning) && (this.transitionTimer >= 0))
		{
			this.transitionTimer = 0;
			// The normal multiplier is 2, so while boosting the ship covers 2.5 times the distance
			// per frame.
			this.speedMultiplier = 5;
			this.transitioning = true;
			this.trail.start(this.view.getPosition(this.worldPos));
			this.prevWorldPos.copy(this.worldPos);
			GameGlobals.vibrate(150);
		}
	}

	public final boolean isBoostReady()
	{
		return this.transitionTimer >= 0;
	}

	public final float speedFactor()
	{
		float f;
		// The value ramps across the boost. timer/833 grows to 1 over the first 833 ms and holds
		// at 1 until f passes 5 (about 4165 ms). It then falls as 6 - f; for example, 4582 ms
		// gives f 5.5 and a result of 0.5. During the cooldown the timer is negative, and so is
		// the result.
		return ((f = this.transitionTimer / 833.0F) < 1.0F) ? f
				: f > 5.0F ? 6.0F - f : 1.0F;
	}

	public final float fadeFactor()
	{
		float f;
		// Rises over the cooldown: -20000 ms gives 0, -10000 gives 0.5, and 0 or more gives 1.
		return ((f = this.transitionTimer / 20000.0F) > 0.0F) ? 1.0F : 1.0F + f;
	}

	public final void clearOverlay()
	{
		this.camera = null;
	}

	public final boolean hitsCollider()
	{
		if (this.collider != null)
		{
			// The local position is copied into viewPoint before the collision test.
			this.tmpPoint = this.view.getLocalPosition(this.tmpPoint);
			this.viewPoint.set(this.tmpPoint.x, this.tmpPoint.y, this.tmpPoint.z);
			if (this.collider.collides(this.viewPoint, false))
				return true;
		}
		return false;
	}

	public final boolean isFinished()
	{
		return remainingCount() <= 0;
	}

	public final void applyCurrentSlot()
	{
		if (this.level != null)
			this.level.selectSlot(this.currentSlot);
	}

	public final void updateSlot(long delta)
	{
		if (this.currentSlot >= 0)
			this.level.updateSlot(this.currentSlot, delta, false);
	}

	public final void setItems(Item[] args, int count)
	{
		this.level.setItems(args, count);
		this.currentSlot = 0;
	}

	public final int remainingCount()
	{
		return this.level.remaining;
	}

	public final void nextSlot()
	{
		this.currentSlot += 1;
		// Wraps past the last slot; with slotCount 3, slot 2 steps back to 0.
		if (this.currentSlot > this.level.slotCount - 1)
			this.currentSlot = 0;
	}

	public final void setAnimated(boolean enabled)
	{
		this.level.animated = enabled;
	}

	public final void update(long deltaTime)
	{
		// 游戏暂停时直接返回
		if (this.paused)
			return;

		this.lastDelta = deltaTime;
		// Both timers add this frame's time in ms, narrowed to int.
		this.transitionTimer = ((int) (this.transitionTimer + deltaTime));
		this.refreshTimer = ((int) (this.refreshTimer + deltaTime));
		this.worldPos = this.view.getPosition(this.worldPos);
		if (this.transitioning)
		{
			// The boost ends after 5000 ms; the timer then jumps to -20000, so isBoostReady() is
			// false until it counts back to 0.
			if (this.transitionTimer > 5000)
			{
				this.speedMultiplier = 2;
				this.transitioning = false;
				this.transitionTimer = -20000;
			}
			if (this.trail != null)
			{
				this.trail.addSegment(this.worldPos, this.prevWorldPos);
				this.prevWorldPos.copy(this.worldPos);
			}
		}
		this.transform.setIdentity();
		// Sideways move per frame: with deltaTime 33, inputX 1 and lateralStep 20, x moves 33 / 3
		// + 20 = 31.
		this.transform.translate(this.inputX * (int) deltaTime / 3 + this.offsetX,
				this.inputY * (int) deltaTime / 3 + this.offsetY, 0);
		this.view.transform.multiply(this.transform);
		// Forward distance is deltaTime times the multiplier, for example 66 at 33 ms normally and
		// 165 while boosting.
		this.view.advance((int) deltaTime * this.speedMultiplier);
		this.view.roll = (-this.tilt);
		// Without vertical input the tilt eases toward zero by deltaTime / 5 per frame; the
		// negative branch stops once the tilt is within one step of zero.
		if ((this.tilt > 0) && (this.inputY == 0))
			this.tilt = ((int) (this.tilt - deltaTime / 5L));
		else if ((this.tilt < -deltaTime / 5L) && (this.inputY == 0))
		{
			this.tilt = ((int) (this.tilt + deltaTime / 5L));
		}
		// Input is cleared after one use, so a held key must call a move method every frame.
		this.offsetY = 0;
		this.offsetX = 0;
		this.inputY = 0;
		this.inputX = 0;
		// Spawning runs only while the station has spawns, and the timer restarts from zero after
		// each spawn.
		if (GameState.getStation().spawnCount > 0)
		{
			this.spawnTimer += deltaTime;
			if (this.spawnTimer > GameState.getStation().spawnInterval)
			{
				this.spawnTimer = 0L;
				this.level.spawn();
			}
		}
		this.level.update(deltaTime);
		// Hud receives the transform stored during the previous update, because playerTransform is
		// reassigned on the next line.
		Hud.update(deltaTime, this.level.playerTransform);
		this.effects.update(this.view.transform);
		this.level.playerTransform = this.view.transform;
		if (this.camera != null)
			this.camera.follow(this.view.getX(), this.view.getY(), this.view.getZ());
		Obstacle[] obstacles;
		// update requires collider to be set; unlike hitsCollider, it has no null check.
		if ((obstacles = this.collider.obstacles) != null)
		{
			for (int i = 0; i < obstacles.length; i++)
			{
				if (!obstacles[i].contains(this.level.playerTransform.getX(),
						this.level.playerTransform.getY(), this.level.playerTransform.getZ()))
					continue;
				// A type 18 obstacle costs 1 point and undoes one frame's advance. Any other
				// obstacle, like a hazard below, undoes two frames, turns the ship by 2048 about y
				// and costs 5 points. Only the first contact in each list is handled.
				if (obstacles[i].type == 18)
				{
					this.level.damage(1);
					this.view.advance((int) deltaTime * -this.speedMultiplier);
					GameGlobals.vibrate(150);
					break;
				}
				this.view.advance((int) (deltaTime * 2L) * -this.speedMultiplier);
				this.view.rotate(0, 2048, 0);
				this.level.damage(5);
				GameGlobals.vibrate(150);
				break;
			}
		}
		Obstacle[] hazards;
		if ((hazards = this.collider.hazards) != null)
		{
			for (int j = 0; j < hazards.length; j++)
			{
				if (!hazards[j].contains(this.level.playerTransform.getX(),
						this.level.playerTransform.getY(), this.level.playerTransform.getZ()))
					continue;
				this.view.advance((int) (deltaTime * 2L) * -this.speedMultiplier);
				this.view.rotate(0, 2048, 0);
				this.level.damage(5);
				GameGlobals.vibrate(150);
				break;
			}
		}
		// Runs once more than 1000 ms have built up; besides the recentering below, being inside
		// the collider at that moment costs 50 points.
		if (this.refreshTimer > 1000)
		{
			// 离原点过远时把位置拉回原点
			if (this.worldPos.length() > 500000)
				this.view.setPosition(0, 0, 0);
			this.refreshTimer = 0;
			if (hitsCollider())
				this.level.damage(50);
		}
		// The flash lasts one drawn frame: draw colours the mesh, and the next update restores it.
		if (this.hitFlash)
			((MeshNode) this.view).resetColor();
		this.hitFlash = false;
		// A drop in hit points since the last check starts a flash; shieldFlash picks its colour
		// by whether the shield is above 10.
		if (this.lastHitPoints > this.level.getHitPoints())
		{
			GameGlobals.vibrate(110);
			this.hitFlash = true;
			this.lastHitPoints = this.level.getHitPoints();
			this.shieldFlash = (this.level.shield > 10);
		}
		if (isFinished())
			updateAudio(deltaTime);
	}

	public final void moveDown(long deltaTime)
	{
		this.inputY = 1;
		this.offsetY = this.lateralStep;
		if (this.tilt < 384)
			this.tilt = ((int) (this.tilt + deltaTime));
	}

	public final void moveUp(long deltaTime)
	{
		this.inputY = -1;
		this.offsetY = (-this.lateralStep);
		if (this.tilt > -384)
			this.tilt = ((int) (this.tilt - deltaTime));
	}

	public final void moveRight(long deltaTime)
	{
		this.inputX = 1;
		this.offsetX = this.lateralStep;
	}

	public final void moveLeft(long deltaTime)
	{
		this.inputX = -1;
		this.offsetX = (-this.lateralStep);
	}

	private void updateAudio(long dlt)
	{
		this.audio.trigger(this.worldPos.x, this.worldPos.y, this.worldPos.z);
		this.level.animated = false;
	}

	public final void release()
	{
		this.collider = null;
		if (this.audio != null)
			this.audio.release();
		this.audio = null;
		if (this.effects != null)
			this.effects.release();
		this.effects = null;
		if (this.view != null)
			this.view.release();
		this.view = null;
		if (this.trail != null)
			this.trail.release();
		this.trail = null;
		System.gc();
	}

	/**
	 * 
	 * @param drawHud
	 *            是否绘制HUD
	 */
	public final void draw(boolean clearBackground, boolean drawHud)
	{
		// Once the level is finished, only the audio effect and the HUD are drawn.
		if (isFinished())
		{
			this.audio.render(this.lastDelta);
			Hud.draw();
			return;
		}
		GameGlobals.renderer.render(this.view);
		if (this.hitFlash)
			((MeshNode) this.view).setColor(this.shieldFlash ? -16776961 : -65536);
		if ((!this.paused) && (drawHud))
			Hud.draw();
		if (this.transitioning)
			this.trail.draw();
	}

	/**
	 * 未结束、未暂停、需要绘制HUD且不清除背景时，把效果绘制到覆盖层上
	 */
	public final void drawOverlay(boolean clearBackground, boolean drawHud,
			OverlayLayer overlay)
	{
		if ((!isFinished()) && (!this.paused) && (drawHud) && (!clearBackground))
			this.effects.draw(overlay);
	}
}
