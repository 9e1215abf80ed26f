/*
 * Static holder for the MIDlet, its Display and whatever is on screen. That is either a Screen
 * drawn through the shared ScreenCanvas or a plain Displayable, never both: setScene and
 * setDisplayable each clear the other under lock. setMidlet must come first, because without a
 * Display both setters throw and catch an exception before changing anything. Size queries go to
 * the current Screen's bounds or Canvas dimensions, falling back to 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class ScreenManager {
	private static MIDlet midlet;
	private static Display display;
	private static Screen currentScene = null;
	private static Displayable currentDisplayable = null;
	/**
	 * The single canvas that every Screen is drawn on. getCurrentDisplayable returns it whenever
	 * the current object is not a Displayable.
	 */
	private static ScreenCanvas canvas = new ScreenCanvas();
	private static Object lock = new Object();

	public static void setMidlet(MIDlet midlet) {
		ScreenManager.midlet = midlet;
		if (midlet != null)
			display = Display.getDisplay(midlet);
		else
			display = null;
	}

	public static Display getDisplay() {
		return display;
	}

	public static MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * A scene takes precedence. Returns null when neither a scene nor a displayable is set.
	 */
	public static Object getCurrent() {
		synchronized (lock) {
			if (currentScene != null)
				return currentScene;
			else
				return currentDisplayable;
		}
	}

	public static Displayable getCurrentDisplayable() {
		Object current;
		if ((current = getCurrent()) instanceof Displayable)
			return (Displayable) current;
		else
			return canvas;
	}
	
	public static void destroy() {
		try {
			midlet.notifyDestroyed();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	public static void openUrl(String url){
		try {
			if (midlet == null) throw new NullPointerException("No MIDlet defined");
			midlet.platformRequest(url);				
		} catch(Throwable t){
			t.printStackTrace();
		}
	}
	public static void repaint() {
		synchronized (lock) {
			try {
				// A scene is repainted through the shared canvas. A non-Canvas displayable is left
				// alone.
				if (currentScene != null)
					canvas.repaint();
				else if (currentDisplayable instanceof Canvas)
					((Canvas) currentDisplayable).repaint();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static void serviceRepaints() {
		synchronized (lock) {
			try {
				if (currentScene != null && canvas != null) {
					
					canvas.serviceRepaints();
				}
				
				else if (currentDisplayable != null
						&& currentDisplayable instanceof Canvas)
					((Canvas) currentDisplayable).serviceRepaints();
			} catch (Throwable t) {
				t.printStackTrace();

			}
		}
	}

	public static void setDisplayable(Displayable displayable) {
		synchronized (lock) {
			try {
				if (display == null) throw new NullPointerException("No Display");
				currentScene = null;
				currentDisplayable = displayable;
				// Passing null clears both current slots but leaves the Display showing whatever
				// it had.
				if (displayable != null)
					display.setCurrent(displayable);
				System.gc();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static void setScene(Screen scene) {
		synchronized (lock) {
			try {
				if (display == null)
					throw new NullPointerException("No Display");				
				currentDisplayable = null;
				currentScene = scene;
				// A null scene likewise clears both slots without changing the Display. A non-null
				// scene is attached to the shared canvas before that canvas is made current.
				if (scene != null) {
					if (canvas == null)
						canvas = new ScreenCanvas(scene.isLandscape());
					canvas.setScreen(scene);
					display.setCurrent(canvas);	
					System.gc();
				}
				
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	public static int getWidth(){
		try{
			Object current = ScreenManager.getCurrent();
			// For a Screen the width comes from getBoundsX; any other non-Canvas object yields 0,
			// as does any exception.
			if (current == null) return 0;
			if (current instanceof Screen) return ((Screen) current).getBoundsX();
			else if((current instanceof Canvas))return ((Canvas) current).getWidth();
			else return 0;
		}catch(Throwable t){
			t.printStackTrace();
		}
		return 0;
		
	}
	public static int getHeight() {
		try{
			Object current = ScreenManager.getCurrent();
			if (current == null) return 0;
			if (current instanceof Screen) return ((Screen) current).getBoundsY();
			else if ((current instanceof Canvas))return ((Canvas) current).getHeight();
			else return 0;
			
		}catch(Throwable t){
			t.printStackTrace();
		}
		return 0;
		
	}

	public static IntPoint getViewportSize() {
		return FullScreenCanvas.getCachedSize(1000L);
	}

	public static IntPoint getFullViewport() {
		return FullScreenCanvas.getDefaultSize();
	}

}
