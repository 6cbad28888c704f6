// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls: the settings are held; the stand-in draws flat.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    private Light light;
    int shading;
    boolean semiTransparent;
    Texture sphereTexture;

    public Effect3D() {
    }

    public Effect3D(Light light, int shading, boolean semiTransparent, Texture sphereTexture) {
        this.light = light;
        this.shading = shading;
        this.semiTransparent = semiTransparent;
        this.sphereTexture = sphereTexture;
    }

    public final Light getLight() {
        return light;
    }
}
