// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3): reads the bytes of a resource
// for the stand-in's Figure, ActionTable and Texture, which are made from resources.
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class Resource {
    private Resource() {
    }

    static byte[] read(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException();
        }
        InputStream in = Resource.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static byte[] check(byte[] data) {
        if (data == null) {
            throw new NullPointerException();
        }
        return data;
    }
}
