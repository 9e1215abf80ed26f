package unnamed;

/**
 * The places a search found.
 */
public final class SearchResult {
    public SearchItem[] items;
}
