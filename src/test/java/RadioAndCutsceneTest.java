/*
 * Checks the radio queue and the cut-scene director on a shared MIDP setup. Each test resets the
 * globals, localization, catalog and game state, and points the global graphics at a black 240x320
 * image, so reading one pixel shows whether the dialogue drew anything. The radio test calls
 * Dialogue.update with absolute times and reads its private line array through GameHarness to work
 * out when each message ends. The cut-scene tests build a campaign BattleStage for one level, aim
 * a ChaseCamera at the player, then call CutsceneDirector.advance while flipping stage flags to
 * start and finish cuts.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Radio messages play one at a time with a portrait; the campaign's cut-scenes move the camera. */
public class RadioAndCutsceneTest {
    private Image screen;

    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(5);
        new Localization().loadLanguage(1);
        Catalog.generate();
        GameState.reset();
        GameState.endCampaign();
        GameGlobals.screenWidth = 240;
        GameGlobals.screenHeight = 320;
        TextRenderer.init(240, 320);
        GameGlobals.textRenderer = new TextRenderer();
        screen = Image.createImage(240, 320);
        GameGlobals.graphics = screen.getGraphics();
        GameGlobals.graphics.setColor(0);
        GameGlobals.graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Reads one pixel of the screen image and masks off the alpha byte so it compares with plain
     * 0xRRGGBB values; a pixel not drawn since setUp stays 0.
     */
    private int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    @Test
    public void messagesShowAfterTwoSecondsForTheirLinesThenTheNext() {
        RadioMessage first = new RadioMessage(199, 0, 5, 1000);
        RadioMessage second = new RadioMessage(200, 1, 5, 1000);
        Dialogue radio = new Dialogue();
        radio.setMessages(new RadioMessage[] { first, second });
        radio.update(999, null, false);
        assertNull(radio.current);
        radio.update(1000, null, false);
        assertSame(first, radio.current);
        // The first message's line count as the dialogue split it; its display time below is
        // derived from this.
        int lines = ((String[]) GameHarness.get(radio, "lines")).length;
        radio.update(3000, null, false);
        // At 3000, which is 2000 after the message was taken at 1000, the pixel is still the black
        // fill.
        assertEquals("nothing shows for 2 s", 0, rgb(1, 1));
        radio.update(3001, null, false);
        assertEquals("the portrait's frame", 0x4A4A4A, rgb(1, 1));
        assertFalse("one message at a time", second.triggered);

        // With 2 lines, for example, the first message runs until 3000 + 3000 + 1500 = 7500 and is
        // marked active only on the next update, at 7501.
        int end = 3000 + lines * 1500 + 1500;
        radio.update(end, null, false);
        assertFalse(first.active);
        radio.update(end + 1, null, false);
        assertTrue(first.active);
        assertNull(radio.current);
        // Ending a message leaves current empty for one update; the second message is taken on the
        // update after that.
        assertFalse(radio.finished);

        radio.update(end + 2, null, false);
        assertSame(second, radio.current);
        int lines2 = ((String[]) GameHarness.get(radio, "lines")).length;
        // The second message's end follows the same rule from end + 2: a two-second lead, 1500 per
        // line, 1500 more, and 1 to step past the boundary as end + 1 did above.
        radio.update(end + 2 + 2000 + lines2 * 1500 + 1501, null, false);
        assertTrue(second.active);
        assertTrue("the last message ends the radio", radio.finished);
    }

    /**
     * Sets the level as the current mission before building the stage; the tests rely on the stage
     * then carrying that level's enemies and messages.
     */
    private static BattleStage campaign(int level) {
        GameState.setMission(new Action(level, "c"));
        return new BattleStage();
    }

    /**
     * The camera starts on the player, so a cut shows up as the target moving away and coming
     * back.
     */
    private static ChaseCamera follow(BattleStage s) {
        ChaseCamera cam = new ChaseCamera(240, 320);
        CutsceneDirector.aimAtPlayer(cam, s);
        return cam;
    }

    @Test
    public void level6CutsToTheFirstActiveEnemyAndBack() {
        BattleStage s = campaign(6);
        ChaseCamera cam = follow(s);
        CutsceneDirector director = new CutsceneDirector(s);
        // While the first enemy is active and message 1 has not triggered, no cut starts.
        assertFalse(director.advance(20, cam));
        s.enemies[0].setActive(false);
        s.enemies[1].setActive(true);
        s.messages[1].triggered = true;
        // Once message 1 triggers, the director cuts to the first enemy whose active flag is set
        // (here index 1) and disables the player for the cut.
        assertTrue(director.advance(20, cam));
        assertSame(s.enemies[1].model, cam.target);
        assertTrue(s.player.disabled);
        assertTrue(director.advance(20, cam));
        s.messages[1].active = true;
        // The cut lasts until message 1 is marked active; then the camera returns to the player
        // and control comes back.
        assertFalse(director.advance(20, cam));
        assertSame(s.player.model, cam.target);
        assertFalse(s.player.disabled);
    }

    @Test
    public void level5CutsToItsBossBelowHalfHull() {
        BattleStage s = campaign(5);
        ChaseCamera cam = follow(s);
        CutsceneDirector director = new CutsceneDirector(s);
        Unit boss = s.enemies[0].unit;
        // Exactly half the hull does not start the cut; one point below half does.
        boss.setHull(boss.maxHull / 2);
        assertFalse(director.advance(20, cam));
        boss.setHull(boss.maxHull / 2 - 1);
        assertTrue(director.advance(20, cam));
        assertSame(s.enemies[0].model, cam.target);
        assertNull("the boss stops fighting", boss.targets);
    }

    @Test
    public void level12HandsThePlayerTheConvoyRoute() {
        BattleStage s = campaign(12);
        ChaseCamera cam = follow(s);
        CutsceneDirector director = new CutsceneDirector(s);
        director.advance(20, cam);
        // No route exists before message 1 triggers; the same advance call hands it to the player
        // once it has.
        assertNull(s.route);
        s.messages[1].triggered = true;
        director.advance(20, cam);
        assertNotNull(s.route);
        assertSame(s.route, s.player.route);
        PositionedObject start = s.convoyRoute.getNode(0);
        // Enemy 6 is moved to the z of the convoy route's first node.
        assertEquals(start.z, s.enemies[6].model.getZ());
    }
}
