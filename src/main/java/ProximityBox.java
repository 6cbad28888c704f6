// A trigger that reports whether a point lies within a cubic range around its world centre.
public final class ProximityBox extends Bounds {

    // Half edge length of the cube within which contains returns true.
    private int range;
    // Pre-computed absolute world X centre, updated by setPosition.
    public int posX;
    // Pre-computed absolute world Y centre, updated by setPosition.
    public int posY;
    // Pre-computed absolute world Z centre, updated by setPosition.
    public int posZ;

    // Creates a trigger with the given bounds and proximity range.
    public ProximityBox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int range) {
        super(x, y, z, offsetX, offsetY, offsetZ);
        this.range = range;
    }

    // Returns true if the given world point lies within range units of the centre on all three axes.
    public final boolean contains(int x, int y, int z) {
        // Exclusive bounds: with range 100 and posX 1000, only x from 901 to 1099 counts. A range
        // of 0 or less never matches.
        return x - posX < range && x - posX > -range
                && y - posY < range && y - posY > -range
                && z - posZ < range && z - posZ > -range;
    }

    // Sets the world position and recalculates the absolute centre by adding the offsets.
    @Override
    public final void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);
        // Until setPosition is called, posX, posY and posZ stay 0. The offsets come from Bounds.
        posX = x + offsetX;
        posY = y + offsetY;
        posZ = z + offsetZ;
    }
}
