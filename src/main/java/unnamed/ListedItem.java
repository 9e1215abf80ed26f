package unnamed;

/**
 * Plain data holder. limit is the given maximum length and flags start at 0 for each new item.
 */
public final class ListedItem {
    public int limit = 2048;
    public int kind;
    public String title;
    public String subtitle;
    public MapStyle icon;
    public int flags;

    public ListedItem(final String title,
                      final String subtitle,
                      final MapStyle icon,
                      final int kind,
                      final int maxLength) {
        this.kind = kind;
        this.limit = maxLength;

        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.flags = 0;
    }
}
