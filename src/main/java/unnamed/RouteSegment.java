/*
 * Describes one route step: a position that alone decides equality, a weight that RouteNavigator
 * sums into the remaining distance, and the points it snaps fixes onto.
 */
package unnamed;

public class RouteSegment
{

    public RouteSegment()
    {
        position = new ProjectedPoint();
    }

    public boolean equals(Object obj)
    {
        // A null or non-RouteSegment argument throws inside the try and gives false.
        try
        {
            return position.equals(((RouteSegment)obj).position);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return false;
    }

    public String name;
    public String label;
    public ProjectedPoint position;
    public int weight;
    public int index;
    public ProjectedPoint points[];
    public int pointIndex;
}
