package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;

import web.WebStandIn;

/**
 * Test helper: starts a MIDlet the way the host does (MicroEmulator's Headless, in this JVM) with
 * the web stand-in as the HTTP proxy, presses its keys and reads the program's state, which lives
 * in the MIDlet's own class loader.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42, POUND = 35;
    static WebStandIn web;
    /** The addresses the program asked the phone to open (platformRequest). */
    static final java.util.List<String> opened = new java.util.Vector<>();

    static {
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> {
            if (text != null && text.contains("handle the following URL:")) {
                opened.add(text.substring(text.indexOf("URL:") + 4).trim());
            }
        });
    }
    private final ClassLoader loader;
    private final javax.microedition.midlet.MIDlet midlet;

    private Phone(javax.microedition.midlet.MIDlet midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    /** The MIDlet has ended (notifyDestroyed). */
    boolean closed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** Starts the web stand-in once, with the given config reply (null: the shipped one). */
    static synchronized void serve(String configFile) throws Exception {
        if (web != null) {
            web.stop();
        }
        web = new WebStandIn(0, configFile != null ? configFile : "stubs/web/config.xml");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.port()));
    }

    /**
     * Starts a MIDlet of the app package, with fresh RMS stores, or (kept) with the stores of the
     * JVM's user.home, which the host reads once.
     */
    static Phone start(String midlet, boolean kept) throws Exception {
        if (web == null) {
            serve(null);
        }
        Object old = MIDletBridge.getCurrentMIDlet();
        final String[] args = { "--resizableDevice", "240", "320", "--rms", kept ? "file" : "memory", "--logCallLocation", "false",
                "com.jalvidor.mobile.citycruiser.app." + midlet, "--propertiesjad", "citycruiser.jad" };
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        long end = System.currentTimeMillis() + 30000;
        while (MIDletBridge.getCurrentMIDlet() == old || MIDletBridge.getCurrentMIDlet() == null) {
            if (System.currentTimeMillis() > end) {
                fail("the MIDlet did not start");
            }
            Thread.sleep(100);
        }
        Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
        phone.waitFor("a screen", () -> phone.screen() != null);
        return phone;
    }

    /** Starts the MIDlet, accepts the agreement and skips the registration: the main menu. */
    static Phone startAtMenu(String midlet) throws Exception {
        Phone phone = start(midlet, false);
        phone.waitForScreen("AgreementScreen");
        phone.key(LEFT_SOFT);
        phone.waitForScreen("WelcomeScreen");
        // A menu shown before the first fix warns of a low GPS signal and takes no other key. The
        // replay and the demo have a fix at once; the location API's comes from the device.
        phone.waitFor("the first fix", () -> (Integer) phone.get("AppState", "launchMode") == 1
                || phone.get("AppState", "positionSource") != null && (Boolean) phone.call(phone.get("AppState", "positionSource"), "hasFix"));
        phone.key(RIGHT_SOFT);
        phone.waitForScreen("MainMenuScreen");
        return phone;
    }

    /** Presses a key and waits until the MIDlet has handled it, with the screen it showed. */
    void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        handled();
        Thread.sleep(300);
    }

    /** Waits until the MIDlet's display has handled the events queued so far, or the MIDlet has ended. */
    void handled() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        ((javax.microedition.lcdui.Display) call("ScreenManager", "getDisplay")).callSerially(done::countDown);
        waitFor("the events to be handled", () -> done.getCount() == 0 || closed());
    }

    Object screen() {
        try {
            return call("ScreenManager", "getCurrent");
        } catch (Exception e) {
            return null;
        }
    }

    String screenName() {
        Object s = screen();
        return s == null ? null : s.getClass().getSimpleName();
    }

    /**
     * Waits until the screen is current and shown: a screen is current from the start of its
     * show(), which lays it out under the screen's lock, on the thread that shows it.
     */
    void waitForScreen(String name) throws Exception {
        waitFor(name, () -> name.equals(screenName()));
        Object shown = screen();
        if (type("BaseScreen").isInstance(shown)) {
            synchronized (get(shown, "lock")) {
                // show() has left the lock
            }
        }
        handled();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + "; the screen is " + screenName());
            }
            Thread.sleep(100);
        }
    }

    Class<?> type(String name) throws Exception {
        return loader.loadClass(name.indexOf('.') < 0 ? "unnamed." + name : name);
    }

    /** A static field of a program class, or a field of an object. */
    Object get(Object from, String field) throws Exception {
        Class<?> c = from instanceof String ? type((String) from) : from.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(from instanceof String ? null : from);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** Calls a static method of a program class, or a method of an object, by name and argument count. */
    Object call(Object on, String method, Object... args) throws Exception {
        Class<?> c = on instanceof String ? type((String) on) : on.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(on instanceof String ? null : on, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A text of the program's language files. */
    String text(String key) throws Exception {
        return (String) call("XmlResources", "getString", key);
    }

    /** Activates the row of the shown menu whose title is the text of the given key (or is the given title). */
    void choose(String key) throws Exception {
        String text = text(key);
        String title = text != null ? text : key;
        waitFor("a row " + title, () -> row(title) != null);
        call(row(title), "activate");
        Thread.sleep(300);
    }

    Object row(String title) throws Exception {
        java.util.Vector<?> items = (java.util.Vector<?>) get(screen(), "items");
        for (Object item : items) {
            if (title.equals(get(item, "title"))) {
                return item;
            }
        }
        return null;
    }

    /** The phone's own screen (an lcdui Displayable such as a text box). */
    Object displayable() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Types into the shown text box and selects. */
    void enter(String text) throws Exception {
        waitFor("a text box", () -> displayable() instanceof javax.microedition.lcdui.TextBox);
        Object box = displayable();
        call(box, "setString", text);
        call(box, "commandAction", get(box, "selectCommand"), box);
        Thread.sleep(300);
    }

    /** From the main menu to the map, where fire opens the Location options of the map point. */
    void locationOptions() throws Exception {
        key(RIGHT_SOFT);
        waitForScreen("RouteMapScreen");
        key(FIRE);
        waitForScreen("OptionsMenu");
    }

    /** Opens Options from the main menu, then the given item. */
    void option(String key) throws Exception {
        choose("MnS_ki_options_title");
        waitForScreen("SettingsMenu");
        choose(key);
    }

    /** Searches an address from the main menu, as Navigate to does. */
    void navigateTo(String address) throws Exception {
        choose("MnS_ki_navigate_to_title");
        enter(address);
    }

    Object navigation() throws Exception {
        return get("AppState", "navigationThread");
    }

    void waitForRoute() throws Exception {
        waitFor("a route", () -> call(navigation(), "getRoute") != null);
    }

    /** Waits until the demo follows the route, and returns that route. */
    Object followedRoute() throws Exception {
        waitFor("the route followed", () -> (Boolean) call(call(navigation(), "getTracker"), "isOnRoute"));
        return call(navigation(), "getRoute");
    }

    /** Waits for a route other than the given one, followed with the guidance shown. */
    void waitForNewRoute(Object old) throws Exception {
        waitFor("a new route", () -> call(navigation(), "getRoute") != null && call(navigation(), "getRoute") != old);
        waitFor("the guidance", () -> overlayState() == 6);
    }

    /** The lines of the clips the media stand-in has played: content type, bytes and level. */
    java.util.Vector<?> played() throws Exception {
        return (java.util.Vector<?>) get("javax.microedition.media.Manager", "played");
    }

    /** The status the navigation overlay shows: 2 route found, 3 not found, 5 re-routing, 7 arrived. */
    int overlayState() throws Exception {
        return (Integer) get(get(get("AppState", "navigator"), "overlay"), "state");
    }
}
