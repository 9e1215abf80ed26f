package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules that need the phone's runtime: RMS-backed lists and settings, menu paging by key. */
public class PhoneRulesTest {

    private static Object favourite(Phone p, String name, int sortOrder) throws Exception {
        Object point = p.type("ProjectedPoint").getConstructor(double.class, double.class, int.class).newInstance(34.77 + sortOrder / 1000.0, 32.08, 1);
        return p.type("Favorite").getConstructor(String.class, String.class, p.type("ProjectedPoint"), int.class)
                .newInstance(name, "", point, sortOrder);
    }

    @Test
    public void listsKeepTheirOrderAndLimitAndSettingsRoundTrip() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        Object codec = p.type("CacheEntryCodec").getConstructor().newInstance();
        Object history = p.type("CacheList").getConstructor(p.type("RecordStoreCache"))
                .newInstance(p.type("RecordStoreCache").getConstructor(String.class, p.type("CacheEntryCodec")).newInstance("TestHistory", codec));
        for (int i = 1; i <= 9; i++) {
            p.call(history, "addItem", favourite(p, "Place " + i, i));
        }
        Object[] recent = (Object[]) p.call(history, "getItems");
        assertEquals(8, recent.length);
        assertEquals("Place 9", p.get(recent[0], "name"));

        Object favourites = p.type("CacheList").getConstructor(p.type("RecordStoreCache"), int.class)
                .newInstance(p.type("RecordStoreCache").getConstructor(String.class, p.type("CacheEntryCodec")).newInstance("TestFavorites", codec), 8);
        p.call(favourites, "addItem", favourite(p, "A", 1));
        p.call(favourites, "addItem", favourite(p, "B", 3));
        p.call(favourites, "addItem", favourite(p, "C", 2));
        Object[] sorted = (Object[]) p.call(favourites, "getItems");
        assertEquals("B", p.get(sorted[0], "name"));
        assertEquals("C", p.get(sorted[1], "name"));
        assertEquals("A", p.get(sorted[2], "name"));
        assertEquals("B", p.get(p.call(favourites, "findByLocation", p.get(p.get(sorted[0], "location"), "position")), "name"));

        Object settings = p.type("SettingsStore").getConstructor(String.class).newInstance("TestSettings");
        p.call(settings, "put", "sound", "2");
        p.call(settings, "put", "sound", "3");
        assertEquals("3", p.call(settings, "getString", "sound"));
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
        assertEquals(3, p.get(menu, "selectedIndex"));
        p.key(Phone.DOWN);
        assertEquals(1, p.get(menu, "currentPage"));
        assertEquals(0, p.get(menu, "selectedIndex"));
        p.key(Phone.UP);
        assertEquals(0, p.get(menu, "currentPage"));
        assertEquals(3, p.get(menu, "selectedIndex"));
        p.key('3');
        p.waitForScreen("SettingsMenu");
        p.key('0');
        p.waitForScreen("MainMenuScreen");
    }
}
