/*
 * Runs one background thread that repaints through ScreenManager every interval milliseconds. A
 * repaint happens while no display has been set, or when the screen given to setScreen is current.
 * setScreen swaps the tracked screen and repaints at once, and setDisplay turns on the
 * current-screen check.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Singleton thread that repaints the current Screen at a fixed interval.
 */
public final class
RepaintThread implements Runnable {

    private static RepaintThread instance = null;
    private Canvas canvas = null;
    private Screen currentScreen = null;
    private boolean running = true;
    private long interval = 80;
    private boolean paused = false;
    private boolean displayReady = false;
    private Display display = null;

    public static RepaintThread
    getInstance() {
        if (instance == null) {
            // The constructor starts the thread, so repainting begins on the first call.
            instance = new RepaintThread(80);
        }
        return instance;
    }

    private RepaintThread(long interval) {
        this.interval = interval;
        Util.newThread(this).start();
    }

    /**
     * Sets the Screen to be painted.
     * @param screen the Screen to be painted
     */
    public final void
    setScreen(Screen screen) {
        canvas = null;
        currentScreen = screen;
        repaint();
    }

    /**
     * Clears the paused flag; the argument is ignored.
     */
    public final void
    setPaused(boolean paused) {
        this.paused = false;
    }

    public final void
    setDisplay(Display display) {
        displayReady = true;
        this.display = display;
    }

    public final void
    run() {
		while(true){
		try{
        while (true) {
            Thread.sleep(interval);
            repaint();
        }
		}catch(Throwable e0){
		e0.printStackTrace();
		 try{
            Thread.sleep(50);
			}catch(InterruptedException ieaaa){
			ieaaa.printStackTrace();
			}
		}
		}
    }

    private synchronized void
    repaint() {
        // Before setDisplay every tick repaints whatever is current; after it, only the screen set
        // by setScreen is repainted.
        if (running && (displayReady == false || ScreenManager.getCurrent() == currentScreen)) {
            ScreenManager.repaint();
			if(paused){
			ScreenManager.serviceRepaints();
		
			}
        }
    }
}
