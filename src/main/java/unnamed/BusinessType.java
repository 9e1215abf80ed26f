package unnamed;

/**
 * A kind of business; type is the id the search server takes.
 */
public final class BusinessType {
    public String name;
    public int type;

    public BusinessType(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
