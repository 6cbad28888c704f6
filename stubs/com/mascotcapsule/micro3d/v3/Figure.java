// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// A figure is made from its resource bytes, which the stand-in keeps without decoding: it draws a
// figure as a dot. setPosture records the pose asked for.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
    final byte[] data;
    int action;
    int frame;

    public Figure(byte[] data) {
        this.data = Resource.check(data);
    }

    public Figure(String name) throws IOException {
        this(Resource.read(name));
    }

    public final void setPosture(ActionTable table, int action, int frame) {
        if (table == null) {
            throw new NullPointerException();
        }
        this.action = action;
        this.frame = frame;
    }
}
