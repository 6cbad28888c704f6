import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The 3D backdrops behind the menus run their scene ids frame by frame: the title and station
 * (4, 3), the hangar (23 launch, 5 squad), the shop (9, 10) and the briefings (6, 7, 11-22).
 * CameraScene prints what it catches, so a clean error stream means no exception.
 */
public class BackdropTest {

    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(7);
        GameGlobals.screenWidth = 240;
        GameGlobals.screenHeight = 320;
        GameGlobals.graphics = Image.createImage(240, 320).getGraphics();
        new SceneRenderer(DataSet.load()).prepare();
        Catalog.generate();
        GameState.reset();
    }

    private static String run(int id, int frames, int step) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream caught = new ByteArrayOutputStream();
        System.setErr(new PrintStream(caught));
        try {
            CameraScene scene = new CameraScene(id);
            scene.start();
            for (int i = 0; i < frames; i++) {
                Thread.sleep(2);
                scene.update(0);
                if (step > 0 && i % step == step - 1) scene.advanceStep(1);
            }
            scene.updateWithOverlay(0, new QuadFigure(0x404040, 0, 0, 240, 40, 240, 320));
            scene.updateWithoutOverlay();
            scene.release();
        } finally {
            System.setErr(err);
        }
        return caught.toString();
    }

    @Test
    public void titleStationAndShopBackdropsRun() throws Exception {
        int[] ids = { 4, 3, 9, 10 };
        for (int i = 0; i < ids.length; i++) assertEquals("scene " + ids[i], "", run(ids[i], 30, 0));
    }

    @Test
    public void hangarBackdropsRun() throws Exception {
        assertEquals("", run(23, 60, 0));
        assertEquals("", run(5, 30, 10));
    }

    @Test
    public void briefingBackdropsRunThroughTheirPages() throws Exception {
        // As MissionScreen sets them: campaign level c shows scene 7 (c = 0) or 10 + c.
        for (int c = 0; c <= 12; c++) {
            GameState.setCampaignStep(c);
            GameState.setMission(new Action(c, Action.levelNames[c]));
            int id = c == 0 ? 7 : 10 + c;
            assertEquals("scene " + id, "", run(id, 40, 1));
        }
        // A station mission's briefing: the cinematic cuts of scene 6.
        GameState.setCampaignStep(13);
        GameState.setMission(Encounters.createMissions()[0]);
        assertEquals("scene 6", "", run(6, 40, 1));
    }
}
