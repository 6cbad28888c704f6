/**
 * Holds one of a unit, a structure, an unresolved name, a slot index, or nothing. Only the name
 * constructor leaves it unresolved.
 */
public final class Target {

	public Equipment unit;
	public PartStats structure;
	public boolean resolved;
	public String name;
	public int slot = -1;
	public boolean empty = false;

	public Target(Equipment unit) {
		this.unit = unit;
		this.resolved = true;
	}

	public Target() {
		this.empty = true;
		this.resolved = true;
	}

	public Target(PartStats structure) {
		this.structure = structure;
		this.resolved = true;
	}

	public Target(String name) {
		this.name = name;
		this.resolved = false;
	}

	public Target(int slot) {
		this.slot = slot;
		this.resolved = true;
	}

	public final boolean hasUnit() {
		return this.unit != null ? true : false;
	}

	public final boolean hasStructure() {
		return this.structure != null ? true : false;
	}

	public final boolean isUnresolved() {
		return !this.resolved ? true : false;
	}

	public final boolean hasSlot() {
		return this.slot >= 0 ? true : false;
	}

	/**
	 * The unit is checked before the structure. A target with neither is never available.
	 */
	public final boolean isAvailable() {
		if (this.hasUnit()) {
			return this.unit.baseValue <= GameState.getCredits() ? true : false;
		} else {
			return this.hasStructure() ? this.structure.price <= GameState.getCredits() : false;
		}
	}

	public final boolean canBuild() {
		return this.hasStructure() && GameState.getShip().isSlotEmpty(this.structure.type);
	}

	public final boolean canRepair() {
		return this.hasStructure() && GameState.getShip().isSlotAvailable(this.structure.type);
	}

	/**
	 * Returns 0 when there is neither a unit nor a structure, and so does getOwner.
	 */
	public final int getCapacity() {
		if (this.hasUnit()) {
			return this.unit.baseValue;
		} else {
			return this.hasStructure() ? this.structure.price : 0;
		}
	}

	public final int getOwner() {
		if (this.hasUnit()) {
			return this.unit.id;
		} else {
			return this.hasStructure() ? this.structure.id : 0;
		}
	}
}
