/**
 * Static exploration state: 4 quadrants, each 25 sectors, each 5 cells.
 */
public final class Board {

    /** The grid. */
    private static Cell[][][] grid = null;

    /** The explored. */
    private static boolean[][][] explored = new boolean[4][25][5];

    /** The explored percent. */
    private static byte[][] exploredPercent = new byte[4][25];

    /** The total exploration. */
    private static byte[] totalExploration = new byte[4];

    /**
     * Reset.
     */
    public static void reset() {
        explored = new boolean[4][25][5];
        exploredPercent = new byte[4][25];
        totalExploration = new byte[4];
    }

    /**
     * Gets the station.
     *
     * @param quadrant the quadrant
     * @param system the system
     * @param index the station's index in its system
     * @return the station
     */
    public static Cell getStation(int quadrant, int system, int index) {
        if (Board.grid != null) {
            return Board.grid[quadrant][system][index];
        } else {
            // Without a loaded grid, each call goes to DataLoader.loadStation.
            return DataLoader.loadStation(quadrant, system, index);
        }
    }

    /**
     * Explore tile.
     *
     * @param quadrant the quadrant
     * @param system the system
     * @param index the station's index in its system
     */
    public static void reveal(int quadrant, int system, int index) {
        Board.explored[quadrant][system][index] = true;
    }

    /**
     * Sets the explored flags.
     *
     * @param explored the new explored flags
     */
    public static void setExplored(boolean[][][] explored) {
        // Replaces the array reference; exploredPercent and totalExploration stay stale until
        // recount() runs.
        Board.explored = explored;
    }

    /**
     * Gets the explored flags.
     *
     * @return the explored flags
     */
    public static boolean[][][] getExplored() {
        return Board.explored;
    }

    /**
     * Gets the explored percent of each quadrant.
     *
     * @return the explored percents
     */
    public static byte[] getQuadrantPercents() {
        return Board.totalExploration;
    }

    /**
     * Gets the explored percent of each system of a quadrant.
     *
     * @param quadrant the quadrant
     * @return the explored percents
     */
    public static byte[] getSystemPercents(int quadrant) {
        return Board.exploredPercent[quadrant];
    }

    /**
     * Recount.
     */
    public static void recount() {
        // Each explored cell adds 20, so a full sector of 5 reaches 100. The sum of explored
        // cells, at most 125, still fits in a byte before scaling.
        for (int i = 0; i < Board.explored.length; i++) {
            Board.totalExploration[i] = 0;
            for (int j = 0; j < Board.explored[i].length; j++) {
                Board.exploredPercent[i][j] = 0;
                for (int k = 0; k < Board.explored[i][j].length; k++) {
                    if (Board.explored[i][j][k]) {
                        Board.exploredPercent[i][j] += 20;
                    }
                }
                Board.totalExploration[i] += Board.exploredPercent[i][j] / 20;
            }
            // Scales explored cells out of 125 to a percent: 25 cells gives 20.
            Board.totalExploration[i] = (byte) ((Board.totalExploration[i] / 125f) * 100);
        }
    }

    /**
     * To pixels.
     *
     * @param station the station
     * @return the float[]
     */
    public static float[] toPixels(Cell station) {
        float[] pixels = new float[2];
        // 100 px per sector cell on a 5-wide grid and 500 px per quadrant on a 2-wide grid.
        // Quadrant 3, sector 7, local 0,0 gives (700, 600).
        pixels[0] = station.posX / 100.0F * 100.0F + (station.system % 5) * 100.0F
                + (station.quadrant % 2) * 500.0F;
        pixels[1] = station.posY / 100.0F * 100.0F + (station.system / 5) * 100.0F + (station.quadrant / 2)
                * 500.0F;
        return pixels;
    }

    /**
     * Sqrt.
     *
     * @param value the value
     * @return the float
     */
    public static float sqrt(float value) {
        // Bisection from 65536 over 20 halvings; the last step is 65536/2^20 = 0.0625, which
        // bounds the precision.
        float step = 65536, estimate = 65536;
        for (int i = 0; i < 20; i++) {
            step *= 0.5F;
            if ((value - estimate * estimate) > 0) {
                estimate += step;
            } else if ((value - estimate * estimate) < 0) {
                estimate -= step;
            }
        }
        return estimate;
    }

    /**
     * Clear.
     */
    public static void clear() {
        // After this, reset() must run before reveal or recount touch the arrays again.
        grid = null;
        explored = null;
        totalExploration = null;
        exploredPercent = null;
    }
}
