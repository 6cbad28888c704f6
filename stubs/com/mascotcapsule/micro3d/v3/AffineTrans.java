// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls; a 3x4 matrix in fixed point, 4096 = 1.0, 4096 units a turn.
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
    }

    public final void set(AffineTrans a) {
        m00 = a.m00; m01 = a.m01; m02 = a.m02; m03 = a.m03;
        m10 = a.m10; m11 = a.m11; m12 = a.m12; m13 = a.m13;
        m20 = a.m20; m21 = a.m21; m22 = a.m22; m23 = a.m23;
    }

    public final void setIdentity() {
        set3(4096, 0, 0, 0, 4096, 0, 0, 0, 4096);
        m03 = m13 = m23 = 0;
    }

    /** this = this * a */
    public final void mul(AffineTrans a) {
        mul(this, a);
    }

    /** this = a * b (b applied first); this may be a or b. */
    public final void mul(AffineTrans a, AffineTrans b) {
        int r00 = dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20);
        int r01 = dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21);
        int r02 = dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22);
        int r03 = dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03;
        int r10 = dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20);
        int r11 = dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21);
        int r12 = dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22);
        int r13 = dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13;
        int r20 = dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20);
        int r21 = dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21);
        int r22 = dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22);
        int r23 = dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23;
        set3(r00, r01, r02, r10, r11, r12, r20, r21, r22);
        m03 = r03; m13 = r13; m23 = r23;
    }

    /** Rotation about X in the 3x3 part; the translation stays. */
    public final void rotationX(int a) {
        int c = Util3D.cos(a), s = Util3D.sin(a);
        set3(4096, 0, 0, 0, c, -s, 0, s, c);
    }

    public final void rotationY(int a) {
        int c = Util3D.cos(a), s = Util3D.sin(a);
        set3(c, 0, s, 0, 4096, 0, -s, 0, c);
    }

    public final void rotationZ(int a) {
        int c = Util3D.cos(a), s = Util3D.sin(a);
        set3(c, -s, 0, s, c, 0, 0, 0, 4096);
    }

    public final void setRotationZ(int a) {
        rotationZ(a);
    }

    /**
     * View matrix for an eye at pos looking along the direction look: rows are the view axes
     * (x right, y down on screen, z forward), the translation moves pos to the origin.
     */
    public final void lookAt(Vector3D pos, Vector3D look, Vector3D up) {
        Vector3D z = new Vector3D(look.x, look.y, look.z);
        z.unit();
        Vector3D x = cross(z, up);
        x.unit();
        Vector3D y = cross(z, x);
        y.unit();
        set3(x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z);
        m03 = -dot(x.x, x.y, x.z, pos.x, pos.y, pos.z);
        m13 = -dot(y.x, y.y, y.z, pos.x, pos.y, pos.z);
        m23 = -dot(z.x, z.y, z.z, pos.x, pos.y, pos.z);
    }

    private static Vector3D cross(Vector3D a, Vector3D b) {
        return new Vector3D((int) (((long) a.y * b.z - (long) a.z * b.y) >> 12),
                (int) (((long) a.z * b.x - (long) a.x * b.z) >> 12),
                (int) (((long) a.x * b.y - (long) a.y * b.x) >> 12));
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }

    private void set3(int a00, int a01, int a02, int a10, int a11, int a12, int a20, int a21, int a22) {
        m00 = a00; m01 = a01; m02 = a02;
        m10 = a10; m11 = a11; m12 = a12;
        m20 = a20; m21 = a21; m22 = a22;
    }

    /** Applies this matrix to a point (used by the stand-in's drawing). */
    final int tx(int x, int y, int z) { return dot(m00, m01, m02, x, y, z) + m03; }
    final int ty(int x, int y, int z) { return dot(m10, m11, m12, x, y, z) + m13; }
    final int tz(int x, int y, int z) { return dot(m20, m21, m22, x, y, z) + m23; }
}
