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
	public Loadout ship;
	/** Object reference. */
	public Card item;
	/** Set by the flag constructor. */
	public boolean flag;
	/** Displayable reference. */
	public String text;

	/**
	 * Constructor indexed to Loadout slot.
	 * @param ship The ship.
	 */
	public TargetRef(Loadout ship)
	{
		// Every constructor starts with index -1 and flag false, so hasIndex is false unless the
		// int constructor sets it.
		this.index = -1;
		this.flag = false;

		this.ship = ship;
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
	 * @param item The item.
	 */
	public TargetRef(Card item)
	{
		this.index = -1;
		this.flag = false;

		this.item = item;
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
	 * @return true if has ship reference.
	 */
	public final boolean hasShip()
	{
		if (ship != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Clearly resolve type.
	 * @return true if has item reference.
	 */
	public final boolean hasItem()
	{
		if (item != null)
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
		// The ship is checked before the card. A cost equal to the score counts as active: weight
		// 5000 with score 5000 gives true.
		if (hasShip())
		{
			if (ship.baseWeight <= GameState.getCredits())
			{
				return true;
			}
			return false;
		}
		else
		if (hasItem())
		{
			if (item.value <= GameState.getCredits())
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
		if (hasItem())
		{
			return GameState.getShip().isSlotEmpty(item.slot);
		}
		return false;
	}

	/**
	 * Checks the card's slot in the current stage data.
	 * @return true if the slot is unlocked.
	 */
	public final boolean isSelectable()
	{
		if (hasItem())
		{
			return GameState.getShip().isSlotUnlocked(item.slot);
		}
		return false;
	}

	/**
	 * Returns the price.
	 * @return The ship's or the card's price.
	 */
	public final int getPrice()
	{
		// Returns 0 when there is no ship or card, the same as a real price of 0.
		if (hasShip())
		{
			return ship.baseWeight;
		}
		else
		if (hasItem())
		{
			return item.value;
		}
		return 0;
	}

	/**
	 * Returns the id.
	 * @return The ship's id or the card's key.
	 */
	public final int getId()
	{
		if (hasShip())
		{
			return ship.id;
		}
		else
		if (hasItem())
		{
			return item.key;
		}
		return 0;
	}
}
