// Stand-in for the phone's 3D library (MascotCapsule Micro3D v3), written from this game's calls.
// Only the members the game calls. Plain drawing on the bound MIDP Graphics: a figure is a dot at
// its origin, primitives are flat fills in their colour; textures, light and blending are ignored.
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private Graphics g;
    private final int[] sx = new int[4], sy = new int[4];

    public Graphics3D() {
    }

    public final void bind(Graphics graphics) {
        if (graphics == null) {
            throw new NullPointerException();
        }
        g = graphics;
        // The game's scenes start with a sky box that covers the view; its figure is a blank
        // placeholder here, so the view is painted black in its place.
        g.setColor(0x000000);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    public final void release(Graphics graphics) {
        g = null;
    }

    /**
     * Does nothing here because renderFigure already draws at once, whereas in Micro3D
     * renderFigure queues the figure and flush draws the queue.
     */
    public final void flush() {
    }

    public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
        drawFigure(figure, x, y, layout, effect);
    }

    public final void drawFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
        if (figure == null || layout == null || effect == null) {
            throw new NullPointerException();
        }
        if (g != null && project(layout, 0, 0, 0, x, y, 0)) {
            g.setColor(0xFFFFFF);
            g.fillRect(sx[0], sy[0], 1, 1);
        }
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
            int command, int count, int[] vertices, int[] normals, int[] texCoords, int[] colors) {
        if (layout == null || effect == null || vertices == null || normals == null || texCoords == null
                || colors == null) {
            throw new NullPointerException();
        }
        if (count <= 0 || count >= 256) {
            throw new IllegalArgumentException();
        }
        draw(layout, x, y, command, count, vertices, 0, colors, 0);
    }

    public final void drawCommandList(Texture[] textures, int x, int y, FigureLayout layout, Effect3D effect,
            int[] list) {
        if (layout == null || effect == null || list == null) {
            throw new NullPointerException();
        }
        int i = 1;
        while (i < list.length && list[i] != Integer.MIN_VALUE) {
            int command = list[i++];
            int count = (command >> 16) & 0xFF;
            int n = corners(command);
            if (n == 0) {
                throw new IllegalArgumentException();
            }
            int vertexAt = i;
            i += count * n * 3;
            int colorAt = i;
            i += (command & 0x0C00) == 0x0800 ? count : (command & 0x0C00) == 0x0400 ? 1 : 0;
            draw(layout, x, y, command, count, list, vertexAt, list, colorAt);
        }
    }

    /** Corners of one primitive of a command: points, lines, triangles, quads, point sprites. */
    private static int corners(int command) {
        switch ((command >>> 24) & 0x7) {
        case 1: return 1;
        case 2: return 2;
        case 3: return 3;
        case 4: return 4;
        case 5: return 1;
        default: return 0;
        }
    }

    private void draw(FigureLayout layout, int x, int y, int command, int count, int[] vertices, int vertexAt,
            int[] colors, int colorAt) {
        int n = corners(command);
        if (n == 0) {
            throw new IllegalArgumentException();
        }
        if (g == null) {
            return;
        }
        boolean perFace = (command & 0x0C00) == 0x0800;
        boolean perCommand = (command & 0x0C00) == 0x0400;
        for (int p = 0; p < count; p++) {
            boolean visible = true;
            for (int k = 0; k < n; k++) {
                int at = vertexAt + (p * n + k) * 3;
                visible &= project(layout, vertices[at], vertices[at + 1], vertices[at + 2], x, y, k);
            }
            if (!visible) {
                continue;
            }
            g.setColor(perFace ? colors[colorAt + p] : perCommand ? colors[colorAt] : 0xFFFFFF);
            switch (n) {
            case 1: g.fillRect(sx[0] - 1, sy[0] - 1, 3, 3); break;
            case 2: g.drawLine(sx[0], sy[0], sx[1], sy[1]); break;
            case 3: g.fillTriangle(sx[0], sy[0], sx[1], sy[1], sx[2], sy[2]); break;
            default:
                g.fillTriangle(sx[0], sy[0], sx[1], sy[1], sx[2], sy[2]);
                g.fillTriangle(sx[0], sy[0], sx[2], sy[2], sx[3], sy[3]);
            }
        }
    }

    /** Projects a model-space point to the screen into (sx[k], sy[k]); false when it is clipped. */
    private boolean project(FigureLayout layout, int px, int py, int pz, int x, int y, int k) {
        AffineTrans a = layout.affine;
        int vx = a == null ? px : a.tx(px, py, pz);
        int vy = a == null ? py : a.ty(px, py, pz);
        int vz = a == null ? pz : a.tz(px, py, pz);
        if (layout.perspective) {
            if (vz < layout.near || vz > layout.far) {
                return false;
            }
            int half = layout.angle / 2;
            float scale = layout.centerX * (float) Util3D.cos(half) / Math.max(1, Util3D.sin(half));
            sx[k] = x + layout.centerX + (int) (vx * scale / vz);
            sy[k] = y + layout.centerY + (int) (vy * scale / vz);
        } else {
            int w = g.getClipWidth(), h = g.getClipHeight();
            sx[k] = x + layout.centerX + (layout.parallelWidth > 0 ? vx * w / layout.parallelWidth : vx);
            sy[k] = y + layout.centerY + (layout.parallelHeight > 0 ? vy * h / layout.parallelHeight : vy);
        }
        return true;
    }
}
