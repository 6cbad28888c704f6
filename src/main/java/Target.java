/**
 * Holds one of a ship, an item, a heading name, a slot index, or nothing. Only the name
 * constructor makes a heading, which is not selectable.
 */
public final class Target {

	public Equipment ship;
	public PartStats item;
	public boolean selectable;
	public String name;
	public int slot = -1;
	public boolean empty = false;

	public Target(Equipment ship) {
		this.ship = ship;
		this.selectable = true;
	}

	public Target() {
		this.empty = true;
		this.selectable = true;
	}

	public Target(PartStats item) {
		this.item = item;
		this.selectable = true;
	}

	public Target(String name) {
		this.name = name;
		this.selectable = false;
	}

	public Target(int slot) {
		this.slot = slot;
		this.selectable = true;
	}

	public final boolean hasShip() {
		return this.ship != null;
	}

	public final boolean hasItem() {
		return this.item != null;
	}

	public final boolean isHeading() {
		return !this.selectable;
	}

	public final boolean hasSlot() {
		return this.slot >= 0;
	}

	/**
	 * The ship is checked before the item. A target with neither is never available.
	 */
	public final boolean isAvailable() {
		if (this.hasShip()) {
			return this.ship.baseValue <= GameState.getCredits();
		} else {
			return this.hasItem() ? this.item.price <= GameState.getCredits() : false;
		}
	}

	public final boolean canBuild() {
		return this.hasItem() && GameState.getShip().isSlotEmpty(this.item.type);
	}

	public final boolean canRepair() {
		return this.hasItem() && GameState.getShip().isSlotAvailable(this.item.type);
	}

	/**
	 * Returns 0 when there is neither a ship nor an item, and so does getId.
	 */
	public final int getPrice() {
		if (this.hasShip()) {
			return this.ship.baseValue;
		} else {
			return this.hasItem() ? this.item.price : 0;
		}
	}

	public final int getId() {
		if (this.hasShip()) {
			return this.ship.id;
		} else {
			return this.hasItem() ? this.item.id : 0;
		}
	}
}
