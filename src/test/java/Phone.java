import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: MicroEmulator without a display, as its Headless start wires it, running the
 * MIDlet AppMidlet from target/classes the way the host does (its own class loader, its record
 * stores in memory). Keys go in through the display; the MIDlet's classes are reached by name.
 */
final class Phone {

    /**
     * Soft, fire and arrow keys use these negative codes, while digit keys are pressed by their
     * character code ('8' is 56).
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** The URLs the MIDlet handed to platformRequest (the SMS it sent). */
    final List<String> requests = new ArrayList<String>();
    /**
     * Set by notifyDestroyed; once set, sync stops waiting on a display that no longer runs
     * events.
     */
    private boolean destroyed;
    private MIDlet midlet;

    /**
     * The emulator is built once per JVM and reused by every later start. This is why its memory
     * record stores carry over from one start to the next.
     */
    private static Common common;
    /**
     * The context and Common callbacks are created once, so they report to whichever Phone was
     * started last.
     */
    private static Phone current;

    /** Starts AppMidlet; the record stores of an earlier start in this JVM stay. */
    static Phone start() throws Exception {
        current = new Phone();
        if (common == null) {
            EmulatorContext ctx = new EmulatorContext() {
                private final DisplayComponent dc = new NoUiDisplayComponent();
                private final InputMethod im = new J2SEInputMethod();
                private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
                private final FontManager fm = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return dc; }
                public InputMethod getDeviceInputMethod() { return im; }
                public DeviceDisplay getDeviceDisplay() { return dd; }
                public FontManager getDeviceFontManager() { return fm; }
                public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
                public boolean platformRequest(String url) {
                    current.requests.add(url);
                    // False tells the MIDlet it need not exit for the request; the URL is only
                    // recorded.
                    return false;
                }
            };
            common = new Common(ctx) {
                public void notifyDestroyed(MIDletContext context) {
                    current.destroyed = true;
                }
            };
            common.initParams(new ArrayList<String>(Arrays.asList("--appclasspath", "target/classes",
                    "--rms", "memory", "AppMidlet")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        // Every start after the first runs a new MIDlet on the same emulator.
        common.initMIDlet(true);
        current.midlet = MIDletBridge.getCurrentMIDlet();
        // Waits until the MIDlet has finished its startup before the first key arrives.
        current.sync();
        return current;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** Presses and releases a key, then waits until the MIDlet has handled it. */
    void press(int key) throws Exception {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        da.keyPressed(key);
        da.keyReleased(key);
        sync();
    }

    /** Touches the screen at (x, y) and lets go. */
    void tap(int x, int y) throws Exception {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        da.pointerPressed(x, y);
        da.pointerReleased(x, y);
        sync();
    }

    /** Waits until the events queued so far (keys, repaints, serial calls) have run. */
    void sync() throws Exception {
        // One round only covers events queued before it, and running them can queue more, such as
        // the repaint after a key; three rounds let those run too. A round that times out after 10
        // seconds does not fail.
        for (int i = 0; i < 3 && !destroyed; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
            // The short sleep gives other threads time to post what they queue in response.
            Thread.sleep(50);
        }
    }

    /** The panel the screen shows now. */
    Object active() throws Exception {
        return call(field(midlet, "display"), "getActivePanel");
    }

    /** The class name of that panel. */
    String panel() throws Exception {
        return active().getClass().getName();
    }

    /** The text of the dialog shown now. */
    String question() throws Exception {
        org.junit.Assert.assertEquals("app.ui.Dialog", panel());
        // The dialog is reached through its static instance, not through the active panel.
        return (String) field(field(field("app.ui.Dialog", "instance"), "textBox"), "text");
    }

    /** Opens the right soft key's menu and selects its item. */
    void menu(int item) throws Exception {
        press(RIGHT_SOFT);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(RIGHT_SOFT);
    }

    /** The text table's text of a key (encoded). */
    String text(String key) {
        return (String) callStatic("ScreenController", "lookupText", enc(key));
    }

    /** The program's text as Unicode. */
    String decode(Object encoded) {
        return (String) callStatic("app.persian.PersianText", "decodeChars", encoded);
    }

    /** Unicode text in the program's encoding. */
    String encode(String unicode) {
        return (String) callStatic("app.persian.PersianText", "keepMappedChars", unicode);
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** What the canvas shows now, painted into an image. */
    Image screenshot() throws Exception {
        final javax.microedition.lcdui.Canvas canvas = (javax.microedition.lcdui.Canvas) current();
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        final CountDownLatch done = new CountDownLatch(1);
        // Painting on the event thread keeps the screenshot from racing the MIDlet's own painting.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    call(canvas, "paint", image.getGraphics());
                } finally {
                    done.countDown();
                }
            }
        });
        done.await(10, TimeUnit.SECONDS);
        return image;
    }

    MIDlet midlet() {
        return midlet;
    }

    /** A class of the MIDlet, as its class loader has it. */
    Class<?> type(String name) throws ClassNotFoundException {
        // The MIDlet's own class loader has to be used. The test class path would load a second
        // copy of the class, with statics apart from those the running MIDlet uses.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    Object newInstance(String className, Object... args) throws Exception {
        for (java.lang.reflect.Constructor<?> c : type(className).getDeclaredConstructors()) {
            // The first declared constructor whose parameters fit is taken, so with overloads or
            // null arguments the reflection order decides.
            if (fits(c.getParameterTypes(), args)) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(className + args.length);
    }

    /** Calls a static method of one of the MIDlet's classes. */
    Object callStatic(String className, String method, Object... args) {
        return invoke(type0(className), null, method, args);
    }

    /** Calls a method of an object of the MIDlet. */
    static Object call(Object target, String method, Object... args) {
        return invoke(target.getClass(), target, method, args);
    }

    /** Reads a field of an object (or, with a class name, a static field). */
    Object field(Object target, String name) throws Exception {
        // A String target stands for a class name, so a String object's own fields cannot be read
        // this way.
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        // getDeclaredField sees only one class, so superclasses are searched in turn, starting
        // with the subclass.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof String ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private Class<?> type0(String name) {
        try {
            return type(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object invoke(Class<?> c, Object target, String name, Object[] args) {
        // The class is searched before its superclasses, so an override is found before what it
        // overrides, and the first fitting method wins.
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        // The MIDlet's own exception ends up as the cause, wrapped in the
                        // reflection exception.
                        throw new IllegalStateException(name, e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameters are compared by their box type. A null argument fits any
            // parameter, and invoke then rejects a null passed to a primitive.
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == boolean.class) return Boolean.class;
        if (p == byte.class) return Byte.class;
        if (p == char.class) return Character.class;
        if (p == short.class) return Short.class;
        return Long.class;
    }

    /** The program's encoding of plain ASCII text: each character's index in the char table. */
    static String enc(String ascii) {
        StringBuilder b = new StringBuilder();
        for (char c : ascii.toCharArray()) {
            // Every code is 28 lower. For example, 'a' (97) becomes 69 and '0' (48) becomes 20,
            // while codes below 28 wrap round to the top of the char range.
            b.append((char) (c - 28));
        }
        return b.toString();
    }
}
