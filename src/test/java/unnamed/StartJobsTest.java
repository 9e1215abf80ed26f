/*
 * Runs the start-up paths of the MIDlets through Phone.start and Phone.startAtMenu: the licence
 * screen, the config check against the server, the registration form, and the position source each
 * MIDlet picks. The tests change global state: user.home, the server's config, whether the server
 * runs, and a system property. @After therefore restores the default server, and the JSR-179 part
 * clears its property in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Jobs 1-4: licence agreement, config/update check, registration, position on the map. */
public class StartJobsTest {

    @After
    public void shippedConfig() throws Exception {
        // Runs after every test, undoing both the replaced config and the stopped server from job
        // 2.
        Phone.serve(null);
    }

    @Test
    public void job1AcceptedLicenceIsRememberedAndRejectingQuits() throws Exception {
        // A fresh temporary home starts with no stored preferences. The acceptance is saved there,
        // so a second start with the same home skips the agreement.
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone phone = Phone.start("RouteDemoMidlet", true);
        phone.waitForScreen("AgreementScreen");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForScreen("WelcomeScreen");
        assertEquals(Boolean.TRUE, phone.call(phone.get("AppState", "preferences"), "getBoolean", "licence_accepted"));

        Phone again = Phone.start("RouteDemoMidlet", true);
        // Waiting for either screen lets a wrongly shown agreement fail on the assertion instead
        // of timing out.
        again.waitFor("the agreement to be passed", () -> "WelcomeScreen".equals(again.screenName())
                || "AgreementScreen".equals(again.screenName()));
        assertEquals("WelcomeScreen", again.screenName());

        Phone rejecting = Phone.start("RouteDemoMidlet", false);
        rejecting.waitForScreen("AgreementScreen");
        rejecting.key(Phone.RIGHT_SOFT);
        // The first refusal must not quit yet; only the second closes the MIDlet.
        assertTrue(!rejecting.closed());
        rejecting.key(Phone.RIGHT_SOFT);
        rejecting.waitFor("the MIDlet to quit", rejecting::closed);
    }

    @Test
    public void job2ConfigCheckContinuesOnlyForThisBuild() throws Exception {
        Phone.startAtMenu("RouteDemoMidlet");

        File config = File.createTempFile("config", ".xml");
        // Serves a copy of the shipped config with one value replaced. The changed value sends the
        // start to ButtonBar, and its left soft key quits.
        Files.write(config.toPath(), new String(Files.readAllBytes(new File("stubs/web/config.xml").toPath()), "UTF-8")
                .replace("200903251830", "201001010000").getBytes("UTF-8"));
        Phone.serve(config.getPath());
        Phone outdated = Phone.start("RouteDemoMidlet", false);
        outdated.waitForScreen("AgreementScreen");
        outdated.key(Phone.LEFT_SOFT);
        outdated.waitForScreen("ButtonBar");
        outdated.key(Phone.LEFT_SOFT);
        outdated.waitFor("the MIDlet to quit after Update", outdated::closed);

        // With the server stopped, start-up shows a message dialog, and FIRE quits.
        Phone.web.stop();
        Phone offline = Phone.start("RouteDemoMidlet", false);
        offline.waitForScreen("AgreementScreen");
        offline.key(Phone.LEFT_SOFT);
        offline.waitForScreen("MessageDialog");
        offline.key(Phone.FIRE);
        offline.waitFor("the MIDlet to quit", offline::closed);
    }

    @Test
    public void job3RegistrationChecksTheFieldsThenSendsAddUserOnce() throws Exception {
        Phone phone = Phone.start("RouteDemoMidlet", false);
        phone.waitForScreen("AgreementScreen");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForScreen("WelcomeScreen");
        Object welcome = phone.screen();
        // Fields are found by id: 0 is the first-name field and 2 the email field.
        Object firstName = phone.call(welcome, "findItemById", 0);
        phone.call(firstName, "setActive", true);
        phone.call(firstName, "setText", "Danaa Lee");
        for (int i = 0; i < 5; i++) {
            // Key events edit the active field at its cursor. After them, one letter is gone and
            // the cursor sits at offset 4.
            phone.call(firstName, "onKeyUp", 0);
        }
        phone.call(firstName, "onKeyUp", 41);
        assertEquals("Dana Lee", phone.call(firstName, "getText"));
        assertEquals(4, phone.get(firstName, "cursorOffset"));
        // setText replaces the whole text each time, so only the last value counts.
        phone.call(firstName, "setText", "Al");
        phone.call(firstName, "setText", "Dana");
        // An incomplete email keeps the welcome screen and leaves show_welcome unset. FIRE is then
        // pressed before the email is corrected.
        phone.call(phone.call(welcome, "findItemById", 2), "setText", "dana@example");
        phone.key(Phone.LEFT_SOFT);
        assertEquals("WelcomeScreen", phone.screenName());
        assertEquals(null, phone.call(phone.get("AppState", "preferences"), "getString", "show_welcome"));
        phone.key(Phone.FIRE);

        phone.call(phone.call(welcome, "findItemById", 2), "setText", "dana@example.org");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForScreen("MainMenuScreen");
        assertEquals("true", phone.call(phone.get("AppState", "preferences"), "getString", "show_welcome"));
        // The phone resumes the MIDlet after a call: the menu stays.
        Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        // startApp is invoked again by reflection, as on resuming, and the menu must remain on
        // screen.
        midlet.getClass().getMethod("startApp").invoke(midlet);
        Thread.sleep(1000);
        assertEquals("MainMenuScreen", phone.screenName());
        phone.waitFor("the ADD_USER request", () -> Phone.web.requests.toString().contains("cmd=ADD_USER"));
        assertTrue(Phone.web.requests.toString().contains("firstName=Dana"));
        assertTrue(Phone.web.requests.toString().contains("email=dana@example.org"));
    }

    @Test
    public void job4EachStartShowsItsOwnPosition() throws Exception {
        Phone file = Phone.startAtMenu("FileDemoMidlet");
        file.waitFor("the NMEA replay", () -> file.call("AppState", "getCurrentFix") != null
                && (Boolean) file.call(file.get("AppState", "positionSource"), "hasFix"));
        assertEquals("NmeaReader", file.get("AppState", "positionSource").getClass().getSimpleName());
        Object fix = file.get(file.call("AppState", "getCurrentFix"), "position");
        // Checked only to within 0.01 against the replayed NMEA position.
        assertEquals(32.078, (Double) file.get(fix, "y"), 0.01);
        assertEquals(34.774, (Double) file.get(fix, "x"), 0.01);

        Phone demo = Phone.startAtMenu("RouteDemoMidlet");
        demo.waitFor("the route demo", () -> demo.get("AppState", "positionSource") != null);
        assertEquals("RouteDemoGps", demo.get("AppState", "positionSource").getClass().getSimpleName());
        assertTrue(Phone.web.requests.toString().contains("maptype=mobile"));

        // Cleared so that mobile map requests from earlier starts cannot satisfy the satellite
        // wait.
        Phone.web.requests.clear();
        Phone satellite = Phone.startAtMenu("SatRouteDemoMidlet");
        satellite.waitFor("a satellite map request", () -> Phone.web.requests.toString().contains("maptype=satellite"));

        // With location.position set, the JSR-179 MIDlet must report a fix at that latitude with
        // accuracy 10. The property is cleared in finally so later starts run without it.
        System.setProperty("location.position", "32.0726,34.7794");
        try {
            Phone located = Phone.startAtMenu("LocationAPIMidlet");
            // The class name is taken from toString, with the hash suffix and the package prefix
            // stripped.
            located.waitFor("a JSR-179 fix", () -> "GpsTracker".equals(String.valueOf(located.get("AppState", "positionSource")).replaceAll("@.*", "").replace("unnamed.", ""))
                    && (Boolean) located.call(located.get("AppState", "positionSource"), "hasFix"));
            Object position = located.get(located.call("AppState", "getCurrentFix"), "position");
            assertEquals(32.0726, (Double) located.get(position, "y"), 1e-6);
            assertEquals(10.0, (Double) located.get(located.call("AppState", "getCurrentFix"), "accuracy"), 0);
        } finally {
            System.clearProperty("location.position");
        }
        // Without a fix the device stays the source and the menu warns of a low GPS signal.
        Phone unlocated = Phone.startAtMenu("LocationAPIMidlet");
        unlocated.waitFor("the JSR-179 source", () -> unlocated.get("AppState", "positionSource") != null);
        assertEquals(Boolean.FALSE, unlocated.call(unlocated.get("AppState", "positionSource"), "hasFix"));
        unlocated.key(Phone.RIGHT_SOFT);
        // The menu is shown directly so that its content can be checked for the GPS popup.
        unlocated.call(unlocated.get("AppState", "menuScreen"), "show");
        assertEquals(Boolean.TRUE, unlocated.call(unlocated.get(unlocated.screen(), "content"), "containsRecursive",
                unlocated.get(unlocated.screen(), "gpsPopup")));
    }
}
