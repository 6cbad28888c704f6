// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls; 4096 = 1.0 and 4096 units make one turn.
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static int sin(int a) {
        return (int) Math.round(Math.sin(a * Math.PI / 2048.0) * 4096.0);
    }

    public static int cos(int a) {
        return (int) Math.round(Math.cos(a * Math.PI / 2048.0) * 4096.0);
    }

    static int sqrt(long v) {
        return v <= 0 ? 0 : (int) Math.sqrt(v);
    }
}
