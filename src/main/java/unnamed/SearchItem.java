package unnamed;

/**
 * Contains the data about an item in the search results.
 */
public final class SearchItem
{
    /**
     * Every field starts null and stays null unless the parser sets it.
     */
    public String name=null;
	public String category=null;
    public GeoPoint location=null;
	public String phone=null;
    public String info=null;
}
