import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Holds hull, shield and their percentages, weapons (hit shapes) per slot, and per-slot update
 * timers.
 */
public final class Combatant {
    public HitShape[][] weapons;
    public Combatant[] targets;
    public Combatant[] allies;
    
    public float hitRadius;
    public int hull, weaponSlots;
    public int maxHull, hullPercent, shield, shieldPercent;
    private int maxShield;

    // per-slot timers
    private int[] timers;
    private int tick;

    public boolean active, vulnerable; 
    public Placement pose;
    public Vector3D hitDirection = new Vector3D();

    public Combatant(float hitRadius, int hull, int slots) {
        this.hitRadius = hitRadius;
        this.hull = hull;
        this.maxHull = hull;
        
        // With maxShield still 0, shield / maxShield is 0 / 0f = NaN. Casting NaN to int gives 0, so
        // shieldPercent is 0.
        updatePercents();
        
        weaponSlots = slots;
        if (weaponSlots > 0) {
            weapons = new HitShape[weaponSlots][];
        }
        pose = new Placement();

        active = true;
        vulnerable = true;
        
        // Slot 0 starts far past any interval, so its weapons update on the first call. The other
        // slots start at 0. There is one timer per slot, and at least six.
        timers=new int[weaponSlots > 6 ? weaponSlots : 6];
        timers[0]=1000000;
    }

    public final void reset() {
        hull = maxHull;
        shield = maxShield;
        updatePercents();
        active = true;
        vulnerable = true;
        pose.reset();
    }
    
    public final void setTargets(Combatant[] targets){
        // Only weapons already set receive the targets, so call this after setWeapon or setWeapons.
        this.targets = targets;
        if(weapons != null){
            for(int i = 0; i < weapons.length; i++){
                if(weapons[i] != null){
                    for(int j = 0; j < weapons[i].length; j++){
                        if(weapons[i][j] != null){
                            weapons[i][j].targets = targets;
                        }
                    }
                }
            }
        }
    }
    
    public final void setTarget(Combatant target) {
        Combatant[] tmp = new Combatant[1];
        tmp[0] = target;
        setTargets(tmp);
    }
    
    public final Combatant getTarget(int index) {
        return targets[index];
    }
    
    public final void setHull(int val) {
        // A value above maxHull raises maxHull, so hullPercent stays at most 100 for that value.
        hull = val;
        if (hull > maxHull) {
            maxHull = hull;
        }
        
        updatePercents();
    }
    
    public final void setMaxHull(int val) {
        maxHull = val;
        // Setting the maximum also refills hull.
        hull = maxHull;
        updatePercents();
    }
    
    public final void setMaxShield(int val) {    
        maxShield = val;
        shield = maxShield;
        updatePercents();
    }
    
    public final int getTotal() {
        return shield + hull;
    }
        
    public final void rechargeShield(){
        // shield never exceeds maxShield.
        if (shield + 1 < maxShield) {
            shield++;
        } else {
            shield = maxShield;
        }

        updatePercents();
    }
    
    private void updatePercents(){
        hullPercent = (int)((hull/(float)maxHull) * 100.f);
        shieldPercent = (int)((shield/(float)maxShield) * 100.f);
    }
    
    public final void setHitDirection(int x, int y, int z) {
        hitDirection.x = x;
        hitDirection.y = y;
        hitDirection.z = z;
    }
    
    public final void decrease(int amount) {
        if (!vulnerable || !active) {
            return;
        }
        // what shield cannot cover is taken from hull
        if (shield - amount < 0) {
            hull += shield - amount;
            shield = 0;
        } else {
            shield -= amount;
        }
        
        updatePercents();
    }

    public final Vec3 getPosition(Vec3 point) {
        return pose.apply(point);
    }
    
    public final boolean isDead() {
        if(hull <= 0){
            return true;
        } else {
            return false;
        }
    }
    
    public final void setWeapon(HitShape part, int slot) {
    	if (weapons == null) {
    		return;
    	}
        // Slots outside 0 to weaponSlots - 1 are ignored.
        if (slot < weaponSlots && slot >= 0) {
            weapons[slot] = new HitShape[1];
            weapons[slot][0] = part;
        }
    }
    
    public final void setWeapons(HitShape[] part, int slot) {
    	if (weapons == null) {
    		return;
    	}
        if (slot < weaponSlots && slot >= 0) {
            weapons[slot] = new HitShape[part.length];
            // The slot holds the caller's array itself, not a copy.
            weapons[slot] = part;
        }
    }
    
    public final void fire(int slot, long ftick, boolean ai) {
    	if (weapons == null) {
    		return;
    	}
        // update the slot's weapons once its timer passed the first part's interval
        if(slot < weapons.length && slot >= 0){
            // Only the first part's interval is checked. The slot's timer resets whenever its
            // weapons update.
            if(weapons[slot] != null && timers[slot] > weapons[slot][0].interval){
                timers[slot] = 0;
                for (int j = 0; j < weapons[slot].length; j++) {
                    weapons[slot][j].update(pose, ftick, ai);
                }
            }
        }
    }
    
    public final void tickTimers(long ftick) {
        for(int i = 0; i < timers.length;i++){
            // The compound assignment narrows the long ftick into the int timers.
            timers[i] += ftick;
        }
        
        tick += ftick;
        // tick restarts from 0 after passing 3000.
        if(tick > 3000){
            tick = 0;
        }
    }
}
