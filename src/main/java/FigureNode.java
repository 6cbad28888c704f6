/*
 * Draws one Figure using the camera's rotation without its translation, then passes rendering and
 * updates on to the next node. Both draw methods share one static AffineTrans, which each
 * constructor resets to identity. render uses the camera transform alone, while drawWithMatrix
 * first multiplies it by the node's matrix. The figure is always drawn with the static default
 * Effect3D, and the effect argument only reaches the next node.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureNode extends SceneNode {
    private Figure figure;
    private static AffineTrans transform;
    private static Effect3D defaultEffect = new Effect3D();
    
    public FigureNode(Figure model) {
        figure = model;
        if (transform == null) {
            transform = new AffineTrans();
        }
        
        transform.setIdentity();
    }

    public final void dispose() {
        figure = null;
    }
    
    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        transform.set(camera.transform);
        // drop the translation part
        transform.m23 = transform.m13 = transform.m03 = 0;
        camera.layout.setAffineTrans(transform);
        
        g3d.drawFigure(figure, 0, 0, camera.layout, defaultEffect);

        next.render(camera, g3d, effect);
    }
    
    public final void drawWithMatrix(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        // camera.transform is the left factor and the node's matrix the right one, before the
        // translation is dropped.
        transform.mul(camera.transform, matrix);
        // drop the translation part
        transform.m23 = transform.m13 = transform.m03 = 0;
        camera.layout.setAffineTrans(transform);

        g3d.drawFigure(figure, 0, 0, camera.layout, defaultEffect);

        next.render(camera, g3d, effect);
    }

    public final void update(long elapsed) {
        next.update(elapsed);
    }
}
