/*
 * Mutable name-and-value pair whose index starts at -1.
 */
package unnamed;

public final class NamedValue {
    public String name;
    public String value;
    public int index = -1;
    public NamedValue(String aKey, String aValue) {
        name = aKey;
        value = aValue;
    }

}
