package unnamed;

/**
 * Builds a query URL from the key, the coordinates, the request's country code and the
 * projection name. It fetches that URL and parses the reply into a GeocodeReply.
 */
public final class ReverseGeocoder
{
  private String baseUrl = "http://geocode.example?";
  private String apiKey;
  private HttpClient httpClient;
  /**
   * Projections accepted in the URL. The first entry is the conversion target for any other
   * projection.
   */
  private static final int[] PROJECTION_ORDER = { 3, 1 };
  
  public ReverseGeocoder(String apiKey, HttpClient httpClient)
  {
    this.apiKey = apiKey;
    this.httpClient = httpClient;
  }
  
  public final void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }
  
  private String buildUrl(ReverseGeocodeRequest location)
  {
    try
    {
      if (Util.containsInt(PROJECTION_ORDER, location.projection))
      {
        String url = this.baseUrl + 
          "key=" + this.apiKey + 
          "&horizontal=" + location.getX() + 
          "&vertical=" + location.getY() + 
          "&countrycode=" + location.countryCode + 
          "&projection=" + Projection.getName(location.projection);
        
        return url;
      }
      // unsupported projection: convert to the first supported one and retry
      location.copyFrom(Projection.convert(location, PROJECTION_ORDER[0]));
      
      return buildUrl(location);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }
  
  /**
   * Returns null on any failure. buildUrl may call setCoordinates on the passed location.
   */
  public final GeocodeReply geocode(ReverseGeocodeRequest location)
  {
    try
    {
      String url = buildUrl(location);
      byte[] xml = this.httpClient.fetch(url);
      return AddressParser.parseAddress(xml, location.projection);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }
}
