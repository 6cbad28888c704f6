/*
 * Draws one textured quad and then passes render and update on to the next node. The quad's single
 * vertex sits at the local origin, so its placement comes from the node matrix combined with the
 * camera transform. The camera's visibility test decides whether to draw it, using a bound radius
 * taken from the quad size.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Draws a single textured quad from a texture region, with a visibility test, and then renders its
 * next.
 */
public final class TexturedSprite extends SceneNode {

    /**
     * Shared by every instance. render() overwrites it and uses it before rendering the next.
     */
    public static AffineTrans transform;
    public Texture texture;
    public int[] spriteParams;
    public int[] vertex;
    public int[] spareBuffer;
    public int blend;
    public int boundRadius;

    static {
        transform = new AffineTrans();
    }

    public TexturedSprite(Texture texture, int srcX, int srcY, int srcW, int srcH, int width, int height, int x, int y, int z, int blend) {
        spareBuffer = new int[1];
        spriteParams = new int[8];
        spriteParams[0] = width;
        spriteParams[1] = height;
        spriteParams[2] = 0;
        spriteParams[3] = srcX;
        spriteParams[4] = srcY;
        spriteParams[5] = srcW;
        spriteParams[6] = srcH;
        spriteParams[7] = 0;
        vertex = new int[3];
        // A single vertex at the origin; setPosition and the layout transform decide where it
        // lands.
        vertex[1] = vertex[2] = 0;
        vertex[0] = 0;
        setPosition(x, y, z);
        this.texture = texture;
        this.blend = blend;
        // Width 64 and height 32 give a bound radius of 64.
        boundRadius = Math.max(width, height);
    }

    public final void render(PerspectiveCamera camera, Graphics3D graphics, Effect3D effect) {
        // Column 3 of the product is the node's origin in camera space, which is what the
        // visibility test checks.
        transform.mul(camera.transform, matrix);
        camera.layout.setAffineTrans(transform);
        if (camera.isVisible(transform.m03, transform.m13, transform.m23, boundRadius)) {
            graphics.renderPrimitives(texture, 0, 0, camera.layout, effect, 0x5000000 | blend | 0x1000, 1, vertex, spareBuffer, spriteParams, spareBuffer);
        }
        // Runs whether or not this quad was drawn, so culling never cuts the chain short.
        next.render(camera, graphics, effect);
    }

    public final void update(long time) {
        next.update(time);
    }
}
