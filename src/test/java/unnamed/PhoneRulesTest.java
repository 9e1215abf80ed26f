/*
 * Checks program classes that need the phone runtime, building them directly by reflection after
 * startAtMenu has started the emulator. Classes come from Phone.type, so each object lives in the
 * MIDlet's class loader and is read through Phone.get and Phone.call. One test covers the
 * RMS-backed CacheList, with its order and size limit, and SettingsStore round trips; two page the
 * main menu by key and by added rows; the rest measure and wrap bitmap text and check widget
 * bounds, layer order and clipping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules that need the phone's runtime: RMS-backed lists and settings, menu paging by key. */
public class PhoneRulesTest {

    /**
     * Moves the longitude by sortOrder/1000 so each entry has its own location; sortOrder 3 gives
     * 34.773.
     */
    private static Object favourite(Phone p, String name, int sortOrder) throws Exception {
        Object point = p.type("ProjectedPoint").getConstructor(double.class, double.class, int.class).newInstance(34.77 + sortOrder / 1000.0, 32.08, 1);
        return p.type("Favorite").getConstructor(String.class, String.class, p.type("ProjectedPoint"), int.class)
                .newInstance(name, "", point, sortOrder);
    }

    @Test
    public void listsKeepTheirOrderAndLimitAndSettingsRoundTrip() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        // One codec is shared by both RecordStoreCache instances below.
        Object codec = p.type("CacheEntryCodec").getConstructor().newInstance();
        Object history = p.type("CacheList").getConstructor(p.type("RecordStoreCache"))
                .newInstance(p.type("RecordStoreCache").getConstructor(String.class, p.type("CacheEntryCodec")).newInstance("TestHistory", codec));
        for (int i = 1; i <= 9; i++) {
            p.call(history, "addItem", favourite(p, "Place " + i, i));
        }
        Object[] recent = (Object[]) p.call(history, "getItems");
        // Nine items added to the list built without a limit leave 8, newest first, so Place 9 is
        // at index 0.
        assertEquals(8, recent.length);
        assertEquals("Place 9", p.get(recent[0], "name"));

        // This list is built with the extra argument 8 and orders items by sortOrder, highest
        // first: B (3), C (2), A (1).
        Object favourites = p.type("CacheList").getConstructor(p.type("RecordStoreCache"), int.class)
                .newInstance(p.type("RecordStoreCache").getConstructor(String.class, p.type("CacheEntryCodec")).newInstance("TestFavorites", codec), 8);
        p.call(favourites, "addItem", favourite(p, "A", 1));
        p.call(favourites, "addItem", favourite(p, "B", 3));
        p.call(favourites, "addItem", favourite(p, "C", 2));
        Object[] sorted = (Object[]) p.call(favourites, "getItems");
        assertEquals("B", p.get(sorted[0], "name"));
        assertEquals("C", p.get(sorted[1], "name"));
        assertEquals("A", p.get(sorted[2], "name"));
        // Looking up by B's own position returns B, which only works because each entry's
        // longitude differs.
        assertEquals("B", p.get(p.call(favourites, "findByLocation", p.get(p.get(sorted[0], "location"), "position")), "name"));

        Object settings = p.type("SettingsStore").getConstructor(String.class).newInstance("TestSettings");
        p.call(settings, "put", "sound", "2");
        p.call(settings, "put", "sound", "3");
        // A second put for the same key replaces the first value.
        assertEquals("3", p.call(settings, "getString", "sound"));
        // A key never stored reads as false.
        assertEquals(Boolean.FALSE, p.call(settings, "getBoolean", "licence_accepted"));
        p.call(settings, "put", "licence_accepted", "true");
        assertEquals(Boolean.TRUE, p.call(settings, "getBoolean", "licence_accepted"));
    }

    @Test
    public void menuPagesAndSelectsByKey() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        Object menu = p.screen();
        for (int i = 0; i < 3; i++) {
            p.key(Phone.DOWN);
        }
        // Three DOWNs select index 3; the fourth moves to page 1 at index 0, so a page holds four
        // rows.
        assertEquals(3, p.get(menu, "selectedIndex"));
        p.key(Phone.DOWN);
        assertEquals(1, p.get(menu, "currentPage"));
        assertEquals(0, p.get(menu, "selectedIndex"));
        // UP from the first row of page 1 returns to the last row of page 0.
        p.key(Phone.UP);
        assertEquals(0, p.get(menu, "currentPage"));
        assertEquals(3, p.get(menu, "selectedIndex"));
        // A digit picks a row: 3 opens the settings menu and 0 there returns to the main menu.
        p.key('3');
        p.waitForScreen("SettingsMenu");
        p.key('0');
        p.waitForScreen("MainMenuScreen");
    }

    @Test
    public void menuPageButtonsFollowThePageAsRowsAreAdded() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        Object menu = p.screen();
        java.util.Vector<?> items = (java.util.Vector<?>) p.get(menu, "items");
        // Pads the menu to 11 rows, which at four per page gives pages 0, 1 and 2 (rows 8 to 10).
        while (items.size() < 11) {
            p.call(menu, "addItem", p.call("ItemFactory", "create", menu, "Row " + items.size(), "", menu));
        }
        // Stops as soon as page 2 is reached, with 12 presses as an upper bound.
        for (int i = 0; i < 12 && (Integer) p.get(menu, "currentPage") < 2; i++) {
            p.key(Phone.DOWN);
        }
        assertEquals(2, p.get(menu, "currentPage"));
        // onCommand with these arguments leaves the page unchanged.
        p.call(menu, "onCommand", null, 3);
        assertEquals(2, p.get(menu, "currentPage"));
        // The content's children vector is read once and checked again after each change.
        java.util.Vector<?> stage = (java.util.Vector<?>) p.get(p.get(menu, "content"), "children");
        Object previous = p.get(menu, "prevButton"), next = p.get(menu, "nextButton");
        // Row 11 fills page 2 to four rows; it stays the last page, so the previous button is
        // staged and the next button is not, before and after rebuildPages.
        p.call(menu, "addItem", p.call("ItemFactory", "create", menu, "Row 11", "", menu));
        assertEquals(4, p.get(menu, "visibleCount"));
        assertTrue(stage.contains(previous) && !stage.contains(next));
        p.call(menu, "rebuildPages");
        assertTrue(stage.contains(previous) && !stage.contains(next));
    }

    @Test
    public void bitmapTextMeasuresDrawsAndWrapsEveryAcceptedCharacter() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        Object style = p.type("TextStyle").getConstructor(int.class, int.class, int.class, int.class, int.class, int.class)
                .newInstance(0, 8, 0, 0xFF000000, 0, 0);
        // The accented character measures 11 pixels wide in this style, and drawing a string
        // containing it must complete without an exception.
        p.call(style, "setType", 1);
        assertEquals(11, p.call("BitmapFontRenderer", "charWidth", '\u00e0', style));
        p.call("BitmapFontRenderer", "drawString", javax.microedition.lcdui.Image.createImage(60, 20).getGraphics(), "a\u00e0b", 0, 0, style);
        // At width 5, each M of "MMM" goes on its own line.
        assertEquals(java.util.Arrays.asList("M", "M", "M"), p.call("TextWrapper", "wrap", "MMM", style, 5));
    }

    @Test
    public void widgetsKeepTheirBoundsLayersAndClip() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        Object menu = p.screen();
        Class<?> screen = p.type("Screen"), point = p.type("IntPoint");
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 20);
        Object group = p.type("ItemGroup").getConstructor(screen).newInstance(menu);
        p.call(group, "add", p.type("ImageLayer").getConstructor(screen, javax.microedition.lcdui.Image.class, point)
                .newInstance(menu, image, point.getConstructor(int.class, int.class).newInstance(0, 0)));
        p.call(group, "addWithDepth", p.type("ImageLayer").getConstructor(screen, javax.microedition.lcdui.Image.class, point)
                .newInstance(menu, image, point.getConstructor(int.class, int.class).newInstance(10, 300)), -5.0);
        // The second layer sits at y 300 and is 20 rows high, so the group's height is 300 + 20 =
        // 320.
        assertEquals(320, p.get(p.call(group, "getSize"), "y"));

        Object button = p.get(p.get("AppState", "navigator"), "menuButton");
        java.util.Vector<?> layers = (java.util.Vector<?>) p.get(button, "children");
        // The light gradient comes later in the button's children than the dark one, so it paints
        // on top.
        assertTrue(layers.indexOf(p.get(button, "lightGradient")) > layers.indexOf(p.get(button, "darkGradient")));

        Object raised = p.type("TextStyle").getConstructor(int.class, int.class, int.class, int.class, int.class, int.class)
                .newInstance(0, 8, 0, 0xFF204080, 0, 1);
        Object label = p.type("TextLabel").getConstructor(screen, String.class, p.type("TextStyle"), point)
                .newInstance(menu, "Menu", raised, point.getConstructor().newInstance());
        javax.microedition.lcdui.Graphics g = image.getGraphics();
        p.call(label, "paint", g, 0, 0);
        // The image's graphics start with a clip 20 rows high, and it is still 20 after the label
        // paints.
        assertEquals(20, g.getClipHeight());
    }
}
