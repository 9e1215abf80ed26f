/*
 * Keeps a static message list; log builds a LogRecord for the text, then reads each list element
 * in turn and ignores any error a read throws.
 */
package unnamed;

import java.util.Vector;

public final class MessageLog {
    private static Vector messages;

    static {
        new Object();
        messages = new Vector();
    }

    public static void log(String message) {
        new LogRecord("", System.currentTimeMillis(), 0L, 1, message, "");
        int size = messages.size();

        for(int i = 0; i < size; ++i) {
            try {
                messages.elementAt(i);
            } catch (Throwable e) {
            }
        }
    }

}
