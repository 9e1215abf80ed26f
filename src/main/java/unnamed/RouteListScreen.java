/*
 * Shows the current navigation route on a small map with two text labels and clear and change
 * buttons. The constructor wires the map: a 230 by 200 MapConfig, a DefaultMapView loading through
 * the shared HTTP client, a ScaledMapLoader set as listener of the wrapped TileMapView, and a
 * PlacemarkOverlay inside a LayersManager on the map's overlay, all shown through a MapPanel.
 * onPrepare rebuilds the overlay's route from the navigation thread's current segments and
 * refreshes the labels.
 */
package unnamed;

import java.util.Vector;

public final class RouteListScreen extends ProgressScreen implements SelectionListener {
    private MarkerPanel clearButton;
    private MarkerPanel changeButton;
    private MapPanel routeView;
    private PlacemarkOverlay routeTable;
    private TextLabel firstLabel;
    private TextLabel summaryLabel;
    private IntPoint layoutPoint;
    private MapConfig canvas;

    public RouteListScreen(String title, String subtitle, BaseScreen parent) {
        super(title, subtitle, parent);
        this.layoutPoint = new IntPoint();

        // A failure part way is printed and the fields not yet assigned stay null.
        try {
            this.clearButton = ItemFactory.createButton(this, XmlResources.getString("MV_ki_clear_title"), "", this);
            this.changeButton = ItemFactory.createButton(this, XmlResources.getString("MV_ki_change_title"), "", this);
            this.canvas = new MapConfig(1 * 230, 1 * 200);
            DefaultMapView mapView;
            (mapView = new DefaultMapView(this.canvas)).setDataLoader(AppState.httpClient);
            ScaledMapLoader scaledView = new ScaledMapLoader(AppState.mapKey, mapView);
            DefaultMapView viewAlias = mapView;
            ((TileMapView)mapView.getWrapped()).setListener(scaledView);
            this.routeTable = new PlacemarkOverlay(mapView);
            this.routeTable.updateIcons(null, null, null);
            LayersManager layers;
            (layers = new LayersManager(mapView)).addChild(this.routeTable);
            mapView.getOverlay().addChild(layers);
            this.routeView = new MapPanel(this, mapView);
            // One IntPoint is reset before each placement: the map goes at (5, 35) and the labels
            // at (5, 15) and (5, 30).
            this.layoutPoint.set(1 * 5, 1 * 35);
            this.routeView.setPosition(this.layoutPoint);
            content.add(this.routeView);
            this.layoutPoint.set(1 * 5, 1 * 15);
            this.firstLabel = new TextLabel(this, "", subtitleFont, this.layoutPoint);
            this.layoutPoint.set(1 * 5, 1 * 30);
            this.summaryLabel = new TextLabel(this, "", subtitleFont, this.layoutPoint);
            content.add(this.firstLabel);
            content.add(this.summaryLabel);
            this.addItem(this.clearButton);
            this.addItem(this.changeButton);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected final void onPrepare() {
        // Builds a new Route rather than editing the navigation one, converting each segment's
        // position and points with Projection.convert and argument 2.
        Route route = new Route();
        Vector segments = new Vector();
        RouteSegment[] sourceSegments = AppState.navigationThread.getRoute().getSegments();

        for(int i = 0; i < sourceSegments.length; ++i) {
            RouteSegment segment = new RouteSegment();
            Vector points = new Vector();
            segment.position.copyFrom(Projection.convert(sourceSegments[i].position, 2));

            // A segment with null points gets an empty points array.
            for(int j = 0; sourceSegments[i].points != null && j < sourceSegments[i].points.length; ++j) {
                points.addElement(Projection.convert(sourceSegments[i].points[j], 2));
            }

            segment.points = new ProjectedPoint[points.size()];
            points.copyInto(segment.points);
            segments.addElement(segment);
        }

        RouteSegment[] converted = new RouteSegment[segments.size()];
        segments.copyInto(converted);
        route.setSegments(converted);
        this.routeTable.setRoute(route);
        this.routeTable.updatePoints();
        this.firstLabel.setText(AppState.navigationThread.getInstructionText());
        // The summary joins the two formatted values with " - ".
        this.summaryLabel.setText((new StringBuffer()).append(NavigationThread.formatDuration(AppState.navigationThread.getNormalizedSpeed())).append(" - ").append(DistanceFormatter.format(AppState.navigationThread.getSpeed())).toString());
    }

    public final void onSelected(MarkerPanel item) {
        if(item == this.clearButton) {
            AppState.navigator.clearRoute();

            try {
                // The navigator is shown after a 200 ms pause on the calling thread; an interrupt
                // ends the pause early and is printed.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                InterruptedException caught = e;
                e.printStackTrace();
            }

            AppState.navigator.show();
        } else if(item == this.changeButton) {
            // The main menu screen is created on first use and kept in AppState for later
            // selections.
            if(AppState.menuScreen == null) {
                AppState.menuScreen = new MainMenuScreen();
            }
            AppState.menuScreen.show();
        }

    }

    /**
     * Landscape moves the map to (45, 5) and sets bounds from (45, 160); the labels keep their
     * previous positions.
     */
    protected final void onLandscape() {
        super.onLandscape();
        this.layoutPoint.set(1 * 45, 1 * 5);
        this.routeView.setPosition(this.layoutPoint);
        this.layoutPoint.set(1 * 45, 1 * 160);
        this.setBounds(this.layoutPoint);
    }

    /**
     * Portrait moves the labels to x 25 and the map to (5, 45), and sets bounds from (5, 210).
     */
    protected final void onPortrait() {
        super.onPortrait();
        this.firstLabel.moveTo(1 * 25, 1 * 15);
        this.summaryLabel.moveTo(1 * 25, 1 * 30);
        this.layoutPoint.set(1 * 5, 1 * 45);
        this.routeView.setPosition(this.layoutPoint);
        this.layoutPoint.set(1 * 5, 1 * 210);
        this.setBounds(this.layoutPoint);
    }
}
