import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * Boots the real game headless in this JVM (MicroEmulator's device from MidpEnv, a MIDlet
 * context, then GOFMIDlet itself) without its thread: step() runs one pass of GOFMIDlet.run's
 * loop, so a test decides when frames happen. Keys go in through the canvas's own keyPressed and
 * keyReleased with real key codes. Record stores live in memory for the whole JVM, so a second
 * boot() is a restart that finds what the first one saved (GameGlobals' statics are not reset).
 */
public final class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public final GOFMIDlet midlet;
    public final GameScreen canvas;

    private GameHarness(GOFMIDlet midlet) {
        this.midlet = midlet;
        this.canvas = (GameScreen) get(midlet, "gameScreen");
    }

    /** Creates GOFMIDlet in a MIDlet context and shows its canvas, as startApp does, minus the thread. */
    public static GameHarness boot() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        if (!(MIDletBridge.getMicroEmulator() instanceof StayingEmulator))
            MIDletBridge.setMicroEmulator(new StayingEmulator(MIDletBridge.getMicroEmulator()));
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        GameHarness h = new GameHarness(new GOFMIDlet());
        Display.getDisplay(h.midlet).setCurrent(h.canvas);
        h.canvas.setFullScreenMode(true);
        return h;
    }

    /** Boots, runs the size and set-up passes, answers the music prompt and waits out the logos. */
    public static GameHarness bootToTitle() {
        GameHarness h = boot();
        h.steps(2);
        h.tap(FIRE);
        h.run(6100);
        return h;
    }

    /** One pass of GOFMIDlet.run: a game frame while RUNNING, the pause overlay while PAUSE. */
    public void step() {
        if (midlet.quitting) return;
        switch (midlet.state) {
            case GOFMIDlet.RUNNING: canvas.runFrame(); canvas.commitKeys(); break;
            case GOFMIDlet.RESUME: midlet.state = GOFMIDlet.RUNNING; break;
            case GOFMIDlet.PAUSE: canvas.renderOverlay(); canvas.commitKeys(); break;
            case GOFMIDlet.PRE_PAUSE: midlet.state = GOFMIDlet.PAUSE; break;
        }
    }

    public void steps(int n) {
        for (int i = 0; i < n; i++) step();
    }

    /** Steps a frame every 20 ms until ms of wall time have passed (logos and key debounces run on the clock). */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        } while (System.currentTimeMillis() < end);
    }

    public void press(int keyCode) { canvas.keyPressed(keyCode); }

    public void release(int keyCode) { canvas.keyReleased(keyCode); }

    /** Waits out the screens' key debounce, then presses for one frame and releases. */
    public void tap(int keyCode) {
        run(320);
        press(keyCode);
        step();
        release(keyCode);
        step();
    }

    public Scene current() {
        return GameGlobals.screenManager == null ? null : GameGlobals.screenManager.current;
    }

    public Scene screen(int slot) {
        return GameGlobals.screens[slot];
    }

    /** GOFMIDlet.state: 1 RUNNING, 2 RESUME, 3 PAUSE, 4 PRE_PAUSE. */
    public int state() {
        return midlet.state;
    }

    /** The canvas is hidden, as when a call comes in. */
    public void hide() { canvas.hideNotify(); }

    /** The phone ends the program. */
    public void destroy() { midlet.destroyApp(true); }

    /** MicroEmulator with notifyDestroyed left out: in the app it ends the JVM or starts its launcher. */
    static final class StayingEmulator implements MicroEmulator {
        private final MicroEmulator e;
        StayingEmulator(MicroEmulator e) { this.e = e; }
        public RecordStoreManager getRecordStoreManager() { return e.getRecordStoreManager(); }
        public Launcher getLauncher() { return e.getLauncher(); }
        public String getAppProperty(String key) { return e.getAppProperty(key); }
        public InputStream getResourceAsStream(String name) { return e.getResourceAsStream(name); }
        public void notifyDestroyed(MIDletContext c) { }
        public void destroyMIDletContext(MIDletContext c) { }
        public int checkPermission(String p) { return e.checkPermission(p); }
        public boolean platformRequest(String url) { return e.platformRequest(url); }
    }

    /** A private field, for tests that check what a screen or menu holds. */
    static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object getStatic(Class c, String field) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
