import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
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
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Starts the built MIDlet from its JAD in MicroEmulator, headless, inside the test JVM, as the
 * emulator's own Headless launcher does, and gives the tests its keys and its state. The MIDlet's
 * classes come from the JAR through the emulator's class loader, so each start is a fresh program;
 * its state is read by reflection from MainCanvas.canvas.
 */
public class Emulator {

    public static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The phone's record store: kept over a restart, new for each first start. */
    private static MemoryRecordStoreManager store;
    /** The last link the MIDlet handed to platformRequest. */
    public static volatile String platformRequest;
    /** The last run started, ended before the next first start. */
    private static Emulator running;

    public final Object canvas;
    private final ClassLoader loader;

    private Emulator() throws Exception {
        EmulatorContext context = new EmulatorContext() {
            DisplayComponent display = new NoUiDisplayComponent();
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                platformRequest = url;
                return false;
            }
        };
        Common common = new Common(context);
        List<String> args = new ArrayList<>(Arrays.asList("--resizableDevice", "240", "320", System.getProperty("jad")));
        common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.setRecordStoreManager(store);
        common.initMIDlet(true);
        Object midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
        canvas = staticField("MainCanvas", "canvas");
        running = this;
    }

    /** The program's first start on a phone that has never run it. */
    public static Emulator start() throws Exception {
        if (running != null && !running.destroyed()) {
            running.call("theEnd");
            running.waitFor(running::destroyed);
        }
        store = new MemoryRecordStoreManager();
        platformRequest = null;
        return new Emulator();
    }

    /**
     * Ends this run, if it still runs, as the game's Exit does (theEnd), then starts the program
     * again on the same phone and waits for its sound question (the saved language skips the list).
     */
    public Emulator restart() throws Exception {
        if (!destroyed()) {
            call("theEnd");
            waitFor(this::destroyed);
        }
        Emulator next = new Emulator();
        next.waitForLoading();
        next.waitFor(() -> next.is("activeMenu", "soundTxt"));
        return next;
    }

    /** A first start taken through loading, the language list and the sound question (no sound). */
    public static Emulator toMainMenu() throws Exception {
        Emulator e = start();
        e.waitForLoading();
        if (e.is("activeMenu", "chooseLangMenu")) {
            e.press(FIRE);
        }
        e.press(SOFT2);
        e.waitFor(() -> e.is("activeMenu", "mainMenu"));
        return e;
    }

    /** One key press and its release, each taken by the game's thread in a frame of its own. */
    public void press(int key) {
        call("keyPressed", key);
        waitFor(() -> !(Boolean) get("is_keyPressed"));
        call("keyReleased", key);
        waitFor(() -> !(Boolean) get("is_keyReleased") || !(Boolean) get("isActive"));
    }

    /** In each menu in turn, moves the selection down to the item at that index and presses FIRE. */
    public void open(int... items) {
        for (int item : items) {
            while (getInt("activeMenu.selected") != item) {
                press(DOWN);
            }
            press(FIRE);
        }
    }

    public void press(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** A value reached from MainCanvas.canvas by a dotted path of fields and array indices, e.g. "game.pTrickList.2.iType". */
    public Object get(String path) {
        Object o = canvas;
        for (String name : path.split("\\.")) {
            o = name.matches("\\d+") ? Array.get(o, Integer.parseInt(name)) : read(o, o.getClass(), name);
        }
        return o;
    }

    public int getInt(String path) {
        return ((Number) get(path)).intValue();
    }

    /** Whether the field at path holds the same object as the canvas's field named other. */
    public boolean is(String path, String other) {
        Object value = get(path);
        return value != null && value == get(other);
    }

    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? canvas : get(path.substring(0, dot));
        try {
            field(owner.getClass(), path.substring(dot + 1)).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public Object staticField(String className, String name) {
        try {
            return read(null, loader.loadClass(className), name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the canvas, or of an object reached from it ("game.newGame"). */
    public Object call(String path, Object... args) {
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? canvas : get(path.substring(0, dot));
        String name = path.substring(dot + 1);
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(owner, args);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + path);
    }

    /** Waits, up to 20 s, until the game's thread has brought the condition about. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there in time");
            }
            sleep(10);
        }
    }

    /**
     * Waits until loading has ended (isInit false), then one frame more: the frame that ends it
     * shows the first menu before it drops the key presses made while loading.
     */
    public void waitForLoading() {
        waitFor(() -> !(Boolean) get("isInit"));
        frames(1);
    }

    /** Lets the game run for about n frames of 100 ms. */
    public void frames(int n) {
        sleep(n * 100L);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the MIDlet has ended through notifyDestroyed, so that the emulator shows its launcher. */
    public boolean destroyed() {
        Object midlet = MIDletBridge.getCurrentMIDlet();   // null while the emulator changes over
        return midlet != null && midlet.getClass().getClassLoader() != loader;
    }

    private static Object read(Object owner, Class<?> type, String name) {
        try {
            return field(type, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + type);
    }
}
