/*
 * Mutable pair of strings, key and value, stored as given.
 */
package unnamed;

public final class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
