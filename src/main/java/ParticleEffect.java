import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

// Renders a textured point sprite at a position derived from a transform.
public final class ParticleEffect {

    // Shared zero-filled buffer passed for the normal and color arrays.
    private static int[] indexBuffer = new int[1];
    // Sprite texture loaded from assets.
    private static Texture texture;
    // World-space position of this effect, updated before each render call.
    private int[] position;
    // Sprite size and texture coordinates for the point-sprite primitive.
    private static int[] quadCoords = new int[]{1500, 1500, 0, 0, 0, 29, 29, 0};

    // Constructs the effect and loads the sprite texture from the application assets.
    public ParticleEffect() {
        try {
            // texture is static, so every new instance reloads it and overwrites the shared copy.
            // On failure the previous texture stays.
            texture = Catalog.getTexture(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        position = new int[3];
    }

    // Places the sprite at the transform's translation, offset 5 times along the given direction.
    public final void setPosition(AffineTrans transform, Vector3D alignment) {
        // m03, m13 and m23 are the translation column. For example, alignment (0, 0, 100) moves
        // the sprite 500 units along z.
        position[0] = transform.m03 + 5 * alignment.x;
        position[1] = transform.m13 + 5 * alignment.y;
        position[2] = transform.m23 + 5 * alignment.z;
    }

    // Flushes the graphics pipeline then submits the sprite primitive.
    public final void render(PerspectiveCamera camera, Graphics3D graphics, Effect3D effect) {
        graphics.flush();
        // The camera's transform is applied to its layout before the sprite is submitted.
        camera.layout.setAffineTrans(camera.transform);
        graphics.renderPrimitives(texture, 0, 0, camera.layout, effect, 83890240, 1, position, indexBuffer, quadCoords, indexBuffer);
    }
}
