/*
 * Runs the start-up sequence. The constructor builds two status rows, a wait animation and a
 * progress bar, and show() starts run() on a new thread. run() checks the license through
 * checkBilling(), reads server settings and preferences, then creates the maps, stores and main
 * screens and starts a location source. Progress goes through the shared AppState.loadingProgress,
 * which paint() eases toward on each repaint. A failed license check leaves a dialog on screen
 * whose buttons come back through onCommand(), which uses billingState to choose between opening a
 * page and quitting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start-up screen: checks the license, then builds the app's screens on a background thread while
 * a progress bar follows AppState.loadingProgress (10 after construction, then 20 to 80 during
 * run()).
 */
public final class LoadingScreen extends FormScreen implements CommandHandler, Runnable {

    // Резурсы
    private Image boxFilled;
    private Image boxEmpty;
    private Image progressBar;

    private TextLabel connectionLabel;
    private TextLabel connectionDescLabel;
    private TextLabel gpsLabel;
    private TextLabel gpsDescLabel;
    private TextLabel pleaseWaitLabel;

    private ImageLayer gpsIcon;
    private ImageLayer connectionIcon;
    private ImageLayer progressIcon;
    private AnimatedSprite waitAnimation;

    /**
     * Route loader created in run() once the screens exist, and handed to the navigation thread.
     */
    private RouteLoader routeView;
    private Thread loaderThread = null;
    /**
     * Single point reused to pass positions to every widget, both at creation and in the layout
     * methods.
     */
    private IntPoint cursor = new IntPoint();
    /**
     * Percentage actually drawn. It lags AppState.loadingProgress and is changed only in paint().
     */
    private int progressValue;
    /**
     * Last status code from AppConfig.initialize(), or from checkConfig() for codes 1 and 3.
     * onCommand() reads it to decide what the dialog buttons do.
     */
    private int billingState = 0;
    /**
     * Widths cached in the constructor so both layouts can centre the animation and the wait text
     * without measuring again.
     */
    private int waitImageWidth;
    private int pleaseWaitWidth;
    /**
     * Stays true unless run() reads a stored true for show_welcome; it decides between
     * WelcomeScreen and the main menu.
     */
    private boolean showWelcome = true;

    /**
     * Loader body, started by show(). Nothing is built unless checkBilling() returns true; in that
     * case the dialog it showed stays on screen. A failure while the maps, caches and screens are
     * built shows an error dialog whose button quits; any other Throwable that escapes a step ends
     * loading with only a printed stack trace.
     */
    public final void run() {
        try {

            // AppState.loadingProgress is the progress percentage that paint() eases toward.
            AppState.loadingProgress = 20;
            // When the check fails nothing below runs and the thread simply ends, leaving the
            // target at 20 and any dialog from checkBilling() showing.
            if (checkBilling()) {
                AppConfig.reset();
                AppState.loadingProgress = 30;
                // Scans the configuration reply for events of type 2 whose text starts with one of
                // the keys below, then reads the named attribute of that element.
                XmlReader xml = new XmlReader(AppState.configReply);
                while (!xml.isEnd()) {
                    // A failure on one event is printed and the scan moves on, so one bad element
                    // does not stop the rest.
                    try {
                        xml.advance();
                        if (xml.getEvent() == 2 && xml.getText().startsWith("Feedback_url")) {
                            AppState.feedbackUrl = xml.getAttribute("feedback_url");
                        } else if (xml.getEvent() == 2 && xml.getText().startsWith("Routing_url")) {
                            xml.getAttribute("server_url_routing");
                        } else if (xml.getEvent() == 2 && xml.getText().startsWith("Geocode_url")) {
                            xml.getAttribute("server_url_geocoder");
                        } else if (xml.getEvent() == 2 && xml.getText().startsWith("ReverseGeocode_url")) {
                            AppState.reverseGeocoderUrl =
                                    xml.getAttribute("server_url_reverse_geocoder");
                        } else if (xml.getEvent() == 2 && xml.getText().startsWith("GoogleStreet")) {
                            xml.getAttribute("google_street_key");
                        } else if (xml.getEvent() == 2 && xml.getText().startsWith("GoogleSattelite")) {
                            xml.getAttribute("google_satelite_key");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                try {
                    // The stored flag is inverted: a stored true hides the welcome screen. If
                    // reading it throws, control jumps to the catch below, which shows the exit
                    // dialog and stops loading.
                    showWelcome = !AppState.preferences.getBoolean("show_welcome");
                    try {
                        AppState.searchText = AppState.preferences.getString("last_search_adress");
                        // A missing saved search falls back to the country's first example
                        // address, and so does a read failure.
                        if (AppState.searchText == null) {
                            AppState.searchText = AppState.countryConfig.addressExample1;
                        }
                    } catch (Throwable t) {
                        AppState.searchText = AppState.countryConfig.addressExample1;
                    }
                    try {
                        // Preference values map to volume: 0 and 2 give 50, 1 gives 0, 3 gives
                        // 100. Other numbers leave the volume unchanged. A missing or non-numeric
                        // value throws in parseInt and sets 50.
                        switch (Integer.parseInt(AppState.preferences.getString("sound"))) {
                            case 0:
                            case 2:
                                SoundPlayer.setVolume(50);
                                MessageLog.log("Set voliume to 50");
                                break;
                            case 1:
                                SoundPlayer.setVolume(0);
                                MessageLog.log("Set voliume to 0");
                                break;
                            case 3:
                                SoundPlayer.setVolume(100);
                                MessageLog.log("Set voliume to 100");
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable t) {
                        SoundPlayer.setVolume(50);
                    }


                    String platform = System.getProperty("microedition.platform");
                    if (platform != null && (platform.indexOf("E71") != -1 || platform.indexOf("E61") != -1 || platform.indexOf("E63") != -1)) {
                    }

                    // The map chosen here is the one the shared RouteViewDelegate wraps, and so
                    // the one the navigator later draws on.
                    if (AppState.satelliteMode) {
                        AppState.showRouteMap();
                        AppState.mapView = new RouteViewDelegate(AppState.routeMap);
                    } else {
                        AppState.showSkylineMap();
                        AppState.mapView = new RouteViewDelegate(AppState.skylineMap);
                    }
                    AppState.loadingProgress = 50;
                    // Favorites and history share one codec instance.
                    CacheEntryCodec codec = new CacheEntryCodec();
                    AppState.favoritesStore = new RecordStoreCache("Favorites", codec);
                    AppState.historyStore = new RecordStoreCache("History", codec);
                    AppState.favorites = new CacheList(AppState.favoritesStore, 2);
                    AppState.recentDestinations = new CacheList(AppState.historyStore);

                    new RecordStoreCache("Most Favorites", codec);

                    AppState.loadingProgress = 60;
                    // The navigator must exist before attachOverlays() is called on it further
                    // down.
                    AppState.navigator = new RouteMapScreen();

                    AppState.loadingProgress = 70;
                    AppState.menuScreen = new MainMenuScreen();

                    MemoryMonitor monitor = new MemoryMonitor();
                    monitor.start();
                } catch (Throwable t) {
                    t.printStackTrace();
                    new MessageDialog(XmlResources.getString("IS_title"), t.toString(), XmlResources.getString("IS_btn_exit"),
                            ImageCache.loadImage("/main.png"), true).show();
                    return;
                }
                // These are built outside the try block above, once it has succeeded.
                ZoomConfig serv = new ZoomConfig();
                // From here on a failure reaches only the outer catch, which prints a trace and
                // shows no dialog.
                routeView = new RouteLoader(AppState.httpClient);
                // The navigation thread gets the zoom config, the route loader and the country's
                // projection.
                AppState.navigationThread = new NavigationThread(serv, routeView, AppState.countryConfig.projection);
                AppState.navigator.attachOverlays();
                AppState.loadingProgress = 80;
                try {
                    // Holds the target at 80 for one second before the location source is chosen.
                    Thread.sleep(1000);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // launchMode picks the source: 4 replays the bundled NMEA file, 3 uses
                // DemoTracker, 1 uses JsrGpsSource. Any other value starts no source here.
                if (AppState.launchMode == 4) {
                    try {
                        NmeaFileSource fileSource = new NmeaFileSource("/gps_record_0_2.txt");
                        saveSession(fileSource);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (AppState.launchMode == 3) {
                    try {
                        DemoTracker demoTracker = new DemoTracker();
                        saveSession(demoTracker);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (AppState.launchMode == 1) {
                    // If JsrGpsSource cannot be created an exit dialog is shown, but execution
                    // still continues to the screen switch below.
                    try {
                        JsrGpsSource jsrSource = new JsrGpsSource();
                        saveSession(jsrSource);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        String title = XmlResources.getString("IS_jsr_not_sup_title");
                        String text = XmlResources.getString("IS_jsr_not_sup_text");
                        String exit = XmlResources.getString("IS_btn_exit");
                        MessageDialog dialog = new MessageDialog(title, text, exit, ImageCache.loadImage("/main.png"), true);
                        dialog.show();
                    }
                }
                // Leaves this screen. The callback set in the constructor is then cleared, and the
                // loading widgets are removed from content.
                if (showWelcome) {
                    new WelcomeScreen().show();
                } else {
                    AppState.menuScreen.show();
                }
                AppState.locationSwitcher.setCallback(null);
                content.removeAll();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Marks the GPS check as passed
     */
    public final void showOkStatus() {
        gpsIcon.setImage(boxFilled);
        gpsDescLabel.setText(XmlResources.getString("IS_OK_text"));
    }

    /**
     * Hands the given location source and the settings to the task runner
     * and prepares the overlay
     * @param demoTracker location source
     */
    private static void saveSession(SourceProvider demoTracker) {
        // The source is queued and the shared aggregator is configured and reset before
        // TaskRunner.start() runs with the location switcher.
        TaskRunner.addTask(demoTracker);
        AppState.sourceAggregator.setMaxAccuracy(100.0);
        AppState.sourceAggregator.setListener(AppState.locationSwitcher);
        AppState.sourceAggregator.setMode(AppState.countryConfig.projection);
        AppState.sourceAggregator.reset();
        TaskRunner.start(AppState.locationSwitcher);
    }

    /**
     * Does all license checks. Returns true if everything OK.
     * Otherwise shows error
     * @return true if the checks passed
     */
    private boolean checkBilling() {
        // A null config instance fails the check with no dialog, so the loader thread ends
        // silently at 20.
        if (AppConfig.getInstance() != null) {
            AppConfig.getInstance();
            // Only codes 1 and 3 go on to checkConfig(), whose result then replaces billingState
            // for onCommand().
            billingState = AppConfig.initialize();

            switch (billingState) {
                case 1:
                case 3:
                    billingState = AppConfig.getInstance().checkConfig();
                    // Every branch of this inner switch returns, so control never falls through
                    // into the outer case 2.
                    switch (billingState) {
                        // The ButtonBar dialogs take this screen as their handler, so the user's
                        // choice arrives in onCommand(), keyed on the billingState set here.
                        case 2: {
                            try {
                                String title = XmlResources.getString("IS_bill_err_title");
                                String text = XmlResources.getString("IS_bill_err_text");
                                String update = XmlResources.getString("IS_bill_err_btn_1");
                                String exit = XmlResources.getString("IS_btn_exit");
                                ButtonBar dialog = new ButtonBar(title, text, update, exit, ImageCache.loadImage("/main.png"), this);
                                dialog.show();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return false;
                        }
                        case 10:
                        case 13: {
                            try {
                                String title = XmlResources.getString("IS_conn_err_title");
                                String text = XmlResources.getString("IS_conn_err_text");
                                String exit = XmlResources.getString("IS_btn_exit");
                                MessageDialog dialog = new MessageDialog(title, text, exit, ImageCache.loadImage("/main.png"), true);
                                dialog.show();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return false;
                        }
                        // Codes 12 and 15 are the only path that returns true. The connection row
                        // is marked as passed and loading continues.
                        case 12:
                        case 15: {
                            connectionDescLabel.setText(XmlResources.getString("IS_OK_text"));
                            connectionIcon.setImage(boxFilled);
                            return true;
                        }
                        case 14: {
                            try {
                                String title = XmlResources.getString("IS_new_version_title");
                                String text = XmlResources.getString("IS_new_version_text");
                                String update = XmlResources.getString("IS_new_version_btn_1");
                                String exit = XmlResources.getString("IS_btn_exit");
                                ButtonBar dialog = new ButtonBar(title, text, update, exit, ImageCache.loadImage("/main.png"), this);
                                dialog.show();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return false;
                        }
                        // This dialog and the default one are built outside a try, so a failure
                        // while building them propagates to run()'s outer catch.
                        case 16: {
                            String title = XmlResources.getString("IS_server_err_title");
                            String text = XmlResources.getString("IS_server_err_text");
                            String exit = XmlResources.getString("IS_btn_exit");
                            MessageDialog dialog = new MessageDialog(title, text, exit, ImageCache.loadImage("/main.png"), true);
                            dialog.show();
                            return false;
                        }
                        default: {
                            String title = XmlResources.getString("IS_conn_err_title");
                            String text = XmlResources.getString("IS_conn_err_text");
                            String exit = XmlResources.getString("IS_btn_exit");
                            MessageDialog dialog = new MessageDialog(title, text, exit, ImageCache.loadImage("/main.png"), true);
                            dialog.show();
                            return false;
                        }
                    }
                // Codes 2, 4, 6 and 8 match the onCommand() cases whose first button opens
                // AppConfig.SERVER_URL.
                case 2:
                case 8: {
                    try {
                        String title = XmlResources.getString("IS_bill_err_title");
                        String text = XmlResources.getString("IS_bill_err_text");
                        String update = XmlResources.getString("IS_bill_err_btn_1");
                        String exit = XmlResources.getString("IS_btn_exit");
                        ButtonBar dialog = new ButtonBar(title, text, update, exit, ImageCache.loadImage("/main.png"), this);
                        dialog.show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return false;
                }
                case 4:
                case 6: {
                    try {
                        String title = XmlResources.getString("IS_trial_exp_title");
                        String text = XmlResources.getString("IS_trial_exp_text");
                        String update = XmlResources.getString("IS_trial_exp_btn_1");
                        String exit = XmlResources.getString("IS_btn_exit");
                        ButtonBar dialog = new ButtonBar(title, text, update, exit, ImageCache.loadImage("/main.png"), this);
                        dialog.show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return false;
                }
                case 5: {
                    String title = XmlResources.getString("IS_pay_in_progress_title");
                    String text = XmlResources.getString("IS_pay_in_progress_text");
                    String exit = XmlResources.getString("IS_btn_exit");
                    MessageDialog dialog = new MessageDialog(title, text, exit, ImageCache.loadImage("/main.png"), true);
                    dialog.show();
                    return false;
                }
                // Any other initialize() code fails the check without showing a dialog.
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Creates loading screen
     *
     */
    public LoadingScreen() {
        super(XmlResources.getString("IS_title"), XmlResources.getString("IS_text"), null);
        try {
            boxFilled = ImageCache.loadImage("/box_v.png");
            boxEmpty = ImageCache.loadImage("/box_empty.png");
            progressBar = ImageCache.loadImage("/progress_bar.png");
            // Every widget is created at the origin through the shared cursor. onPortrait() or
            // onLandscape() positions them afterwards.
            cursor.set(0,0);
            connectionLabel = new TextLabel(this, XmlResources.getString("IS_lw_connection"), titleFont, cursor);
            connectionDescLabel = new TextLabel(this, XmlResources.getString("IS_lw_connection_desc"), subtitleFont, cursor);
            gpsLabel = new TextLabel(this, XmlResources.getString("IS_lw_gps"), titleFont, cursor);
            gpsDescLabel = new TextLabel(this, XmlResources.getString("IS_lw_gps_desc"), subtitleFont, cursor);
            connectionIcon = new ImageLayer(this, boxEmpty, cursor);
            gpsIcon = new ImageLayer(this, boxEmpty, cursor);
            progressIcon = new ImageLayer(this, progressBar, cursor);
            String pleaseWait = XmlResources.getString("IS_lw_please_wait");
            // The text width is measured once here so both layouts can centre the label
            // horizontally.
            pleaseWaitWidth = this.subtitleFont.getFont().stringWidth(pleaseWait);
            pleaseWaitLabel = new TextLabel(this, pleaseWait, subtitleFont, cursor);
            // Eight animation frames are loaded by index. The first frame's width is used to
            // centre the animation.
            Image[] waitImages = new Image[8];
            for (int i = 0; i < 8; i++) {
                waitImages[i] = ImageCache.loadImage("/wait4_" + i + ".png");
            }
            waitImageWidth = waitImages[0].getWidth();
            waitAnimation = new AnimatedSprite(this, waitImages, cursor);
            // A square screen counts as portrait.
            if (getBoundsX() <= getBoundsY()) {
                onPortrait();
            } else {
                onLandscape();
            }

            content.add(connectionLabel);
            content.add(connectionDescLabel);
            content.add(gpsLabel);
            content.add(gpsDescLabel);
            content.add(pleaseWaitLabel);
            content.add(connectionIcon);
            content.add(gpsIcon);
            content.add(progressIcon);
            content.add(waitAnimation);

            // Shared state is set up here, before run(), which reads AppState.countryConfig for
            // the address example, the projection and the navigation thread.
            AppState.gpsIcon = new GpsIcon(new Screen());
            AppState.gpsIcon.showLow();
            AppState.countryConfig = CountryConfig.load("ise_google");
            AppState.language = "en";
            HttpClient.alertsEnabled = true;
            AppState.keyImages = new KeyImages();
            AppState.apiKey = XmlResources.getString("jalvidor_key");
            AppState.mapKey = XmlResources.getString("jalvidor_map_key");
            updateOrientation(getBoundsX(), getBoundsY());
            // The first target and the location callback are set only if every step above
            // succeeded. Any failure is printed and leaves later fields unset.
            AppState.loadingProgress = 10;
            AppState.locationSwitcher.setCallback(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Paints progress bar
     */
    public final synchronized void paint(Graphics gr) {
        super.paint(gr);
        // Moves a tenth of the way toward the target on each repaint, truncating to int, so it
        // settles below the target. From 0 with target 20 it runs 2, 3, 4 and stays at 11, since
        // (int)(11*0.9 + 2) = 11.
        progressValue = (int) (progressValue * 0.90 + AppState.loadingProgress * 0.10);
        // Keeps the bar visible from the first paint once loading has started. While loadingProgress
        // is 0 no bar is drawn.
        if (AppState.loadingProgress > 0) {
            progressValue = Math.max(1, progressValue);
        }
        if (progressValue != 0) {
            // The fill is inset 5 px from the left and 4 px from the top of the bar image and is 3
            // px tall. Its width is the progress share of the image width minus 6: a 106 px image
            // at 50 gives 50 px.
            int left = progressIcon.getPosition().x;
            int top = progressIcon.getPosition().y;
            int right = progressIcon.getSize().x - 6;
            gr.setColor(0x000000);
            gr.fillRect(left + 5, top + 4, (int) (progressValue / 100.0 * right), 3);
        }
    }

    /**
     * The screen is shown only while loadingProgress is below 100. Every call releases the images and
     * starts a new loader thread.
     */
    public final void show() {
        if (AppState.loadingProgress < 100) {
            super.show();
        }
        // Cached images are released and garbage collection is requested before the loader thread
        // starts allocating maps and screens.
        ImageCache.release("/top.png");
        ImageCache.release("/logo_mobile.png");
        ImageCache.release("/logo_atlas.png");
        ImageCache.release("/background.jpg");
        ImageCache.release("/bottom.png");
        ImageCache.release("/logo.png");
        System.gc();
        loaderThread = Util.newThread(this);
        loaderThread.start();
    }

    /**
     * Handles the buttons of the license dialogs from checkBilling(). Command 0 opens
     * AppConfig.SERVER_URL for codes 2, 4, 6 and 8, or AppConfig.updateServerUrl for 14, then
     * closes the app. Command 1 closes the app for the same codes. Anything else returns false and
     * leaves the event unhandled.
     */
    public final boolean onCommand(Widget dst, int commandId) {
        // first dialog button
        if (commandId == 0) {
            switch (billingState) {
                case 2:
                case 4:
                case 6:
                case 8: {
                    ScreenManager.openUrl(AppConfig.SERVER_URL);
                    ScreenManager.destroy();
                    return true;
                }
                case 14: {
                    ScreenManager.openUrl(AppConfig.updateServerUrl);
                    ScreenManager.destroy();
                    return true;
                }
                default:
                    break;
            }
        // second dialog button
        } else if (commandId == 1) {
            switch (billingState) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 14: {
                    ScreenManager.destroy();
                    return true;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Wide-screen layout. The connection row starts at y 87, the GPS row sits 8 px below it, then
     * the animation and wait text are centred with 8 px gaps. The progress bar is centred 25 px
     * above the bottom.
     */
    protected final void onLandscape() {
        int xText = 0;
        xText += 15 + connectionIcon.getSize().x + 5;
        cursor.set(xText, 87);
        connectionLabel.setPosition(cursor);
        cursor.set(xText, 87 + connectionLabel.getSize().y);
        connectionDescLabel.setPosition(cursor);
        // The icon is centred on its two labels. With label heights 16 and 12 and a 20 px icon,
        // its top is 87 + 14 - 10 = 91.
        cursor.set(15, 87 + (connectionLabel.getSize().y + connectionDescLabel.getSize().y) / 2 - connectionIcon.getSize().y / 2);
        connectionIcon.setPosition(cursor);
        // The next row starts below whichever ends lower, the icon or the description label.
        int y = Math.max(connectionIcon.getPosition().y + connectionIcon.getSize().y, connectionDescLabel.getPosition().y + connectionDescLabel.getSize().y);

        xText = 0;
        xText += 15 + connectionIcon.getSize().x + 5;
        int baseY = y + 8;
        cursor.set(xText, baseY);
        gpsLabel.setPosition(cursor);
        cursor.set(xText, baseY + gpsLabel.getSize().y);
        gpsDescLabel.setPosition(cursor);
        cursor.set(15, baseY + (gpsLabel.getSize().y + gpsDescLabel.getSize().y) / 2 - gpsIcon.getSize().y / 2);
        gpsIcon.setPosition(cursor);

        y = Math.max(gpsIcon.getPosition().y + gpsIcon.getSize().y, gpsDescLabel.getPosition().y + gpsDescLabel.getSize().y);
        baseY = y + 8;
        cursor.set(getBoundsX() / 2 - waitImageWidth / 2, baseY);
        waitAnimation.setPosition(cursor);
        baseY += waitAnimation.getSize().y + 8;
        cursor.set((this.getBoundsX() - pleaseWaitWidth) / 2, baseY);
        pleaseWaitLabel.setPosition(cursor);
        cursor.set((this.getBoundsX() - progressIcon.getSize().x) / 2, this.getBoundsY() - 25);
        progressIcon.setPosition(cursor);
    }

    /**
     * Same steps as onLandscape(), but the first row is at y 100 and the gaps are 25 px. The
     * progress bar is placed at x 0 instead of being centred.
     */
    protected final void onPortrait() {
        int xText = 0;
        xText += 15 + connectionIcon.getSize().x + 5;
        cursor.set(xText, 100);
        connectionLabel.setPosition(cursor);
        cursor.set(xText, 100 + connectionLabel.getSize().y);
        connectionDescLabel.setPosition(cursor);
        cursor.set(15, 100 + (connectionLabel.getSize().y + connectionDescLabel.getSize().y) / 2 - connectionIcon.getSize().y / 2);
        connectionIcon.setPosition(cursor);
        int y = Math.max(connectionIcon.getPosition().y + connectionIcon.getSize().y, connectionDescLabel.getPosition().y + connectionDescLabel.getSize().y);

        xText = 0;
        xText += 15 + connectionIcon.getSize().x + 5;
        int baseY = y + 25;
        cursor.set(xText, baseY);
        gpsLabel.setPosition(cursor);
        cursor.set(xText, baseY + gpsLabel.getSize().y);
        gpsDescLabel.setPosition(cursor);
        cursor.set(15, baseY + (gpsLabel.getSize().y + gpsDescLabel.getSize().y) / 2 - gpsIcon.getSize().y / 2);
        gpsIcon.setPosition(cursor);

        y = Math.max(gpsIcon.getPosition().y + gpsIcon.getSize().y, gpsDescLabel.getPosition().y + gpsDescLabel.getSize().y);
        baseY = y + 25;
        cursor.set(getBoundsX() / 2 - waitImageWidth / 2, baseY);
        waitAnimation.setPosition(cursor);
        baseY += waitAnimation.getSize().y + 25;
        cursor.set((this.getBoundsX() - pleaseWaitWidth) / 2, baseY);
        pleaseWaitLabel.setPosition(cursor);
        cursor.set(0, this.getBoundsY() - 25);
        progressIcon.setPosition(cursor);
    }
}
