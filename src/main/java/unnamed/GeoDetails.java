/*
 * Formats a reverse geocoding result as lines of label, tab and value, each ended by a newline.
 * The inherited country, priority, name and location fields fill the zip, accuracy, full address
 * and coordinates lines.
 */
package unnamed;

/**
 * Details about a geo location, as returned by the reverse geocoding service.
 */
public final class GeoDetails extends GeoPoint
{
    public String countryNameCode;
    public String administrativeAreaName;
    public String subAdministrativeAreaName;
    public String localityName;
    public String thoroughfareName;

    /**
     * Get the details as tab-separated lines of text.
     */
    public final String toString()
    {
        StringBuffer result=new StringBuffer();
        // The first two lines are always written; a null country prints as the text null.
        result.append("Zip:\t"+country+"\n");
        result.append("Accuracy:\t"+priority+"\n");

        // The remaining fields are optional and appear only when set, in this fixed order.
        if(name!=null)
        {
            result.append("Full_address:\t"+name+"\n");
        }

        if(countryNameCode!=null)
        {
            result.append("CountryNameCode:\t"+countryNameCode+"\n");
        }

        if(administrativeAreaName!=null)
        {
            result.append("AdministrativeAreaName:\t"+administrativeAreaName+"\n");
        }

        if(subAdministrativeAreaName!=null)
        {
            result.append("SubAdministrativeAreaName:\t"+subAdministrativeAreaName+"\n");
        }

        if(localityName!=null)
        {
            result.append("LocalityName:\t"+localityName+"\n");
        }

        if(thoroughfareName!=null)
        {
            result.append("ThoroughfareName:\t"+thoroughfareName+"\n");
        }

        if(location!=null)
        {
            // location is rendered through its own toString.
            result.append("Coordinates:\t"+location+"\n");
        }

        return result.toString();
    }
}
