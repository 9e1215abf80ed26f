/*
 * Shows the settings menu and handles every selection through one onSelected dispatcher that
 * compares the chosen item by identity with stored fields. The constructor creates and adds the
 * top-level items. Choosing sound, lock, view, buildings, data counter or map type builds a new
 * FormScreen whose items also report here. Their fields are reassigned on each opening, so only
 * the latest form's items match. A choice either applies a setting and shows this menu again, or
 * applies it and shows AppState.navigator.
 */
package unnamed;

public final class SettingsMenu extends FormScreen
    implements SelectionListener {

    /**
     * Top-level items are set in the constructor; the sub-item fields stay null until their
     * submenu is first opened.
     */
    private MarkerPanel sendLocationItem;
    private MarkerPanel soundItem;
    private MarkerPanel silentSoundItem;
    private MarkerPanel normalSoundItem;
    private MarkerPanel loudSoundItem;
    private MarkerPanel viewItem;
    private MarkerPanel view2dItem;
    private MarkerPanel view3dItem;
    private MarkerPanel buildingsItem;
    private MarkerPanel languageItem;
    private MarkerPanel lockItem;
    private MarkerPanel dataCounterItem;
    private MarkerPanel lockNorthItem;
    private MarkerPanel lockAutoItem;
    private MarkerPanel counterOnItem;
    private MarkerPanel counterOffItem;
    private MarkerPanel clearCacheItem;
    private MarkerPanel mapTypeItem;
    private MarkerPanel streetViewItem;
    private MarkerPanel satelliteViewItem;
    private MarkerPanel showBuildingsItem;
    private MarkerPanel hideBuildingsItem;
    private SendLocationForm locationForm;

    public SettingsMenu(final BaseScreen parent) {
        super(XmlResources.getString("OS_title"),
              XmlResources.getString("OS_text"), parent);

        // Items with an icon path use the five-argument create; mapTypeItem uses the overload
        // without one.
        sendLocationItem = ItemFactory.create(this,
                                              "/menu_icon_send.png",
                                              XmlResources.getString("MnS_ki_send_location_title"),
                                              XmlResources.getString("MnS_ki_send_location_text"),
                                              this);

        soundItem = ItemFactory.create(this,
                                       "/menu_icon_sound.png",
                                       XmlResources.getString("OS_ki_sound_title"),
                                       XmlResources.getString("OS_ki_sound_text"),
                                       this);

        viewItem = ItemFactory.create(this,
                                      "/menu_icon_view.png",
                                      XmlResources.getString("OS_ki_view_title"),
                                      XmlResources.getString("OS_ki_view_text"),
                                      this);

        languageItem = ItemFactory.create(this,
                                          "/menu_icon_orientation.png",
                                          XmlResources.getString("OS_ki_lang_title"),
                                          XmlResources.getString("OS_ki_lang_text"),
                                          this);

        // Shares the orientation icon with languageItem.
        lockItem = ItemFactory.create(this,
                                      "/menu_icon_orientation.png",
                                      XmlResources.getString("OS_ki_lock_title"),
                                      XmlResources.getString("OS_ki_lock_text"),
                                      this);

        dataCounterItem = ItemFactory.create(this,
                                             "/menu_icon_data_counter.png",
                                             XmlResources.getString("OS_ki_data_counter_title"),
                                             XmlResources.getString("OS_ki_data_counter_text"),
                                             this);

        clearCacheItem = ItemFactory.create(this,
                                            "/menu_icon_clear_cache.png",
                                            XmlResources.getString("OS_ki_clear_cache_title"),
                                            XmlResources.getString("OS_ki_clear_cache_text"),
                                            this);

        mapTypeItem = ItemFactory.create(this,
                                         XmlResources.getString("OS_ki_map_type_title"),
                                         XmlResources.getString("OS_ki_map_type_text"),
                                         this);

        // The order of the addItem calls sets the on-screen order.
        addItem(sendLocationItem);
        addItem(soundItem);
        addItem(viewItem);

        // The map-type entry is added only when AppState.satelliteMode is false, so in satellite
        // mode mapTypeItem exists but never appears.
        if (!AppState.satelliteMode) {
            addItem(mapTypeItem);
        }

        addItem(lockItem);
        addItem(dataCounterItem);
        addItem(languageItem);
        addItem(clearCacheItem);
    }

    /**
     * The chain is tested in order and the first match handles the selection; an item that matches
     * no branch does nothing.
     */
    public final void onSelected(final MarkerPanel item) {
        if (item == soundItem) {
            // The submenu's parent is this menu, and its items report back here with this object
            // as listener.
            final FormScreen form = new FormScreen(XmlResources.getString("OS_sound_form_title"),
                                                   XmlResources.getString("OS_sound_form_text"),
                                                   this);
            // The sound choices carry no icon and an empty subtitle.
            silentSoundItem = ItemFactory.create(form,
                                                 XmlResources.getString("OS_ki_sound_silent_title"),
                                                 "",
                                                 this);

            normalSoundItem = ItemFactory.create(form,
                                                 XmlResources.getString("OS_ki_sound_normal_title"),
                                                 "",
                                                 this);

            loudSoundItem = ItemFactory.create(form,
                                               XmlResources.getString("OS_ki_sound_loud_title"),
                                               "",
                                               this);
            form.addItem(silentSoundItem);
            form.addItem(normalSoundItem);
            form.addItem(loudSoundItem);
            form.show();
        } else if (item == languageItem) {
            // A new LanguageForm is created on each selection, unlike locationForm.
            new LanguageForm(this).show();
        } else if (item == sendLocationItem) {
            // Created on the first send-location choice, after which the same instance is shown
            // each time.
            if (locationForm == null) {
                locationForm = new SendLocationForm(this);
            }

            locationForm.show();
        } else if (item == silentSoundItem) {
            // Each volume level is paired with a stored preference code: 0 with "1", 50 with "2"
            // and 100 with "3".
            SoundPlayer.setVolume(0);
            AppState.preferences.put("sound", "1");

            // show() returns to this settings menu, not to the sound submenu.
            show();
        } else if (item == normalSoundItem) {
            SoundPlayer.setVolume(50);
            AppState.preferences.put("sound", "2");

            show();
        } else if (item == loudSoundItem) {
            SoundPlayer.setVolume(100);
            AppState.preferences.put("sound", "3");

            show();
        } else if (item == lockItem) {
            // Lock (be able to rotate) or not lock display
            final FormScreen form = new FormScreen(XmlResources.getString("OS_lock_form_title"),
                                                   XmlResources.getString("OS_lock_form_text"),
                                                   this);
            // Both lock choices carry an icon and a subtitle, unlike the sound choices.
            lockNorthItem = ItemFactory.create(form,
                                               "/menu_icon_orientation_north.png",
                                               XmlResources.getString("OS_ki_lock_yes_title"),
                                               XmlResources.getString("OS_ki_lock_yes_text"),
                                               this);
            lockAutoItem = ItemFactory.create(form,
                                              "/menu_icon_orientation_auto.png",
                                              XmlResources.getString("OS_ki_lock_no_title"),
                                              XmlResources.getString("OS_ki_lock_no_text"),
                                              this);
            form.addItem(lockNorthItem);
            form.addItem(lockAutoItem);
            form.show();
        } else if (item == lockNorthItem) {
            // The north choice passes true to setTilted and the auto choice passes false; both end
            // on the navigator screen.
            AppState.navigator.setTilted(true);
            AppState.navigator.show();
        } else if (item == lockAutoItem) {
            AppState.navigator.setTilted(false);
            AppState.navigator.show();
        } else if (item == viewItem) {
            // Set view perspective
            final FormScreen form = new FormScreen(XmlResources.getString("OS_view_form_title"),
                                                   XmlResources.getString("OS_view_form_text"),
                                                   this);
            view2dItem = ItemFactory.create(form,
                                            "/menu_icon_view_2d.png",
                                            XmlResources.getString("OS_ki_view_2d_title"),
                                            XmlResources.getString("OS_ki_view_2d_text"),
                                            this);
            view3dItem = ItemFactory.create(form,
                                            "/menu_icon_view_3d.png",
                                            XmlResources.getString("OS_ki_view_3d_title"),
                                            XmlResources.getString("OS_ki_view_3d_text"),
                                            this);
            // buildingsItem sits inside the view submenu and opens a third menu level when chosen.
            buildingsItem = ItemFactory.create(form,
                                               XmlResources.getString("OS_ki_view_buidings_title"),
                                               "",
                                               this);

            form.addItem(view2dItem);
            form.addItem(view3dItem);
            form.addItem(buildingsItem);
            form.show();
        } else if (item == view2dItem) {
            // change the current view
            RouteMapScreen.setViewMode(true);
            AppState.navigator.show();
        } else if (item == view3dItem) {
            // change the current view
            RouteMapScreen.setViewMode(false);
            AppState.navigator.show();
        } else if (item == buildingsItem) {
            // Should buildings be shown or hidden
            final FormScreen form = new FormScreen(XmlResources.getString("OS_buldings3d_form_title"),
                                                   "",
                                                   this);
            showBuildingsItem = ItemFactory.create(form,
                                                   XmlResources.getString("OS_ki_show_buildings_title"),
                                                   "",
                                                   this);
            hideBuildingsItem = ItemFactory.create(form,
                                                   XmlResources.getString("OS_ki_hide_buildings_title"),
                                                   "",
                                                   this);
            form.addItem(showBuildingsItem);
            form.addItem(hideBuildingsItem);
            form.show();
        } else if (item == showBuildingsItem) {
            // Showing and hiding buildings map to setRouteVisible(true) and
            // setRouteVisible(false).
            AppState.navigator.setRouteVisible(true);
            AppState.navigator.show();
        } else if (item == hideBuildingsItem) {
            AppState.navigator.setRouteVisible(false);
            AppState.navigator.show();
        } else if (item == dataCounterItem) {
            final FormScreen form = new FormScreen(XmlResources.getString("OS_count_form_title"),
                                                   XmlResources.getString("OS_count_form_text"),
                                                   this);
            // The counter on and off items set the navigator panel's visibility and then return to
            // this menu rather than to the navigator.
            counterOnItem = ItemFactory.create(form,
                                               "/menu_icon_data_counter_on.png",
                                               XmlResources.getString("OS_ki_data_counter_on_title"),
                                               XmlResources.getString("OS_ki_data_counter_on_text"),
                                               this);
            counterOffItem = ItemFactory.create(form,
                                                "/menu_icon_data_counter_off.png",
                                                XmlResources.getString("OS_ki_data_counter_off_title"),
                                                XmlResources.getString("OS_ki_data_counter_off_text"),
                                                this);

            form.addItem(counterOnItem);
            form.addItem(counterOffItem);
            form.show();
        } else if (item == counterOffItem) {
            AppState.navigator.setPanelVisible(false);
            show();
        } else if (item == counterOnItem) {
            AppState.navigator.setPanelVisible(true);
            show();
        } else if (item == mapTypeItem) {
            final FormScreen form = new FormScreen(XmlResources.getString("OS_type_form_title"),
                                                   XmlResources.getString("OS_type_form_text"),
                                                   this);
            // Construct menu
            streetViewItem = ItemFactory.create(form,
                                                XmlResources.getString("OS_ki_street_view_title"),
                                                XmlResources.getString("OS_ki_street_view_text"),
                                                this);
            // Each map-type item is added right after it is created, so street view is listed
            // first.
            form.addItem(streetViewItem);

            satelliteViewItem = ItemFactory.create(form,
                                                   XmlResources.getString("OS_ki_satellite_view_title"),
                                                   XmlResources.getString("OS_ki_satellite_view_text"),
                                                   this);
            form.addItem(satelliteViewItem);

            form.show();
        } else if (item == satelliteViewItem) {
            // Satellite view passes mode 1 and street view passes mode 0; both then show the
            // navigator.
            AppState.navigator.switchMode(1);
            AppState.navigator.show();
        } else if (item == streetViewItem) {
            AppState.navigator.switchMode(0);
            AppState.navigator.show();
        } else if (item == clearCacheItem) {
            // The clear-cache item returns to the parent screen.
            parent.show();
        }
    }

    /**
     * Gives the map view its own current center, zoom and overlay before the usual back
     * navigation, so the map is set again with the same values when this menu closes.
     */
    public final void goBack() {
        AppState.mapView.setCenterZoom(AppState.mapView.getLocation(), AppState.mapView.getZoom());
        AppState.mapView.setOverlay(AppState.mapView.getOverlay());
        super.goBack();
    }
}
