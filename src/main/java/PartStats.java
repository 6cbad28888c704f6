/**
 * Holds a part's fixed catalogue attributes plus a per-entry price and quantity. The constructor
 * sets only the fixed attributes, so price and quantity stay zero until withQuantityAndPrice
 * returns a copy that carries them. Type codes sort parts into groups: types 0 to 2 (and any
 * negative type) count as weapons, 5 is special, 6 is cargo, and both 5 and 6 are untradeable.
 * totalValue multiplies price by quantity. halvePrice truncates toward zero, so a price of 7
 * becomes 3 and -7 becomes -3. sameIdAs compares ids only and returns false for null. toString
 * lists the fixed attributes in constructor order.
 */
public final class PartStats {
    public int type;
    public int id;
    public int techLevel;
    public int price;
    public int availability;
    public int minPrice;
    public int maxPrice;
    public int durability;
    public int size;
    public int rentalDays;
    public int bundleSize;
    public int quantity;
    public int priceMode;

    public PartStats(int id, int type, int techLevel, int availability, int priceMode,
            int minPrice, int maxPrice, int durability, int size, int rentalDays, int bundleSize) {
        this.id = id;
        this.type = type;
        this.techLevel = techLevel;
        this.availability = availability;
        this.priceMode = priceMode;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.durability = durability;
        this.size = size;
        this.rentalDays = rentalDays;
        this.bundleSize = bundleSize;
    }

    public final int totalValue() {
        return price * quantity;
    }

    public final void addQuantity(int amount) {
        quantity += amount;
    }

    /**
     * Special items (type 5) and cargo (type 6) are the only untradeable types.
     */
    public final boolean isTradeable() {
        return type != 6 && type != 5;
    }

    public final boolean isSpecial() {
        return type == 5;
    }

    public final boolean isCargo() {
        return type == 6;
    }

    /**
     * Types 0 to 2 are the weapon slots.
     */
    public final boolean isWeapon() {
        return type <= 2;
    }

    public final PartStats withQuantityAndPrice(int qty, int pricePerUnit) {
        PartStats copy = copy();
        copy.price = pricePerUnit;
        copy.quantity = qty;
        return copy;
    }

    // Copies the static attributes only; price and quantity start at zero
    private PartStats copy() {
        return new PartStats(id, type, techLevel, availability, priceMode,
                minPrice, maxPrice, durability, size, rentalDays, bundleSize);
    }

    public final boolean sameIdAs(PartStats other) {
        if (other == null) return false;
        return id == other.id;
    }

    public final String toString() {
        return new StringBuffer()
                .append(id).append(" ")
                .append(type).append(" ")
                .append(techLevel).append(" ")
                .append(availability).append(" ")
                .append(priceMode).append(" ")
                .append(minPrice).append(" ")
                .append(maxPrice).append(" ")
                .append(durability).append(" ")
                .append(size).append(" ")
                .append(rentalDays).append(" ")
                .append(bundleSize).toString();
    }

    public final void halvePrice() {
        price = (int) (price / 2.0F);
    }
}
