import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class HomingWeapon extends TimedBurst {
	public TrailEffect trail;
	/**
	 * These statics are shared by all instances; each constructor replaces tmpVector2.
	 */
	private static Vector3 tmpVector2;
	private static Vector3 targetPos;
	private static int deltaX;
	private static int deltaY;
	private static int deltaZ;
	private boolean homing;

	public HomingWeapon(ParticleSystem particles, SceneNode model, int trailLength,
											boolean doHoming) {
		super(particles, null, 1000);
		this.trail = new TrailEffect(trailLength);
		this.model = model;
		this.homing = doHoming;
		tmpVector2 = new Vector3();
	}

	public final void render(PerspectiveCamera cam, Graphics3D graphics, Effect3D effect3d) {
		particles.render(cam, graphics, effect3d);
		trail.render(cam, graphics, effect3d);
		model.render(cam, graphics, effect3d);
		next.render(cam, graphics, effect3d);
	}

	public final void update(long dt) {
		particles.update(dt);

		model.setPosition((int) particles.positions[0].x, (int) particles.positions[0].y,
											(int) particles.positions[0].z);

		if (particles.active) {
			// No steering while lifetimes[0] is within 700 of lifeSpan.
			if (homing && (particles.lifetimes[0] < (particles.lifeSpan - 700))) {
				steerTowardTarget(dt);
			}

			// The segment runs from the current position back by one velocity step.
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
	 * Picks the nearest active host inside a box of ±15000 on each axis. The box keeps the squared
	 * sum in int range: 3 × 15000² = 675,000,000.
	 */
	private void steerTowardTarget(long dt) {
		Unit[] hosts = particles.targets;

		if (hosts == null) {
			return;
		}

		int best = -1;
		int closestDistSq = 0x7fffffff;

		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i].active) {
				targetPos = particles.positions[0];
				tmpVector2 = hosts[i].getPosition(tmpVector2);

				deltaX = (int)(targetPos.x - tmpVector2.x);
				deltaY = (int)(targetPos.y - tmpVector2.y);
				deltaZ = (int)(targetPos.z - tmpVector2.z);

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

		// With no host in range, the velocity is left unchanged.
		if (best < 0) {
			return;
		}

		tmpVector2 = hosts[best].getPosition(tmpVector2);

		tmpVector.x = (int)tmpVector2.x - (int)particles.positions[0].x;
		tmpVector.y = (int)tmpVector2.y - (int)particles.positions[0].y;
		tmpVector.z = (int)tmpVector2.z - (int)particles.positions[0].z;

		// The direction is taken in the model's frame. Each axis beyond ±200 nudges that velocity
		// component by dt.
		tmpVector.unit();
		tmpVector = TimedBurst.transformVector(model.matrix, tmpVector);

		int step = (int)(dt / 1L);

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

		// Rescaled to speed * dt, so the nudges change only the heading, not the speed.
		particles.velocities[0].normalize().scale(particles.speed * dt);
	}
}
