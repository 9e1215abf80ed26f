package unnamed;

public final class NamedLocation
extends ProjectedPoint
{
    public String name;

    /**
     * The position comes from l through ProjectedPoint's constructor. The name is stored as given,
     * including null.
     */
    public NamedLocation (ProjectedPoint l, String locationName)
    {
        super (l);

        this.name = locationName;
    }
}
