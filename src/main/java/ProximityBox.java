// A trigger that reports whether a point lies within a cubic range around its world centre.
public final class ProximityBox extends Bounds {

    // Half edge length of the cube within which contains returns true.
    private int range;
    // Pre-computed absolute world X centre, updated by setPosition.
    public int centerX;
    // Pre-computed absolute world Y centre, updated by setPosition.
    public int centerY;
    // Pre-computed absolute world Z centre, updated by setPosition.
    public int centerZ;

    // Creates a trigger with the given bounds and proximity range.
    public ProximityBox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int range) {
        super(x, y, z, offsetX, offsetY, offsetZ);
        this.range = range;
    }

    // Returns true if the given world point lies within range units of the centre on all three axes.
    public final boolean contains(int x, int y, int z) {
        // Exclusive bounds: with range 100 and centerX 1000, only x from 901 to 1099 counts. A range
        // of 0 or less never matches.
        return x - centerX < range && x - centerX > -range
                && y - centerY < range && y - centerY > -range
                && z - centerZ < range && z - centerZ > -range;
    }

    // Sets the world position and recalculates the absolute centre by adding the offsets.
    @Override
    public final void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);
        // Until setPosition is called, centerX, centerY and centerZ stay 0. The offsets come from Bounds.
        centerX = x + offsetX;
        centerY = y + offsetY;
        centerZ = z + offsetZ;
    }
}
