import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Holds hp, mp and their percentages, hit shapes per slot, and per-slot update timers.
 */
public final class Combatant {
    public HitShape[][] parts;
    public Combatant[] group;
    public Combatant[] children;
    
    public float scale;
    public int hp, slots;
    public int maxHp, hpPercent, mp, mpPercent;
    private int maxMp;

    // per-slot timers
    private int[] timers;
    private int timer;

    public boolean active, ready; 
    public Placement statusEffects;
    public Vector3D position = new Vector3D();

    public Combatant(float scale, int hp, int armor) {
        this.scale = scale;
        this.hp = hp;
        this.maxHp = hp;
        
        // With maxMp still 0, mp / maxMp is 0 / 0f = NaN. Casting NaN to int gives 0, so mpPercent
        // is 0.
        updatePercents();
        
        slots = armor;
        if (slots > 0) {
            parts = new HitShape[slots][];
        }
        statusEffects = new Placement();

        active = true;
        ready = true;
        
        // Slot 0 starts far past any interval, so its parts update on the first call. The other
        // slots start at 0. There is one timer per slot, and at least six.
        timers=new int[slots > 6 ? slots : 6];
        timers[0]=1000000;
    }

    public final void reset() {
        hp = maxHp;
        mp = maxMp;
        updatePercents();
        active = true;
        ready = true;
        statusEffects.reset();
    }
    
    public final void setGroup(Combatant[] child){
        // Only parts already set receive the group, so call this after setPart or setParts.
        group = child;
        if(parts != null){
            for(int i = 0; i < parts.length; i++){
                if(parts[i] != null){
                    for(int j = 0; j < parts[i].length; j++){
                        if(parts[i][j] != null){
                            parts[i][j].group = group;
                        }
                    }
                }
            }
        }
    }
    
    public final void setSingleGroup(Combatant child) {
        Combatant[] tmp = new Combatant[1];
        tmp[0] = child;
        setGroup(tmp);
    }
    
    public final Combatant getChild(int index) {
        return group[index];
    }
    
    public final void setHp(int val) {
        // A value above maxHp raises maxHp, so hpPercent stays at most 100 for that value.
        hp = val;
        if (hp > maxHp) {
            maxHp = hp;
        }
        
        updatePercents();
    }
    
    public final void setMaxHp(int val) {
        maxHp = val;
        // Setting the maximum also refills hp.
        hp = maxHp;
        updatePercents();
    }
    
    public final void setMaxMp(int val) {    
        maxMp = val;
        mp = maxMp;
        updatePercents();
    }
    
    public final int getCombinedHp() {
        return mp + hp;
    }
        
    public final void incrementMp(){
        // mp never exceeds maxMp.
        if (mp + 1 < maxMp) {
            mp++;
        } else {
            mp = maxMp;
        }

        updatePercents();
    }
    
    private void updatePercents(){
        hpPercent = (int)((hp/(float)maxHp) * 100.f);
        mpPercent = (int)((mp/(float)maxMp) * 100.f);
    }
    
    public final void setPosition(int x, int y, int z) {
        position.x = x;
        position.y = y;
        position.z = z;
    }
    
    public final void consumeMp(int amount) {
        if (!ready || !active) {
            return;
        }
        // what mp cannot cover is taken from hp
        if (mp - amount < 0) {
            hp += mp - amount;
            mp = 0;
        } else {
            mp -= amount;
        }
        
        updatePercents();
    }

    public final Vec3 applyEffects(Vec3 point) {
        return statusEffects.apply(point);
    }
    
    public final boolean isDead() {
        if(hp <= 0){
            return true;
        } else {
            return false;
        }
    }
    
    public final void setPart(HitShape part, int slot) {
    	if (parts == null) {
    		return;
    	}
        // Slots outside 0 to slots - 1 are ignored.
        if (slot < slots && slot >= 0) {
            parts[slot] = new HitShape[1];
            parts[slot][0] = part;
        }
    }
    
    public final void setParts(HitShape[] part, int slot) {
    	if (parts == null) {
    		return;
    	}
        if (slot < slots && slot >= 0) {
            parts[slot] = new HitShape[part.length];
            // The slot holds the caller's array itself, not a copy.
            parts[slot] = part;
        }
    }
    
    public final void updateParts(int slot, long ftick, boolean ai) {
    	if (parts == null) {
    		return;
    	}
        // update the slot's parts once its timer passed the first part's interval
        if(slot < parts.length && slot >= 0){
            // Only the first part's interval is checked. The slot's timer resets whenever its
            // parts update.
            if(parts[slot] != null && timers[slot] > parts[slot][0].interval){
                timers[slot] = 0;
                for (int j = 0; j < parts[slot].length; j++) {
                    parts[slot][j].update(statusEffects, ftick, ai);
                }
            }
        }
    }
    
    public final void tick(long ftick) {
        for(int i = 0; i < timers.length;i++){
            // The compound assignment narrows the long ftick into the int timers.
            timers[i] += ftick;
        }
        
        timer += ftick;
        // timer restarts from 0 after passing 3000.
        if(timer > 3000){
            timer = 0;
        }
    }
}
