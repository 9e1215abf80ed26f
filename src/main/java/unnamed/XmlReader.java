package unnamed;

/**
 * An XmlReader allows the programmer to parse and extract information from an
 * XML document.
 */
public final class
XmlReader {

    private String source;
    private int length;
    /**
     * Index of the next unread character in source; equal to length once the whole document is
     * consumed.
     */
    private int position;
    // Event codes: 0 text or start of document, 1 start tag,
    // 2 empty-element tag, 3 end tag, 4 end of document
    private int event;
    private String currentText;

    /**
     * Creates and initializes an XmlReader from the supplied sequence of
     * characters.
     * @param source the XML document to be parsed
     */
    public XmlReader(String source) {
        this.source = source;
        this.position = 0;

        // A null or empty source starts at event 4, and readNext then stops at position == length
        // without touching source.
        if (source == null) {
            event = 4;
            return;
        }

        length = source.length();
        if (length == 0) {
            event = 4;
            return;
        }

        event = 0;
    }

    /**
     * Advances to the next XML event in the document.
     */
    public final void
    advance() {
        // The text of the new event is kept in currentText. Failures are printed and then rethrown
        // to the caller.
        try {
            currentText = readNext();
        } catch (Throwable e0) {
            e0.printStackTrace();
            throw e0;
        }
    }

    /**
     * Returns the current event in the document.
     * @return the current event in the XML document
     */
    public final int
    getEvent() {
        return event;
    }

    /**
     * Returns the current text with entities decoded and its encoding
     * converted.
     * @return the converted text, based on the empty string if there is no
     * current text
     */
    public final String
    getText() {
        // A null currentText is decoded to the empty string before conversion.
        return TextEncoder.convertEncoding(decodeEntities(currentText), 0, 1, false);
    }

    /**
     * Returns the name of the current tag.
     * @return the name of the current tag, or the empty string if the current
     * event is not a start, end or empty-element tag
     */
    public final String
    getTagName() {
        String text;
		try{
        // Tag text is everything between '<' and '>'. The name ends at the first space, and an
        // empty-element tag with no space loses its trailing '/': "br/" gives "br". Any exception
        // yields the empty string.
        switch (event) {
            case 0:
                return "";
            case 1:
				int co2 = currentText.indexOf(' ');
                if (co2 > 0) {
                    text = currentText.substring(0, co2).trim();
                } else {
                    text = currentText.trim();
                }
                return decodeEntities(text);

            case 2:
                int co1 = currentText.indexOf(' ');
                if (co1 > 0) {

                    text = currentText.substring(0, co1).trim();
                } else {
                    text = currentText.substring(0, currentText.length() - 1).trim();
                }
                return decodeEntities(text);
            case 3:

                text = decodeEntities(currentText);
              break;
            default:
                return "";
        }
        return text;
		}catch(Throwable e0){e0.printStackTrace();}
		return "";
    }

    /**
     * Returns the value of a named attribute for the current tag.
     * @return the value of the specified attribute,
     * or the empty string if the current event is not a start or
     * empty-element tag, or if the current tag does not have that attribute
     */
    public final String
    getAttribute(String name) {
		try{
        String value;

        if (event == 1 || event == 2) {
            // The name must follow a space or tab, and Math.max keeps whichever match lies later.
            // The value lies between the next two quotes: id="a" gives a. Only an exception here
            // returns null.
            int index1 = Math.max(currentText.indexOf(' ' + name),
                    currentText.indexOf('\t' + name));

            if (index1 <= 0) {
                return "";
            } else {
                int index2 = indexOfQuote(currentText, index1);

                if (index2 <= 0) {
                    return "";
                } else {
                    int index3 = indexOfQuote(currentText, index2 + 1);

                    if (index3 <= 0) {
                        return "";
                    } else {
                        value = decodeEntities(
                                currentText.substring(index2 + 1, index3));

                        return TextEncoder.convertEncoding(value, 0, 1, false);
                    }
                }
            }
        } else {
            return "";
        }
		
			}catch(Throwable e0){e0.printStackTrace();}
			return null;
    }

	private static int
    indexOfQuote(String text, int position) {
        // A double quote is preferred; a single quote is searched for only when no double quote
        // remains after position.
        int index = text.indexOf('"', position);

        return (index == -1 ? text.indexOf('\'', position) : index);
    }

    private String
    readNext() {
        String value = null;
		try{
        if (position == length) {
            event = 4;
            return null;
        }

        // Clamped to length - 1 so substring stays in range. Near the end the slice is shorter
        // than the marker and cannot match: with length 10 and position 8, dummyPos is 9.
        int dummyPos = Math.min(position + "<!--".length(), length - 1);

        if (source.substring(position, dummyPos).equals("<!--")) {
            // If the comment is unterminated, reading resumes just after "<!--".
            if ((position = source.indexOf("-->", dummyPos + 1)) != -1) {
                position = position + "-->".length();
            } else {
                position = dummyPos;
            }
        }

        // A comment that ends the document leaves position at length, so this slice may be empty.
        dummyPos = Math.min(position + "<![CDATA[".length(), length);

        // CDATA contents are returned raw, and the event is left unchanged.
        if (source.substring(position, dummyPos).equals("<![CDATA[")) {
            int traverse;

            if ((traverse = source.indexOf("]]>", dummyPos)) != -1) {
                position = traverse + "]]>".length();

                return source.substring(dummyPos, traverse);
            } else {
                position = dummyPos;
            }
        }

        // Skipping a comment or marker can reach the end. The result is then null, and the event
        // is unchanged.
        if (position >= length) {
            return value;
        }

        char looper;

        if ((looper = source.charAt(position)) == '<') {
            position += 1;

            if ((looper = source.charAt(position)) == '/') {
                // When "</" directly follows a start tag, position steps back to the '<' and
                // null is returned with event 0. The end tag is read by a later call.
                if (event == 1) {
                    event = 0;

                    position -= 1;

                    return null;
                } else {
                    event = 3;
                }

                position += 1;
            } else {
                event = 1;
            }

            int traverse;

            if ((traverse = source.indexOf('>', position)) != -1) {
                // A '/' just before '>' marks an empty-element tag, and the returned text keeps
                // that '/'.
                if (source.charAt(traverse - 1) == '/') {
                    event = 2;
                }

                value = source.substring(position, traverse);

                position += (value.length() + 1);

                return value;
            } else {
                event = 4;

                return null;
            }
        } else {
            // After an end tag, each non-'<' character is consumed one per call. Each call reports
            // event 3 again with no text.
            if (event == 3) {
                position += 1;
                return value;
            }

            event = 0;

            int traverse;

            // Text runs up to the next '<'. Trailing text with no '<' after it is dropped, and the
            // event becomes 4.
            if ((traverse = source.indexOf('<', position)) != -1) {
                value = source.substring(position, traverse);
                position += value.length();

                return value;
            } else {
                event = 4;

                return null;
            }
        }
		}catch(Throwable e0){
		MessageLog.log("Exception in readNext "+currentText+" Event:"+event);
		e0.printStackTrace();
		throw e0;
		}
    }

    /**
     * Checks whether the end of the document has been reached.
     * @return true if the reading position is at the end of the document
     */
    public final boolean
    isEnd() {
		try{
        return (position == length ? true : false);
		}catch(Throwable e0){e0.printStackTrace();}
		return true;
    }

    private String
    decodeEntities(String value) {
		try{
        if (value == null) {
            return "";
        }

        int amp = value.indexOf('&');
        String left,right;

        // "&amp;" is decoded in its own pass before all other entities. Resuming at amp + 1 keeps
        // the '&' just produced from being rescanned in the same pass.
        while (amp >= 0) {
            right = value.substring(amp);

            if (right.startsWith("&amp;")) {
                right = replaceEntity(right, "&amp;", '&');
            }

            left = value.substring(0, amp);

            value = left + right;

            amp = value.indexOf('&', amp + 1);
        }

        amp = value.indexOf('&');

        while (amp >= 0) {
            right = value.substring(amp);

            if (right.startsWith("&apos;")) {
                right = replaceEntity(right, "&apos;", '\'');
            } else if (right.startsWith("&#39;")) {
                right = replaceEntity(right, "&#39;", '\'');
            } else if (right.startsWith("'")) {
                right = replaceEntity(right, "'", '\'');
            } else if (right.startsWith("&#39;")) {
                right = replaceEntity(right, "&#39;", '\'');
            } else if (right.startsWith("&lt;")) {
                right = replaceEntity(right, "&lt;", '<');
            } else if (right.startsWith("&gt;")) {
                right = replaceEntity(right, "&gt;", '>');
            } else if (right.startsWith("&quot;")) {
                right = replaceEntity(right, "&quot;", '"');
            }

            left = value.substring(0, amp);

            value = left + right;

            amp = value.indexOf('&', amp + 1);
        }

       return value;
		}catch(Throwable e0){e0.printStackTrace();}
		return "";
    }

    private static String
    replaceEntity(String string, String entity, char replacement) {
        // The entity must be a prefix of string: ("&lt;b", "&lt;", '<') gives "<b".
        return replacement + string.substring(entity.length());
    }
}
