/*
 * Drives XmlReader with advance() until getEvent() returns 4, joining what chosen events expose,
 * to pin down how attributes are decoded and how closing tags and a trailing comment are reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlReaderTest {

    @Test
    public void readsTextItemsAsTheResourceFilesHoldThem() {
        XmlReader reader = new XmlReader("<resource>\n<!-- texts -->\n"
                + "<item id=\"MnS_exit\" language=\"en\" value=\"Exit &amp; quit\"/>\n"
                + "<item id=\"AS_title\" value=\"About\"></item>\n</resource>");
        StringBuffer seen = new StringBuffer();
        while (reader.getEvent() != 4) {
            reader.advance();
            if ((reader.getEvent() == 1 || reader.getEvent() == 2) && reader.getTagName().equals("item")) {
                seen.append(reader.getAttribute("id")).append('|').append(reader.getAttribute("language"))
                        .append('|').append(reader.getAttribute("value")).append(';');
            }
        }
        // The empty field after AS_title requires getAttribute to give an empty string for the
        // absent language attribute, since appending a null String would add the text null.
        assertEquals("MnS_exit|en|Exit & quit;AS_title||About;", seen.toString());
    }

    /**
     * The timeout makes a reader that never reaches event 4 fail instead of hanging.
     */
    @Test(timeout = 5000)
    public void emptyElementsEndAndATrailingCommentEndsTheDocument() {
        XmlReader reader = new XmlReader("<route><step></step></route><!-- end -->");
        StringBuffer seen = new StringBuffer();
        while (reader.getEvent() != 4) {
            reader.advance();
            if (reader.getEvent() == 0) {
                seen.append(reader.getText());
            } else if (reader.getEvent() == 3 && reader.getTagName().length() > 0) {
                seen.append('/').append(reader.getTagName());
            }
        }
        assertEquals("/step/route", seen.toString());
    }
}
