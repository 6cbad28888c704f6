import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * Boots the real game headless in this JVM (MicroEmulator's device from MidpEnv, a MIDlet
 * context, then GOFMIDlet itself) without its thread: step() runs one pass of GOFMIDlet.run's
 * loop, so a test decides when frames happen. Keys go in through the canvas's own keyPressed and
 * keyReleased with real key codes. Record stores live in memory for the whole JVM, so a second
 * boot() is a restart that finds what the first one saved.
 */
public final class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public final MIDlet midlet;
    public final Canvas canvas;

    private GameHarness(MIDlet midlet, Canvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Creates GOFMIDlet in a MIDlet context and shows its canvas, as startApp does, minus the thread. */
    public static GameHarness boot() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        try {
            MIDlet midlet = (MIDlet) Class.forName("GOFMIDlet").newInstance();
            Canvas canvas = (Canvas) get(midlet, "gameScreen");
            Display.getDisplay(midlet).setCurrent(canvas);
            canvas.setFullScreenMode(true);
            return new GameHarness(midlet, canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One pass of GOFMIDlet.run: a game frame while RUNNING, the pause overlay while PAUSE. */
    public void step() {
        if (((Boolean) get(midlet, "quitting")).booleanValue()) return;
        switch (state()) {
            case 1: call("initGame"); call("commitKeys"); break;
            case 2: set(midlet, "state", 1); break;
            case 3: call("renderOverlay"); call("commitKeys"); break;
            case 4: set(midlet, "state", 3); break;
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

    public void press(int keyCode) { call("keyPressed", keyCode); }

    public void release(int keyCode) { call("keyReleased", keyCode); }

    /** Waits out the screens' key debounce, then presses for one frame and releases. */
    public void tap(int keyCode) {
        run(320);
        press(keyCode);
        step();
        release(keyCode);
        step();
    }

    /** GameGlobals.screenManager.current. */
    public Object current() {
        Object manager = getStatic("GameGlobals", "screenManager");
        return manager == null ? null : get(manager, "current");
    }

    /** GameGlobals.screens[slot]. */
    public Object screen(int slot) {
        return ((Object[]) getStatic("GameGlobals", "screens"))[slot];
    }

    /** GOFMIDlet.state: 1 RUNNING, 2 RESUME, 3 PAUSE, 4 PRE_PAUSE. */
    public int state() {
        return ((Integer) get(midlet, "state")).intValue();
    }

    /** The canvas is hidden, as when a call comes in. */
    public void hide() { call("hideNotify"); }

    /** The phone ends the program. */
    public void destroy() {
        try {
            Method m = midlet.getClass().getMethod("destroyApp", new Class[] { boolean.class });
            m.invoke(midlet, new Object[] { Boolean.TRUE });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void call(String name) {
        try {
            canvas.getClass().getMethod(name, new Class[0]).invoke(canvas, new Object[0]);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void call(String name, int arg) {
        try {
            canvas.getClass().getMethod(name, new Class[] { int.class }).invoke(canvas, new Object[] { new Integer(arg) });
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String field, int value) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object getStatic(String cls, String field) {
        try {
            Field f = Class.forName(cls).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
