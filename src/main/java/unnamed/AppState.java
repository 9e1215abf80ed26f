package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Application-wide static state.
 */

public final class AppState {

    /** switch to enable / disable mapviewer */
    public static boolean mapEnabled = true;

    public static Image startIcon;
    public static Image endIcon;
    public static Image markerIcon;

    /** opened from the feedback menu items; the feedback item is only shown if it is not empty */
    public static String feedbackUrl = "";

    public static boolean satelliteMode = false;

    /** flag for app running in offline mode */
    public static boolean offlineMode = false;

    public static int zoomLevel = 2;

    public static int loadingProgress = 0;

    /** mode the application was launched in, set by the MIDlets */
    public static int launchMode = 1;

    // loader used to init the main map cache
    public static HttpClient httpClient = new HttpClient();
    /**
     * Created eagerly with 6. The show methods only build a fallback with 4 if this was set to
     * null.
     */
    public static DataLoadService loadService = new ThrottledLoader(AppState.httpClient, 6);

    public static CountryConfig countryConfig;

    public static String configReply;
    public static String reverseGeocoderUrl;
    public static String language;

    public static String apiKey;

    public static String mapKey;

    /** current content of search input */
    public static String searchText;

    public static LocationSwitcher locationSwitcher = new LocationSwitcher();

    /** the position source the app follows: the device's or the demo's */
    public static PositionSource positionSource;

    /** the device's position source */
    public static PositionSource deviceSource;

    public static PositionSource demoSource;

    public static GpsLocation lastDeviceFix = new GpsLocation();

    public static Aggregator sourceAggregator = new Aggregator();

    public static RouteSnapFilter routeSnapFilter = new RouteSnapFilter();

    public static RouteMapScreen navigator;

    // MENUE STACK

    public static MainMenuScreen menuScreen;
    public static NavigationThread navigationThread;

    /** camera looking straight down, for the 2D view */
    public static CameraPreset flatCamera = new TiltedCameraPreset(0f);
    /** camera tilted back, for the 3D view */
    public static CameraPreset tiltedCamera = new TiltedCameraPreset(50f);

    /** the map view the screens drive */
    public static RouteViewDelegate mapView;
    /** the route map */
    public static MapModel routeMap;
    /** static skyline map */
    public static MapModel skylineMap;

    public static KeyImages keyImages = new KeyImages();

    public static RecordStoreCache favoritesStore;
    public static RecordStoreCache historyStore;

    /** favorite entries */
    public static CacheList favorites;

    /** recently visited entries */
    public static CacheList recentDestinations;

    public static SettingsStore preferences;

    public static GpsIcon gpsIcon;

    /**
     * Returns the position source's fix; a fix of the device's source is copied into lastDeviceFix first.
     * 
     * @return
     */
    public static GpsLocation getCurrentFix() {
        // The device's fix is copied into lastDeviceFix on every call, not only once.
        if (deviceSource != null && deviceSource.hasFix()) {
            lastDeviceFix.copyFrom(deviceSource.getFix());
        }
        // positionSource must be set, or this throws.
        return positionSource.getFix();
    }

    /**
     * 
     * init the static skyline map screen for startup
     */
    public static void showSkylineMap() {

        InitialCoordinate alert = new InitialCoordinate();
        if (loadService == null) {
            loadService = new ThrottledLoader(httpClient, 4);
        }
        try {

            StaticMapUrlBuilder urlBuilder = new StaticMapUrlBuilder(mapKey);
            urlBuilder.setMapType(0);

            int screenWidth = 0;
            int screenHeight = 0;

            // The sides are swapped in portrait, so screenWidth always holds the longer side of
            // the current display.
            if (ScreenManager.getDisplay().getCurrent().getWidth() > ScreenManager.getDisplay().getCurrent().getHeight()) {
                // Landscape Mode
                screenWidth = ScreenManager.getDisplay().getCurrent().getWidth();
                screenHeight = ScreenManager.getDisplay().getCurrent().getHeight();
            } else {
                // portrait mode 
                screenWidth = ScreenManager.getDisplay().getCurrent().getHeight();
                screenHeight = ScreenManager.getDisplay().getCurrent().getWidth();
            }

            // setup renderer options
            MapViewConfig defaultOptions = new MapViewConfig(screenWidth, screenHeight, "", alert, urlBuilder);
            defaultOptions.zoomMin = 2;
            defaultOptions.flags = -1;
            defaultOptions.rotationOffset = -2;
            defaultOptions.tileWidth = 512;
            defaultOptions.tileHeight = 512;

            // load static skyline map

            Nav3DMap map = new Nav3DMap(defaultOptions, loadService);
            map.setMarkers(new PinGroup(5.0, -1, -8251836));

            // Without a location provider, countryConfig must be set. Otherwise the exception is
            // caught and no map is stored.
            if (AppState.mapView != null) {
                map.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
            } else {
                map.setCenterZoom(countryConfig.initialPosition, defaultOptions.flags);
            }

            map.setCamera(AppState.tiltedCamera);
            map.setBackgroundColor(0xFFFFFFFF);
            map.setBackgroundImage(ImageCache.loadImage("/skyline.jpg"));
            // Assigned last, so a failure anywhere above leaves skylineMap unchanged.
            skylineMap = map;

        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * Shows route map.
     */
    public static void showRouteMap() {

        InitialCoordinate alert = new InitialCoordinate();
        if (loadService == null) {
            loadService = new ThrottledLoader(httpClient, 4);
        }
        try {

            StaticMapUrlBuilder urlBuilder = new StaticMapUrlBuilder(mapKey);
            urlBuilder.setMapType(1);

            int screenWith = 0;
            int screenHeight = 0;

            // Fixed sizes here: 320x240 in landscape and 240x290 in portrait, whatever the real
            // display size is.
            if (ScreenManager.getDisplay().getCurrent().getWidth() > ScreenManager.getDisplay().getCurrent().getHeight()) {
                // Landscape Mode
                screenWith = 320;
                screenHeight = 240;
            } else {
                // portrait mode 
                screenWith = 240;
                screenHeight = 290;
            }

            // setup renderer options
            MapViewConfig defaultOptions = new MapViewConfig(screenWith, screenHeight, "demouser", alert, urlBuilder);
            defaultOptions.zoomMin = 2;
            defaultOptions.flags = -1;
            defaultOptions.rotationOffset = -2;
            defaultOptions.tileWidth = 512;
            defaultOptions.tileHeight = 512;

            Nav3DMap map = new Nav3DMap(defaultOptions, loadService);
            map.setMarkers(new PinGroup(5.0, -1, -8251836));

            if (AppState.mapView != null) {
                map.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
            } else {
                map.setCenterZoom(countryConfig.initialPosition, defaultOptions.flags);
            }

            map.setCamera(AppState.tiltedCamera);
            map.setBackgroundColor(0xFFFFFFFF);
            map.setBackgroundImage(ImageCache.loadImage("/skyline.jpg"));
            // Assigned last, so a failure anywhere above leaves routeMap unchanged.
            routeMap = map;

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
