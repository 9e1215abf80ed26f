package unnamed;

public final class MapOverlay extends SearchRequest
{

    /**
     * The business type is kept in map, and position starts null.
     */
    public MapOverlay(BusinessType businesstype, ProjectedPoint projectedpoint, String s, String s1, int i)
    {
        super(null, projectedpoint, s, s1, 9);
        position = null;
        map = null;
        map = businesstype;
    }

    public Category position;
    public BusinessType map;
}
