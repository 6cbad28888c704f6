/*
 * Sets up MicroEmulator once per JVM: an EmulatorContext with a no-UI display component, a J2SE
 * display, input and fonts, then Common.initParams with the default device and in-memory record
 * stores. init is synchronized and guarded by ready, so calls from each test's setup and each boot
 * after the first do nothing, and saved stores survive reboots.
 */
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Test helper: sets up MicroEmulator's headless device (images, fonts, record stores in memory). */
public final class MidpEnv {
    private static boolean ready;

    public static synchronized void init() {
        if (ready) return;
        // Resources come from this class's loader, and platform requests always return false.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public java.io.InputStream getResourceAsStream(String name) { return MidpEnv.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        List params = new ArrayList();
        // Keeps record stores in memory, so nothing is written to disk and they last as long as
        // the JVM.
        params.add("--rms");
        params.add("memory");
        new Common(context).initParams(params,
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Resources are read through this class's loader, as MicroEmulator's loader does for the game.
        ImageUtil.loaderClass = MidpEnv.class;
        // Set last, so if initParams throws, the next call tries the whole setup again.
        ready = true;
    }
}
