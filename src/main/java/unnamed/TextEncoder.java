/*
 * Converts a string between two encoding codes by reinterpreting its bytes. Code 0 to 1 re-reads
 * the platform-default bytes of the text as UTF-8, and code 1 to 0 encodes the text as UTF-8 and
 * reads those bytes back with the platform default. Equal codes return the text unchanged; any
 * other pair is logged and returns the input, as does any exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Character encoding conversion between the two supported text encodings,
 * going through UTF-8.
 */
public abstract class TextEncoder {
    public static String convertEncoding(String text, int sourceEncoding, int targetEncoding, boolean toBytes) {
        if (targetEncoding == sourceEncoding) {
            return text;
        }

        try {
            switch (sourceEncoding) {
                case 0:
                    if (targetEncoding == 1) {
                        // The false flag takes the plain re-decode path in recodeUtf8, not the
                        // byte-patching one.
                        return recodeUtf8(text, false);
                    }
                    break;
                case 1:
                    if (targetEncoding == 0) {
                        // No charset is named when building the String, so the UTF-8 bytes are
                        // decoded with the platform default.
                        return new String(text.getBytes("utf-8"));
                    }
                    break;
                default:
                    break;
            }
            MessageLog.log("Unsupported encoding");
            return text;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return text;
        }
    }

    private static String recodeUtf8(String source, boolean patchBytes) {
        try {
            if (patchBytes) {
                InputStreamReader reader = null;
                StringBuffer buffer = new StringBuffer();

                try {
                    byte[] bytes = source.getBytes();

                    // Replace the byte following 0xD7 when it was turned into '?'
                    for (int j = 0; j < bytes.length - 1; ++j) {
                        if (bytes[j] == -41 && bytes[j + 1] == 63) {
                            bytes[j + 1] = -108;
                        }
                    }

                    reader = new InputStreamReader(new ByteArrayInputStream(bytes), "utf-8");

                    int charCode;
                    // Reads one decoded character at a time until the stream ends.
                    while ((charCode = reader.read()) != -1) {
                        buffer.append((char) charCode);
                    }

                    reader.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                return buffer.toString();
            } else {
                try {
                    // Bytes come from the platform default encoding and are read as UTF-8; when
                    // the default already is UTF-8 the text comes back unchanged, and any decoding
                    // failure returns the source as is.
                    return new String(source.getBytes(), "utf-8");
                } catch (Throwable ex) {
                    return source;
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
            return source;
        }
    }
}
