/*
 * Plays a combatant's defeat. The constructor updates the hierarchy, copies one node's placement
 * and makes it the target's pose. advance watches the target's hull, and when it reaches zero it
 * deactivates the target, starts the animator and enters state 3 with the explosion at the
 * transformed position. State 4 follows once the explosion finishes, or at once when there is
 * none. render draws the actor only before state 3 and the explosion only during it, and isHit
 * always returns false.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class DefeatSequence extends Actor {
    private long elapsed;
    public DefeatSequence(int type, boolean hostile, Combatant target, SceneNode hierarchy, int x, int y, int z) {
        super(type, hostile, target, hierarchy, x, y, z);

        // Updating with 0 elapsed time makes the child node's placement current before it is
        // copied.
        hierarchy.update(0);
        
        // attach the placement to the target's status effects
        placement.set(hierarchy.getChild(defeatNodeIndex));
        this.target.pose = placement;
    }

    public final void reset() {
        super.reset();
        super.state = 0;
        setVisible(true);
    }
    public final void advance(long time) {
        elapsed = time;
        // once the target is dead, start the defeat effect at its position
        if (target.hull <= 0 && super.state != 3 && super.state != 4) {
            target.active = false;
            animator.start();
            super.state = 3;
            if (explosion != null) {
                position = transform.apply(position);
                explosion.setPosition(position.x, position.y, position.z);
            }
        }

        switch (super.state) {
        case 3:
            if (explosion != null) {
                if (explosion.isFinished()) {
                    super.state = 4;
                }
            } else
            {
                super.state = 4;
            }
            break;
        default:
            break;
        } 
    }

    public final void render(BaseCamera camera, Graphics3D g3d, Effect3D fx) {
        if (super.state != 4 && super.state != 3) {
            super.render(camera, g3d, fx);
        }

        if (super.state == 3 && explosion != null) {
            explosion.render(camera, elapsed);
        }
    }

    public final boolean isHit(int x, int y, int z) {
        return false;
    }
}
