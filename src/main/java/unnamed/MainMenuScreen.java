package unnamed;

import javax.microedition.lcdui.Image;

/**
 * <pre>
 *  MainMenu screen of demo application
 * where user can enter search requests ...
 * </pre>
 * 
 */
public final class MainMenuScreen extends FormScreen implements SelectionListener {

    // recent visited address
    private MarkerPanel recentItem;

    // saved favoites
    private MarkerPanel favoritesItem;

    // navigate screen link
    private MarkerPanel navigateItem;

    // feedback menu item
    private MarkerPanel feedbackItem;

    // option sub menu
    private MarkerPanel optionsItem;

    // remove route sub menu
    private MarkerPanel removeRouteItem;

    // exit sub menu item
    private MarkerPanel exitItem;

    // route description
    private MarkerPanel routeDescItem;

    // about screen 
    private MarkerPanel aboutItem;

    // about screen 
    private AboutScreen aboutScreen;

    // view route form
    private DirectionsForm viewRouteForm;

    // option sub menu
    private SettingsMenu settingsMenu;

    // exit sub menu
    private TextListScreen exitForm;
    // exit yes
    private MarkerPanel exitYesItem;

    // exit feedback
    private MarkerPanel exitFeedbackItem;

    // exit no
    private MarkerPanel exitNoItem;

    private RouteStyle style;
    private BoundingBox bounds;

    /** popup shown when gps signal is low */
    private MessageScreen gpsPopup;

    // addressInput screen
    private TextInputScreen addressInput;
    private Image recentIcon;

    // start point
    private GeoPoint startPoint;

    // end point
    private GeoPoint endPoint;

    /**
     * Constructor of MainMenu
     */
    public MainMenuScreen() {
        // buildMenu reads AppState.recentDestinations, favorites and navigator. A null there is caught,
        // but setNavigator is then skipped.
        super(XmlResources.getString("MnS_title"), XmlResources.getString("MnS_text"), null);

        this.style = new RouteStyle();
        this.bounds = new BoundingBox(new IntPoint(30, 90), new IntPoint(210, 220));

        buildMenu();
    }

    /**
     * Initializes the menu with items.
     */
    public final void buildMenu() {
        clearItems(); // to ensure that you can´t add twice

        // init favorite menu item
        favoritesItem = ItemFactory.create(this, "/menu_icon_favorites.png", XmlResources.getString("NTS_ki_favorites_title"),
                XmlResources.getString("NTS_ki_favorites_text"), this);

        // init navigate menu item
        navigateItem = ItemFactory.create(this, "/menu_icon_navigate.png", XmlResources.getString("MnS_ki_navigate_to_title"),
                XmlResources.getString("MnS_ki_navigate_to_text"), this);

        // init send feedback menu item
        feedbackItem = ItemFactory.create(this, "/menu_icon_options.png", XmlResources.getString("MnS_ki_feedback_title"),
                XmlResources.getString("MnS_ki_feedback_text"), this);

        // init static options menu item
        optionsItem = ItemFactory.create(this, "/menu_icon_options.png", XmlResources.getString("MnS_ki_options_title"),
                XmlResources.getString("MnS_ki_options_text"), this);

        // init remove route menu item
        removeRouteItem = ItemFactory.create(this, "/menu_icon_remove.png", XmlResources.getString("MnS_ki_remove_route_title"),
                XmlResources.getString("MnS_ki_remove_route_text"), this);

        // init static exit menu item
        exitItem = ItemFactory.create(this, "/menu_icon_exit.png", XmlResources.getString("MnS_ki_exit_title"),
                XmlResources.getString("MnS_ki_exit_text"), this);

        // init view route menu item    
        routeDescItem = ItemFactory.create(this, "/menu_icon_description.png", XmlResources.getString("MnS_ki_route_desc_title"),
                XmlResources.getString("MnS_ki_route_desc_text"), this);

        // init static about menue item
        aboutItem = ItemFactory.create(this, "/menu_icon_about.png", XmlResources.getString("MnS_ki_about_title"),
                XmlResources.getString("MnS_ki_about_text"), this);

        // USE RESOURCE
        this.title = XmlResources.getString("MnS_title");
        this.subtitle = XmlResources.getString("MnS_text");

        style.bounds = bounds;

        // gps popup
        gpsPopup = new MessageScreen(this, style, XmlResources.getString("MnS_popup_low_gps_title"), XmlResources
                .getString("MnS_popup_low_gps_text"), XmlResources.getString("MnS_popup_low_gps_btn_1"), null, this);

        try {
            // The items are added before setNavigator, so an exception while adding them also
            // skips setNavigator.
            nextPage();

            setParent(AppState.navigator);
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * adds the menu items
     */
    private void nextPage() {
        // offline mode info
        if (AppState.offlineMode) {
            // In offline mode the route description and remove items always come first.
            addItem(routeDescItem);
            addItem(removeRouteItem);
        }

        // most recent entry
        Favorite[] recents = AppState.recentDestinations.getItems();
        // Only the newest recent entry is listed. The null check covers a first slot that exists
        // but is empty.
        if (recents.length > 0 && recents[0] != null) {

            // Loaded once and kept in this field across rebuilds, independent of
            // ImageCache.clear() in show().
            if (recentIcon == null) {
                recentIcon = ImageCache.loadImage("/menu_icon_recent.png");
            }

            // A new item is built on every rebuild. recentItem holds the latest one so that
            // onSelected can match it by identity.
            recentItem = ItemFactory.create(this, recents[0].name, recents[0].description, this, recents[0]);
            recentItem.setIcon(recentIcon);
            addItem(recentItem);
        }

        // navigate to menu
        addItem(navigateItem);

        // feedback item just visible if there is something to open
        if (AppState.feedbackUrl != null && AppState.feedbackUrl.length() > 0) {
            // feedback screen
            addItem(feedbackItem);
        }

        // just display favorites if any exist
        Favorite[] favoriteEntries = AppState.favorites.getItems();
        // getItems() must not return null, both here and for the recent list above.
        if (favoriteEntries.length > 0) {
            // favorite screen
            addItem(favoritesItem);
        }

        // static options
        addItem(optionsItem);

        // static about screen menu item
        addItem(aboutItem);

        // static exit screen menu item
        addItem(exitItem);
    }

    /** 
    * 
    * dispatch item selection to child screens
    * @param item selected element
    */
    public final void onSelected(MarkerPanel item) {
        // Selections are matched by identity against the fields, so only the instances built in
        // this class are recognised.
        try {
            // show destination input screen if navigate to item has been selected
            if (item == navigateItem) {

                // tell navigator to clear OLD route
                AppState.navigator.clearRoute();

                try {
                    // wait a bit to complete
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

                // The input screen is reused until a search or reset drops it, so its prefilled
                // text is the searchText from when it was created.
                if (addressInput == null) {
                    addressInput = new TextInputScreen(XmlResources.getString("NTS_alt_input_title"), AppState.searchText);
                    addressInput.setListener(this);
                }

                addressInput.execute();

            } else if (item == favoritesItem) {
                FavoritesForm favForm = new FavoritesForm(this);
                favForm.show();
            } else if (item == optionsItem) {
                if (settingsMenu == null) {
                    // init with callback
                    settingsMenu = new SettingsMenu(this);
                }
                // show settings screen
                settingsMenu.show();

            } else if (item == feedbackItem) {
                ScreenManager.openUrl(AppState.feedbackUrl);

            } else if (item == recentItem) {
                // The payload is the cache entry that was passed when recentItem was created.
                Favorite entry = (Favorite) ((ListItem) recentItem).getPayload();

                // A finished current route supplies the start point. Otherwise the provider's
                // current location is used, which needs mapView set.
                if (AppState.positionSource.hasFix()) {
                    startPoint = new GeoPoint(AppState.getCurrentFix().position, AppState.countryConfig.alpha3Code);
                } else {
                    startPoint = new GeoPoint(AppState.mapView.getLocation(), AppState.countryConfig.alpha3Code);
                }

                // init target from selected
                endPoint = new GeoPoint(entry.location.position, AppState.countryConfig.alpha3Code);

                //navigate without request to map screen
                AppState.navigator.show();
                // Dropped so that the next navigate action builds a fresh input screen.
                addressInput = null;

                AppState.navigator.showRoute(startPoint, endPoint);

            } else if (item == exitItem) {
                // build exit screen if not built
                if (exitForm == null) {
                    // The exit form and its three items are built only on the first exit selection
                    // and reused after that.
                    exitForm = new TextListScreen(new FormScreen(XmlResources.getString("MnS_form_ask_exit_title"), XmlResources
                            .getString("MnS_form_ask_exit_text"), this));

                    // init exit yes item
                    exitYesItem = ItemFactory.create(exitForm, XmlResources.getString("MnS_ki_exit_yes_title"), "", this);

                    // init exit feedback item
                    exitFeedbackItem = ItemFactory.create(exitForm, XmlResources.getString("MnS_ki_feedback_title"), "", this);

                    // init exit no item
                    exitNoItem = ItemFactory.create(exitForm, XmlResources.getString("MnS_ki_exit_no_title"), "", this);

                    // add items to list
                    exitForm.addItem(exitNoItem);
                    // Unlike the main menu, the exit feedback item is always listed, even when
                    // feedbackUrl is empty.
                    exitForm.addItem(exitFeedbackItem);
                    exitForm.addItem(exitYesItem);

                    // set back link 
                    exitForm.setParent(this);
                }
                // forward
                exitForm.show();

            } else if (item == exitYesItem) {
                // Ends the MIDlet directly. With notifyDestroyed, destroyApp is not called.
                ScreenManager.getMidlet().notifyDestroyed();

            } else if (item == exitFeedbackItem) {
                ScreenManager.openUrl(AppState.feedbackUrl);

            } else if (item == exitNoItem) {
                // just go back 
                exitForm.goBack();

            } else if (item == routeDescItem) {

                if (viewRouteForm == null) {
                    viewRouteForm = new DirectionsForm(XmlResources.getString("MnS_view_route_screen_title"));
                }
                viewRouteForm.show();

            } else if (item == removeRouteItem) {

                // tell navigator to clear route
                AppState.navigator.clearRoute();
                try {
                    // wait a bit to complete
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                //navigate without request to map screen
                AppState.navigator.show();

            } else if (item == aboutItem) {
                if (aboutScreen == null) {
                    aboutScreen = new AboutScreen(this);
                }

                aboutScreen.show();
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * show the menu and rebuild its items
     */
    public final void show() {
        // The screen is shown first, then its items are rebuilt from the current recent and
        // favorite lists.
        super.show();

        clearItems(); // to ensure that you can´t add twice
        nextPage();

        // A position source without a fix brings up the low GPS popup.
        if (AppState.positionSource != null && !AppState.positionSource.hasFix() && !content.containsRecursive(gpsPopup)) {
            content.add(gpsPopup);
        }

        // Cleared after the rebuild. recentIcon keeps its own reference to the icon.
        ImageCache.clear();
    }

    /**
     * Starts a route request to the given address and shows the map.
     */
    public final void searchAddress(String searchString) {
        // init search string
        AppState.searchText = searchString;

        // save this as settings
        AppState.preferences.put("last_search_adress", searchString);

        // first try to use the current fix else use the map's location
        if (AppState.positionSource.hasFix()) {
            // getCurrentFix may first copy the device's fix into lastDeviceFix. The
            // search text is saved under the key "last_search_adress", and readers must use that
            // exact spelling.
            startPoint = new GeoPoint(AppState.getCurrentFix().position, AppState.countryConfig.alpha3Code);
        } else {
            startPoint = new GeoPoint(AppState.mapView.getLocation(), AppState.countryConfig.alpha3Code);
        }

        //init end point from search input string
        endPoint = new GeoPoint(searchString, AppState.countryConfig.alpha3Code);

        AppState.navigator.requestRoute(startPoint, endPoint);

        // map is now showen
        AppState.navigator.show();
        // Dropped so that the next navigate action creates a new input screen prefilled with this
        // search.
        addressInput = null;
    }

    /**
     * Called to reset search input field on next call  
     */
    public final void resetSearch() {
        // The items are rebuilt before the input screen is dropped.
        show();

        addressInput = null;
    }

    /**
     * Restores the location provider's position and overlay before going back
     */
    public final void goBack() {
        // return to initial position
        AppState.mapView.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
        // Re-applies the provider's own centre, zoom and overlay, so mapView must be set
        // before going back.
        AppState.mapView.setOverlay(AppState.mapView.getOverlay());
        super.goBack();
    }

    public final void keyPressed(int keyCode) {
        // close gps popup without proceding to maps
        if (content.containsRecursive(gpsPopup) && KeyCodeMapper.mapKeyCode(keyCode) == 6) {
            // Mapped key 6 closes the popup. While the popup is open, every other key is
            // swallowed.
            content.remove(gpsPopup);
            return;
        }

        // Keys reach the menu only when the popup is not shown.
        if (!content.containsRecursive(gpsPopup)) {
            super.keyPressed(keyCode);
        }
    }

    /**
     * Handle command events at 
     * 
     * @param sender
     *  element that send command
     * @param command
     *  command to be executed 
     */
    public final boolean onCommand(Widget sender, int command) {

        // close gps popup without proceding to maps
        if (gpsPopup.containsRecursive(sender) && command == 11) {
            // Command 11 from inside the popup closes it. Any other command while it is open
            // returns false.
            content.remove(gpsPopup);
            return true;
        }

        // if gps form is not active 
        if (!content.containsRecursive(gpsPopup)) {
            return super.onCommand(sender, command);
        }
        return false;
    }
}
