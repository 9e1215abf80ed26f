package unnamed;

public final class ReverseGeocodeRequest
extends ProjectedPoint
{
    public String countryCode;

    /**
     * The position comes from l through ProjectedPoint's constructor. The country code is stored as
     * given, including null.
     */
    public ReverseGeocodeRequest (ProjectedPoint l, String countryCode)
    {
        super (l);

        this.countryCode = countryCode;
    }
}
