// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// A texture is made from its resource bytes, which the stand-in keeps; it draws without textures.
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture {
    final byte[] data;
    final boolean forModel;

    public Texture(byte[] data, boolean forModel) {
        this.data = Resource.check(data);
        this.forModel = forModel;
    }

    public Texture(String name, boolean forModel) throws IOException {
        this(Resource.read(name), forModel);
    }
}
