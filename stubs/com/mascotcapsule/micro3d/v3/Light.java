// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls. The stand-in draws without shading, so the light is only held.
package com.mascotcapsule.micro3d.v3;

public class Light {
    private final Vector3D direction = new Vector3D();
    int directionalIntensity;
    int ambientIntensity;

    public Light(Vector3D direction, int directionalIntensity, int ambientIntensity) {
        this.direction.set(direction);
        this.directionalIntensity = directionalIntensity;
        this.ambientIntensity = ambientIntensity;
    }

    public final void setDirection(Vector3D direction) {
        this.direction.set(direction);
    }
}
