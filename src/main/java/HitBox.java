public final class HitBox extends Bounds {
    private int halfX; //half width along X-axis
    private int halfY; //half height along Y-axis
    private int halfZ; //half depth along Z-axis

    //First six values go to Bounds, the last three are the box dimensions
    public HitBox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int width, int height, int depth) {
        super(x, y, z, offsetX, offsetY, offsetZ);
        // Integer halving drops the odd unit: a width of 5 gives halfX 2 and a box 4 wide.
        halfX = width / 2;
        halfY = height / 2;
        halfZ = depth / 2;
    }

    //Check if point is inside the hitbox
    public final boolean contains(int px, int py, int pz) {
        //AABB overlap test
        if (px > posX + offsetX - halfX && px < posX + offsetX + halfX &&
            py > posY + offsetY - halfY && py < posY + offsetY + halfY &&
            pz > posZ + offsetZ - halfZ && pz < posZ + offsetZ + halfZ) {
            // All six faces are exclusive, so a point lying exactly on a face is outside.
            return true;
        }
        return false;
    }

    public final void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);
    }
}
