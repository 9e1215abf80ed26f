/*
 * Map screen for route navigation, built by setupScene and kept alive by its own thread (run),
 * which every 200 ms recenters and rotates the map on each new position fix while compass
 * following is active. As a NavigationListener it turns navigation events into map state:
 * onNewRoute stores the route, onManeuversAhead draws the maneuver triangle, and onRouteNotFound,
 * onRerouting and onArrival tear it down. routeLock serializes showRoute, clearRoute and
 * onNewRoute; stateLock guards the compassActive switch. A destination without coordinates is
 * geocoded through GeocodeJob, and onResult feeds the reply back into showRoute or a results menu.
 * switchMode swaps the map model, then rebuilds the scene with setupScene followed by
 * attachOverlays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Node;

public final class RouteMapScreen extends BaseScreen implements ResultCallback, CommandHandler, NavigationListener, Runnable {

  private ZoomBar zoomBar;
  public NavigationOverlay overlay;
  private String apiKey = "YOUR_MAPS_API_KEY";

  private GeoPoint start;
  private GeoPoint end;
  private TextMeasurer textStyle = new TextMeasurer(64, 8, 1, 0xFF000000, 1, 1);
  /**
   * The latest geocode query; onResult ignores replies whose source is not this object, so an
   * older reply is dropped once requestRoute makes a new one.
   */
  private KmlGeocodeQuery req;
  private GradientButton menuButton;
  private GeocodeJob httpReq;

  /**
   * While true, run moves and rotates the map to each new fix. It is changed under stateLock by
   * enableFollowing and stopCompass.
   */
  private boolean compassActive;
  private boolean routeShown;
  private boolean resetRoute;
  /**
   * While true, run turns compass following back on once a fix exists and no pan key was pressed
   * for 6000 ms, and stops it when there is no fix.
   */
  private boolean followUser = true;
  private Route route;
  private CameraPreset camera;

  private PlacemarkOverlay placemarkOverlay;

  /**
   * The three triangle points last drawn, kept so switchMode can redraw the triangle on a rebuilt
   * scene; clearRouteData resets all three to null.
   */
  private ProjectedPoint prev;
  private ProjectedPoint cur;
  private ProjectedPoint next;


  private Vector nodes = new Vector();
  private KeyAction compass;
  /**
   * Set by keyPressed on mapped keys 2 and 3; run waits 6000 ms past this time before re-enabling
   * following.
   */
  private long lastTouchTime;

  private MapPanel mapView;
  private DataCounterView dataCounter;
  private final Object routeLock = new Object();
  private final Object stateLock = new Object();
  private ImageLayer bg;
  private LayerList layers;

  private RouteMarker placeMarker;
  private VoiceNavigator touchLayer;
  /**
   * Scratch point reused for every widget position in this class; its value is set just before
   * each call that reads it.
   */
  private IntPoint mapPos = new IntPoint();
  /**
   * Returned by computeOffset and overwritten on each of its calls.
   */
  private ProjectedPoint directionVector = new ProjectedPoint();
  private MapKeyHandler keyLayer;
  /**
   * The fix last applied by run; a fix equal in position, bearing and accuracy is skipped so the
   * map is not moved again.
   */
  private GpsLocation lastPoint = new GpsLocation();
  private boolean tilted = false;
  private boolean routed = false;

  public RouteMapScreen() {
    defer(true);
    try {
      httpReq = new GeocodeJob(apiKey, AppState.httpClient);
      touchLayer = new VoiceNavigator(AppState.zoomLevel);

      setupScene(AppState.mapView);
      // run can call enableFollowing, which uses the compass action built in setupScene, so the
      // thread starts only after the scene exists.
      new Thread(this).start();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the overlay layers and widgets for the given view. It is called by the constructor and
   * by switchMode after content.removeAll. The overlay list is stored so onPrepare can reinstall
   * it.
   */
  private void setupScene(RouteViewDelegate view) {
    this.layers = view.getOverlay();

    overlay = new NavigationOverlay(RouteMapScreen.this);
    overlay.moveTo(0, 0);

    zoomBar = new ZoomBar(AppState.mapView, ImageCache.loadImage("/zoom_bar_in.png"), ImageCache.loadImage("/zoom_bar_out.png"), ImageCache.loadImage("/zoom_level_on.png"), ImageCache.loadImage("/zoom_level_off.png"));

    keyLayer = new RouteKeyHandler(AppState.mapView);
    view.getOverlay().addChild(keyLayer);
    mapPos.set(0, 0);


    dataCounter = new DataCounterView(this, mapPos, view.getDataLoader());
    this.mapView = new MapPanel(this, view);
    mapPos.set(0, 30);
    mapView.setPosition(mapPos);
    content.add(mapView);
    mapPos.set(0, 0);
    bg = new ImageLayer(this, ImageCache.loadImage("/bg2.png"), mapPos);
    // Centers the background horizontally, e.g. bounds 240 wide and an image 100 wide give x = 70.
    bg.moveTo(getBoundsX() / 2 - ImageCache.loadImage("/bg2.png").getWidth() / 2, 0);
    content.add(bg);

    compass = new KeyAction(AppState.mapView, this);
    view.getOverlay().addChild(compass);

    mapPos.set(0, getBoundsY() - 20);
    textStyle.setType(0);
    this.menuButton = new GradientButton(this, 0xFF00F000, false, XmlResources.getString("MpS_btn_menu"), textStyle,
        mapPos, 31, 1, this);

    // Moves the menu button to the bottom-right corner, e.g. bounds 240x320 and a 60x20 button
    // give (180, 300).
    mapPos.set(getBoundsX() - menuButton.getSize().x, getBoundsY() - menuButton.getSize().y);
    menuButton.setPosition(mapPos);

    // Reread on every rebuild, so after switchMode this holds the camera of the new map model.
    camera = ((MapModel) view.getWrapped()).getCamera();

    content.add(AppState.gpsIcon);

    placeMarker = new RouteMarker(view, 0xFF00FF00, 6);




    // The placemark overlay exists only for a TileMapModel model. Every later use is guarded by
    // the same instanceof check.
    if (view.getWrapped() instanceof TileMapModel) {
      this.placemarkOverlay = new PlacemarkOverlay(view);
      LayersManager layers = new LayersManager(view);
      layers.addChild(placemarkOverlay);
      view.getOverlay().addChild(layers);
      view.getOverlay().addChild(new MapKeyHandler(view));
    }

    content.add(menuButton);

  }

  /**
   * Mode 0 switches to the skyline map and mode 1 to the route map. Nothing happens when the
   * target is already current or for any other value. The route and triangle kept in fields are
   * carried over to the new scene.
   */
  public final void switchMode(int skyline) {
    try {
      // The old controller is kept because its location recenters the new view after mapView is
      // replaced.
      MapController old = AppState.mapView.getWrapped();
      switch (skyline) {
        case 0:
          if (old != AppState.skylineMap) {
            ((MapModel) AppState.mapView.getWrapped()).release();

            AppState.mapView.getOverlay().removeChild(zoomBar);
            zoomBar = null;
            AppState.mapView.getOverlay().removeChild(compass);
            compass = null;

            if (AppState.skylineMap == null) {
              AppState.showSkylineMap();
            }
            // The references to both old maps are dropped and the collector runs before the new
            // delegate is built, so the released map's memory can be reclaimed first.
            AppState.mapView = null;
            placeMarker.setRenderer((RouteViewDelegate) null);
            AppState.routeMap = null;
            Thread.sleep(200);
            System.gc();

            AppState.mapView = new RouteViewDelegate(AppState.skylineMap);

            placeMarker.setRenderer(AppState.mapView);
            // The old overlay and route marker stop listening before setupScene replaces them.
            AppState.navigationThread.removeListener(overlay);
            AppState.navigationThread.removeListener(placeMarker);

            this.content.removeAll();
            setupScene(AppState.mapView);

            AppState.mapView.setCenter(old.getLocation());

            if (AppState.mapView.getWrapped() instanceof TileMapModel) {
              placemarkOverlay.setRoute(route);
            }

            // Hands the kept route to the route marker that now renders on the new view.
            setRoute(AppState.mapView, route);

            Thread.sleep(100);

            // Registers this screen and its overlays with navigationThread again, now that the scene was
            // rebuilt.
            attachOverlays();

            if (route != null) {
              content.add(overlay);
            }


            // The triangle is redrawn only when all three points from the last onManeuversAhead are
            // known.
            if (cur != null) {
              if (prev != null && next != null) {
                drawRoute(AppState.mapView, prev, cur, next);
              }
            }
            AppState.mapView.setCamera(camera);

            AppState.routeMap = null;
            Thread.sleep(200);
            System.gc();
          }
          break;
        case 1:
          // Same sequence as mode 0 with the route map and skyline map swapped.
          if (old != AppState.routeMap) {
            ((MapModel) AppState.mapView.getWrapped()).release();

            AppState.mapView.getOverlay().removeChild(zoomBar);

            zoomBar = null;
            AppState.mapView.getOverlay().removeChild(compass);
            compass = null;

            if (AppState.routeMap == null) {
              AppState.showRouteMap();
            }
            AppState.mapView = null;
            placeMarker.setRenderer((RouteViewDelegate) null);
            AppState.skylineMap = null;

            Thread.sleep(200);
            System.gc();

            AppState.mapView = new RouteViewDelegate(AppState.routeMap);

            placeMarker.setRenderer(AppState.mapView);
            // The old overlay and route marker stop listening before setupScene replaces them.
            AppState.navigationThread.removeListener(overlay);
            AppState.navigationThread.removeListener(placeMarker);
            this.content.removeAll();
            setupScene(AppState.mapView);
            AppState.mapView.setCenter(old.getLocation());

            if (AppState.mapView.getWrapped() instanceof TileMapModel) {
              placemarkOverlay.setRoute(route);
            }

            setRoute(AppState.mapView, route);

            Thread.sleep(100);

            attachOverlays();

            if (route != null) {
              content.add(overlay);
            }


            if (cur != null) {
              if (prev != null && next != null) {
                drawRoute(AppState.mapView, prev, cur, next);
              }
            }

            AppState.mapView.setCamera(camera);
            Thread.sleep(200);
            System.gc();
          }
          break;
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Places the button on the bottom edge: 1 left, 2 right, 3 centered, e.g. bounds 240 wide and a
   * button 80 wide give x = 80. Other values keep its position but still add it.
   */
  public final void positionButton(GradientButton button, int constant) {
    int w = getBoundsY() - button.getSize().y;
    switch (constant) {
      case 1:
        mapPos.set(0, w);
        button.setPosition(mapPos);
        break;
      case 2:
        mapPos.set(getBoundsX() - button.getSize().x, w);
        button.setPosition(mapPos);
        break;

      case 3:
        mapPos.set((getBoundsX() - button.getSize().x) / 2, w);
        button.setPosition(mapPos);
        break;
    }
    content.add(button);
  }

  public final void hideMenu() {
    content.remove(menuButton);
  }

  protected final void onPrepare() {
    // Reinstalls the overlay list captured by setupScene onto the current map view.
    AppState.mapView.setOverlay(layers);
  }

  public final void setPanelVisible(boolean visible) {
    if (visible) {
      this.content.add(dataCounter);
    } else {
      this.content.remove(dataCounter);
    }
  }

  public final void hideButton(GradientButton b) {
    this.content.remove(b);
  }

  public final void showMenu() {
    content.add(menuButton);
    // Showing the menu also resumes following the user.
    enableFollowing();
  }

  public final void setTilted(boolean b) {
    // When tilted, run uses a fixed heading of 90 instead of the fix bearing.
    this.tilted = b;
  }

  /**
   * The 2D view uses the flatCamera, otherwise the tiltedCamera. keyPressed changes elevation
   * only for the tiltedCamera.
   */
  public static void setViewMode(boolean is2d) {
    if (is2d) {
      AppState.mapView.setCamera(AppState.flatCamera);
    } else {
      AppState.mapView.setCamera(AppState.tiltedCamera);
    }
  }

  /**
   * Under stateLock, only the call that finds following inactive enables the compass action,
   * removes the zoom bar and jumps to the current fix if there is one. followUser is set on every
   * call.
   */
  public final void enableFollowing() {
    synchronized (stateLock) {
      if (!compassActive) {
        compassActive = true;
        compass.enable();
        AppState.mapView.getOverlay().removeChild(zoomBar);
        if (AppState.positionSource.hasFix()) {
          AppState.mapView.moveTo(AppState.getCurrentFix().position);
        }
      }
      followUser = true;
    }
  }

  /**
   * Only clears the flag; run stops moving the map on its next pass.
   */
  private void stopCompass() {
    synchronized (stateLock) {
      if (compassActive) {
        compassActive = false;
      }
    }
  }
  private boolean attached = false;

  /**
   * Each listener is removed before it is added again, so a repeated call does not leave a
   * listener registered twice. The overlay is shown only when a route exists.
   */
  public final void attachOverlays() {
    try {
      AppState.navigationThread.removeListener(this);
      AppState.navigationThread.removeListener(placeMarker);
      AppState.navigationThread.removeListener(touchLayer);
      AppState.navigationThread.removeListener(overlay);
      content.remove(overlay);
      AppState.navigationThread.addListener(this);
      if (route != null) {
        content.add(overlay);
      }
      AppState.navigationThread.addListener(placeMarker);
      AppState.navigationThread.addListener(touchLayer);
      AppState.navigationThread.addListener(overlay);

      if (AppState.mapView.getWrapped() instanceof TileMapModel) {
        AppState.mapView.getOverlay().addChild(new CompassIcon(AppState.mapView));
      }

      followUser = true;

      if (AppState.positionSource instanceof NmeaReader) {
        ((NmeaReader) AppState.positionSource).stopSource();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  public final void stopFollowing() {
    try {
      this.followUser = false;
      stopCompass();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Geocodes the destination and keeps both endpoints for onResult. The base URL carries the map
   * center as y then x, e.g. center x 13.4, y 52.5 gives sll=52.5,13.4&.
   */
  public final void requestRoute(GeoPoint from, GeoPoint to) {
    this.start = from;
    this.end = to;
    req = new KmlGeocodeQuery(to, 1);
    this.httpReq.setBaseUrl("http://maps.google.com/maps?sll=" + AppState.mapView.getLocation().y + "," + AppState.mapView.getLocation().x + "&");
    this.httpReq.runAsync(req, this);
  }

  public final void showRoute(GeoPoint from, GeoPoint to) {
    synchronized (routeLock) {
      try {
        // a destination without coordinates is geocoded first
        if ((to != null && !to.hasLocation()) && ((end != null && !end.hasLocation()) || end == null)) {
          requestRoute(from, to);
          return;
        }

        // Tells onNewRoute that the next route is a new request, so the recent and cache
        // lists are updated once; it is cleared there.
        this.resetRoute = true;

        try {
          // A failed position source reset is only logged; the route request still proceeds.
          AppState.positionSource.reset();

        } catch (Throwable ex) {
          MessageLog.log("MakeRouteRequest faild to enable lp_current");
          ex.printStackTrace();
        }

        if (!content.containsRecursive(overlay)) {
          content.add(overlay);
        }

        touchLayer.enable();
        // The navigation thread is started before navigate is handed the endpoints.
        AppState.navigationThread.startThread();
        AppState.navigationThread.navigate(from, to);
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Holds routeLock for the whole teardown, including the final 500 ms sleep, so showRoute and
   * onNewRoute wait until it finishes.
   */
  public final void clearRoute() {
    synchronized (routeLock) {
      // The teardown runs in order: state flags, the overlay and triangle, the stored route, the
      // nodes, voice, navigation, the snap filter, the demo source and the placemarks.
      AppState.offlineMode = false;

      content.remove(overlay);
      clearRouteData(AppState.mapView);
      this.setRoute(AppState.mapView, null);
      try {
        RouteMapScreen.this.hideRouteNodes();
        RouteMapScreen.this.nodes = new Vector();
      } catch (Throwable ex) {
        ex.printStackTrace();
      }
      touchLayer.disable();
      AppState.navigationThread.clearRoute();
      AppState.navigationThread.stopThread();



      if (AppState.routeSnapFilter != null) {
        AppState.routeSnapFilter.clear();
      }
      // A route demo source is stopped and loses its route; an NMEA source is disabled.
      if (AppState.demoSource != null) {
        if (AppState.demoSource instanceof RouteDemoGps) {
          ((RouteDemoGps) AppState.demoSource).stop();
          ((RouteDemoGps) AppState.demoSource).setRoute((Route) null);
        } else if (AppState.demoSource instanceof NmeaReader) {
          ((NmeaReader) AppState.demoSource).disable();
        }
      }

      if (AppState.mapView.getWrapped() instanceof TileMapModel) {
        PlacemarkOverlay placemarks = placemarkOverlay;
        try {
          placemarks.setOverlays((Vector) null);
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }



      try {
        Thread.sleep(500);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }

  public final void setRouteVisible(boolean visible) {
    try {
      if (visible) {
        showRouteNodes();
      } else {
        hideRouteNodes();
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  private synchronized void showRouteNodes() {
    // routeShown makes showing and hiding alternate: nodes are shown only when hidden and present,
    // and hidden only when shown.
    if (!routeShown && nodes.size() > 0) {
      routeShown = true;
      for (int i = 0; i < nodes.size(); i++) {
        nodes.elementAt(i);
        AppState.mapView.placeNode((Node) null, (ProjectedPoint) null);
      }
    }
  }

  private synchronized void hideRouteNodes() {
    if (routeShown) {
      routeShown = false;
      for (int i = 0; i < nodes.size(); i++) {
        nodes.elementAt(i);
        AppState.mapView.addNode((Node) null);
      }
    }
  }

  /**
   * Nulling the triangle points stops switchMode from redrawing a triangle for a dropped route.
   */
  private void clearRouteData(RouteViewDelegate view) {
    prev = null;
    cur = null;
    next = null;
    view.clear();
  }

  private void setRoute(RouteViewDelegate view, Route route) {
    this.route = route;
    placeMarker.onRouteChanged(route);

  }

  public final void showPoint(ProjectedPoint pt) {
    new OptionsMenu(pt).show();
  }

  /**
   * Command 1 opens the main menu, created on first use and reused after that; command 2 resumes
   * following. Returns false for every command.
   */
  public final boolean onCommand(Widget source, int command) {
    if (command == 1) {
      if (AppState.menuScreen == null) {
        AppState.menuScreen = new MainMenuScreen();
      }
      AppState.menuScreen.show();
    } else if (command == 2) {
      enableFollowing();
    }
    return false;
  }

  /**
   * Draws the maneuver arrow. prev comes from the target segment's second-to-last point, cur from
   * the snapped position, and next from the snapped segment's second point. Both outer points are
   * then pulled to a fixed 0.0001 from cur. A snapped segment with fewer than two points draws
   * nothing.
   */
  public final void onManeuversAhead(RouteSegment[] segment) {
    try {
      RouteSegment p = AppState.navigationThread.getTargetPosition();
      RouteSegment c = AppState.navigationThread.getSnappedPosition();

      if (c != null && p != null) {
        if (c.points != null && c.points.length > 1) {
          prev = new ProjectedPoint(p.points[p.points.length - 2]);
          cur = new ProjectedPoint(c.position.x, c.position.y, c.position.projection);

          ProjectedPoint t1 = c.points[1];
          next = new ProjectedPoint(t1.x, t1.y, t1.projection);

          // computeOffset returns the shared directionVector, so prev must be updated before the
          // next call overwrites it. For example, cur (0,0) and prev (-3,-4) give an offset of
          // (0.00006, 0.00008) and prev (-0.00006, -0.00008).
          ProjectedPoint t6 = computeOffset(prev, cur);
          prev.x = cur.x - t6.x;
          prev.y = cur.y - t6.y;

          ProjectedPoint t7 = computeOffset(cur, next);
          next.x = cur.x + t7.x;
          next.y = cur.y + t7.y;

          drawRoute(AppState.mapView, prev, cur, next);
        }
      }


    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the points so switchMode can redraw them, then draws the triangle with color 0xFF0000FF
   * and width 3.0.
   */
  private void drawRoute(RouteViewDelegate view, ProjectedPoint tt6, ProjectedPoint tt5,
      ProjectedPoint tt7) {

    prev = tt6;
    cur = tt5;
    next = tt7;

    view.addTriangle(tt6, tt5, tt7, 0xFF0000FF, 3.0);

  }

  // direction from one point to the other, scaled to a short fixed length; reuses directionVector
  private ProjectedPoint computeOffset(ProjectedPoint from, ProjectedPoint to) {
    double dx = to.x - from.x;
    double dy = to.y - from.y;
    // Equal points give a norm of 0, so both components become NaN.
    double norm = Math.sqrt((dx * dx) + (dy * dy));
    double k = 0.0001;
    directionVector.set(k * dx / norm, k * dy / norm, from.projection);
    return directionVector;
  }

  public final void onManeuverDistance(RouteSegment segment, double distance) {
  }

  public final void onRouteCleared() {
  }

  public final void onRouteStateChanged(boolean loading) {
  }

  /**
   * Runs under routeLock, so it waits for a running showRoute or clearRoute. The demo source, snap
   * filter, placemarks and route marker all receive the new route. Recent and favorite lists
   * change only for a route that showRoute requested.
   */
  public final void onNewRoute(RouteHolder r) {
    synchronized (routeLock) {
      if (AppState.demoSource != null && AppState.demoSource instanceof RouteDemoGps) {
        ((RouteDemoGps) AppState.demoSource).setRoute(r.getRoute());

        if (AppState.deviceSource != null && AppState.launchMode == 1) {
          try {
            double d = AppState.demoSource.getFix().position.distanceTo(AppState.lastDeviceFix.position);

            // Example: device speed 20 and distance 0.0001 pass both limits (35 and 0.00025), so
            // the active demo restarts from the map center.
            if (AppState.positionSource == AppState.demoSource && AppState.lastDeviceFix.speed < 35.0 && d < 0.00025) {
              ((RouteDemoGps) AppState.demoSource).setCurrentPosition(AppState.mapView.getLocation());
              ((RouteDemoGps) AppState.demoSource).reset();
            }
          } catch (Throwable ex) {
            MessageLog.log("********");
            ex.printStackTrace();
            MessageLog.log("********");
          }
        } else if (AppState.launchMode == 3) {
          ((RouteDemoGps) AppState.demoSource).setCurrentPosition(r.getRoute().first().position);
          ((RouteDemoGps) AppState.demoSource).reset();
        }
      }

      if (AppState.routeSnapFilter != null) {
        AppState.routeSnapFilter.update(r.getRoute());
      }
      if (AppState.mapView.getWrapped() instanceof TileMapModel) {
        placemarkOverlay.setRoute(r.getRoute());
      }
      setRoute(AppState.mapView, r.getRoute());

      if (resetRoute) {
        try {

          AppState.offlineMode = true;
          GeoPoint startPtLc = AppState.navigationThread.getLocation();

          // A new start location is added with addItem; a known one is entered again as a fresh
          // Favorite through addEntry.
          Favorite he_s = AppState.recentDestinations.findByLocation(startPtLc.location);
          if (he_s == null) {
            he_s = new Favorite(startPtLc.name, "", startPtLc.location);
            AppState.recentDestinations.addItem(he_s);

          } else {
            he_s = new Favorite(startPtLc.name, "", startPtLc.location);
            AppState.recentDestinations.addEntry(he_s);
          }


          GeoPoint endPtLc = AppState.navigationThread.getLocation();
          Favorite he_e = AppState.favorites.findByLocation(endPtLc.location);
          // An unknown end point starts an AddFavoriteTask. A known one has its sortOrder raised by one,
          // and only then is this screen shown.
          if (he_e == null) {
            final AddFavoriteTask ltd = new AddFavoriteTask(endPtLc);

            ltd.start();

          } else {
            he_e.sortOrder++;
            AppState.favorites.addEntry(he_e);
          }

          if (he_e != null) {
            RouteMapScreen.this.show();
          }

        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
      // Cleared even when the bookkeeping throws, so a later route from rerouting does not repeat
      // it.
      resetRoute = false;
    }
  }

  public final void onRouteNotFound() {
    // clearRoute removes the overlay and disables the voice navigator, so both are restored here.
    clearRoute();
    // The overlay and the voice, called after this listener, give the "route not found" message
    // and prompt.
    content.add(overlay);
    touchLayer.enable();
  }

  public final void onRerouting() {
    // Drops the triangle and route but, unlike clearRoute, leaves the navigation thread running.
    clearRouteData(AppState.mapView);
    this.setRoute(AppState.mapView, null);
  }

  public final void onRouteRequested() {
  }

  public final void onArrival() {
    // Arrived: the navigation drops its route, so the menu stops offering to review or remove it.
    AppState.offlineMode = false;
    AppState.navigationThread.clearRoute();
  }

  /**
   * Loops forever with a 200 ms pause. The outer catch pauses 75 ms so a repeating failure does
   * not spin.
   */
  public final void run() {
    while (true) {
      try {
        if (this.followUser) {
          if (AppState.positionSource != null && AppState.positionSource.hasFix()) {
            if (System.currentTimeMillis() - lastTouchTime > 6000) {
              enableFollowing();
            }
          } else {
            stopCompass();
          }
        }

        if (compassActive) {

          try {


            if (!(lastPoint.position.equals(AppState.getCurrentFix().position)
                && lastPoint.bearing == AppState.getCurrentFix().bearing && lastPoint.accuracy == AppState.getCurrentFix().accuracy)) {
              lastPoint.copyFrom(AppState.getCurrentFix());
              // Heading is folded into [-180, 180], e.g. bearing 270 becomes -90; setHeading is
              // called only when it differs from the current heading.
              float b = (tilted ? 90 : lastPoint.bearing);
              if (b > 180) {
                b = b - 360;
              } else if (b < -180) {
                b = b + 360;
              }


              if (AppState.mapView.getHeading() != b) {
                AppState.mapView.setHeading(b);
              }
              AppState.mapView.moveTo(lastPoint.position);
            }
          } catch (Throwable ex) {
            ex.printStackTrace();
          }
        }
        try {
          Thread.sleep(200);
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      } catch (Throwable ex) {
        ex.printStackTrace();
        try {
          Thread.sleep(75);
        } catch (Throwable ex1) {
          ex1.printStackTrace();
        }
      }
    }



  }

  public final void keyPressed(int keyCode) {
    // While a route exists, mapped keys 2 and 3 return at once and skip every later handler,
    // including super.keyPressed.
    if ((KeyCodeMapper.mapKeyCode(keyCode) == 3
        || KeyCodeMapper.mapKeyCode(keyCode) == 2)) {
      if (route != null) {
        return;
      }
      if (compassActive) {
        stopCompass();
      }
      lastTouchTime = System.currentTimeMillis();
    }
    // Keys 30 and 31 open the main menu only while following is on.
    if ((followUser) && (KeyCodeMapper.mapKeyCode(keyCode) == 30
        || KeyCodeMapper.mapKeyCode(keyCode) == 31)) {
      if (AppState.menuScreen == null) {
        AppState.menuScreen = new MainMenuScreen();
      }
      AppState.menuScreen.show();
    }
    {
      switch (KeyCodeMapper.mapKeyCode(keyCode)) {
        case 10:
          // re-route from the current position to the end of the route
          if (route != null) {
            ProjectedPoint stp = new ProjectedPoint(route.last().position);
            GeoPoint startPoint = new GeoPoint(AppState.getCurrentFix().position, AppState.countryConfig.alpha3Code);
            GeoPoint endPoint = new GeoPoint(stp, AppState.countryConfig.alpha3Code);

            AppState.navigator.clearRoute();

            try {
              Thread.sleep(200);
            } catch (InterruptedException ex) {
              ex.printStackTrace();
            }


            AppState.navigator.enableFollowing();
            AppState.navigator.showRoute(startPoint, endPoint);
          }




          break;
        case 20:
          // Key 20 raises the angle by 10 only while the result stays below -23, and key 21 lowers
          // it only while the result stays above -133. For example, -43 becomes -33, but -33
          // stays. The tilted camera's offsetY moves by 3 with each step.
          if ((((MapModel) AppState.mapView.getWrapped()).getCamera()).angle + 10 < -23) {
            (((MapModel) AppState.mapView.getWrapped()).getCamera()).angle += 10;
            if ((((MapModel) AppState.mapView.getWrapped()).getCamera()) == AppState.tiltedCamera) {
              (((MapModel) AppState.mapView.getWrapped()).getCamera()).offsetY += 3;
            }
          }
          return;

        case 21:
          if ((((MapModel) AppState.mapView.getWrapped()).getCamera()).angle - 10 > -133) {
            (((MapModel) AppState.mapView.getWrapped()).getCamera()).angle -= 10;
            if ((((MapModel) AppState.mapView.getWrapped()).getCamera()) == AppState.tiltedCamera) {
              (((MapModel) AppState.mapView.getWrapped()).getCamera()).offsetY -= 3;
            }
          }

          return;
      }
    }
    // Keys 14 to 16 control a replayed NMEA source (pause, reset and stop, start) or a route demo
    // (slower, pause, faster).
    if (AppState.positionSource instanceof NmeaReader) {
      switch (KeyCodeMapper.mapKeyCode(keyCode)) {
        case 14:
          ((NmeaReader) AppState.positionSource).pauseSource();
          break;
        case 15:
          ((NmeaReader) AppState.positionSource).reset();
          ((NmeaReader) AppState.positionSource).stopSource();
          break;
        case 16:
          ((NmeaReader) AppState.positionSource).startSource();
          break;
      }
    } else if (AppState.positionSource instanceof RouteDemoGps) {
      switch (KeyCodeMapper.mapKeyCode(keyCode)) {
        case 14:
          ((RouteDemoGps) AppState.positionSource).slowDown();
          break;
        case 15:
          ((RouteDemoGps) AppState.positionSource).pause();
          break;
        case 16:
          ((RouteDemoGps) AppState.positionSource).speedUp();
          break;
      }
    }
    super.keyPressed(keyCode);
  }

  public final void show() {
    super.show();
    try {
      // Clearing menuScreen makes the next menu request build a new MainMenuScreen; the image
      // cache is emptied and the collector runs between short pauses.
      AppState.menuScreen = null;
      Thread.sleep(200);
      ImageCache.clear();
      System.gc();
      Thread.sleep(200);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lays out for landscape: map at the origin, data counter at (5, 150), map steps for 320x240,
   * background centered, menu button in the bottom-right corner.
   */
  protected final void onLandscape() {
    super.onLandscape();
    mapPos.set(0, 0);
    mapView.setPosition(mapPos);
    mapPos.set(5, 150);
    dataCounter.setPosition(mapPos);

    ((MapModel) mapView.getMapView().getWrapped()).computeStep(320, 240);

    if (overlay != null) {
      overlay.setCompact(28);
    }

    bg.moveTo((getBoundsX() - bg.getSize().x) / 2, 0);
    mapPos.set(getBoundsX() - menuButton.getSize().x, getBoundsY() - menuButton.getSize().y);
    menuButton.setPosition(mapPos);
  }

  /**
   * Portrait layout, same as landscape except the data counter is at (5, 200) and the steps use
   * 240x320.
   */
  protected final void onPortrait() {
    super.onPortrait();

    mapPos.set(0, 0);
    mapView.setPosition(mapPos);

    mapPos.set(5, 200);
    dataCounter.setPosition(mapPos);

    ((MapModel) mapView.getMapView().getWrapped()).computeStep(240, 320);

    if (overlay != null) {
      overlay.setCompact(28);
    }

    bg.moveTo((getBoundsX() - bg.getSize().x) / 2, 0);
    mapPos.set(getBoundsX() - menuButton.getSize().x, getBoundsY() - menuButton.getSize().y);
    menuButton.setPosition(mapPos);
  }

  /**
   * Null results and replies to older queries are ignored. One address routes at once, several
   * open a choice menu, and none calls showRoute with a null destination, which skips geocoding.
   */
  public final void onResult(Object source, Object result) {
    if (result != null) {
      if (source == req) {
        GeocodeReply kmlContext = (GeocodeReply) result;
        GeoDetails[] points = (GeoDetails[]) ((GeocodeReply) kmlContext).getAddresses();

        if (points.length == 1) {
          this.showRoute(start, points[0]);
        } else if (points.length > 1) {
          new SearchResultsMenu(points, start).show();
        } else {
          showRoute(start, null);
        }
      }
    }

  }
}
