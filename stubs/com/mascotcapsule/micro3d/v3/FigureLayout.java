// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls: the view transform and the projection for the next draw.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    AffineTrans affine;
    boolean perspective;
    int near = 1, far = 32767, angle = 512;
    int parallelWidth, parallelHeight;
    int centerX, centerY;

    public FigureLayout() {
    }

    public final void setAffineTrans(AffineTrans a) {
        affine = a;
    }

    public final void setPerspective(int near, int far, int angle) {
        if (near < 1 || near >= far || far > 32767 || angle < 1 || angle > 2047) {
            throw new IllegalArgumentException();
        }
        this.near = near;
        this.far = far;
        this.angle = angle;
        perspective = true;
    }

    public final void setParallelSize(int width, int height) {
        parallelWidth = width;
        parallelHeight = height;
        perspective = false;
    }

    public final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }
}
