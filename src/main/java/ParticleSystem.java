/*
 * Runs a fixed pool of projectile particles that fly in straight lines, damage any active Unit
 * whose box they enter, and pass impact points to an optional hit effect. spawn fills a free slot
 * with a position from a Placement and a velocity fixed at spawn time. While the system is active,
 * each update first tests hits against targets and then stage collisions, and only after that ages
 * and moves every live particle. A slot is live while its lifetime is above zero, and a hit, a
 * collision or expiry frees it for reuse. stage and targets are public and are read on every
 * update.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.media.PlayerListener;

public final class ParticleSystem
{
	
	public BattleStage stage;
	
	/**
	 * Checked in order on every active update; each entry must be non-null, and inactive entries
	 * are skipped.
	 */
	public Unit[] targets;
	public Vector3[] positions, velocities;
	public Vector3 tmpPosition, tmpVelocity;
	public Unit currentTarget;
	/**
	 * Remaining time per slot; a value at or below zero marks the slot free for spawnAt.
	 */
	public int[] lifetimes;
	
	private int damage;
	private Vector3 spawnOffset;
	/**
	 * Static scratch objects shared by all instances and replaced by each constructor call.
	 */
	private static Vector3 tmpVector;
	private static Placement tmpMatrix;
	/**
	 * remaining counts the spawns still allowed; elapsed is reset on each spawn and grows with
	 * every update.
	 */
	private int elapsed, remaining;
	public float speed;
	public int lifeSpan, cooldown;
	public boolean active;
	
	public Renderer3D hitEffect;
	private boolean playerOwned;
	
	
	public ParticleSystem(int theDamage, int theParticleCount, int theSpawnCount, int theLifeSpan, int theCooldown, float theSpeed, Vector3 theSpawnOffset, Vector3 theAimOffset)
	{
		damage = theDamage;
		speed = theSpeed;
		spawnOffset = theSpawnOffset;
		lifeSpan = theLifeSpan;
		cooldown = theCooldown;
		elapsed = 0;
		// A negative count means effectively unlimited spawns.
		if(theSpawnCount < 0) theSpawnCount = Integer.MAX_VALUE;
		remaining = theSpawnCount;
		lifetimes = new int[theParticleCount];
		positions = new Vector3[theParticleCount];
		velocities = new Vector3[theParticleCount];
		tmpPosition = new Vector3();
		tmpVelocity = new Vector3();
		
		// Unused particles are parked far away from the scene
		for(int loop = 0; loop < theParticleCount; loop++)
		{
			positions[loop] = new Vector3(50000f, 0f, 0f);
			velocities[loop] = new Vector3();
			// -1 marks the slot free, so the first spawn takes slot 0.
			lifetimes[loop] = -1;
		}
		
		tmpVector = new Vector3();
		tmpMatrix = new Placement();
		active = false;
		hitEffect = null;
		playerOwned = false;
		targets = null;
	}
	
	
	/**
	 * The system must not be updated or spawned from after this, because the arrays are gone.
	 */
	public final void release()
	{
		stage = null;
		targets = null;
		positions = null;
		velocities = null;
		tmpPosition = null;
		tmpVelocity = null;
		currentTarget = null;
		lifetimes = null;
		spawnOffset = null;
		hitEffect = null;
	}
	
	
	public final void setHitEffect(Renderer3D theHitEffect)
	{
		hitEffect = theHitEffect;
		// Once a PlayerListener effect is set, playerOwned stays true even if a different effect
		// is set later.
		if(hitEffect instanceof PlayerListener) playerOwned = true;
	}
	
	
	private void spawnAt(Placement theTransform, long theElapsed, Unit theAimUnit)
	{
		// When the budget is spent, the call does nothing at all, and the system is not marked
		// active.
		if(remaining <= 0) return;
		
		// Any spawn attempt with budget left marks the system active, even when no slot is free.
		elapsed = 0;
		active = true;
		
		// Reuse the first free particle slot
		for(int loop = 0; loop < positions.length; loop++) if(lifetimes[loop] <= 0)
		{
			// The shot starts at the transform's translation, and then the spawn offset mapped
			// through the same transform is added.
			positions[loop].set(theTransform.tx, theTransform.ty, theTransform.tz);
			if(spawnOffset != null) { tmpVector.copy(spawnOffset); positions[loop].add(theTransform.transformPoint(tmpVector)); }
			velocities[loop].set(0f, 0f, 0f);
			// Without an aim unit the shot follows the transform's third column; with one it heads
			// from the new position toward that unit.
			if(theAimUnit == null) tmpVector.set(theTransform.m02, theTransform.m12, theTransform.m22);
			else tmpVector.setDifference(theAimUnit.getPosition(tmpVector), positions[loop]);
			tmpMatrix.reset();
			tmpMatrix.buildFromAngles();
			tmpVector = tmpMatrix.transformPoint(tmpVector);
			velocities[loop].add(tmpVector);
			// Speed is fixed for the shot's whole life from the spawning frame's elapsed time:
			// speed 0.5 and 40 ms give 20 units added on each later update.
			velocities[loop].normalize().scale(speed * theElapsed);
			lifetimes[loop] = lifeSpan;
			// Only a successful spawn uses up budget; with every slot busy, only active and
			// elapsed change.
			remaining--;
			return;
		}
	}
	
	
	public final void spawn(Placement theTransform, long theElapsed, boolean theUseUnit)
	{
		// The third argument is not read, so shots from here always follow the transform's
		// direction.
		spawnAt(theTransform, theElapsed, null);
	}
	
	
	private void checkHits()
	{
		if(targets != null) for(int loop = 0; loop < targets.length; loop++)
		{
			currentTarget = targets[loop];
			if(currentTarget.active)
			{
				for(int loop2 = 0; loop2 < positions.length; loop2++)
				{
					tmpPosition = positions[loop2];
					tmpVelocity = velocities[loop2];
					
					// A hit is an axis-aligned box of half-size hitRadius around the target, tested
					// against position minus one velocity step; a spent or freed shot hits nothing.
					if(lifetimes[loop2] > 0 && currentTarget.pose.tx - tmpPosition.x + tmpVelocity.x < currentTarget.hitRadius && currentTarget.pose.tx - tmpPosition.x + tmpVelocity.x > -currentTarget.hitRadius
						&& currentTarget.pose.ty - tmpPosition.y + tmpVelocity.y < currentTarget.hitRadius && currentTarget.pose.ty - tmpPosition.y + tmpVelocity.y > -currentTarget.hitRadius
						&& currentTarget.pose.tz - tmpPosition.z + tmpVelocity.z < currentTarget.hitRadius && currentTarget.pose.tz - tmpPosition.z + tmpVelocity.z > -currentTarget.hitRadius)
					{
						targets[loop].decrease(damage);
						// The hit direction is the negated velocity truncated to ints.
						targets[loop].setHitDirection(-(int)tmpVelocity.x, -(int)tmpVelocity.y, -(int)tmpVelocity.z);
						// Freeing the slot right away stops the same shot from damaging a second
						// target later in the same pass.
						lifetimes[loop2] = -1;
						tmpVector.copy(velocities[loop2]);
						tmpVector.normalize();
						// The effect receives the particle's position and its unit-length
						// direction of travel.
						if(hitEffect != null) hitEffect.spawn(positions[loop2], tmpVector);
					}
				}
			}
		}
	}

	
	private void checkCollisions()
	{
		tmpVector.set(0f, 0f, 0f);
		if(stage != null) for(int loop = 0; loop < positions.length; loop++) if(lifetimes[loop] > 0)
		{
			tmpVector.setSum(positions[loop], velocities[loop]);
			// The second argument is true unless the hit effect is a PlayerListener.
			if(stage.checkSpawner(positions[loop], !playerOwned))
			{
				// A stage collision ends the shot the same way as a unit hit, but deals no damage.
				lifetimes[loop] = -1;
				tmpVector.copy(velocities[loop]);
				tmpVector.normalize();
				if(hitEffect != null) hitEffect.spawn(positions[loop], tmpVector);
			}
		}
	}
	
	
	public final void update(long theElapsed)
	{
		// Elapsed time accumulates and the hit effect keeps updating even while the system is
		// inactive.
		elapsed = (int)(elapsed + theElapsed);
		if(hitEffect != null) hitEffect.update(theElapsed);
		if(!active) return;
		
		// Hits and collisions are tested before moving, so a shot is checked where the previous
		// update left it.
		checkHits();
		checkCollisions();
		for(int loop = 0; loop < positions.length; loop++) if(lifetimes[loop] > 0)
		{
			// Lifetimes count down by the frame time in lifeSpan's units. A shot with lifeSpan 100
			// moves on three 40 ms updates (100 to 60 to 20 to -20) and is parked on the fourth.
			lifetimes[loop] -= theElapsed;
			positions[loop].add(velocities[loop]);
		}
		else { positions[loop].set(50000f, 50000f, 50000f); velocities[loop].set(0f, 0f, 0f); }
	}
	
	
	public final void render(PerspectiveCamera theCamera, Graphics3D theGraphics, Effect3D theEffect)
	{
		// Only the hit effect is drawn; the particles have no visuals of their own.
		if(hitEffect != null) hitEffect.render(theCamera, theGraphics, theEffect);
	}
	
}
