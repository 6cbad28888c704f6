/*
 * Plays several explosion animations of one model at staggered times around a shared point. Start
 * times are fixed at construction: the first at 0, and each later one 1000 to 1999 ms after the
 * previous. update accumulates elapsed time and starts, advances and renders each unfinished
 * burst. moveTo places every burst at a point plus its optional x, y, z offset. reset rewinds all
 * bursts for reuse, and the group counts as finished when its last burst is.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;

public final class ExplosionGroup {
    public AnimatedFigure2[] bursts;
    /**
     * Milliseconds since reset at which each burst begins, for example 0, 1437, 2600.
     */
    private int[] startTimes;
    /**
     * Flat x, y, z triples with three entries per burst, or null for no offsets.
     */
    private int[] offsets;
    private int elapsed;

    public ExplosionGroup(int count, Figure model, ActionTable action) {
        bursts = new AnimatedFigure2[count];
        startTimes = new int[count];
        for (int i = 0; i < bursts.length; i++) {
            bursts[i] = new AnimatedFigure2(model, action, 2000);
            bursts[i].speed = 500;
            startTimes[i] = i == 0 ? 0 : startTimes[i - 1] + GameGlobals.random.nextInt(1000) + 1000;
        }
    }

    public final void reset() {
        elapsed = 0;
        for (int i = 0; i < bursts.length; i++)
            bursts[i].rewind();
    }

    public final void release() {
        startTimes = null;
        offsets = null;
        bursts = null;
    }

    public final void addBurst(Figure model, ActionTable action) {
        AnimatedFigure2[] grown = new AnimatedFigure2[bursts.length + 1];
        for (int i = 0; i < bursts.length; i++)
            grown[i] = bursts[i];
        grown[bursts.length] = new AnimatedFigure2(model, action, 2000);
        grown[bursts.length].speed = 500;
        bursts = grown;
        int[] newStarts = new int[startTimes.length + 1];
        for (int i = 0; i < startTimes.length; i++)
            newStarts[i] = startTimes[i];
        // The added burst starts 1000 ms after the current last one, so it keeps the latest start
        // time.
        newStarts[startTimes.length] = newStarts[startTimes.length - 1] + 1000;
        startTimes = newStarts;
        if (offsets != null) {
            int[] newOffsets = new int[offsets.length + 3];
            for (int i = 0; i < offsets.length; i++)
                newOffsets[i] = offsets[i];
            newOffsets[offsets.length] = 0;
            newOffsets[offsets.length + 1] = 0;
            newOffsets[offsets.length + 2] = 0;
            offsets = newOffsets;
        }
    }

    public final void setOffsets(int[] values) {
        // Offsets take three values per burst, so a group of 4 needs 12.
        if (values.length != 3 * bursts.length) {
            System.out.println("Explosion offset size must be 3 * explosion count");
            GameState.reset();
        }
        offsets = values;
    }

    public final void moveTo(int x, int y, int z) {
        for (int i = 0; i < bursts.length; i++) {
            if (offsets != null)
                bursts[i].setPosition(x + offsets[3 * i], y + offsets[3 * i + 1], z + offsets[3 * i + 2]);
            else
                bursts[i].setPosition(x, y, z);
        }
    }

    public final void update(PerspectiveCamera cam, long dtMs) {
        elapsed = (int)(elapsed + dtMs);
        for (int i = 0; i < bursts.length; i++) {
            if (bursts[i].isFinished())
                continue;
            // Once the start time has passed, this is called on every frame, not just once.
            if (elapsed > startTimes[i])
                bursts[i].startPlayback();
            bursts[i].update(dtMs);
            bursts[i].render(cam, GameGlobals.graphics3D, GameGlobals.effect3D);
        }
    }

    public final boolean isFinished() {
        // Only the last burst is checked, because it has the latest start time.
        return bursts[bursts.length - 1].isFinished();
    }
}
