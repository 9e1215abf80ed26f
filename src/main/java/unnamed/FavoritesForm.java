/*
 * Lists the favorites from AppState.favorites, routes the navigator to a selected one, and lets a
 * mapped key open an LCDUI form to rename or delete the highlighted entry. keyPressed stores the
 * chosen Favorite and the name field, and commandAction later reads both, so keyPressed must run
 * first. Changes go through the favorites list, which rebuilds its array, and then the parent
 * screen is shown.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class FavoritesForm extends FormScreen
    implements SelectionListener,
    CommandListener {
    private Command deleteCommand;
    private Command okCommand;
    private Image favoriteIcon;
    private Favorite selectedFavorite;
    private TextField nameField;

    protected final void onPrepare() {
        // Clears the old rows so each preparation rebuilds the list from the current favorites
        // array.
        clearItems();

        Favorite[] favorites = AppState.favorites.getItems();

        for (int i = 0; i < favorites.length; i++) {
            // Null and empty names both become "Unnamed"; this changes the copies in the list's
            // array, not the stored records.
            if (favorites[i].name == null) {
                favorites[i].name = "Unnamed";
            } else if (favorites[i].name.equals("")) {
                favorites[i].name = "Unnamed";
            }

            // Each row carries its Favorite as payload, which onSelected and keyPressed read back.
            addItem(ItemFactory.create(this, favoriteIcon,
                                       favorites[i].name,
                                       favorites[i].description,
                                       this, favorites[i]));
        }
    }

    public FavoritesForm(final BaseScreen parent) {
        super(XmlResources.getString("FS_title"), "", parent);

        deleteCommand = new Command(XmlResources.getString("FS_cmd_delete"),
                Command.ITEM, 1);
        okCommand = new Command(XmlResources.getString("FS_cmd_ok"),
                                Command.ITEM, 1);

        if (favoriteIcon == null) {
            favoriteIcon = ImageCache.loadImage("/menu_icon_favorite.png");
        }
    }

    public final void onSelected(final MarkerPanel item) {
        if (item instanceof ListItem) {
            Object payload = ((ListItem) item).getPayload();

            if (payload != null) {
                selectedFavorite = (Favorite) payload;

                AppState.navigator.show();

                // The route runs from the current fix to the favorite's position, with both points
                // tagged with the configured country's alpha-3 code.
                GeoPoint startPoint =
                    new GeoPoint(AppState.getCurrentFix().position,
                                 AppState.countryConfig.alpha3Code);
                GeoPoint endPoint =
                    new GeoPoint(selectedFavorite.location.position,
                                 AppState.countryConfig.alpha3Code);

                AppState.navigator.showRoute(startPoint, endPoint);
                AppState.navigator.show();
            }
        }
    }
    
    /**
     * The left soft key opens the highlighted favourite's name for renaming or deleting.
     */
    public final void keyPressed(final int keyCode) {
        MarkerPanel item = getSelectedItem();

        // Only a ListItem row reacts to mapped key 30; any other key or row goes to the
        // superclass.
        if (KeyCodeMapper.mapKeyCode(keyCode) == 30 && item instanceof ListItem) {
            selectedFavorite = (Favorite) ((ListItem) item).getPayload();
            // The text field starts with the current name and accepts up to 100 characters of any
            // kind.
            nameField = new TextField(XmlResources.getString("FS_title"), selectedFavorite.name, 100, TextField.ANY);
            javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(selectedFavorite.name);
            form.append(nameField);
            form.addCommand(okCommand);
            form.addCommand(deleteCommand);
            form.setCommandListener(this);
            // The new form replaces the current display, and its commands come back to
            // commandAction.
            ScreenManager.setDisplayable(form);
        } else {
            super.keyPressed(keyCode);
        }
    }

    public final void commandAction(final Command command,
                                    final Displayable displayable) {
        if (command == okCommand) {
            String name =
                nameField.getString();
            
            // A Favorite is stored again only when the name differs, replacing the entry at the
            // same place.
            if (!name.equals(selectedFavorite.name)) {
                Favorite f = new Favorite(name, selectedFavorite.description,
                                          selectedFavorite.location.position, selectedFavorite.sortOrder);
                AppState.favorites.addEntry(f);
            }
            
            parent.show();
        } else if (command == deleteCommand) {
            // selectedFavorite is the copy read from the row's payload.
            AppState.favorites.removeEntry(selectedFavorite);
            
            parent.show();
        }
    }
}
