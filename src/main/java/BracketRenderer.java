/*
 * Projects enemy, friendly and waypoint positions through the chase camera into screen coordinates
 * and draws a bracket image for each onto the shared graphics context. draw pulls the enemy, ally
 * and route lists from the owning stage each frame. It runs projectToScreen for each active unit,
 * which leaves its result in screenX, screenY, onScreen and onSideEdge, then picks an image from
 * those fields. Targets off screen or behind the camera are pinned to the border along the line
 * from the screen centre, and draw switches the music between tracks 1 and 2 as active enemies
 * appear and vanish.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the screen-space target brackets (enemies, escorts, waypoints)
 * projected from the world onto the HUD each frame.
 */
public final class BracketRenderer {

    /**
     * The In images mark on-screen targets, the Out images targets pinned to the left or right
     * edge, the Rotated copies targets pinned to the top or bottom edge, and the Far images
     * on-screen units more than 32000 units from the viewer on some axis.
     */
    private Image enemyIn;
    private Image enemyOut;
    private Image friendIn;
    private Image friendOut;
    private Image waypointIn;
    private Image waypointOut;
    private Image enemyOutRotated;
    private Image friendOutRotated;
    private Image waypointOutRotated;
    private Image enemyFar;
    private Image friendFar;
    /**
     * Results of the last projectToScreen call, read by draw straight after each call: the bracket
     * centre in pixels.
     */
    public int screenX;
    public int screenY;
    public int centerX;
    public int centerY;
    /**
     * False when the projected point lies outside the screen or behind the camera; onSideEdge then
     * tells a left or right pin from a top or bottom one, and it keeps its old value while
     * onScreen is true.
     */
    public boolean onScreen;
    public boolean onSideEdge;
    public Actor[] enemies;
    public Actor[] friends;
    public Waypoints target;
    public BattleStage owner;
    /**
     * Built once and shared by every instance, sized to the screen.
     */
    private static FigureLayout layout;
    private AffineTrans transform = new AffineTrans();
    private Vector3D vector;
    private Vector3 vectorA;
    private Vector3 vectorB;
    /**
     * idle and alerted always hold opposite values and flip together, so the music track changes
     * only when the presence of active enemies changes.
     */
    private boolean idle;
    private boolean alerted;

    public BracketRenderer(BattleStage parent) {
        idle = true;
        alerted = false;
        vector = new Vector3D();
        vectorA = new Vector3();
        vectorB = new Vector3();
        // Track 1 is the idle music that draw swaps back to once no active enemy is left.
        GameGlobals.soundPlayer.playTrack(1);
        owner = parent;
        centerX = GameGlobals.screenWidth / 2;
        centerY = GameGlobals.screenHeight / 2;
        if (layout == null) {
            layout = new FigureLayout();
            layout.setParallelSize(GameGlobals.screenWidth, GameGlobals.screenHeight);
        }
        try {
            enemyIn = ImageUtil.loadImage("/data/interface/bracket_enemy_in.png");
            enemyOut = ImageUtil.loadImage("/data/interface/bracket_enemy_out.png");
            friendIn = ImageUtil.loadImage("/data/interface/bracket_friend_in.png");
            friendOut = ImageUtil.loadImage("/data/interface/bracket_friend_out.png");

            waypointIn = ImageUtil.loadImage("/data/interface/bracket_waypoint_in.png");
            waypointOut = ImageUtil.loadImage("/data/interface/bracket_waypoint_out.png");

            // Mirrored copies turned a quarter. They are drawn for targets pinned to the top or
            // bottom edge.
            enemyOutRotated = Image.createImage(enemyOut, 0, 0, enemyOut.getWidth(), enemyOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            friendOutRotated = Image.createImage(friendOut, 0, 0, friendOut.getWidth(), friendOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);
            waypointOutRotated = Image.createImage(waypointOut, 0, 0, waypointOut.getWidth(), waypointOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);

            enemyFar = ImageUtil.loadImage("/data/interface/bracket_enemy_far.png");
            friendFar = ImageUtil.loadImage("/data/interface/bracket_friend_far.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops every reference held for the stage; draw reads owner first, so it cannot run after
     * clear.
     */
    public final void clear() {
        enemies = null;
        friends = null;
        target = null;
        owner = null;
        transform = null;
        vectorA = null;
        vectorB = null;
        vector = null;
    }

    /**
     * Moves the actor's position into camera space and divides by depth. The y scale is divided by
     * the width-to-height ratio, so on 240x320 both axes use 120 / tanHalfFov pixels per unit of
     * x/z or y/z.
     */
    private void projectToScreen(PerspectiveCamera camera, Actor object) {
        transform = ((ChaseCamera) camera).copyTransform(transform);
        vector = object.getPosition(vector);
        vector = transformVector(transform, vector, vector);
        screenX = centerX + (int) ((centerX / camera.tanHalfFov) * vector.x / vector.z);
        screenY = centerY
                + (int) ((centerY / (camera.tanHalfFov / ((float) GameGlobals.screenWidth / GameGlobals.screenHeight))) * vector.y / vector.z);

        // Slopes of the line from the screen centre, taken from the projected point before the
        // behind-camera override: slope is the y change per pixel toward a side edge, slope2 the x
        // change per pixel toward the top or bottom.
        float slope;

        if (screenX > GameGlobals.screenWidth)
            slope = (float) (centerY - screenY) / ((float) screenX - (float) centerX);
        else
            slope = (float) (centerY - screenY) / ((float) centerX - (float) screenX);
        float slope2;

        if (screenY > GameGlobals.screenHeight)
            slope2 = (float) (centerX - screenX) / ((float) screenY - (float) centerY);
        else
            slope2 = (float) (centerX - screenX) / ((float) centerY - (float) screenY);

        // Dividing by a negative z mirrors the point, so x and y are sent past the side opposite
        // to where they projected, which always marks a point behind the camera as off screen.
        if (vector.z < 0)
            if (screenX < centerX)
                screenX = GameGlobals.screenWidth + 1;
            else
                screenX = -1;
        if (vector.z < 0 && screenY < centerY)
            screenY = GameGlobals.screenHeight + 1;
        else if (vector.z < 0)
            screenY = -1;

        onScreen = true;

        // The bounds are inclusive, so a point at exactly screenWidth or screenHeight still counts
        // as on screen.
        if (screenX > GameGlobals.screenWidth || screenX < 0 || screenY > GameGlobals.screenHeight || screenY < 0)
            onScreen = false;

        // Every off-screen point reaches at least one of these clamps, so onSideEdge is always
        // set when onScreen is false. On 240x320, a projected point at (360, 220) gives slope
        // -0.25 and a bracket at (239, 189).
        if (screenX > GameGlobals.screenWidth) {
            screenX = GameGlobals.screenWidth - 1;
            screenY = centerY - (int) (slope * (screenX - centerX));
            onSideEdge = true;
        } else if (screenX < 0) {
            screenX = 0;
            screenY = centerY + (int) (slope * (screenX - centerX));
            onSideEdge = true;
        }

        // Runs after the side clamp, so a corner point ends on the top or bottom edge with x
        // recomputed and onSideEdge reset to false.
        if (screenY > GameGlobals.screenHeight) {
            // On 240x320 a point at (180, 400) gives slope2 -0.25, so the bracket lands at (159,
            // 319).
            screenY = GameGlobals.screenHeight - 1;
            screenX = centerX - (int) (slope2 * (screenY - centerY));
            onSideEdge = false;
            // The return only skips the top clamp, which cannot apply once y is on the bottom row.
            return;
        }
        if (screenY < 0) {
            screenY = 0;
            screenX = centerX + (int) (slope2 * (screenY - centerY));
            onSideEdge = false;
        }
    }

    /**
     * Returns true when any enemy is active, whether or not its bracket is on screen; friends and
     * the waypoint never affect the result or the music.
     */
    public final boolean draw(Unit viewer, PerspectiveCamera camera) {
        enemies = owner.enemies;
        friends = owner.allies;
        target = owner.route;
        boolean bracketDrawn = false;
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++)
                if (enemies[i].unit.active) {
                    projectToScreen(camera, enemies[i]);
                    bracketDrawn = true;
                    if (onScreen) {
                        // Colour of the hull bar drawn under a near bracket below.
                        GameGlobals.graphics.setColor(0xffff0000);
                        vectorA = viewer.getPosition(vectorA);
                        vectorB = enemies[i].unit.getPosition(vectorB);
                        // Units more than 32000 from the viewer on any single axis, and enemies of
                        // type 7 or 9, get the far bracket and no hull bar.
                        if (vectorA.x - vectorB.x > 32000.0F || vectorA.x - vectorB.x < -32000F
                                || vectorA.y - vectorB.y > 32000.0F || vectorA.y - vectorB.y < -32000F
                                || vectorA.z - vectorB.z > 32000.0F || vectorA.z - vectorB.z < -32000F
                                || enemies[i].type == 7 || enemies[i].type == 9)
                            GameGlobals.graphics.drawImage(enemyFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                        else {
                            GameGlobals.graphics.drawImage(enemyIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                            // The bar starts 6 pixels left of centre at screenY + 7, is 2 pixels
                            // tall and 13 pixels wide at full hull: 100% gives 13, 50% gives 6
                            // after truncation.
                            GameGlobals.graphics.fillRect(screenX - 6, (screenY + 6) + 1, (int) (enemies[i].unit.hullPercent / 100F * 13F), 2);
                        }
                    } else if (onSideEdge)
                        GameGlobals.graphics.drawImage(enemyOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                    else
                        GameGlobals.graphics.drawImage(enemyOutRotated, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                }
        }
        // Track 2 starts on the first frame with an active enemy, and track 1 returns on the first
        // frame with none.
        if (bracketDrawn && idle && !alerted) {
            alerted = true;
            idle = false;
            GameGlobals.soundPlayer.playTrack(2);
        } else if (!bracketDrawn && !idle && alerted) {
            idle = true;
            alerted = false;
            GameGlobals.soundPlayer.playTrack(1);
        }
        if (friends != null)
            for (int i = 0; i < friends.length; i++)
                if (friends[i].unit.active) {
                    projectToScreen(camera, friends[i]);
                    if (onScreen) {
                        GameGlobals.graphics.setColor(0xff00ff00);
                        vectorA = viewer.getPosition(vectorA);
                        vectorB = friends[i].unit.getPosition(vectorB);
                        if (vectorA.x - vectorB.x > 32000.0F || vectorA.x - vectorB.x < -32000F
                                || vectorA.y - vectorB.y > 32000.0F || vectorA.y - vectorB.y < -32000F
                                || vectorA.z - vectorB.z > 32000.0F || vectorA.z - vectorB.z < -32000F)
                            GameGlobals.graphics.drawImage(friendFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                        else {
                            GameGlobals.graphics.drawImage(friendIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                            // Friend bars sit one row lower than enemy bars, at screenY + 8.
                            GameGlobals.graphics.fillRect(screenX - 6, (screenY + 6) + 2, (int) (friends[i].unit.hullPercent / 100F * 13F), 2);
                        }
                    } else if (onSideEdge)
                        GameGlobals.graphics.drawImage(friendOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                    else
                        GameGlobals.graphics.drawImage(friendOutRotated, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                }
        if (target != null && target.getCurrent() != null) {
            projectToScreen(camera, target.getCurrent());
            vectorA = viewer.getPosition(vectorA);
            vectorA.x /= 2.0F;
            vectorA.y /= 2.0F;
            vectorA.z /= 2.0F;
            int offsetX = target.getCurrent().x / 2;
            int offsetY = target.getCurrent().y / 2;
            int offsetZ = target.getCurrent().z / 2;

            // steps is the truncated result of Board.sqrt on the squared distance between the
            // halved positions over 4096; the readout shows steps * 64 metres, so it moves in 64 m
            // jumps.
            int steps = (int) Board.sqrt((((vectorA.x - offsetX) * (vectorA.x - offsetX)) + ((vectorA.y - offsetY) * (vectorA.y - offsetY)) + ((vectorA.z - offsetZ) * (vectorA.z - offsetZ))) / 4096F);
            String distanceText = (new StringBuffer()).append(steps * 64).append("m").toString();

            // From 1000 m on, one decimal of km is shown: 12800 m has remainder 800, first digit
            // 8, so 12.8km; 1024 m has remainder 24, below 100, so the decimal stays 0 and it
            // reads 1.0km.
            if (steps * 64 >= 1000) {
                String decimal = "0";
                if (steps * 64 % 1000 >= 100)
                    decimal = (new StringBuffer()).append("").append(steps * 64 % 1000).toString();
                decimal = decimal.substring(0, 1);
                distanceText = (new StringBuffer()).append((steps * 64) / 1000).append(".").append(decimal).append("km").toString();
            }

            // The distance label appears only while the waypoint is on screen.
            if (onScreen) {
                GameGlobals.graphics.drawImage(waypointIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
                GameGlobals.textRenderer.drawText(GameGlobals.graphics, screenX - 6, screenY + 6, distanceText, 0);
            } else if (onSideEdge)
                GameGlobals.graphics.drawImage(waypointOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
            else
                GameGlobals.graphics.drawImage(waypointOutRotated, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
        }
        return bracketDrawn;
    }

    /**
     * Applies the 3x4 affine as rows m0x, m1x and m2x plus the m03, m13 and m23 translation, with
     * 4096 as 1.0. Each int product is widened to long before the 12-bit shift, so it cannot
     * overflow there. All three results are computed before dest is written, so dest may be the
     * source vector.
     */
    private static Vector3D transformVector(AffineTrans transform, Vector3D vector, Vector3D dest) {
        long x = (long) vector.x * (long) transform.m00 >> 12;
        long y = (long) vector.y * (long) transform.m01 >> 12;
        long z = (long) vector.z * (long) transform.m02 >> 12;
        x += y + z + (long) transform.m03;
        long x2 = (long) vector.x * (long) transform.m10 >> 12;
        long y2 = (long) vector.y * (long) transform.m11 >> 12;
        long z2 = (long) vector.z * (long) transform.m12 >> 12;
        y2 += x2 + z2 + (long) transform.m13;
        long x3 = (long) vector.x * (long) transform.m20 >> 12;
        long y3 = (long) vector.y * (long) transform.m21 >> 12;
        long z3 = (long) vector.z * (long) transform.m22 >> 12;
        z3 += x3 + y3 + (long) transform.m23;
        dest.x = (int) x;
        dest.y = (int) y2;
        dest.z = (int) z3;
        return dest;
    }
}
