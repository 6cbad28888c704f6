// Stores an ordered list of waypoint positions.
public final class Waypoints {

    // Ordered array of position markers; index i corresponds to the i-th waypoint.
    private PositionedObject[] nodes;
    // Whether the waypoint sequence wraps around back to the start when all are completed.
    public boolean looping;
    // Index of the waypoint that is currently active.
    public int currentIndex = 0;

    // Constructs a waypoint list from a flat array of x/y/z triplets; each group of
    // 3 integers becomes one PositionedObject node.
    public Waypoints(int[] coords) {
        looping = false;
        // coords.length must be a multiple of 3, e.g. 9 values give 3 nodes; the loop below reads
        // three values per step.
        nodes = new PositionedObject[coords.length / 3];
        for (int i = 0; i < coords.length; i += 3) {
            nodes[i / 3] = new PositionedObject(coords[i], coords[i + 1], coords[i + 2]);
        }
    }

    // Clears the node array reference, allowing the waypoint data to be garbage-collected.
    public final void release() {
        // Every other method dereferences nodes, so this object must not be used after release.
        nodes = null;
    }

    // Deactivates all nodes and rewinds currentIndex to the first waypoint.
    public final void reset() {
        for (int i = 0; i < nodes.length; ++i) {
            nodes[i].deactivate();
        }
        currentIndex = 0;
    }

    // Returns the node at the given index, or null if out of range.
    public final PositionedObject getNode(int index) {
        // Only the upper bound is checked, so index must be non-negative.
        if (index < nodes.length) {
            return nodes[index];
        }
        return null;
    }

    // Returns the node pointed to by currentIndex, or null if all have been passed.
    public final PositionedObject getCurrent() {
        if (currentIndex < nodes.length) {
            return nodes[currentIndex];
        }
        return null;
    }

    // Returns the final waypoint in the sequence.
    public final PositionedObject getLast() {
        // Requires at least one node.
        return nodes[nodes.length - 1];
    }

    // Marks the waypoint at the given index as reached and moves currentIndex past it,
    // unless the current waypoint is already the last one.
    public final void completeNode(int index) {
        // The guard tests currentIndex, not index. Once the current waypoint is the last one,
        // currentIndex stays put, but the given node is still activated.
        if (currentIndex < nodes.length - 1) {
            currentIndex = index + 1;
        }
        nodes[index].setPlaying(false);
        nodes[index].activate();
    }

    // Returns the total number of waypoints in this list.
    public final int size() {
        return nodes.length;
    }

    // Called with the player's current world position; if the player is
    // within 2000 units of the active waypoint, marks it complete and advances.
    // Supports looping by resetting currentIndex to 0 after the last node.
    public final void checkPoint(int playerX, int playerY, int playerZ) {
        // The test is a cube, not a sphere, and the bounds are exclusive. An offset of exactly
        // 2000 on any axis does not count.
        if (currentIndex < nodes.length
                && playerX - nodes[currentIndex].x < 2000 && playerX - nodes[currentIndex].x > -2000
                && playerY - nodes[currentIndex].y < 2000 && playerY - nodes[currentIndex].y > -2000
                && playerZ - nodes[currentIndex].z < 2000 && playerZ - nodes[currentIndex].z > -2000) {
            nodes[currentIndex].setPlaying(false);
            nodes[currentIndex].activate();
            ++currentIndex;
            // If looping is enabled and we've passed the last node, reset and deactivate all.
            if (looping && currentIndex > nodes.length - 1) {
                currentIndex = 0;
                // This also deactivates the node that was just activated above.
                for (int i = 0; i < nodes.length; ++i) {
                    nodes[i].deactivate();
                }
            }
            // Enable the newly active waypoint.
            if (currentIndex < nodes.length) {
                // After a wrap this re-enables node 0.
                nodes[currentIndex].setPlaying(true);
            }
        }
    }

    // Creates and returns an independent copy of this waypoint set, with the same
    // node positions and looping flag but separate node instances.
    public final Waypoints copy() {
        // Only positions and looping carry over; the copy's currentIndex starts at 0.
        int[] coords = new int[nodes.length * 3];
        for (int i = 0; i < nodes.length; ++i) {
            coords[3 * i] = nodes[i].x;
            coords[3 * i + 1] = nodes[i].y;
            coords[3 * i + 2] = nodes[i].z;
        }
        final Waypoints waypoints = new Waypoints(coords);
        waypoints.looping = looping;
        return waypoints;
    }
}
