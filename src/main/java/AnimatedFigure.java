/*
 * Plays one figure's animation and, once countDown runs the counter below zero, swaps in a second
 * figure and action table and restarts playback. render advances the frame through update, stops
 * drawing and rewinds once playback finishes, then places the figure in camera space and draws it
 * only if its bounding radius is visible. update moves frame forward by elapsed time times speed
 * and wraps looping animations back to loopStart.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class AnimatedFigure extends AnimatedFigure2 {
    public boolean     showing;
    public int           remaining;
    private Figure    nextFigure;
    private ActionTable   nextActions;

    /**
     * remaining starts at 10, so countDown(true) must run eleven times before the swap, while
     * countDown(false) swaps at once.
     */
    public AnimatedFigure(Figure figure, Figure nextFigure, ActionTable nextActions, int radius) {
        super(figure, null, radius);
        this.nextActions = nextActions;
        this.nextFigure = nextFigure;
        this.showing = true;
        this.remaining = 10;
    }

    public final void countDown(boolean decrement) {
        if (decrement) {
            this.remaining--;
        } else {
            this.remaining = -1;
        }
        // once the count runs out, switch to the second figure and its actions
        if (this.remaining < 0) {
            // remaining is never reset, so every later call also lands here and repeats the swap,
            // posture reset and playback restart.
            super.figure = nextFigure;
            super.actions = this.nextActions;
            super.figure.setPosture(super.actions, 0, 0);
            super.startPlayback();
        }
    }

    public final void render(PerspectiveCamera view, Graphics3D g3d, Effect3D effect, long elapsed, boolean mirrored) {
        if (this.showing) {
            this.update(elapsed);
            // Once the animation finishes, nothing more is drawn until showing is set again.
            if (super.isFinished()) {
                this.showing = false;
                super.rewind();
                return;
            }
            // transform is a static shared by AnimatedFigure2 objects, overwritten on each render;
            // its m03, m13 and m23 give the figure's origin in camera space for the visibility
            // test.
            AnimatedFigure2.transform.mul(view.transform, super.matrix);
            view.layout.setAffineTrans(AnimatedFigure2.transform);
            if (view.isVisible(AnimatedFigure2.transform.m03, AnimatedFigure2.transform.m13, AnimatedFigure2.transform.m23, super.radius)) {
                // With zero elapsed time the figure is drawn in its current pose, with no posture
                // update or offsets.
                if (elapsed > 0L) {
                    if (super.actions != null) {
                        super.figure.setPosture(super.actions, 0, super.frame);
                    }
                    super.rotate((mirrored == false) ? -18 : 17, 15, 10);
                    super.translate((mirrored == false) ? -30 : 10, (mirrored == false) ? -10 : 20, (mirrored == false) ? -10 : 40);
                }
                g3d.renderFigure(super.figure, 0, 0, view.layout, effect);
            }
        }
    }

    public final void update(long elapsed) {
        if (super.playing == false || super.actions == null) {
            return;
        }
        // For example, frame 10, elapsed 33 and speed 2 give 10 + 66 = 76; the product is cast to
        // int.
        super.frame = (int)(super.frame + elapsed * super.speed);
        if (super.looping && super.frame > super.actions.getNumFrames(0)) {
            super.frame = super.loopStart;
        }
    }
}
