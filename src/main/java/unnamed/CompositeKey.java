/*
 * Key made of a key, a subkey and a label, for use in hashed lookups. Two instances are equal when
 * their keys are equal and their subkeys match, where a null or empty subkey on either side
 * matches any subkey; the label plays no part. An instance also equals a plain String equal to its
 * key, but only in this direction, because String.equals does not know this class.
 */
package unnamed;

public final class CompositeKey {
    public String key;
    public String subkey;
    public String label;
    
    public CompositeKey(String key, String subkey, String label) {
        this.key = key;
        this.label = label;
        this.subkey = subkey;
    }
    
    public final int hashCode() {
        int hash = 0;
        if (key != null) {
            hash = key.hashCode();
        }
        // The subkey is left out, as equals lets an empty subkey match any other.
        hash = (hash * 37);
        return hash;
    }
    
    public final boolean equals(Object obj) {
        try {
            if (obj instanceof CompositeKey) {
                CompositeKey another = (CompositeKey)obj;
                // Example: keys equal with subkeys "a" and "" are equal, but "a" and "b" are not;
                // a null key on the other object throws, and the catch turns that into false.
                return another.key.equals(key) && (subkey == null || subkey.length() == 0 || 
                                           another.subkey == null || 
                                               another.subkey.length() == 0 || 
                                               another.subkey.equals(subkey));
            } else if (obj instanceof String) {
                return ((String)obj).equals(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
