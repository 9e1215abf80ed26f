/*
 * Directions menu with two entries: a text list of the route's maneuvers and a map view. Choosing
 * the text entry builds a ProgressScreen with one ListItem per route segment, and each item
 * carries a ManeuverEntry with the segment's index. Choosing one of those items replaces the
 * navigator's normal overlay with a ManeuverOverlay for that step and places previous, next and
 * route-menu buttons. The step index and the segment array are kept in this form and exposed
 * through static accessors that read and step them. onPrepare undoes the overlay swap and the
 * button placement.
 */
package unnamed;

public final class DirectionsForm extends FormScreen implements SelectionListener {
    /**
     * Both menu entries report back to this form, and onSelected tells them apart by identity.
     */
    private MarkerPanel viewMapButton = ItemFactory.create(this, XmlResources.getString("VRS_ki_view_map"), "", this);
    private MarkerPanel browseTextButton = ItemFactory.create(this, XmlResources.getString("VRS_ki_browse_as_text"), "", this);
    private RouteSegment[] maneuvers;
    private ProgressScreen maneuverForm;
    private GradientButton nextButton, prevButton, routeMenuButton;
    private TextMeasurer buttonStyle = new TextMeasurer(64, 8, 0, 0xff << 24, 1, 1);
    private KeyNavigator listener;
    private ManeuverOverlay routeLayer;
    private int index;
    private RouteListScreen mapForm;
    /**
     * One IntPoint is passed to all three buttons and to the overlay; onSelected overwrites it
     * with the overlay's size less the route-menu button's height.
     */
    private IntPoint bounds = new IntPoint();
    
    public DirectionsForm(String aTitle) {
        super(aTitle, "", AppState.navigator);
        
        // A failure while building items or buttons is only printed, and any button not yet
        // created stays null.
        try {
            listener = new KeyNavigator(this, this);
            addItem(browseTextButton);
            addItem(viewMapButton);
            prevButton = new GradientButton(this, 0xFFD8C488, false, XmlResources.getString("VRS_btn_prev_maneuver"),
                    buttonStyle, bounds, 30, 35, listener);
            nextButton = new GradientButton(this, 0xFFD8C488, false, XmlResources.getString("VRS_btn_next_maneuver"), 
                    buttonStyle, bounds, 31, 36, listener);
            routeMenuButton = new GradientButton(this, 0xFFD8C488, false, XmlResources.getString("VRS_btn_route_menu"),
                    buttonStyle, bounds, 6, 37, listener);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Handles the two menu entries and also the maneuver list items, because those items are
     * created with this form as their listener.
     */
    public final void onSelected(MarkerPanel aItem) {
        if (aItem == browseTextButton) {
            maneuverForm = new ProgressScreen(XmlResources.getString("VRS_form_maneuvers"), "", this);
            // The segment array is read again each time the list opens, and it is kept for the
            // step view, where index points into it.
            maneuvers = AppState.navigationThread.getRoute().getSegments();
            for (int i = 0; i < maneuvers.length; i++) {
                String iconFilename = NavigationOverlay.getManeuverIconPath(maneuvers[i]);
                // Each icon name gets a _2 suffix before its extension, so turn_left.png becomes
                // turn_left_2.png. A name with no dot makes lastIndexOf return -1, and substring
                // then throws.
                int i0 = iconFilename.lastIndexOf('.');
                iconFilename = iconFilename.substring(0, i0) + "_2.png";
                ListItem routeEvent = null;
                // The ManeuverEntry payload records the maneuver's index and segment for the
                // selection below.
                routeEvent = ItemFactory.create(maneuverForm, iconFilename, maneuvers[i].name, "", this, new ManeuverEntry(i, maneuvers[i]));
                maneuverForm.addItem(routeEvent);
            }
            maneuverForm.show();
        }
        else if (aItem == viewMapButton) {
            if (mapForm == null) {
                // The map screen is created on first use and reused after that.
                mapForm = new RouteListScreen("", "", parent);
            }
            mapForm.show();
        }

        // Any selection after the list exists reaches this block. Only ListItems with a payload
        // open a step, and that payload must be a ManeuverEntry.
        if (maneuverForm != null) {
            if (aItem instanceof ListItem) {
                Object payload = ((ListItem)aItem).getPayload();
                if (payload != null) {
                    ManeuverEntry entry = (ManeuverEntry)payload;
                    index = entry.index;
                    routeLayer = new ManeuverOverlay(AppState.navigator, AppState.navigationThread.getInstructionText());
                    IntPoint aScreenSize = routeLayer.getScreenSize();
                    // The overlay is shortened by the route-menu button's height; for example, a
                    // 240×320 screen with a 40-high button gives 240×280.
                    bounds.set(aScreenSize.x, aScreenSize.y - routeMenuButton.getSize().y);
                    routeLayer.setBounds(bounds);
                    AppState.mapView.setCenter(entry.handler.position);
                    AppState.navigator.stopFollowing();
                    AppState.navigator.hideMenu();
                    AppState.navigator.positionButton(prevButton, 1);
                    AppState.navigator.positionButton(nextButton, 2);
                    AppState.navigator.positionButton(routeMenuButton, 3);
                    // The standard overlay is taken out here and put back by onPrepare.
                    AppState.navigator.getContent().remove(AppState.navigator.overlay);
                    AppState.navigator.getContent().add(routeLayer);
                    routeLayer.setSteps(maneuvers);
                    routeLayer.showStep(index);
                    // The map is turned to the heading taken from the selected step's first two
                    // points.
                    AppState.mapView.setHeading(stepHeading(maneuvers[index]));
                    AppState.navigator.show();
                }
            }
        }
    }
    
    /**
     * Undoes what selecting a maneuver set up. It also runs when no step view was opened, and
     * routeLayer is then null when it is removed.
     */
    protected final void onPrepare() {
        AppState.navigator.hideButton(prevButton);
        AppState.navigator.hideButton(nextButton);
        AppState.navigator.hideButton(routeMenuButton);
        AppState.navigator.showMenu();
        AppState.navigator.getContent().remove(routeLayer);
        AppState.navigator.getContent().add(AppState.navigator.overlay);
        routeLayer = null;
    }
    
    /**
     * Returns MathUtils.atan2(dx, dy) of the first two points, the step's heading. The segment
     * needs at least two points.
     */
    public static double stepHeading(RouteSegment aStep) {
        ProjectedPoint a = aStep.points[0];
        ProjectedPoint b = aStep.points[1];
        // For example, from (0,0) to (3,4) gives dx 3 and dy 4, so the result is atan2(3, 4), with
        // dx passed before dy.
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        return MathUtils.atan2(dx, dy);
    }

    /**
     * These accessors expose the step state to other classes in the package. incrementIndex and
     * decrementIndex do not check index against the length of maneuvers, so callers must keep it
     * in range.
     */
    static int getIndex(DirectionsForm form) {
        return form.index;
    }

    static RouteSegment[] getManeuvers(DirectionsForm form) {
        return form.maneuvers;
    }

    /** Moves to the next step and returns its index. */
    static int incrementIndex(DirectionsForm form) {
        return ++form.index;
    }

    static int decrementIndex(DirectionsForm form) {
        return --form.index;
    }

    static ManeuverOverlay getRouteLayer(DirectionsForm form) {
        return form.routeLayer;
    }
}
