package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessagePart;

import org.junit.Test;

/** Jobs 11, 16 and 21-27: favourites, sound, sending the location, feedback, about, exit, cache, language, nearby places. */
public class MenuJobsTest {

    /**
     * Right soft key from the map or a menu screen, then waits for the main menu to be shown and
     * its events handled.
     */
    private static void toMenu(Phone p) throws Exception {
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
    }

    /**
     * Reads the favourites list afresh each call, so counts reflect the latest rename or delete.
     */
    private static Object[] favourites(Phone p) throws Exception {
        return (Object[]) p.call(p.get("AppState", "favorites"), "getItems");
    }

    @Test
    public void job11FavouriteIsRoutedToRenamedAndDeleted() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.locationOptions();
        p.choose("MpS_ki_add_to_favorites_title");
        p.enter("Work");
        p.waitForScreen("RouteMapScreen");
        toMenu(p);
        p.choose("NTS_ki_favorites_title");
        p.waitForScreen("FavoritesForm");
        Phone.web.requests.clear();
        // choose finds no text for the key "Work", so it uses the key itself as the row title.
        p.choose("Work");
        // The favourite was saved at the map point, so the route goes to its latitude and
        // longitude.
        p.waitFor("the route to Work", () -> Phone.web.requests.toString().contains("daddr=32.0853%2c34.7818"));

        toMenu(p);
        p.choose("NTS_ki_favorites_title");
        p.waitForScreen("FavoritesForm");
        Object favourites = p.screen();
        // Left soft key on the favourites screen opens a name form for the selected favourite.
        p.key(Phone.LEFT_SOFT);
        p.waitFor("the name form", () -> p.displayable() instanceof Form);
        Object form = p.displayable();
        ((TextField) p.get(favourites, "nameField")).setString("Office");
        // Invokes the OK command as the form would, so the rename runs without typing into the
        // lcdui form.
        p.call(favourites, "commandAction", p.get(favourites, "okCommand"), form);
        assertEquals(1, favourites(p).length);
        assertEquals("Office", p.get(favourites(p)[0], "name"));

        p.call(favourites, "show");
        p.key(Phone.LEFT_SOFT);
        // The delete command removes the only favourite, leaving an empty list.
        p.call(favourites, "commandAction", p.get(favourites, "deleteCommand"), p.displayable());
        assertEquals(0, favourites(p).length);
    }

    @Test
    public void job16VolumeIsSetAndRemembered() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_sound_title");
        p.choose("OS_ki_sound_loud_title");
        // Loud maps to volume 100 and is stored in preferences as "3"; silent below maps to 0 and
        // "1".
        assertEquals(100, p.call("SoundPlayer", "getVolume"));
        assertEquals("3", p.call(p.get("AppState", "preferences"), "getString", "sound"));
        // The prompts that follow play at the level chosen.
        toMenu(p);
        p.navigateTo("Habima Square");
        // Each played line ends with the level it was played at, so the last one shows the volume
        // in force.
        p.waitFor("a prompt at level 100", () -> lastPrompt(p).endsWith("level 100"));
        toMenu(p);
        p.option("OS_ki_sound_title");
        p.choose("OS_ki_sound_silent_title");
        assertEquals(0, p.call("SoundPlayer", "getVolume"));
        assertEquals("1", p.call(p.get("AppState", "preferences"), "getString", "sound"));
        toMenu(p);
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("RouteMapScreen");
        p.key('0');
        // Pressing 0 on the map is followed by a prompt, which must now play at level 0.
        p.waitFor("a prompt at level 0", () -> lastPrompt(p).endsWith("level 0"));
    }

    /**
     * Returns "" when nothing has played, so the endsWith checks keep waiting instead of failing
     * on an empty vector.
     */
    private static String lastPrompt(Phone p) throws Exception {
        return p.played().isEmpty() ? "" : (String) p.played().lastElement();
    }

    @Test
    public void job21LocationIsSentByMessage() throws Exception {
        // The sent vector is read once, so its size counts every message of this test: 1 after the
        // SMS, 2 after the MMS.
        Vector<?> sent = org.microemu.cldc.sms.Connection.sent;
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("MnS_ki_send_location_title");
        p.waitForScreen("SendLocationForm");
        p.choose("SMS");
        p.enter("+972501234567");
        p.waitFor("the SMS", () -> sent.size() == 1);
        org.microemu.cldc.sms.Connection.Radio sms = (org.microemu.cldc.sms.Connection.Radio) sent.get(0);
        assertEquals("sms://+972501234567", sms.getAddress());
        // The SMS text is the place's address followed by its latitude and longitude in brackets.
        assertEquals("Rabin Square, Tel Aviv (32.0853,34.7818)", sms.getPayloadText());
        p.waitFor("the sent note", () -> "ClearingScreen".equals(p.screenName()));

        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("SettingsMenu");
        p.choose("MnS_ki_send_location_title");
        p.choose("MMS");
        p.enter("+972501234568");
        p.waitFor("the MMS", () -> sent.size() == 2);
        org.microemu.cldc.sms.Connection.Radio mms = (org.microemu.cldc.sms.Connection.Radio) sent.get(1);
        assertEquals("mms://+972501234568", mms.getAddress());
        // The MMS carries the map as a PNG image part, fetched with a 240x240 size request.
        assertEquals("image/png", ((MessagePart) mms.parts.get(0)).getMIMEType());
        assertTrue(Phone.web.requests.toString().contains("size=240x240"));

        // A message without a number is refused, and the screen says so.
        p.waitFor("the sent note", () -> "ClearingScreen".equals(p.screenName()));
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("SettingsMenu");
        p.choose("MnS_ki_send_location_title");
        p.choose("SMS");
        // An empty number sends nothing: the screen shows the SL_failed text and the count stays
        // at 2.
        p.enter("");
        p.waitFor("the failure", () -> p.text("SL_failed").equals(p.get(p.screen(), "text")));
        assertEquals(2, sent.size());
    }

    @Test
    public void job22FeedbackOpensTheConfiguredPage() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.choose("MnS_ki_feedback_title");
        // Phone's message listener records the address the program asks the phone to open.
        p.waitFor("the feedback page", () -> Phone.opened.contains("http://feedback.example/citycruiser"));
    }

    @Test
    public void job23AboutShowsTheTextVersionAndBuild() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.choose("MnS_ki_about_title");
        p.waitForScreen("AboutScreen");
        String about = (String) p.get(p.screen(), "aboutText");
        assertTrue(about.startsWith("CityCruiser"));
        // The about text ends with the version and build.
        assertTrue(about.endsWith("v.1.0.0 b.03251830"));
        p.key(Phone.FIRE);
        p.waitForScreen("MainMenuScreen");
    }

    @Test
    public void job24ExitAsksThenQuits() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.choose("MnS_ki_exit_title");
        p.waitForScreen("TextListScreen");
        p.choose("MnS_ki_exit_no_title");
        p.waitForScreen("MainMenuScreen");
        p.choose("MnS_ki_exit_title");
        p.choose("MnS_ki_exit_yes_title");
        // closed() turns true once the MIDlet's context is gone from MIDletBridge.
        p.waitFor("the MIDlet to quit", p::closed);
    }

    @Test
    public void job25ClearCacheReturnsToTheMenu() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_clear_cache_title");
        p.waitForScreen("MainMenuScreen");
    }

    @Test
    public void job26LanguageChangesTheTexts() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_lang_title");
        p.waitForScreen("LanguageForm");
        p.choose("LS_ki_heb_title");
        // Phone.text reads the program's current language files, so the key's text changes at
        // once.
        assertEquals("תפריט ראשי", p.text("MnS_title"));
        toMenu(p);
        // The menu screen built after the switch takes its title from the new language.
        assertEquals("תפריט ראשי", p.get(p.screen(), "title"));
        p.option("OS_ki_lang_title");
        p.choose("LS_ki_eng_title");
        assertEquals("Main menu", p.text("MnS_title"));
    }

    @Test
    public void job27NearbyPlacesAreFoundByNameAndCategory() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.locationOptions();
        p.choose("MpS_ki_find_nearby_poi_title");
        p.waitForScreen("PoiSearchForm");
        Object places = p.screen();
        p.choose("POIS_ki_free_search_title");
        p.waitForScreen("PlaceDetails");
        // Sets the search text into the form's item with id 0; the left soft key then starts the
        // search.
        p.call(p.call(p.screen(), "findItemById", 0), "setText", "Pharmacy");
        p.key(Phone.LEFT_SOFT);
        p.waitForScreen("ProgressScreen");
        // Result rows are titled with the name and the address in brackets.
        p.choose("Center Pharmacy (Dizengoff Center 50)");
        p.waitForScreen("TextListScreen");
        Object details = p.screen();
        StringBuilder shown = new StringBuilder();
        // Joins the detail labels with '|' so the whole order is checked by one comparison.
        for (Object label : (Vector<?>) p.get(details, "textLabels")) {
            shown.append(p.call(label, "getText")).append('|');
        }
        assertEquals("Center Pharmacy|Pharmacies|Address: Dizengoff Center 50|Tel.: +972 3 555 0107|", shown.toString());
        p.choose("POIS_ki_b_zoom_into");
        p.waitForScreen("RouteMapScreen");
        Object center = p.call(p.get("AppState", "mapView"), "getLocation");
        // Zooming into the place centres the map on its coordinates, checked within 1e-4.
        assertEquals(32.0751, (Double) p.get(center, "y"), 1e-4);
        assertEquals(34.7757, (Double) p.get(center, "x"), 1e-4);
        p.call(details, "show");
        p.choose("POIS_ki_b_place_phone_call");
        // The call address is the shown phone number with its spaces removed.
        p.waitFor("the call", () -> Phone.opened.contains("tel:+97235550107"));
        Phone.web.requests.clear();
        p.choose("POIS_ki_b_directions_to");
        p.waitFor("the route to the pharmacy", () -> Phone.web.requests.toString().contains("daddr=32.0751%2c34.7757"));

        p.call(places, "show");
        p.choose("POIS_ki_categories_title");
        p.waitForScreen("ProgressScreen");
        p.choose("Lodging");
        p.choose("Hotels");
        p.waitFor("the hotels", () -> p.screen() != null && ((Vector<?>) p.get(p.screen(), "items")).size() == 2);
        assertTrue(Phone.web.requests.toString().contains("cmd=get_pois&type=30"));
        p.choose("Beach Hotel (HaYarkon Street 155)");
        p.waitForScreen("TextListScreen");
        p.choose("POIS_ki_b_zoom_into");
        p.waitForScreen("RouteMapScreen");
        p.call(places, "show");
        p.choose("POIS_ki_categories_title");
        // After a zoom the categories screen can be shown again and still lists Lodging.
        p.waitFor("the categories again", () -> p.row("Lodging") != null);
    }
}
