/**
 * Holds one item's fixed stats together with a value and a scale that change after creation.
 * Copies carry only the fixed stats, so value and scale start at zero unless set, as withScale
 * does; kinds 5 and 6 are the only ones that are not tradeable.
 */
public final class Card {
    
    public int kind;
    public int key;
    public int cost;
    public int value;
    public int weight;
    public int minValue;
    public int maxValue;
    public int extraA;
    public int extraB;
    public int extraC;
    public int extraD;
    public int scale;
    public int interpolation;
    
    /**
     * value and scale are not parameters, so both begin at zero.
     */
    public Card(int key, int kind, int cost, int weight, int interpolate, int min, int max, int a, int b, int c, int d) {
        this.key = key;
        this.kind = kind;
        this.cost = cost;
        this.weight = weight;
        this.interpolation = interpolate;
        this.minValue = min;
        this.maxValue = max;
        this.extraA = a;
        this.extraB = b;
        this.extraC = c;
        this.extraD = d;
    }
    
    public final int getScaledValue() {
        // Product of the two mutable fields, which is zero for a fresh card or a copy.
        return value * scale;
    }
    
    public final void addScale(int scaleFactor) {
        scale = scale + scaleFactor;
    }
    
    /**
     * Every kind except 5 (bundle) and 6 (rental) can be traded.
     */
    public final boolean isTradeable() {
        if (kind != 6 && kind != 5) {
            return true;
        }
        return false;
    }
    
    public final boolean isBundle() {
        if (kind == 5) {
            return true;
        }
        return false;
    }
    
    public final boolean isRental() {
        if (kind == 6) {
            return true;
        }
        return false;
    }
    
    public final Card withScale(int newScale, int newValue) {
        Card scaled = copy();
        scaled.value = newValue;
        scaled.scale = newScale;
        return scaled;
    }
    
    public final Card copy() {
        // The copy gets value and scale back at zero.
        return new Card(key, kind, cost, weight, interpolation, minValue, maxValue, extraA, extraB, extraC, extraD);
    }
    
    /**
     * Matches on key alone, so the other fields may differ.
     */
    public final boolean sameKeyAs(Card card) {
        if (card == null) {
            return false;
        }
        if (key == card.key) {
            return true;
        }
        return false;
    }
    
    public final String toString() {
        // Prints the fields in constructor argument order and leaves out value and scale.
        return key + " " + kind + " " + cost + " " + weight + " " + interpolation + " " + minValue + " " + maxValue + " " + extraA + " " + extraB + " " + extraC + " " + extraD;
    }
    
    public final void halveValue() {
        // The float division truncates on the cast, so 7 becomes 3 and -7 becomes -3.
        value = (int)(value / 2f);
    }
    
}
