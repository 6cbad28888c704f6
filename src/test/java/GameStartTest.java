/*
 * Boots the real game with GameHarness, mostly through toMainMenu, which checks each screen slot
 * on the way: slot 5 after the first two passes, then slot 0 after FIRE and about 6 s of frames.
 * Tests tap keys through the main menu and read private fields for the selection, the music player
 * and shutdown state. Record stores live in memory for the whole JVM, so a second boot acts as a
 * restart that reads what an earlier boot saved. One test runs GOFMIDlet on its own thread for a
 * second to count loop passes.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The game from its start: prompt, logos, main menu, pause, exit, options and saves across restarts. */
public class GameStartTest {

    /** Boots the game and goes through the music prompt and both logos to the main menu. */
    static GameHarness toMainMenu() {
        GameHarness h = GameHarness.boot();
        h.steps(2);
        assertSame(h.screen(5), h.current());
        h.tap(GameHarness.FIRE);
        h.run(6200);
        assertSame(h.screen(0), h.current());
        return h;
    }

    /**
     * The main menu is the PauseMenu held in slot 0's private field.
     */
    static PauseMenu menu(GameHarness h) {
        return (PauseMenu) GameHarness.get(h.screen(0), "menu");
    }

    static int selection(GameHarness h) {
        return ((Integer) GameHarness.get(menu(h), "selection")).intValue();
    }

    @Test
    public void startPromptThenLogosThenMainMenuWhoseSelectionMoves() {
        GameHarness h = toMainMenu();
        assertTrue(GameGlobals.musicEnabled);
        // The music player runs once a frame: the menu track's fade has been handled.
        assertEquals(Boolean.FALSE, GameHarness.get(GameGlobals.soundPlayer, "fading"));
        // Selection starts at the first entry, index 0.
        assertEquals(0, selection(h));
        h.tap(GameHarness.DOWN);
        assertEquals(1, selection(h));
        h.tap(GameHarness.UP);
        assertEquals(0, selection(h));
    }

    /** A track asked for while the music is paused: the paused player is closed, not left open behind the new one. */
    @Test
    public void aTrackSwitchAfterAPauseClosesThePausedPlayer() {
        GameHarness h = toMainMenu();
        // The player that was playing the menu track, captured before the switch.
        Player menuTrack = (Player) GameHarness.getStatic(BgmPlayer.class, "player");
        GameGlobals.soundPlayer.pause();
        GameGlobals.soundPlayer.playTrack(1);
        // Two frames let the music player handle the new track request.
        h.steps(2);
        assertNotSame(menuTrack, GameHarness.getStatic(BgmPlayer.class, "player"));
        assertEquals(Player.CLOSED, menuTrack.getState());
    }

    /** GOFMIDlet's own loop keeps a phone's frame time, on which the screens' per-frame steps rest. */
    @Test
    public void theGameLoopMakesAboutThirtyPassesASecond() throws Exception {
        // Only the first two passes are run, with no prompt or logos, before the counting scene
        // takes over.
        GameHarness h = GameHarness.boot();
        h.steps(2);
        final int[] passes = new int[1];
        // Counts update calls, so the count is one per loop pass that reaches the screen.
        GameGlobals.screenManager.show(new Scene() {
            public void update(int input) { passes[0]++; }
            public void enter() { }
            public void exit() { }
        });
        // The MIDlet is Runnable; quitting ends its loop, and join waits for that before counting.
        Thread loop = new Thread(h.midlet);
        loop.start();
        Thread.sleep(1000);
        h.midlet.quitting = true;
        loop.join();
        // A 20 to 40 window around thirty passes leaves room for thread scheduling.
        assertTrue(passes[0] + " passes", passes[0] >= 20 && passes[0] <= 40);
    }

    @Test
    public void hidingPausesAndFiveResumes() {
        GameHarness h = toMainMenu();
        h.hide();
        h.steps(2);
        // Two frames are enough for the hidden game to reach PAUSE.
        assertEquals(GOFMIDlet.PAUSE, h.state());
        assertTrue(GameGlobals.gamePaused);
        // The key code is the character '5', held for two frames before release.
        h.press('5');
        h.steps(2);
        h.release('5');
        h.steps(2);
        assertEquals(GOFMIDlet.RUNNING, h.state());
        assertFalse(GameGlobals.gamePaused);
        assertSame(h.screen(0), h.current());
    }

    @Test
    public void exitInTheMenuShutsTheGameDown() {
        GameHarness h = toMainMenu();
        // Three DOWN taps reach the fourth entry.
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.FIRE); // Exit: GOFMIDlet.quit, destroyApp
        assertTrue(h.midlet.quitting);
        assertEquals(Boolean.TRUE, GameHarness.get(h.canvas, "shutdown"));
        // Shutting down also clears the static font and bar image.
        assertNull(GameHarness.getStatic(TextRenderer.class, "font"));
        assertNull(GameHarness.getStatic(HudPanels.class, "barImage"));
    }

    @Test
    public void anOptionChangedInTheMenuSurvivesARestart() {
        GameHarness h = toMainMenu();
        boolean vibrate = GameGlobals.vibrateEnabled;
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.FIRE); // Options
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.RIGHT); // Vibration
        assertEquals(!vibrate, GameGlobals.vibrateEnabled);
        // The in-memory value is put back before rebooting, so the check after the boot passes
        // only if the option was read back from its store.
        GameGlobals.vibrateEnabled = vibrate;
        GameHarness.boot().steps(2);
        assertEquals(!vibrate, GameGlobals.vibrateEnabled);
    }

    @Test
    public void aGameSavedInASlotLoadsAfterARestart() {
        GameHarness h = toMainMenu();
        Cell station = Board.getStation(1, 4, 2);
        GameState.setStation(station);
        GameState.setCredits(7777);
        GameState.setShip(Catalog.getShips()[3].copy());
        // The save goes through a PauseMenu built directly, without opening it on screen.
        PauseMenu pause = new PauseMenu();
        pause.enterMenu(2);
        pause.moveDown();
        pause.select(); // Save game
        pause.select(); // slot 1
        // Credits change after saving, so reading 7777 after the restart proves the load came from
        // the slot.
        GameState.setCredits(1);

        h = toMainMenu();
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.FIRE); // Load game
        h.tap(GameHarness.FIRE); // slot 1
        h.step();
        assertSame(h.screen(1), h.current());
        assertEquals(7777, GameState.getCredits());
        assertEquals(station.name, GameState.getStation().name);
        assertEquals(3, GameState.getShip().id);
    }

    @Test
    public void anEmptySlotLoadsNothing() throws Exception {
        // Deleting this store keeps the third slot empty even if another test in the JVM saved
        // there; a missing store is ignored.
        try {
            RecordStore.deleteRecordStore("GOF_2");
        } catch (Exception e) {
        }
        GameHarness h = toMainMenu();
        GameState.setCredits(4242);
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.FIRE); // Load game
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.DOWN);
        h.tap(GameHarness.FIRE); // slot 3, empty
        h.step();
        // Loading an empty slot stays on the main menu and leaves the current credits untouched.
        assertSame(h.screen(0), h.current());
        assertEquals(4242, GameState.getCredits());
    }
}
