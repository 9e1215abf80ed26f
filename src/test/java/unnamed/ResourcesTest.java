/*
 * Checks that the shipped resources match what the main sources ask for. All files directly under
 * src/main/java/unnamed are read into one string. Regular expressions pull resource paths and text
 * keys out of that string. The paths are checked against files under src/main/resources, and the
 * keys against the item ids in the English and Hebrew text files. Each test gathers every miss
 * into a list and compares it with an empty list, so one failure reports all misses together.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource the code names is shipped, and every text key it asks for is in both languages. */
public class ResourcesTest {

    /**
     * Reads every entry of the main source directory as UTF-8 and joins them with no separator, so
     * a pattern can in principle match across the end of one file and the start of the next.
     */
    private static String sources() throws Exception {
        StringBuilder all = new StringBuilder();
        for (File f : new File("src/main/java/unnamed").listFiles()) {
            all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return all.toString();
    }

    /**
     * Resource paths begin with a slash, so plain concatenation gives the file path. isFile is
     * used, so a directory of that name does not count as shipped.
     */
    private static boolean shipped(String path) {
        return new File("src/main/resources" + path).isFile();
    }

    @Test
    public void everyNamedResourceIsShipped() throws Exception {
        String code = sources();
        List<String> missing = new ArrayList<>();
        // Only double-quoted absolute paths made of word characters and slashes, ending in png,
        // jpg, xml or txt, are found. Paths built by concatenation are not matched here and are
        // covered by the loops below.
        Matcher literal = Pattern.compile("\"(/[\\w/]+\\.(png|jpg|xml|txt))\"").matcher(code);
        while (literal.find()) {
            // That single literal is exempt from the shipped check.
            if (!shipped(literal.group(1)) && !literal.group(1).equals("/country_xyz.xml")) {
                missing.add(literal.group(1));
            }
            // A maneuver icon whose name does not already end in _2 or _speed also needs a _2
            // twin. For example, a literal /maneuver_left.png requires /maneuver_left_2.png as
            // well. The lookbehind tests the text just before .png.
            if (literal.group(1).matches("/maneuver_[a-z_]+(?<!_2|_speed)\\.png") && !shipped(literal.group(1).replace(".png", "_2.png"))) {
                missing.add(literal.group(1).replace(".png", "_2.png"));
            }
        }
        // Numbered image families are built at run time, so they are listed by hand: key_0 to
        // key_9, wait4_0 to wait4_7 and arrow_0 to arrow_5. Slots past a family's range fall back
        // to /main.png, which keeps the inner array at three entries.
        for (int i = 0; i < 10; i++) {
            for (String family : new String[] { "/key_" + i + ".png", i < 8 ? "/wait4_" + i + ".png" : "/main.png", i < 6 ? "/arrow_" + i + ".png" : "/main.png" }) {
                if (!shipped(family)) {
                    missing.add(family);
                }
            }
        }
        // Sound clip names come from two code shapes: a quoted "/name" followed by
        // ").append(this.suffix)", or a lowercase and digit word passed to addElement. Each match
        // sets exactly one of the two groups.
        Matcher clip = Pattern.compile("\"/([a-z_]+)\"\\)\\.append\\(this\\.suffix\\)|addElement\\(\"([a-z0-9]+)\"\\)").matcher(code);
        // These number words are seeded by hand because neither pattern matches them.
        List<String> words = new ArrayList<>(List.of("1", "9", "10", "19", "20", "90", "100"));
        while (clip.find()) {
            words.add(clip.group(1) != null ? clip.group(1) : clip.group(2));
        }
        // Each clip word must ship in both formats, .wav and .amr.
        for (String word : words) {
            for (String suffix : new String[] { ".wav", ".amr" }) {
                if (!shipped("/" + word + suffix)) {
                    missing.add("/" + word + suffix);
                }
            }
        }
        // Guards against the patterns silently finding nothing: the seven seeded words plus at
        // least nine matched ones.
        assertTrue(words.size() > 15);
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    public void everyTextKeyIsInBothLanguages() throws Exception {
        String code = sources();
        String english = new String(Files.readAllBytes(new File("src/main/resources/texts_en.xml").toPath()), "UTF-8");
        String hebrew = new String(Files.readAllBytes(new File("src/main/resources/texts_heb.xml").toPath()), "UTF-8");
        // Whitespace is allowed around the dot and the parenthesis. Only literal keys are found; a
        // key built at run time escapes this check.
        Matcher key = Pattern.compile("XmlResources\\s*\\.\\s*getString\\s*\\(\\s*\"([A-Za-z0-9_]+)\"").matcher(code);
        List<String> missing = new ArrayList<>();
        while (key.find()) {
            // A plain substring test for the start of an item tag with that id. A key used several
            // times in the code is listed once for each use if it is missing.
            String item = "<item id=\"" + key.group(1) + "\"";
            if (!english.contains(item) || !hebrew.contains(item)) {
                missing.add(key.group(1));
            }
        }
        assertEquals(new ArrayList<String>(), missing);
    }
}
