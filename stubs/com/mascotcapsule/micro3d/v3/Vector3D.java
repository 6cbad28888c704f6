// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls; 4096 = 1.0.
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        set(x, y, z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(Vector3D v) {
        set(v.x, v.y, v.z);
    }

    /** Scales this vector to length 4096; a zero vector stays zero. */
    public final void unit() {
        int len = Util3D.sqrt((long) x * x + (long) y * y + (long) z * z);
        if (len == 0) {
            return;
        }
        set((int) (((long) x << 12) / len), (int) (((long) y << 12) / len), (int) (((long) z << 12) / len));
    }
}
