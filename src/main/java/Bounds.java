/**
 * A hit volume that follows a unit: the unit's position plus a fixed offset. Subclasses decide
 * which points lie inside.
 */
public abstract class Bounds {
    public int posX;
    public int posY;
    public int posZ;
    public int offsetX;
    public int offsetY;
    public int offsetZ;

    public Bounds(int x, int y, int z, int offsetX, int offsetY, int offsetZ) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public void setPosition(int x, int y, int z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    public abstract boolean contains(int x, int y, int z);
}
