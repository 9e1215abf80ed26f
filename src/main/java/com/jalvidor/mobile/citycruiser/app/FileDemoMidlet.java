package com.jalvidor.mobile.citycruiser.app;

import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.SplashScreen;
import unnamed.ScreenManager;

/**
 * Application main entry point
 * 
 * Launches the file demo.
 * 
 */
public class FileDemoMidlet extends MIDlet {
    /**
     * 
     * On Midlet startup initialize ScreenManager and setup AppState for file demo.
     * Finally launch SplashScreen.
     */
    public void startApp() {

        try {
            // A resume after pauseApp keeps the current screen; only the first start shows the
            // splash screen.
            if (ScreenManager.getMidlet() == this) {
                return;
            }
            // Registered first, because later code reaches the display and calls notifyDestroyed
            // through ScreenManager.
            ScreenManager.setMidlet(this);
            // Mode 4 selects the file demo. It is set before the splash screen is created.
            AppState.launchMode = 4;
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
