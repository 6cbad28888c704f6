/*
 * Draws one textured primitive at a fixed spawn point and then hands render, update and release on
 * to its child. Only the camera's rotation is applied, so moving the camera does not change where
 * the primitive appears; only turning it does. Static state links instances: spotTaken records
 * which of the eight spawn points are in use and is cleared by resetSpots. Constructors also set
 * the shared texture and Effect3D that every instance draws with. The public six-number arrays are
 * the info argument: entries 0 to 3 are copied into the primitive parameters and entries 4 and 5
 * give its size.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class RotatingModel extends SceneNode {

    private int[] position;
    private int[] vertexInfo;
    private int[] unusedBuffer;
    /** Camera transform with its translation removed. */
    private AffineTrans viewRotation;
    private static Effect3D effectSettings;
    public static boolean[] spotTaken;
    private static Texture sharedTexture;
    private static final int[] spawnPositions;
    public static final int[] shipyard;
    public static final int[] depot;
    public static final int[] hangar;
    public static final int[] refinery;
    public static final int[] silo;
    public static final int[] dock;
    public static final int[] tower;
    public static final int[] antenna;
    public static final int[] foundry;
    public static final int[] homeBase;
    public static final int[] capital;
    public static final int[] outpost;
    public static final int[] fortress;
    public static final int[] colony;
    public static final int[] prototype;
    public static final int[] wreck;
    public static final int[] beacon;
    public static final int[] relay;

    static {
        // Left null so the first constructor allocates it.
        spotTaken = null;
        // Eight x, y, z triples, indexed as spot * 3.
        spawnPositions = (new int[]{
            0, 40, 500, -50, 0, -500, 500, 30, 0, -500,
            270, -40, 160, 500, 240, -250, -500, 20, 300, -150,
            400, -280, 250, -300
        });
        shipyard = (new int[]{96, 160, 159, 223, 200, 200});
        depot = (new int[]{0, 160, 95, 255, 360, 360});
        hangar = (new int[]{0, 96, 95, 159, 160, 270});
        refinery = (new int[]{96, 96, 127, 127, 110, 110});
        silo = (new int[]{0, 0, 95, 57, 200, 300});
        dock = (new int[]{96, 224, 159, 255, 100, 200});
        tower = (new int[]{224, 192, 255, 223, 50, 50});
        antenna = (new int[]{211, 225, 255, 255, 100, 130});
        foundry = (new int[]{160, 0, 255, 57, 100, 180});
        homeBase = (new int[]{160, 58, 255, 122, 125, 200});
        capital = (new int[]{160, 122, 255, 189, 125, 200});
        outpost = (new int[]{160, 190, 212, 255, 125, 100});
        fortress = (new int[]{96, 0, 159, 81, 125, 100});
        colony = (new int[]{0, 59, 42, 98, 80, 80});
        prototype = (new int[]{42, 59, 76, 97, 70, 70});
        wreck = (new int[]{128, 96, 159, 127, 90, 90});
        beacon = (new int[]{96, 128, 127, 159, 90, 90});
        relay = (new int[]{128, 128, 159, 159, 90, 90});
        effectSettings = new Effect3D(null, 0, false, null);
    }

    /**
     * Clears this node's arrays and passes the release down the child chain; render then fails on
     * the null viewRotation, so it must not run afterwards.
     */
    public final void releaseResources() {
        position = null;
        vertexInfo = null;
        viewRotation = null;
        child.releaseResources();
    }

    public RotatingModel(int[] info, int type, boolean large) {
        int spot = 0;
        if (spotTaken == null) {
            spotTaken = new boolean[spawnPositions.length / 3];
            for (int i = 0; i < spotTaken.length; i++) {
                spotTaken[i] = false;
            }
        }
        if (type == 0) {
            // pick a free spawn position, giving up after 100 tries
            int attempts = 0;
            // The first draw counts as an attempt, so at most 100 draws are made; if all of them
            // land on taken spots, the last one is used anyway.
            spot = Game.random.nextInt(spawnPositions.length / 3);
            attempts++;
            while (spotTaken[spot] && attempts < 100) {
                spot = Game.random.nextInt(spawnPositions.length / 3);
                attempts++;
            }
        } else if (type == 1) {
            // Types other than 0, 1 and 2 keep the default spot 0.
            spot = 0;
        } else if (type == 2) {
            spot = 1;
        }
        // Fixed spots are marked too, with no check that they were free.
        spotTaken[spot] = true;
        // Spot s reads entries s*3 to s*3+2; for spot 3 these are indices 9, 10 and 11.
        int x = spawnPositions[spot * 3];
        int y = spawnPositions[spot * 3 + 1];
        int z = spawnPositions[spot * 3 + 2];
        // Static, so each constructor replaces the texture that every instance renders with.
        sharedTexture = Assets.getTexture(1);
        position = new int[3];
        vertexInfo = new int[8];
        unusedBuffer = new int[1];
        position[0] = x;
        position[1] = y;
        position[2] = z;
        // The size comes from info[5] and info[4] in that order, and large triples both.
        vertexInfo[0] = large ? info[5] * 3 : info[5];
        // With large set, info {96, 160, 159, 223, 200, 200} gives 600 and 600.
        vertexInfo[1] = large ? info[4] * 3 : info[4];
        vertexInfo[2] = 0;
        // Entries 2 and 7 stay zero.
        vertexInfo[3] = info[0];
        vertexInfo[4] = info[1];
        vertexInfo[5] = info[2];
        vertexInfo[6] = info[3];
        vertexInfo[7] = 0;
        viewRotation = new AffineTrans();
    }

    public RotatingModel(int[] info) {
        this(info, 0, false);
    }

    /**
     * Creates a fresh array of spawnPositions.length / 3 entries, eight here, all false, so every
     * spot can be picked again.
     */
    public static final void resetSpots() {
        spotTaken = new boolean[spawnPositions.length / 3];
        for (int i = 0; i < spotTaken.length; i++) {
            spotTaken[i] = false;
        }
    }

    public final void render(Camera camera, Graphics3D graphics, Effect3D effects) {
        viewRotation.set(camera.transform);
        // Zeroing column 3 strips the camera's translation and keeps its rotation.
        viewRotation.m03 = viewRotation.m13 = viewRotation.m23 = 0;
        camera.layout.setAffineTrans(viewRotation);
        // Draws with the static effectSettings, not the effects argument, which is only passed on
        // to the child.
        graphics.renderPrimitives(sharedTexture, 0, 0, camera.layout, effectSettings, 0x5001040, 1, position, unusedBuffer, vertexInfo, unusedBuffer);
        child.render(camera, graphics, effects);
    }

    public final void update(long time) {
        child.update(time);
    }
}
