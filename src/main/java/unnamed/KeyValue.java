/*
 * Pairs a key string with a value string in two public, mutable fields.
 */
package unnamed;

public final class KeyValue {
    public String key = null;
    public String value = null;

    public KeyValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
