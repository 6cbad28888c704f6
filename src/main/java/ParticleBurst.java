/*
 * Draws a short spray of ten line segments that move outward from a hit point over four frames,
 * using a raw Mascot Capsule command list. spawn sets a lifetime of 4, an origin and ten random
 * per-line offsets. Each render call counts live particles and decrements the lifetime. It then
 * writes each line's start and end into vertexBuffer and copies them, with a header and per-line
 * colours, into commandList. Finally it draws the list with the camera transform and passes on to
 * the next scene node. Only one particle slot exists, so spawn does nothing while a spray is still
 * running.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

public final class ParticleBurst extends SceneNode
    implements Renderer3D {
    private Vector3D[] particleOrigins;
    private Vector3D[][] particleOffsets;
    /**
     * Cycles 0, 25, …, 250, 275, 0, one step per render, and is ORed into every line colour.
     */
    private int phase;
    private int activeCount;
    private int[] lifetimes;
    private int[] vertexBuffer;
    private int[] commandList;
    private Random random;
    private Texture[] textures;

    public ParticleBurst() {
        phase = 0;
        lifetimes = new int[1];
        // 10 lines × 6 ints (start and end x, y, z) for the one slot.
        vertexBuffer = new int[60];
        random = new Random();
        // 1 header + 1 primitive word + 60 coordinates + 10 colours + 1 end marker = 73.
        commandList = new int[73];
        initBuffers();
    }

    public final void release() {
        particleOffsets = null;
        lifetimes = null;
        vertexBuffer = null;
        commandList = null;
    }

    public final void render(PerspectiveCamera cam, Graphics3D g3d, Effect3D effect) {
        // Counted before the decrement, so the frame that takes a lifetime from 1 to 0 is still
        // drawn.
        activeCount = countActive();
        phase = phase < 256 ? phase + 25 : 0;
        int vbIndex;
        if (activeCount > 0) {
            vbIndex = 0;
            for (int i = 0; i < 1; ++i)
                if (lifetimes[i] > 0) {
                    --lifetimes[i];
                    for (int j = 0; j < 10; ++j) {
                        // After the decrement, lifetimes 3, 2, 1 and 0 give segments from 0 to 1,
                        // 1 to 2, 2 to 3 and 3 to 4 offsets out from the origin. Each line
                        // therefore moves one offset length per frame.
                        vertexBuffer[vbIndex++] = particleOrigins[i].x + (4 - (lifetimes[i] + 1)) * particleOffsets[i][j].x;
                        vertexBuffer[vbIndex++] = particleOrigins[i].y + (4 - (lifetimes[i] + 1)) * particleOffsets[i][j].y;
                        vertexBuffer[vbIndex++] = particleOrigins[i].z + (4 - (lifetimes[i] + 1)) * particleOffsets[i][j].z;
                        vertexBuffer[vbIndex++] = particleOrigins[i].x + (4 - lifetimes[i]) * particleOffsets[i][j].x;
                        vertexBuffer[vbIndex++] = particleOrigins[i].y + (4 - lifetimes[i]) * particleOffsets[i][j].y;
                        vertexBuffer[vbIndex++] = particleOrigins[i].z + (4 - lifetimes[i]) * particleOffsets[i][j].z;
                    }
                }
        }
        vbIndex = 0;
        if (activeCount > 0) {
            // Version header, line primitive block with one colour per line, end marker
            commandList[vbIndex++] = -33554431;
            // The line count, 10 per live slot, is shifted into the upper bits of the primitive
            // word.
            commandList[vbIndex++] = 33556480 | 10 * activeCount << 16;
            for (int i = 0; i < 10 * activeCount * 6; ++i)
                commandList[vbIndex++] = vertexBuffer[i];

            for (int i = 0; i < 10 * activeCount; ++i)
                commandList[vbIndex++] = 16776960 | phase;

            commandList[vbIndex] = Integer.MIN_VALUE;
        }
        try {
            if (activeCount > 0) {
                cam.layout.setAffineTrans(cam.transform);
                g3d.drawCommandList(textures, 0, 0, cam.layout, effect, commandList);
                // next is rendered only while a spray is live.
                next.render(cam, g3d, effect);
            }
        } catch (IllegalArgumentException e) {
            System.out.println("Illegale Argumentengeschichte!");
        } catch (NullPointerException e) {
            System.out.println("NullPointer!");
        }
    }

    public final void update(long dtMs) {
        next.update(dtMs);
    }

    private int countActive() {
        int count = 0;
        for (int i = 0; i < 1; ++i)
            if (lifetimes[i] > 0) ++count;

        return count;
    }

    public final void setColor(int r, int g, int b) { }

    private void initBuffers() {
        particleOrigins = new Vector3D[1];
        particleOffsets = new Vector3D[1][10];
        for (int i = 0; i < 1; ++i) {
            particleOrigins[i] = new Vector3D(0, 0, 0);
            for (int j = 0; j < 10; ++j)
                particleOffsets[i][j] = new Vector3D(0, 0, 0);
        }
    }

    private void setOrigin(int index, Vector3 origin) {
        particleOrigins[index].set((int)origin.x, (int)origin.y, (int)origin.z);
    }

    /**
     * Each axis is the negated direction pulled toward zero by 0–149. For 200 on an axis that gives
     * −200…−51, and for −200 it gives 51…200. The float is truncated.
     */
    private void setOffsets(int index, Vector3 direction) {
        for (int i = 0; i < 10; ++i) {
            particleOffsets[index][i].x =
                direction.x < 0.0F ? -(int)direction.x - random.nextInt(150)
                                   : -(int)direction.x + random.nextInt(150);
            particleOffsets[index][i].y =
                direction.y < 0.0F ? -(int)direction.y - random.nextInt(150)
                                   : -(int)direction.y + random.nextInt(150);
            particleOffsets[index][i].z =
                direction.z < 0.0F ? -(int)direction.z - random.nextInt(150)
                                   : -(int)direction.z + random.nextInt(150);
        }
    }

    public final void spawn(Vector3 origin, Vector3 direction) {
        // A call made while the slot's lifetime is still above zero is ignored.
        if (countActive() < 1)
            for (int i = 0; i < 1; ++i)
                if (lifetimes[i] == 0) {
                    lifetimes[i] = 4;
                    setOrigin(i, origin);
                    setOffsets(i, direction);
                    break;
                }

    }
}
