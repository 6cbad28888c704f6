/*
 * Moves a missile shot and its visuals each frame. update advances the underlying shape, puts the
 * source node at the shot's first position, emits sparks from there toward the point one velocity
 * step behind, and for homing missiles turns the velocity toward the nearest active target. render
 * draws the shape, sparks, source node and trail in that order. The steering scratch fields are
 * static and shared by all missiles, so they hold only the latest computation.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class HomingMissile
extends TimedBurst {

	public ParticleSystem sparks;
	/**
	 * These statics are scratch values shared by every missile. Each construction replaces targetPos.
	 */
	private static Vec3 targetPos;
	private static Vec3 shotPos;
	private static int deltaX;
	private static int deltaY;
	private static int deltaZ;
	private boolean homing;

	public HomingMissile(HitShape hit, SceneNode source, int trailStyle, boolean homing) {
		super(hit, null, 1000);
		this.sparks = new ParticleSystem(trailStyle);
		this.source = source;
		this.homing = homing;
		targetPos = new Vec3();
	}

	public final void render(BaseCamera camera, Graphics3D g3d, Effect3D effect3d) {
		super.shape.render(camera, g3d, effect3d);
		this.sparks.render(camera, g3d, effect3d);
		this.source.render(camera, g3d, effect3d);
		this.trail.render(camera, g3d, effect3d);
	}

	public final void update(long time) {
		super.shape.update(time);
		this.source.setPosition((int) this.shape.positions[0].x, (int) this.shape.positions[0].y, (int) this.shape.positions[0].z);

		if (super.shape.launched) {
			// only steer once the missile has flown for a while
			if (this.homing && super.shape.ages[0] < super.shape.lifetime - 700) {
				this.steerTowardTarget(time);
			}
			this.sparks.emit((int) this.shape.positions[0].x, (int) this.shape.positions[0].y, (int) this.shape.positions[0].z,
					(int) this.shape.positions[0].x - (int) this.shape.velocities[0].x, (int) this.shape.positions[0].y - (int) this.shape.velocities[0].y, (int) this.shape.positions[0].z - (int) this.shape.velocities[0].z);
		}

		this.trail.update(time);
	}

	private void steerTowardTarget(long time) {
		final Combatant[] enemies;
		// With no target array, the missile does not steer.
		if ((enemies = super.shape.targets) != null) {
			int target = -1;
			int minimum = Integer.MAX_VALUE;
			for (int i = 0; i < enemies.length; ++i) {
				if (enemies[i].active) {
					HomingMissile.shotPos = super.shape.positions[0];
					HomingMissile.targetPos = enemies[i].getPosition(HomingMissile.targetPos);
					HomingMissile.deltaX = (int) (HomingMissile.shotPos.x - HomingMissile.targetPos.x);
					HomingMissile.deltaY = (int) (HomingMissile.shotPos.y - HomingMissile.targetPos.y);
					HomingMissile.deltaZ = (int) (HomingMissile.shotPos.z - HomingMissile.targetPos.z);
					// Only targets within 15000 on every axis count. The box check also keeps the
					// sum of three squares under 675,000,000, inside int range.
					if (HomingMissile.deltaX < 15000 && HomingMissile.deltaX > -15000 && HomingMissile.deltaY < 15000 && HomingMissile.deltaY > -15000 && HomingMissile.deltaZ < 15000 && HomingMissile.deltaZ > -15000) {
						final int distance = HomingMissile.deltaX * HomingMissile.deltaX + HomingMissile.deltaY * HomingMissile.deltaY + HomingMissile.deltaZ * HomingMissile.deltaZ;
						if (distance < minimum) {
							target = i;
							minimum = distance;
						}
					}
				}
			}
			// With nothing in range, the velocity stays unchanged.
			if (target < 0) {
				return;
			}
			HomingMissile.targetPos = enemies[target].getPosition(HomingMissile.targetPos);
			TimedBurst.direction.x = (int) HomingMissile.targetPos.x - (int) super.shape.positions[0].x;
			TimedBurst.direction.y = (int) HomingMissile.targetPos.y - (int) super.shape.positions[0].y;
			TimedBurst.direction.z = (int) HomingMissile.targetPos.z - (int) super.shape.positions[0].z;
			TimedBurst.direction.unit();
			// The unit direction goes through the source node's matrix before the per-axis test.
			TimedBurst.direction = TimedBurst.transform(this.source.matrix, TimedBurst.direction);
			// Dividing by 1 leaves the frame time, so each axis whose component is beyond 200 in
			// either direction is pushed by that many units; components within 200 leave their
			// axis alone.
			final int factor = (int) (time / 1);
			if (TimedBurst.direction.x > 200) {
				super.shape.velocities[0].x += (float) factor;
			} else if (TimedBurst.direction.x < -200) {
				super.shape.velocities[0].x -= (float) factor;
			}
			if (TimedBurst.direction.y > 200) {
				super.shape.velocities[0].y += (float) factor;
			} else if (TimedBurst.direction.y < -200) {
				super.shape.velocities[0].y -= (float) factor;
			}
			if (TimedBurst.direction.z > 200) {
				super.shape.velocities[0].z += (float) factor;
			} else if (TimedBurst.direction.z < -200) {
				super.shape.velocities[0].z -= (float) factor;
			}
			// Renormalizing and then scaling by speed times frame time keeps the step length
			// fixed, so the nudges only turn the missile.
			super.shape.velocities[0].normalize().scale(super.shape.speed * time);
		}
	}
}
