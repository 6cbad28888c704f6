/**
 * Holds a ship's stats, slot layout and equipment, and keeps totalWeight and the bonus fields in
 * step through recalculate, which every change to equipped, equip, unequip and the pending-item
 * methods calls. The constructor unlocks slots from slotCosts and adds one always-unlocked last
 * slot. Pending items are set whole by setEquipment or applyEquipment, or merged by key with
 * mergeEquipment; their scale sums into extraWeight, while their scaled values add to totalWeight.
 * getEquippedItems lists the tradeable equipped cards in slot order for other classes to index.
 * duplicate builds a new Loadout from constructor fields only, so equipment, pending items,
 * extraWeight and bonuses are not carried over.
 */
public final class Loadout {
    public int     id;
    public int             type;
    public int         level;
    public int           speed;
    public int         armor;
    /**
     * baseWeight plus the scaled values of equipped cards outside slot 5 plus pending weight;
     * rebuilt only by recalculate.
     */
    private int       totalWeight;
    public int       capacity;
    public int             extraWeight;
    public int              baseWeight;
    /**
     * Counts slots with a positive cost plus the extra last slot; getMaxSlot returns it minus one.
     */
    private int             slotTotal;
    public int      bonusRange;
    public int      bonusSpeed;
    /**
     * One entry per slot; for example {100, 0, 50} gives slotUnlocked {true, false, true, true},
     * slotTotal 3 and four equipped slots.
     */
    private int[]                slotCosts;
    public boolean[]             slotUnlocked;
    public Card[]           equipped;
    public Card[]            pendingItems;

    public Loadout(int id, int type, int level, int speed, int armor, int capacity, int baseWeight, int[] slotCosts) {
        super();
        this.id = id;
        this.type = type;
        this.level = level;
        this.speed = speed;
        this.armor = armor;
        this.capacity = capacity;
        this.extraWeight = 0;
        this.baseWeight = baseWeight;
        this.totalWeight = this.baseWeight;
        this.slotCosts = slotCosts;
        this.slotUnlocked = new boolean[this.slotCosts.length + 1];
        this.equipped = new Card[this.slotCosts.length + 1];
        this.pendingItems = null;
        this.slotTotal = 0;
        int slot = 0;
        while (slot < this.slotCosts.length) {
            if (this.slotCosts[slot] > 0) {
                this.slotTotal++;
                this.slotUnlocked[slot] = true;
            } else {
                this.slotUnlocked[slot] = false;
            }
            slot++;
        }
        // the extra last slot is always available
        this.slotUnlocked[this.slotUnlocked.length - 1] = true;
        this.slotTotal++;
        this.recalculate();
    }

    public final void addWeight(int amount) {
        // recalculate does not read extraWeight, so this leaves totalWeight unchanged, and the
        // next setEquipment or applyEquipment resets it.
        this.extraWeight += amount;
    }

    /**
     * Reading length on a null items array throws a NullPointerException here, whereas
     * applyEquipment returns on null.
     */
    public final void setEquipment(Card[] items) {
        this.pendingItems = items;
        this.extraWeight = 0;
        int index = 0;
        while (index < this.pendingItems.length) {
            // extraWeight sums the raw scale, while totalWeight gets each pending card's
            // getScaledValue through recalculate.
            this.extraWeight += this.pendingItems[index].scale;
            index++;
        }
        this.recalculate();
    }

    public final void applyEquipment(Card[] items) {
        if (items == null) {
            return;
        }
        this.pendingItems = items;
        this.extraWeight = 0;
        int index = 0;
        while (index < this.pendingItems.length) {
            this.extraWeight += this.pendingItems[index].scale;
            index++;
        }
        this.recalculate();
    }

    public final void mergeEquipment(Card[] items) {
        if (this.pendingItems == null) {
            this.applyEquipment(items);
            return;
        }
        if (items == null) {
            return;
        }
        // Matched entries are nulled in this copy, so the caller's array is left unchanged.
        Card[] newEquipment = new Card[items.length];
        Card[] extraItems = null;
        int i = 0;
        while (i < items.length) {
            newEquipment[i] = items[i];
            i++;
        }
        int remaining = newEquipment.length;
        int pendingIndex = 0;
        while (true) {
            int pendingCount = this.pendingItems.length;
            if (pendingIndex >= pendingCount) {
                break;
            }
            int newIndex = 0;
            while (true) {
                int newCount = newEquipment.length;
                if (newIndex >= newCount) {
                    break;
                }
                if (newEquipment[newIndex] != null) {
                    // same item already pending: stack it instead of adding a new entry
                    if (this.pendingItems[pendingIndex].key == newEquipment[newIndex].key) {
                        // addScale changes the pending Card object itself, so any other holder of
                        // that card sees the new scale.
                        this.pendingItems[pendingIndex].addScale(newEquipment[newIndex].scale);
                        remaining--;
                        newEquipment[newIndex] = null;
                    }
                }
                newIndex++;
            }
            pendingIndex++;
        }
        if (remaining > 0) {
            extraItems = new Card[remaining];
            int extraIndex = 0;
            int index = 0;
            while (index < newEquipment.length) {
                if (newEquipment[index] != null) {
                    extraItems[extraIndex++] = newEquipment[index];
                }
                index++;
            }
            Card[] combined = new Card[this.pendingItems.length + extraItems.length];
            int copyIndex = 0;
            while (copyIndex < this.pendingItems.length) {
                combined[copyIndex] = this.pendingItems[copyIndex];
                copyIndex++;
            }
            int extraCopyIndex = 0;
            while (extraCopyIndex < extraItems.length) {
                int offset = this.pendingItems.length;
                combined[extraCopyIndex + offset] = extraItems[extraCopyIndex];
                extraCopyIndex++;
            }
            // Unmatched new cards are appended after the pending ones, in their original order.
            this.applyEquipment(combined);
        } else {
            // Every new card was stacked, so the same array is reapplied to recompute extraWeight
            // and totalWeight from the changed scales.
            this.applyEquipment(this.pendingItems);
        }
    }

    public final void setEquipped(Card[] items) {
        this.equipped = items;
        this.recalculate();
    }

    public final void equipAll(Card[] items) {
        int index = 0;
        while (index < items.length) {
            this.equip(items[index]);
            index++;
        }
    }

    public final void equip(Card item) {
        // item.kind picks the slot, replacing any card already there, and must be below
        // equipped.length.
        this.equipped[item.kind] = item;
        this.recalculate();
    }

    private void recalculate() {
        this.bonusRange = 0;
        this.bonusSpeed = 0;
        this.totalWeight = this.baseWeight;
        int slot = 0;
        while (slot < this.equipped.length) {
            if (this.equipped[slot] != null) {
                // A card in slot 5 adds no weight but can still set the bonus fields.
                if (slot != 5) {
                    this.totalWeight += this.equipped[slot].getScaledValue();
                }
                // When several cards are bundles, the one in the highest slot sets the bonus
                // values.
                if (this.equipped[slot].isBundle()) {
                    this.bonusRange = this.equipped[slot].extraA;
                    this.bonusSpeed = this.equipped[slot].extraB;
                }
            }
            slot++;
        }
        this.totalWeight += this.getPendingWeight();
    }

    public final int getEquipWeight() {
        int total = 0;
        int slot = 0;
        while (slot < this.equipped.length) {
            if (this.equipped[slot] != null) {
                if (slot != 5) {
                    total += this.equipped[slot].getScaledValue();
                }
            }
            slot++;
        }
        return total;
    }

    public final int getPendingWeight() {
        int total = 0;
        if (this.pendingItems != null) {
            int index = 0;
            while (index < this.pendingItems.length) {
                if (this.pendingItems[index] != null) {
                    total += this.pendingItems[index].getScaledValue();
                }
                index++;
            }
        }
        return total;
    }

    public final void unequip(int slot) {
        this.equipped[slot] = null;
        this.recalculate();
    }

    public final int getMaxSlot() {
        return this.slotTotal - 1;
    }

    /**
     * Uses the same filter as getEquippedItems, so that method's array is filled exactly.
     */
    public final int countEquipped() {
        int count = 0;
        int slot = 0;
        while (slot < this.equipped.length) {
            if (this.equipped[slot] != null) {
                if (this.equipped[slot].isTradeable() != false) {
                    count++;
                }
                slot++;
            } else {
                slot++;
            }
        }
        return count;
    }

    /**
     * Slot order, skipping empty and non-playable slots. HUD icons and Kart.weaponSlot index into
     * this order.
     */
    public final Card[] getEquippedItems() {
        Card[] result = new Card[this.countEquipped()];
        int count = 0;
        int slot = 0;
        while (slot < this.equipped.length) {
            if (this.equipped[slot] != null) {
                if (this.equipped[slot].isTradeable() != false) {
                    int next = count + 1;
                    result[count] = this.equipped[slot];
                    count = next;
                }
                slot++;
            } else {
                slot++;
            }
        }
        return result;
    }

    public final boolean isSlotUnlocked(int slot) {
        return this.slotUnlocked[slot];
    }

    public final boolean isSlotEmpty(int slot) {
        if (this.equipped[slot] == null) {
            return true;
        }
        return false;
    }

    public final Loadout copy() {
        return this.duplicate();
    }

    public final void halveHealth() {
        // Truncates, so 7 becomes 3; totalWeight keeps its old value until the next recalculate.
        this.baseWeight = (((int)(this.baseWeight / 2.0F)));
    }

    public final void applyArmorPenalty() {
        if (GameState.getStation() != null) {
            // Durability is read as a percentage: 25 with baseWeight 200 removes 50, leaving 150;
            // without a station nothing changes.
            float ratio = (float)GameState.getStation().durability / 100f;
            this.baseWeight -= (((int)(ratio * this.baseWeight)));
        }
    }

    public final Loadout duplicate() {
        // The new object receives this object's slotCosts array reference.
        Loadout result = new Loadout(this.id, this.type, this.level, this.speed, this.armor, this.capacity, this.baseWeight, this.slotCosts);
        return result;
    }

    public final boolean hasSameId(Loadout other) {
        // Only ids are compared, so loadouts with different equipment can match.
        if (this.id == other.id) {
            return true;
        }
        return false;
    }
}
