// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// An action table is made from its resource bytes, which the stand-in keeps without decoding
// motion data: each action has no frames, so a pose stays as it is.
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
        return 0;
    }
}
