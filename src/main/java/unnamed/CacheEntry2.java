package unnamed;

/**
 * A stored object with the id of its record.
 */
final class CacheEntry2 {
    public final int recordId;
    public final Object value;

    CacheEntry2(int recordId, Object value) {
        this.recordId = recordId;
        this.value = value;
    }
}
