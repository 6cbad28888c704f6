import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Two pools: hull against maxHull, and a buffer shield against maxShield that decrease() drains
 * first. Each weapon slot holds particle systems, fired by fire() with a per-slot cooldown.
 */
public final class Unit {
    /** The weapons, per slot. */
    public ParticleSystem[][] weapons;

    /** The units this unit's weapons aim at. */
    public Unit[] targets;

    /** The player's allies (set on the player's unit only). */
    public Unit[] allies;

    /** Half the edge of the box around the unit that a shot must enter to hit it. */
    public float hitRadius;

    /** The hull. */
    public int hull;

    /** The number of weapon slots. */
    public int weaponSlots;

    /** The max hull. */
    public int maxHull;

    /** The hull percent. */
    public int hullPercent;

    /** The shield. */
    public int shield;

    /** The max shield. */
    private int maxShield;

    /** The shield percent. */
    public int shieldPercent;

    /** The timers. */
    private int[] timers;

    /** The tick. */
    private int tick;

    /** The direction of the last hit: the hitting shot's step, reversed. */
    public Vector3D hitDirection;

    /** The active. */
    public boolean active;

    /** Whether decrease takes effect; Actor.setVulnerable sets it. */
    public boolean vulnerable;

    /** The unit's pose in the world. */
    public Placement pose;

    /**
     * Instantiates a new unit.
     *
     * @param hitRadius the hit radius
     * @param hull the hull
     * @param slots the number of weapon slots
     */
    public Unit(float hitRadius, int hull, int slots) {
        this.hitDirection = new Vector3D();
        this.hitRadius = hitRadius;
        this.hull = hull;
        this.maxHull = hull;
        // maxShield is still 0 here, so shield/maxShield is 0/0; NaN cast to int gives 0, so
        // shieldPercent starts at 0.
        this.updatePercents();
        this.weaponSlots = slots;
        // With slots of zero or less, weapons stays null and setWeapon, setWeapons, fire and setTargets
        // do nothing.
        if (slots > 0) {
            this.weapons = new ParticleSystem[slots][];
        }
        this.pose = new Placement();
        this.active = true;
        this.vulnerable = true;
        this.timers = new int[(slots > 6) ? slots : 6];
        // Timer 0 starts far above any cooldown so slot 0 can fire at once; the others start at
        // 0 and must build up past cooldown. The array holds one timer per slot, at least six.
        this.timers[0] = 1000000;
    }

    public final void reset() {
        // Refills both pools and clears the pose; slot timers and tick keep their values.
        this.hull = this.maxHull;
        this.shield = this.maxShield;
        this.updatePercents();
        this.active = true;
        this.vulnerable = true;
        this.pose.reset();
    }

    /**
     * Sets the targets.
     *
     * @param targets the new targets
     */
    public final void setTargets(Unit[] targets) {
        this.targets = targets;
        // Every particle system gets the same targets array reference; empty weapon slots are
        // skipped.
        if (this.weapons != null) {
            for (int i = 0; i < this.weapons.length; i++) {
                if (this.weapons[i] != null) {
                    for (int j = 0; j < this.weapons[i].length; j++) {
                        if (this.weapons[i][j] != null) {
                            this.weapons[i][j].targets = this.targets;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a single target.
     *
     * @param target the new target
     */
    public final void setTarget(Unit target) {
        Unit[] targets = new Unit[1];
        targets[0] = target;
        this.setTargets(targets);
    }

    /**
     * Gets a target.
     *
     * @param index the index
     * @return the target
     */
    public final Unit getTarget(int index) {
        return this.targets[index];
    }

    /**
     * Sets the hull.
     *
     * @param val the new hull
     */
    public final void setHull(int val) {
        this.hull = val;
        // Raising maxHull here keeps hullPercent at or below 100 on this path.
        if (this.hull > this.maxHull) {
            this.maxHull = this.hull;
        }
        this.updatePercents();
    }

    /**
     * Sets the max hull.
     *
     * @param max the new max hull
     */
    public final void setMaxHull(int max) {
        this.maxHull = max;
        this.hull = max;
        this.updatePercents();
    }

    /**
     * Sets the max shield.
     *
     * @param c the new max shield
     */
    public final void setMaxShield(int c) {
        this.maxShield = c;
        this.shield = c;
        this.updatePercents();
    }

    /**
     * Gets the total.
     *
     * @return the total
     */
    public final int getTotal() {
        return (this.shield + this.hull);
    }

    /**
     * Recharge shield.
     */
    public final void rechargeShield() {
        // Refills the buffer by one per call, clamped at maxShield; with maxShield 5 and shield 5
        // it stays 5.
        this.shield = ((this.shield + 1) < this.maxShield) ? (this.shield + 1) : this.maxShield;
        this.updatePercents();
    }

    /**
     * Update percents.
     */
    private void updatePercents() {
        // Integer truncation: hull 1 of max 3 gives 33, not 33.3.
        this.hullPercent = ((int) (((float) this.hull / this.maxHull) * 100));
        this.shieldPercent = ((int) (((float) this.shield / this.maxShield) * 100));
    }

    /**
     * Sets the hit direction.
     *
     * @param x the x
     * @param y the y
     * @param z the z
     */
    public final void setHitDirection(int x, int y, int z) {
        this.hitDirection.x = x;
        this.hitDirection.y = y;
        this.hitDirection.z = z;
    }

    /**
     * Decrease.
     *
     * @param val the val
     */
    public final void decrease(int val) {
        // Ignored unless both vulnerable and active. The part of val above shield comes off hull:
        // shield 3, val 5 leaves shield 0 and hull down by 2.
        if (this.vulnerable && this.active) {
            if ((this.shield - val) < 0) {
                this.hull += (this.shield - val);
            }
            this.shield = (((this.shield - val) < 0) ? 0 : (this.shield - val));
            this.updatePercents();
        }
    }

    /**
     * Gets the position.
     *
     * @param v the vector to fill
     * @return v, holding the pose's translation
     */
    public final Vector3 getPosition(Vector3 v) {
        return this.pose.getTranslation(v);
    }

    /**
     * Checks if is dead.
     *
     * @return true, if is dead
     */
    public final boolean isDead() {
        // Hull can go below zero through decrease(), so this tests <= 0, not == 0.
        return (this.hull <= 0);
    }

    /**
     * Sets the weapon in a slot.
     *
     * @param weapon the weapon
     * @param slot the slot
     */
    public final void setWeapon(ParticleSystem weapon, int slot) {
        if (this.weapons == null) {
            return;
        }
        if ((slot < this.weaponSlots) && (slot >= 0)) {
            this.weapons[slot] = new ParticleSystem[1];
            this.weapons[slot][0] = weapon;
        }
    }

    /**
     * Sets the weapons in a slot.
     *
     * @param weapons the weapons
     * @param slot the slot
     */
    public final void setWeapons(ParticleSystem[] weapons, int slot) {
        if (this.weapons == null) {
            return;
        }
        if ((slot < this.weaponSlots) && (slot >= 0)) {
            // The caller's array is stored itself, so later edits to weapons show up in this slot.
            this.weapons[slot] = new ParticleSystem[weapons.length];
            this.weapons[slot] = weapons;
        }
    }

    /**
     * Fire.
     *
     * @param slot the slot
     * @param elapsed the elapsed
     * @param loop the loop
     */
    public final void fire(int slot, long elapsed, boolean loop) {
        if (this.weapons == null) {
            return;
        }
        if ((weapons != null) && (slot < this.weapons.length) && (slot >= 0)) {
            int i;
            // Only the first system's cooldown counts for the whole slot; firing resets
            // that slot's timer to 0.
            if ((weapons[slot] != null) && (this.timers[slot] > this.weapons[slot][0].cooldown)) {
                this.timers[slot] = 0;
                for (i = 0; i < this.weapons[slot].length; i++) {
                    this.weapons[slot][i].spawn(this.pose, elapsed, loop);
                }
            }
        }
    }

    /**
     * Tick timers.
     *
     * @param elapsed the elapsed
     */
    public final void tickTimers(long elapsed) {
        for (int i = 0; i < this.timers.length; i++) {
            // Slot timers grow without bound, while tick wraps to 0 once it passes 3000.
            this.timers[i] += elapsed;
        }
        tick += elapsed;
        if (tick > 3000) {
            tick = 0;
        }
    }
}
