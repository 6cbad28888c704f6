import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Base of every battle unit: its combat stats (unit), its model, its pose (transform, shared as
 * unit.pose), the death explosion and the stage it reports to. state is 0 new, 1 active, 2
 * evading, 3 dying (explosion playing), 4 dead and 5 waiting.
 */
public class Actor {
    public int type;
    /** True for a hostile unit. */
    public boolean hostile;
    public Unit unit;
    public SceneNode model;
    public Placement transform;
    public ExplosionGroup explosion;
    public BattleStage stage;
    public int state;
    public int posX, posY, posZ;
    public Waypoints route;
    public int turnRate = 2;
    public int speedScale = 3;
    public static final int ROOT_NODE = 0;
    protected Vector3 scratch = new Vector3();
    protected Vector3D worldPos = new Vector3D();
    protected Vector3D tempDir = new Vector3D();
    protected Vector3D lastPos = new Vector3D();

    public Actor(int type, boolean hostile, Unit unit, SceneNode model, int x, int y, int z) {
        this.type = type;
        this.hostile = hostile;
        this.unit = unit;
        this.model = model;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.transform = new Placement();
        if (model != null) {
            model.setPosition(x, y, z);
        }
    }

    /** The unit waits (state 5, out of play) until a target comes within its range. */
    public void activate() {
        state = 5;
        unit.active = false;
    }

    public final void setActive(boolean active) {
        unit.active = active;
    }

    public void setPlaying(boolean playing) {
        unit.active = playing;
    }

    /** An invulnerable unit (a carrier the stage leaves out of its counts) takes no damage. */
    public final void setVulnerable(boolean vulnerable) {
        unit.vulnerable = vulnerable;
    }

    public final void setRoute(Waypoints route) {
        this.route = route;
    }

    public final void setWeapon(ParticleSystem weapon, int slot) {
        unit.setWeapon(weapon, slot);
    }

    public final void setTargets(Unit[] targets) {
        unit.setTargets(targets);
    }

    /** Starts the model's action from its first frame. */
    public final void play() {
        ((AnimatedFigure2) model).resetAction();
    }

    public final boolean isFinished() {
        return ((AnimatedFigure2) model).isFinished();
    }

    public final boolean isDestroyed() {
        return state == 3 || state == 4;
    }

    public Vector3D getPosition(Vector3D out) {
        return model.getPosition(out);
    }

    public void update(long elapsed) {
        if (model != null) {
            model.update(elapsed);
        }
    }

    public void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect) {
        if (model != null) {
            model.render(camera, g3d, effect);
        }
    }

    /** Subclasses decide the state a retry starts in; an invulnerable unit stays so. */
    public void reset() {
        boolean vulnerable = unit.vulnerable;
        unit.reset();
        unit.vulnerable = vulnerable;
        // unit.reset() cleared the pose too; it is put back where the model stands.
        if (model != null) {
            model.setPosition(posX, posY, posZ);
            transform.setFromAffine(model.matrix);
        }
        if (explosion != null) {
            explosion.reset();
        }
    }

    public void release() {
        if (model != null) {
            model.dispose();
        }
        if (explosion != null) {
            explosion.release();
        }
        model = null;
        explosion = null;
        unit = null;
        transform = null;
        stage = null;
        route = null;
    }

    public boolean collides(int x, int y, int z) {
        return false;
    }
}
