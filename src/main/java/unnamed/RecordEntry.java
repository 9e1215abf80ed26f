package unnamed;

/**
 * A stored object with the id of its record.
 */
final class RecordEntry {
    public final int recordId;
    public final Object value;

    RecordEntry(int recordId, Object value) {
        this.recordId = recordId;
        this.value = value;
    }
}
