package com.jalvidor.mobile.citycruiser.app;

import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.SplashScreen;
import unnamed.ScreenManager;

/**
 * Application main entry point
 * 
 * Launches the route demo in satellite map mode.
 * 
 */
public class SatRouteDemoMidlet extends MIDlet {

    /**
     * On Midlet startup initialize ScreenManager and setup AppState then launch SplashScreen.
     */
    public void startApp() {
        try {
            // A resume after pauseApp keeps the current screen; only the first start shows the
            // splash screen.
            if (ScreenManager.getMidlet() == this) {
                return;
            }
            ScreenManager.setMidlet(this);
            // Satellite mode is a separate flag. Launch mode 3 is shared with the plain route
            // demo, so only this flag tells them apart.
            AppState.satelliteMode = true;
            AppState.launchMode = 3;

            new SplashScreen().show();

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * pause app
     */
    protected void pauseApp() {
    }

    /**
     * Dummy destructor. Does not handle any state
     * @param arg0 destroy/exit flag
     */
    protected void destroyApp(boolean arg0) {
    }
}
