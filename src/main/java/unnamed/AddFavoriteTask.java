package unnamed;

/**
 * Stores a place among the favourites: show asks for its name first, start takes the place's own
 * name. Either way the map comes back.
 */
public final class AddFavoriteTask {
    private final GeoPoint place;

    public AddFavoriteTask(GeoPoint place) {
        this.place = place;
    }

    public final void show() {
        TextInputScreen input = new TextInputScreen(XmlResources.getString("MpS_ki_add_to_favorites_title"), place.name);
        input.setListener(this);
        input.execute();
    }

    public final void start() {
        onInput(place.name);
    }

    public final void onInput(String name) {
        AppState.favorites.addItem(new Favorite(name, place.name, place.location));
        AppState.navigator.show();
    }

    public final void cancelInput() {
        AppState.navigator.show();
    }
}
