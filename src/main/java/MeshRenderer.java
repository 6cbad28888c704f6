/*
 * Draws a ParticleSystem's elements as one batch of primitives each frame. render first lets the
 * host render; while host.active is set, it copies each element's position and its position minus
 * velocity into vertexData, counts finished elements, and hands the arrays to
 * Graphics3D.renderPrimitives. update, render and dispose each finish by forwarding to next, so
 * the call continues down the node chain.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class MeshRenderer extends SceneNode {

    private static Texture texture = null;
    /**
     * One-int array passed as both the normal and the texture-coordinate array of
     * renderPrimitives.
     */
    private static int[] scratchData = new int[1];
    private int[] vertexData;
    private int[] colors;
    private ParticleSystem host;

    /**
     * Six ints per element: the position, then the position minus velocity. Every element gets the
     * same colour.
     */
    public MeshRenderer(ParticleSystem shape, int color) {
        this.vertexData = new int[shape.positions.length * 6];
        this.colors = new int[shape.positions.length];

        for (int i = 0; i < this.colors.length; ++i) {
            this.colors[i] = color;
        }

        host = shape;
    }

    /**
     * Releases the host, then disposes the next node in the chain.
     */
    public final void dispose() {
        host.release();
        host = null;
        vertexData = null;
        colors = null;
        next.dispose();
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        host.render(camera, g3d, effect);
        if (host.active) {
            int offset = 0;
            int finished = 0;

            for (int i = 0; i < host.positions.length; ++i) {
                this.vertexData[offset++] = (int) host.positions[i].x;
                this.vertexData[offset++] = (int) host.positions[i].y;
                this.vertexData[offset++] = (int) host.positions[i].z;
                // Each component is truncated to int before the subtraction.
                this.vertexData[offset++] = (int) host.positions[i].x - (int) host.velocities[i].x;
                this.vertexData[offset++] = (int) host.positions[i].y - (int) host.velocities[i].y;
                this.vertexData[offset++] = (int) host.positions[i].z - (int) host.velocities[i].z;
                // a z of 50000 marks a finished element
                if (this.vertexData[offset - 4] == 50000) {
                    ++finished;
                }
            }

            // Once every element is finished the host is marked inactive; this frame still draws,
            // and later frames go straight to next.
            if (finished >= host.lifetimes.length) {
                host.active = false;
            }

            // The camera's transform is loaded into the layout so the batch is drawn in view
            // space.
            camera.layout.setAffineTrans(camera.transform);
            g3d.renderPrimitives(texture, 0, 0, camera.layout, effect, 33556480, host.positions.length, this.vertexData, scratchData, scratchData, this.colors);
        }

        next.render(camera, g3d, effect);
    }

    public final void update(long elapsed) {
        host.update(elapsed);
        next.update(elapsed);
    }
}
