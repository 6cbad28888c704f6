import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The battle stage: built from the accepted mission; its objectives and counts decide win and loss. */
public class BattleStageTest {

    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(7);
        new Localization().loadLanguage(1);
        Catalog.generate();
        GameState.reset();
        // A free game: the campaign's running flag would change the stage's rules.
        GameState.endCampaign();
    }

    private static BattleStage stage(int type) {
        GameState.setMission(new Action(type, "m", 0, 3, 0, 1000, 0, Encounters.maxStrength / 2));
        return new BattleStage();
    }

    /** A unit is killed as a hit kills it: its hull drops to 0 and its next frame notices. */
    private static void destroy(Actor unit) {
        unit.unit.setHull(0);
        unit.update(40);
    }

    @Test
    public void missionBuildsItsEnemiesObjectiveAndPlayer() {
        BattleStage s = stage(1);
        int rating = GameState.getMission().getRating();
        assertEquals(3 + (int) (3 * (rating / 10f)) + GameState.getStation().difficulty, s.enemies.length);
        assertEquals(s.enemies.length, s.enemiesLeft);
        assertFalse(s.checkPrimary(0));
        assertSame(s.route, s.player.route);
        // The player's hull is the ship's armour, and the player aims at every enemy.
        assertEquals(GameState.getShip().armor, s.player.unit.hull);
        assertEquals(s.enemies.length, s.player.unit.targets.length);
        // The briefing comes from Localization's pool of primary briefings.
        int id = s.messages[0].messageId;
        assertTrue(id >= Localization.primaryObjectiveIds[0] && id <= Localization.primaryObjectiveIds[4]);
        // A hull at 0 is the loss GameScene checks.
        s.player.unit.decrease(s.player.unit.getTotal());
        assertTrue(s.player.getHealth() <= 0);
    }

    @Test
    public void destroyingEveryEnemyWinsAndHandsOverTheKills() {
        BattleStage s = stage(1);
        int experience = GameState.getExperience();
        for (int i = 0; i < s.enemies.length; i++) {
            assertFalse(s.checkPrimary(1000));
            destroy(s.enemies[i]);
        }
        assertEquals(0, s.enemiesLeft);
        assertTrue(s.checkPrimary(1000));
        s.reportKills();
        s.reportKills();
        assertEquals(experience + s.enemies.length, GameState.getExperience());
    }

    @Test
    public void convoyIsLostWithItsShipsAndWonOnTime() {
        BattleStage s = stage(7);
        assertEquals(240000, s.timeLimit);
        assertEquals(Localization.getString(405), s.secondaryObjective.label);
        // The time objective holds only past the limit, and GameScene's time-out skips such a stage.
        assertTrue(s.primaryObjective.isTimeBased());
        assertFalse(s.checkPrimary(240000));
        assertTrue(s.checkPrimary(240001));
        for (int i = 0; i < s.allies.length; i++) {
            assertFalse(s.checkSecondary(0));
            destroy(s.allies[i]);
        }
        assertTrue(s.checkSecondary(0));
    }

    @Test
    public void campaignStepBuildsItsSpritesAndScript() {
        GameState.setMission(new Action(1, "c"));
        BattleStage s = new BattleStage();
        assertEquals(30, s.enemies.length);
        assertEquals(120000, s.timeLimit);
        // The script's ids are raised to Localization's numbering.
        assertEquals(222, s.messages[0].messageId);
        assertEquals(223, s.messages[1].messageId);
        for (int i = 0; i < s.enemies.length; i++) destroy(s.enemies[i]);
        assertTrue(s.checkPrimary(0));
    }

    @Test
    public void subConditionsMustAllHoldButFirstNIgnoresThem() {
        GameState.setMission(new Action(3, "c"));
        BattleStage s = new BattleStage();
        // Level 3: reach the route's end AND destroy every enemy; losing the doctor fails.
        assertEquals("Doc " + Localization.getString(404), s.secondaryObjective.label);
        s.route.getLast().activate();
        assertFalse(s.checkPrimary(0));
        for (int i = 0; i < s.enemies.length; i++) destroy(s.enemies[i]);
        assertTrue(s.checkPrimary(0));

        // A VIP mission is won by its first enemy alone.
        s = stage(0);
        s.primaryObjective.addSubCondition(new Condition(0, 0, s));
        assertFalse(s.checkPrimary(0));
        destroy(s.enemies[0]);
        assertTrue(s.checkPrimary(0));
    }

    @Test
    public void radioMessagesFireOnceOnTheirEvent() {
        GameState.setMission(new Action(0, "c"));
        BattleStage s = new BattleStage();
        new Dialogue().setMessages(s.messages);
        // messages[4] speaks when the player's route index leaves point 0; messages[1] follows messages[0].
        RadioMessage waypoint = s.messages[4];
        assertFalse(waypoint.checkTrigger(0, s.player, false));
        s.route.completeNode(0);
        assertTrue(waypoint.checkTrigger(0, s.player, false));
        assertFalse(waypoint.checkTrigger(0, s.player, false));
        assertFalse(s.messages[1].checkTrigger(0, s.player, false));
        assertTrue(s.messages[0].checkTrigger(2000, s.player, false));
        assertTrue(s.messages[1].checkTrigger(2000, s.player, false));
    }

    @Test
    public void resetRestoresCountsMessagesAndSpawner() {
        BattleStage s = stage(6);
        new Dialogue().setMessages(s.messages);
        for (int i = 0; i < s.enemies.length; i++) destroy(s.enemies[i]);
        assertTrue(s.messages[0].checkTrigger(5000, s.player, false));
        // Mission 6 pays per shot its spawner swallows; the ship touching it counts nothing.
        assertTrue(s.checkSpawner(new Vector3(100, 0, 0), true));
        assertTrue(s.checkSpawner(new Vector3(0, 499, 0), false));
        assertFalse(s.checkSpawner(new Vector3(0, 0, 500), true));
        assertEquals(1, s.getSpawnerState());
        s.reset();
        assertEquals(s.enemies.length, s.enemiesLeft);
        assertFalse(s.messages[0].triggered);
        assertEquals(0, s.getSpawnerState());
        int experience = GameState.getExperience();
        s.reportKills();
        assertEquals(experience, GameState.getExperience());
    }

    @Test
    public void backdropStagesDrawPausedAndWithoutAMission() {
        new SceneRenderer(DataSet.load()).prepare();
        GameGlobals.graphics3D.bind(Image.createImage(240, 320).getGraphics());
        ChaseCamera cam = new ChaseCamera(240, 320);
        // Types 5 and 23 have no background, also when drawn frozen.
        new BattleStage(5).renderStatic(cam, GameGlobals.graphics3D, GameGlobals.effect3D, 0);
        new BattleStage(23).renderStatic(cam, GameGlobals.graphics3D, GameGlobals.effect3D, 0);
        // An encounter needs no mission for its scenery.
        GameState.setMission(null);
        new BattleStage(7).render(cam, GameGlobals.graphics3D, GameGlobals.effect3D, 30);
    }

    @Test
    public void routesLeadOnAndLoop() {
        BattleStage s = stage(1);
        Waypoints r = s.randomRoute(4);
        for (int i = 1; i < r.size(); i++) assertTrue(r.getNode(i).z > r.getNode(i - 1).z);
        Waypoints loop = new Waypoints(new int[]{0, 0, 0, 0, 0, 10000});
        loop.looping = true;
        loop.checkPoint(0, 0, 2000);
        assertEquals(0, loop.currentIndex);
        loop.checkPoint(1999, -1999, 1999);
        assertEquals(1, loop.currentIndex);
        assertTrue(loop.getNode(0).active);
        loop.checkPoint(0, 0, 10000);
        assertEquals(0, loop.currentIndex);
        assertFalse(loop.getNode(1).active);
    }
}
