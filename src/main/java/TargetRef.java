/**
 * A polymorphic reference used as a targeting result. Can point to a
 * Loadout, a Card, a text label, or a raw integer index, and provides
 * query helpers for the referenced object's properties.
 */
public final class TargetRef
{
	/** Index reference, or -1 if none. */
	public int index;
	/** Whether this target is a direct object reference. Otherwise, it is
	 * a reference to a displayable. */
	public boolean isObject;
	/** Object reference. */
	public Loadout unit;
	/** Object reference. */
	public Card cquest;
	/** Set by the flag constructor. */
	public boolean flag;
	/** Displayable reference. */
	public String text;

	/**
	 * Constructor indexed to Loadout slot.
	 * @param unit The target valid mate.
	 */
	public TargetRef(Loadout unit)
	{
		// Every constructor starts with index -1 and flag false, so hasIndex is false unless the
		// int constructor sets it.
		this.index = -1;
		this.flag = false;

		this.unit = unit;
		isObject = true;
	}

	/**
	 * Flag constructor.
	 * @param v Ignored.
	 */
	public TargetRef(boolean v)
	{
		// Holds no reference, so every query returns false or 0.
		this.index = -1;
		this.flag = true;

		isObject = true;
	}

	/**
	 * Constructor indexed to Card.
	 * @param cquest The target valid cquest.
	 */
	public TargetRef(Card cquest)
	{
		this.index = -1;
		this.flag = false;

		this.cquest = cquest;
		isObject = true;
	}

	/**
	 * Label constructor.
	 * @param text The reference text.
	 */
	public TargetRef(String text)
	{
		this.index = -1;
		this.flag = false;

		// Only this constructor clears isObject, so isText is true even when text is null.
		this.text = text;
		isObject = false;
	}

	/**
	 * Index constructor.
	 * @param index Selection index.
	 */
	public TargetRef(int index)
	{
		this.index = -1;
		this.flag = false;

		// A negative argument still gives hasIndex false.
		this.index = index;
		isObject = true;
	}

	/**
	 * Clearly resolve type.
	 * @return true if has mate reference.
	 */
	public final boolean hasUnit()
	{
		if (unit != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clearly resolve type.
	 * @return true if has cquest reference.
	 */
	public final boolean hasCquest()
	{
		if (cquest != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clearly resolve type.
	 * @return true if has displayable reference.
	 */
	public final boolean isText()
	{
		if (!isObject)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clearly resolve type.
	 * @return true if has index reference.
	 */
	public final boolean hasIndex()
	{
		if (index >= 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Resolves access.
	 * @return true if the referenced cost does not exceed the current score.
	 */
	public final boolean isActive()
	{
		// The unit is checked before the card. A cost equal to the score counts as active: weight
		// 5000 with score 5000 gives true.
		if (hasUnit())
		{
			if (unit.baseWeight <= GameState.getCredits())
			{
				return true;
			}
			return false;
		}
		else
		if (hasCquest())
		{
			if (cquest.value <= GameState.getCredits())
			{
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Checks the card's slot in the current stage data.
	 * @return true if the slot is empty.
	 */
	public final boolean isReachable()
	{
		// Without a card this returns false and does not look at stage data.
		if (hasCquest())
		{
			return GameState.getShip().isSlotEmpty(cquest.slot);
		}
		return false;
	}

	/**
	 * Checks the card's slot in the current stage data.
	 * @return true if the slot is unlocked.
	 */
	public final boolean isSelectable()
	{
		if (hasCquest())
		{
			return GameState.getShip().isSlotUnlocked(cquest.slot);
		}
		return false;
	}

	/**
	 * Returns.
	 * @return Reference level.
	 */
	public final int getLevel()
	{
		// Returns 0 when there is no unit or card, the same as a real level of 0.
		if (hasUnit())
		{
			return unit.baseWeight;
		}
		else
		if (hasCquest())
		{
			return cquest.value;
		}
		return 0;
	}

	/**
	 * Returns.
	 * @return Reference position.
	 */
	public final int getPosition()
	{
		if (hasUnit())
		{
			return unit.id;
		}
		else
		if (hasCquest())
		{
			return cquest.key;
		}
		return 0;
	}
}
