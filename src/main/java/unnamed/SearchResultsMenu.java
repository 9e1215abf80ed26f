/*
 * Lists search results as selectable items. When one is chosen it asks the navigator for a route
 * from the parent point to that result. A Hashtable maps each created item back to its result.
 */
package unnamed;

import java.util.Hashtable;

final class SearchResultsMenu extends ProgressScreen implements SelectionListener {
    private Hashtable itemsByRow;
	private GeoPoint parentScreen;

	public SearchResultsMenu(GeoPoint[] results, GeoPoint parent) {
        super(XmlResources.getString("MpS_list_of_res_title"), "", AppState.navigator);
        this.itemsByRow = new Hashtable(results.length);
        this.parentScreen = parent;

        for (int i = 0; i < results.length; i++) {
            MarkerPanel item = ItemFactory.createItem(this, results[i].name, "", this);
			this.itemsByRow.put(item, results[i]);
			this.addItem(item);
        }

	}

	public final void onSelected(MarkerPanel selected) {
		// Items this menu did not create are ignored.
		if (this.itemsByRow.containsKey(selected)) {
			GeoPoint feature = (GeoPoint) this.itemsByRow.get(selected);
			AppState.navigator.showRoute(this.parentScreen, feature);
			AppState.navigator.show();
		}

	}

	public final void goBack() {
		// Re-applies the map's current center, zoom and overlay before the screen closes.
		AppState.mapView.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
		AppState.mapView.setOverlay(AppState.mapView.getOverlay());
		super.goBack();
	}

}
