// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// An action table is made from its resource bytes. The stand-in reads no motion data, only the
// length of each action: a 16-bit big-endian frame count per action, in order.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable {
    final byte[] data;

    public ActionTable(byte[] data) {
        this.data = Resource.check(data);
    }

    public ActionTable(String name) throws IOException {
        this(Resource.read(name));
    }

    /** Length of an action in the fixed-point frame units the game counts in (frames << 16). */
    public final int getNumFrames(int action) {
        if (action < 0) {
            throw new IllegalArgumentException();
        }
        if (2 * action + 1 >= data.length) {
            return 0;
        }
        return (((data[2 * action] & 0xFF) << 8) | (data[2 * action + 1] & 0xFF)) << 16;
    }
}
