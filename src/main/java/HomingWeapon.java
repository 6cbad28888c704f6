/*
 * Drives a single homing shot held in particle slot 0: each update moves the particle system, pins
 * the model to that particle, optionally steers it toward the nearest target, and extends a trail
 * behind it. Rendering draws particles, trail, model, then the chained next burst, and update also
 * forwards to next, so bursts form a linked chain. The position and delta scratch fields are
 * static, so every instance shares them.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class HomingWeapon extends TimedBurst {
	public TrailEffect trail;
	/**
	 * These statics are shared by all instances; each constructor replaces targetPos.
	 */
	private static Vector3 targetPos;
	private static Vector3 shotPos;
	private static int deltaX;
	private static int deltaY;
	private static int deltaZ;
	private boolean homing;

	public HomingWeapon(ParticleSystem particles, SceneNode model, int trailStyle,
											boolean doHoming) {
		super(particles, null, 1000);
		this.trail = new TrailEffect(trailStyle);
		this.model = model;
		this.homing = doHoming;
		targetPos = new Vector3();
	}

	public final void render(PerspectiveCamera cam, Graphics3D graphics, Effect3D effect3d) {
		particles.render(cam, graphics, effect3d);
		trail.render(cam, graphics, effect3d);
		model.render(cam, graphics, effect3d);
		next.render(cam, graphics, effect3d);
	}

	public final void update(long dt) {
		particles.update(dt);

		// The model follows particle 0 each frame, even after the particle system goes inactive.
		model.setPosition((int) particles.positions[0].x, (int) particles.positions[0].y,
											(int) particles.positions[0].z);

		if (particles.active) {
			// Steering starts only once lifetimes[0] drops below lifeSpan minus 700, so the shot
			// first flies straight.
			if (homing && (particles.lifetimes[0] < (particles.lifeSpan - 700))) {
				steerTowardTarget(dt);
			}

			// Each segment runs from the current position back one velocity step, so its length
			// tracks the speed.
			trail.addSegment(
					(int) particles.positions[0].x,
					(int) particles.positions[0].y,
					(int) particles.positions[0].z,
					(int)particles.positions[0].x - (int)particles.velocities[0].x,
					(int)particles.positions[0].y - (int)particles.velocities[0].y,
					(int)particles.positions[0].z - (int)particles.velocities[0].z);
		}

		next.update(dt);
	}

	/**
	 * Picks the nearest active target inside a box of ±15000 on each axis. The box keeps the squared
	 * sum in int range: 3 × 15000² = 675,000,000.
	 */
	private void steerTowardTarget(long dt) {
		Unit[] targets = particles.targets;

		if (targets == null) {
			return;
		}

		int best = -1;
		// Starting at the int maximum means any in-box target wins; with strict less-than, ties
		// keep the lower index.
		int closestDistSq = 0x7fffffff;

		for (int i = 0; i < targets.length; i++) {
			if (targets[i].active) {
				// shotPos aliases the particle's own position vector rather than copying it.
				shotPos = particles.positions[0];
				targetPos = targets[i].getPosition(targetPos);

				deltaX = (int)(shotPos.x - targetPos.x);
				deltaY = (int)(shotPos.y - targetPos.y);
				deltaZ = (int)(shotPos.z - targetPos.z);

				if ((deltaX < 15000) && (deltaX > -15000)
						&& (deltaY < 15000) && (deltaY > -15000)
						&& (deltaZ < 15000) && (deltaZ > -15000)) {
					int distSq = (deltaX * deltaX) + (deltaY * deltaY)
							+ (deltaZ * deltaZ);

					if (distSq < closestDistSq) {
						closestDistSq = distSq;
						best = i;
					}
				}
			}
		}

		// With no target in range, the velocity is left unchanged.
		if (best < 0) {
			return;
		}

		// targetPos holds the last target scanned, so the chosen target's position is fetched
		// again.
		targetPos = targets[best].getPosition(targetPos);

		tmpVector.x = (int)targetPos.x - (int)particles.positions[0].x;
		tmpVector.y = (int)targetPos.y - (int)particles.positions[0].y;
		tmpVector.z = (int)targetPos.z - (int)particles.positions[0].z;

		// The direction is taken in the model's frame. Each axis beyond ±200 nudges that velocity
		// component by dt.
		tmpVector.unit();
		tmpVector = TimedBurst.transformVector(model.matrix, tmpVector);

		// For example, with dt 16 and a transformed x of 500, velocity x gains 16; a y of 150
		// leaves y unchanged.
		int step = (int) dt;

		if (tmpVector.x > 200) {
			particles.velocities[0].x += step;
		} else if (tmpVector.x < -200) {
			particles.velocities[0].x -= step;
		}

		if (tmpVector.y > 200) {
			particles.velocities[0].y += step;
		} else if (tmpVector.y < -200) {
			particles.velocities[0].y -= step;
		}

		if (tmpVector.z > 200) {
			particles.velocities[0].z += step;
		} else if (tmpVector.z < -200) {
			particles.velocities[0].z -= step;
		}

		// Normalising and then scaling by speed times dt keeps the shot's speed fixed, so the
		// nudges change only its heading.
		particles.velocities[0].normalize().scale(particles.speed * dt);
	}
}
