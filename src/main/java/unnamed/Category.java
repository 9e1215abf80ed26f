package unnamed;

/**
 * A group of business types for the nearby-places search.
 */
public final class Category {
    public String name;
    public int id;
    public BusinessType[] types;

    public Category(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
