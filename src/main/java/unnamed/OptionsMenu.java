/*
 * Form for one projected point that offers four ItemFactory items; onSelected dispatches on the
 * chosen item by identity. Navigate builds a route from the current fix, or from the country's
 * initial position when there is no fix, to the point. Find places opens a PoiSearchForm. Add to
 * favorites reverse-geocodes the point through a background job, and onResult, which acts as that
 * job's ResultCallback, opens an AddFavoriteTask for the first address returned.
 */
package unnamed;

/**
 * Action menu for one map point. It lists navigate, find places, add to favorites and main menu.
 */
final class OptionsMenu
  extends FormScreen
  implements SelectionListener, ResultCallback
{
  /**
   * Field initialisers run before the constructor body, so all four items exist when the
   * constructor adds them.
   */
  private MarkerPanel navigateButton = ItemFactory.createItem(this, XmlResources.getString("MpS_ki_navigate_there_title"), XmlResources.getString("MpS_ki_navigate_there_text"), this);
  
  private MarkerPanel findPoiButton = ItemFactory.createItem(this, XmlResources.getString("MpS_ki_find_nearby_poi_title"), XmlResources.getString("MpS_ki_find_nearby_poi_text"), this);
  
  private MarkerPanel favoriteButton = ItemFactory.createItem(this, XmlResources.getString("MpS_ki_add_to_favorites_title"), XmlResources.getString("MpS_ki_add_to_favorites_text"), this);
  
  private MarkerPanel mainMenuButton = ItemFactory.createItem(this, XmlResources.getString("MpS_ki_MainMenu_title"), XmlResources.getString("MpS_ki_MainMenu_text"), this);
  
  private ProjectedPoint place;
  
  public OptionsMenu(ProjectedPoint location)
  {
    super(XmlResources.getString("MpS_loc_options_title"), "", AppState.navigator);
    this.place = location;
    
    addItem(this.navigateButton);
    addItem(this.findPoiButton);
    addItem(this.favoriteButton);
    addItem(this.mainMenuButton);
  }
  
  public final void onSelected(MarkerPanel item)
  {
    GeoPoint destlla;
    if (item == this.mainMenuButton)
    {
      // The shared main menu screen is created lazily on first use and reused afterwards.
      if (AppState.menuScreen == null) {
        AppState.menuScreen = new MainMenuScreen();
      }
      AppState.menuScreen.show();
    }
    else
    {
      GeoPoint srclla;
      if (item == this.navigateButton)
      {
        // Without a fix, the route starts at the country's configured initial position; both ends
        // carry the country's three-letter code.
        if (AppState.positionSource.hasFix()) {
          srclla = new GeoPoint(AppState.getCurrentFix().position, AppState.countryConfig.alpha3Code);
        } else {
          srclla = new GeoPoint(AppState.countryConfig.initialPosition, AppState.countryConfig.alpha3Code);
        }
        destlla = new GeoPoint(this.place, AppState.countryConfig.alpha3Code);
        
        // Following stops, then the thread pauses 200 ms before the old route is cleared and the
        // new one is requested; an interrupt only cuts the pause short.
        AppState.navigator.stopFollowing();
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
        AppState.navigator.clearRoute();
        AppState.navigator.showRoute(srclla, destlla);
        AppState.navigator.show();
      }
      else
      {
        PlacesSearch placesSearch;
        PoiSearchForm poiSearchForm;
        if (item == this.findPoiButton)
        {
          placesSearch = new PlacesSearch();
          poiSearchForm = new PoiSearchForm(this, placesSearch);
          
          poiSearchForm.show();
        }
        else if (item == this.favoriteButton)
        {
          // If a favorite already exists at this place, the screen only logs it and returns, so no
          // geocoding request is sent.
          if (AppState.favorites.findByLocation(this.place) != null)
          {
            MessageLog.log("favorite already exists");
            return;
          }
          ReverseGeocoder geocoder = new ReverseGeocoder(AppState.apiKey, 
            AppState.httpClient);
          
          // The base URL configured in AppState replaces the geocoder's built-in default.
          geocoder.setBaseUrl(AppState.reverseGeocoderUrl);
          
          ReverseGeocodeJob adapter = new ReverseGeocodeJob(geocoder);
          // The request pairs this point with the country code, and the reply comes back through
          // onResult on this screen.
          adapter.runAsync(new ReverseGeocodeRequest(this.place, AppState.countryConfig.alpha3Code), this);
        }
      }
    }
  }
  
  public final void onResult(Object geop, Object mi)
  {
    // Only GeocodeResult results open an AddFavoriteTask; any other result, including null, is ignored.
    if ((mi instanceof GeocodeResult))
    {
      GeocodeResult leg = (GeocodeResult)mi;
      // Only the first address of the result becomes the new favorite.
      GeoPoint dest = leg.getFirstAddress();
      
      new AddFavoriteTask(dest).show();
    }
  }
  
  public final void goBack()
  {
    // The map's current center, zoom and overlay are applied again before the screen closes.
    AppState.mapView.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
    
    AppState.mapView.setOverlay(AppState.mapView.getOverlay());
    
    super.goBack();
  }
}
