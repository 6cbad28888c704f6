/*
 * Draws the flight HUD into an off-screen 240 by 320 image installed as GameGlobals.graphics, then
 * reads its pixels back. pips counts runs of one colour along a row of the energy bar. label finds
 * the waypoint text by comparing it with each candidate drawn by the same TextRenderer. setUp
 * builds a fixed-seed catalog, a free-play game with a mission, a BattleStage, a text renderer and
 * a music player, whose track index tells calm music from battle music.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The flight HUD: shield, hull and boost as pips; target brackets near, far and off screen. */
public class HudTest {
    /**
     * These must match the sizes given to TextRenderer.init and the screen globals.
     */
    private static final int W = 240, H = 320;
    private Image screen;
    private BattleStage stage;

    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(3);
        new Localization().loadLanguage(1);
        Catalog.generate();
        GameState.reset();
        GameState.endCampaign();
        // The mission is set before BattleStage is built.
        GameState.setMission(new Action(0, "m", 0, 3, 0, 1000, 0, Encounters.maxStrength / 2));
        stage = new BattleStage();
        GameGlobals.screenWidth = W;
        GameGlobals.screenHeight = H;
        TextRenderer.init(W, H);
        GameGlobals.textRenderer = new TextRenderer();
        GameGlobals.musicEnabled = true;
        GameGlobals.soundPlayer = new BgmPlayer();
        clear();
    }

    private void clear() {
        screen = Image.createImage(W, H);
        GameGlobals.graphics = screen.getGraphics();
        GameGlobals.graphics.setColor(0);
        // Filling with black means a pixel that was not drawn reads 0.
        GameGlobals.graphics.fillRect(0, 0, W, H);
    }

    private int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        // Masks off alpha so colours compare as plain 0xRRGGBB.
        return p[0] & 0xFFFFFF;
    }

    /** Pips of one row of the energy bar (42x38 at the bottom right): shield +2, hull +14, boost +26. */
    private int pips(int row, int color) {
        int n = 0;
        while (n < 8 && rgb(W - 3 - 42 + 14 + 4 * n + 1, H - 3 - 38 + row + 5) == color) n++;
        return n;
    }

    @Test
    public void hullShieldAndBoostShowAsPips() {
        ShipController ship = stage.player;
        HudRenderer.load();
        ship.unit.setMaxHull(1000);
        ship.unit.setHull(500);
        ship.unit.setMaxShield(300);
        GameState.getShip().shieldCapacity = 0;
        HudRenderer.drawHud(0, ship, false);
        assertEquals(3, pips(14, 0x00FF00));
        assertEquals("no shield pips on a ship without a shield", 0, pips(2, 0x0000FF));
        assertEquals("boost ready", 6, pips(26, 0xFFFF00));

        clear();
        // With a shield capacity set, shield pips show; after decrease(150) the test expects three
        // shield pips and the same three hull pips.
        GameState.getShip().shieldCapacity = 1;
        ship.unit.decrease(150);
        ship.boost();
        HudRenderer.drawHud(0, ship, false);
        assertEquals(3, pips(2, 0x0000FF));
        assertEquals(3, pips(14, 0x00FF00));
        assertEquals("no boost pips while boosting", 0, pips(26, 0xFFFF00));

        clear();
        // The two updates bring the boost to half recharge, which shows as three of its six pips.
        ship.update(5100);
        ship.update(10000);
        HudRenderer.drawHud(0, ship, false);
        assertEquals("half recharged", 3, pips(26, 0xFFFF00));
        HudRenderer.unload();
    }

    private static Actor target(int type, int x, int y, int z) {
        // The actor takes the position, and the unit's pose is set to the same point.
        Actor a = new Actor(type, true, new Unit(500f, 100, 0), new TimedModel(Catalog.getFigure(1), 1000), x, y, z);
        a.unit.pose.tx = x;
        a.unit.pose.ty = y;
        a.unit.pose.tz = z;
        return a;
    }

    private static int track() {
        return ((Integer) GameHarness.get(GameGlobals.soundPlayer, "trackIndex")).intValue();
    }

    /** Which of the candidate labels is drawn under the waypoint bracket for a waypoint z ahead. */
    private String label(BracketRenderer brackets, Unit viewer, ChaseCamera cam, int z) {
        String[] candidates = { "704m", "768m", "640m", "1.4km", "1.5km", "1.3km" };
        // A route of a single waypoint straight ahead at distance z.
        stage.route = new Waypoints(new int[] { 0, 0, z });
        clear();
        brackets.draw(viewer, cam);
        assertTrue(brackets.onScreen);
        int x = brackets.screenX - 6, y = brackets.screenY + 7;
        // The compared region stops one row short of the text height.
        int h = GameGlobals.textRenderer.getHeight() - 1;
        int[] drawn = new int[70 * h];
        screen.getRGB(drawn, 0, 70, x, y, 70, h);
        for (int c = 0; c < candidates.length; c++) {
            Image ref = Image.createImage(W, H);
            ref.getGraphics().setColor(0);
            ref.getGraphics().fillRect(0, 0, W, H);
            // Each reference is drawn one pixel higher than the compared region, so it lines up
            // with the label under the bracket.
            GameGlobals.textRenderer.drawText(ref.getGraphics(), x, y - 1, candidates[c], 0);
            int[] expected = new int[70 * h];
            ref.getRGB(expected, 0, 70, x, y, 70, h);
            // The first exact pixel match is the answer; null means no candidate matched.
            if (java.util.Arrays.equals(drawn, expected)) return candidates[c];
        }
        return null;
    }

    @Test
    public void bracketsMarkNearFarAndHiddenTargetsAndSwitchTheMusic() {
        TimedModel ship = new TimedModel(Catalog.getFigure(1), 1000);
        ChaseCamera cam = new ChaseCamera(W, H);
        cam.target = ship;
        CutsceneDirector.aimAtPlayer(cam, stage);
        // The target is set again after aimAtPlayer, and 120 updates bring the camera to the pose
        // the comments below use.
        cam.target = ship;
        for (int i = 0; i < 120; i++) cam.update();
        Unit viewer = new Unit(500f, 100, 0);
        BracketRenderer brackets = new BracketRenderer(stage);
        // Calm music (track 1) plays while no enemy is drawn.
        assertEquals(1, track());
        stage.allies = null;
        stage.route = null;

        // On the line of sight and near: the bracket sits at the centre with a health bar of
        // hull% of 13 px (the camera at (0, 850, -1500) looks at (0, 650, 0)).
        Actor near = target(1, 0, 850 - 14 * 200, -1500 + 14 * 1500);
        // At 50% hull the bar is 6 px of 13: pixels 0 to 5 are red and pixel 6 is not.
        near.unit.setHull(50);
        stage.enemies = new Actor[] { near };
        assertTrue(brackets.draw(viewer, cam));
        assertTrue(brackets.onScreen);
        assertEquals(W / 2, brackets.screenX, 3);
        assertEquals(H / 2, brackets.screenY, 3);
        int bx = brackets.screenX - 6, by = brackets.screenY + 7;
        assertEquals(0xFF0000, rgb(bx + 5, by));
        assertTrue(rgb(bx + 6, by) != 0xFF0000);
        assertEquals("battle music while enemies show", 2, track());

        // Past 32000 on an axis, or of type 7 or 9, the far icon shows without a health bar.
        Actor[] far = { target(1, 0, 850 - 28 * 200, -1500 + 28 * 1500), target(7, near.posX, near.posY, near.posZ) };
        // The first far target is 28 steps down the line of sight, at z = -1500 + 28 × 1500 =
        // 40500. The second is type 7, placed where the near target stands.
        for (int i = 0; i < far.length; i++) {
            clear();
            stage.enemies = new Actor[] { far[i] };
            brackets.draw(viewer, cam);
            assertTrue(brackets.onScreen);
            assertTrue(rgb(brackets.screenX - 6 + 3, brackets.screenY + 7) != 0xFF0000);
        }

        // Behind the camera: pinned to an edge.
        stage.enemies = new Actor[] { target(1, 0, 650, -20000) };
        // z -20000 lies behind the camera at z -1500.
        brackets.draw(viewer, cam);
        assertFalse(brackets.onScreen);
        assertTrue(brackets.screenX <= 0 || brackets.screenX >= W - 1 || brackets.screenY <= 0 || brackets.screenY >= H - 1);

        // The waypoint's distance label: metres, then km with one truncated decimal.
        stage.enemies = null;
        assertEquals("704m", label(brackets, viewer, cam, 1472));
        // At 3008 the label shows the km form; the 1.5km and 1.3km candidates let a wrong rounding
        // show up as a mismatch.
        assertEquals("1.4km", label(brackets, viewer, cam, 3008));

        // No active enemy: calm music again.
        near.unit.active = false;
        stage.enemies = new Actor[] { near };
        // draw reports false when it marks no active enemy, and the music goes back to track 1.
        assertFalse(brackets.draw(viewer, cam));
        assertEquals(1, track());
    }
}
