/**
 * Models a ship hull with a table of part slots and a cargo list, and keeps total (baseValue plus
 * slot and cargo values) and the shield stats current. setSlots, addItem, removeSlot, setCargo,
 * replaceCargo and mergeCargo each end in recalc, which rebuilds total, shieldCapacity and
 * shieldRechargeTime from scratch rather than adjusting them. mergeCargo folds incoming parts into
 * existing entries by id, appends the rest and then goes through replaceCargo, which also
 * recomputes cargoLoad. halve, applyDiscount and addCargoLoad change fields without recalc, so
 * total reflects a new baseValue only after the next slot or cargo change.
 */
public final class Equipment
{
	public int id;

	public int type;

	public int techLevel;

	public int availability;

	public int armor;

	private int total;

	public int cargoCapacity;

	public int cargoLoad;

	public int baseValue;

	private int count;

	public int shieldCapacity;

	public int shieldRechargeTime;

	private int[] requirements;

	public boolean[] slotAvailable;

	public PartStats[] slots;

	public PartStats[] cargo;

	public Equipment ( final int id , final int type , final int techLevel , final int availability , final int armor , final int cargoCapacity , final int baseValue , final int[] requirements )
	{
		this.id = id;
		this.type = type;
		this.techLevel = techLevel;
		this.availability = availability;
		this.armor = armor;
		this.cargoCapacity = cargoCapacity;
		this.cargoLoad = 0;
		this.baseValue = baseValue;
		this.total = baseValue;
		this.requirements = requirements;
		// slotAvailable and slots get one entry more than requirements. slotAvailable marks
		// indexes with a positive requirement, plus the extra last index, which is always
		// available. count is the number of available slots: for {3, 0, 5}, slotAvailable is
		// {true, false, true, true}, count is 3 and getSlotCount is 2.
		this.slotAvailable = new boolean[requirements.length + 1];
		this.slots = new PartStats[requirements.length + 1];
		this.cargo = null;
		this.count = 0;
		for ( int i = 0; i < requirements.length; i++ )
		{
			if ( requirements[i] > 0 )
			{
				this.count++;
				this.slotAvailable[i] = true;
			}
			else
			{
				this.slotAvailable[i] = false;
			}

		}

		this.slotAvailable[this.slotAvailable.length - 1] = true;
		this.count++;
		this.recalc ( );
	}

	/**
	 * amount may be negative, and nothing checks the result against cargoCapacity.
	 */
	public final void addCargoLoad ( final int amount )
	{
		this.cargoLoad += amount;
	}

	/**
	 * cargo must be non-null here; replaceCargo ignores null instead.
	 */
	public final void setCargo ( final PartStats[] cargo )
	{
		this.cargo = cargo;
		// cargoLoad is recomputed as the sum of cargo quantities, discarding anything added through
		// addCargoLoad.
		this.cargoLoad = 0;
		for ( int i = 0; i < this.cargo.length; i++ )
		{
			this.cargoLoad += this.cargo[i].quantity;
		}

		this.recalc ( );
	}

	/**
	 * Entries must be non-null because each quantity is read, even though sumCargo would skip null
	 * entries.
	 */
	public final void replaceCargo ( final PartStats[] cargo )
	{
		if ( cargo == null )
		{
			return;
		}

		this.cargo = cargo;
		this.cargoLoad = 0;
		for ( int i = 0; i < this.cargo.length; i++ )
		{
			this.cargoLoad += this.cargo[i].quantity;
		}

		this.recalc ( );
	}

	/**
	 * Example: cargo {A:2, B:1} and incoming {B:3, C:4} give B 4 in place and C appended, so the
	 * cargo becomes {A:2, B:4, C:4} with cargoLoad 10. Existing entries are changed in place
	 * through addQuantity.
	 */
	public final void mergeCargo ( final PartStats[] incoming )
	{
		// With no cargo yet the incoming array is adopted as is; a null incoming leaves cargo
		// null.
		if ( this.cargo == null )
		{
			this.replaceCargo ( incoming );
			return;
		}

		if ( incoming == null )
		{
			return;
		}

		// Works on a copy so that nulling matched entries does not touch the caller's array.
		final PartStats[] merged = new PartStats[incoming.length];
		for ( int i = 0; i < incoming.length; i++ )
		{
			merged[i] = incoming[i];
		}

		int extraCount = merged.length;
		PartStats[] result = null;
		for ( int i = 0; i < this.cargo.length; i++ )
		{
			// Each incoming entry is used at most once, for the first cargo entry with its id. Two
			// incoming entries with the same id both add to that one cargo entry.
			for ( int j = 0; j < merged.length; j++ )
			{
				if ( merged[j] != null && this.cargo[i].id == merged[j].id )
				{
					this.cargo[i].addQuantity ( merged[j].quantity );
					extraCount--;
					merged[j] = null;
				}
			}

		}

		if ( extraCount > 0 )
		{
			final PartStats[] leftovers = new PartStats[extraCount];
			extraCount = 0;
			for ( int i = 0; i < merged.length; i++ )
			{
				if ( merged[i] != null )
				{
					leftovers[extraCount++] = merged[i];
				}
			}

			result = new PartStats[this.cargo.length + leftovers.length];
			for ( int i = 0; i < this.cargo.length; i++ )
			{
				result[i] = this.cargo[i];
			}

			for ( int i = 0; i < leftovers.length; i++ )
			{
				result[i + this.cargo.length] = leftovers[i];
			}

		}
		else
		{
			// All matched: the same array is kept, but replaceCargo still recomputes cargoLoad and
			// total from the raised quantities.
			result = this.cargo;
		}

		this.replaceCargo ( result );
	}

	/**
	 * slots must be non-null, since recalc reads its length; its length need not match
	 * slotAvailable.
	 */
	public final void setSlots ( final PartStats[] slots )
	{
		this.slots = slots;
		this.recalc ( );
	}

	/**
	 * Each part triggers its own recalc, and a later part with the same type replaces an earlier
	 * one.
	 */
	public final void addAll ( final PartStats[] parts )
	{
		for ( int i = 0; i < parts.length; i++ )
		{
			this.addItem ( parts[i] );
		}

	}

	public final void addItem ( final PartStats part )
	{
		// part.type picks the index and must be below slots.length; a part already there is
		// replaced.
		this.slots[part.type] = part;
		this.recalc ( );
	}

	private void recalc ( )
	{
		this.shieldCapacity = 0;
		this.shieldRechargeTime = 0;
		this.total = this.baseValue;
		for ( int i = 0; i < this.slots.length; i++ )
		{
			if ( this.slots[i] != null )
			{
				// Index 5 adds no value but can still set the shield. When several slots hold
				// special items, the highest index wins.
				if ( i != 5 )
				{
					this.total += this.slots[i].totalValue ( );
				}

				if ( this.slots[i].isSpecial ( ) )
				{
					this.shieldCapacity = this.slots[i].durability;
					this.shieldRechargeTime = this.slots[i].size;
				}

			}
		}

		this.total += this.sumCargo ( );
	}

	/**
	 * Skips index 5 just as recalc does, and leaves cargo out.
	 */
	public final int sumSlots ( )
	{
		int sum = 0;
		for ( int i = 0; i < this.slots.length; i++ )
		{
			if ( this.slots[i] != null && i != 5 )
			{
				sum += this.slots[i].totalValue ( );
			}

		}

		return sum;
	}

	public final int sumCargo ( )
	{
		int sum = 0;
		if ( this.cargo != null )
		{
			for ( int i = 0; i < this.cargo.length; i++ )
			{
				if ( this.cargo[i] != null )
				{
					sum += this.cargo[i].totalValue ( );
				}

			}

		}

		return sum;
	}

	public final void removeSlot ( final int slot )
	{
		this.slots[slot] = null;
		this.recalc ( );
	}

	public final int getSlotCount ( )
	{
		return this.count - 1;
	}

	/**
	 * Counts only tradeable parts. getInstalled sizes its array from this, so both loops must use
	 * the same filter.
	 */
	public final int countInstalled ( )
	{
		int count = 0;
		for ( int i = 0; i < this.slots.length; i++ )
		{
			if ( this.slots[i] != null && this.slots[i].isTradeable ( ) )
			{
				count++;
			}

		}

		return count;
	}

	public final PartStats[] getInstalled ( )
	{
		final PartStats[] items = new PartStats[this.countInstalled ( )];
		int index = 0;
		for ( int i = 0; i < this.slots.length; i++ )
		{
			if ( this.slots[i] != null && this.slots[i].isTradeable ( ) )
			{
				items[index++] = this.slots[i];
			}

		}

		return items;
	}

	public final boolean isSlotAvailable ( final int index )
	{
		return this.slotAvailable[index];
	}

	public final boolean isSlotEmpty ( final int slot )
	{
		if ( this.slots[slot] == null )
		{
			return true;
		}

		return false;
	}

	public final Equipment copy ( )
	{
		return this.createCopy ( );
	}

	public final void halve ( )
	{
		// Float division then truncation: a baseValue of 401 becomes 200.
		this.baseValue = (int) ( (float) this.baseValue / 2.0F );
	}

	public final void applyDiscount ( )
	{
		// With no station, nothing changes. Each call compounds on the already reduced value, and
		// truncation rounds the reduction down: 25 on 401 removes 100, leaving 301.
		if ( GameState.getStation ( ) != null )
		{
			// Reduces by the station's ship discount in percent: discount 25 on 400 gives 300.
			this.baseValue -= (int) ( (float) GameState.getStation ( ).shipDiscount / 100.0F * (float) this.baseValue );
		}

	}

	/**
	 * Only constructor fields carry over, with requirements shared by reference. slots, cargo and
	 * cargoLoad start empty.
	 */
	public final Equipment createCopy ( )
	{
		return new Equipment ( this.id , this.type , this.techLevel , this.availability , this.armor , this.cargoCapacity , this.baseValue , this.requirements );
	}

	/**
	 * Compares id alone; other must be non-null.
	 */
	public final boolean sameId ( final Equipment other )
	{
		if ( this.id == other.id )
		{
			return true;
		}

		return false;
	}

}
