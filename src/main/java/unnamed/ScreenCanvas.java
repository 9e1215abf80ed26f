/*
 * Canvas that forwards paint, key, pointer and size events to the Screen that is currently set,
 * and ignores them while none is. Setting a landscape screen switches the canvas to full-screen
 * mode, and setting a portrait screen switches it back. The fullScreen flag tracks the mode so
 * that a switch happens only when the mode actually changes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenCanvas extends Canvas {
    private Screen screen = null;
    private boolean fullScreen = false;

    public ScreenCanvas() {this(false);}

    public ScreenCanvas(boolean suppressKeyEvents) {
        // When true, full-screen mode is requested at construction with 500 as the wait argument.
        // This does not set fullScreen, so a later landscape screen requests full-screen mode
        // again.
        if (suppressKeyEvents) {
            FullScreenCanvas.waitForFullScreen(this, 500);
        }
    }

    public final void setScreen (Screen aScreen) {
        screen = aScreen;
        if (aScreen.isLandscape()) {
            // The flag limits the request to one per change into landscape. A portrait screen
            // clears it, so the next landscape screen asks again.
            if (!fullScreen) {
                FullScreenCanvas.waitForFullScreen(this, 1000);
                fullScreen = true;
            }
        }
        else {
            if (fullScreen) {
                setFullScreenMode(false);
                fullScreen = false;
            }
        }
    }

    protected final void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }
    
    protected final void keyPressed(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode);
        }
    }

    protected final void pointerDragged(int anX, int anY) {
        if (screen != null) {
            screen.pointerDragged(anX, anY);
        }
    }

    protected final void pointerPressed(int anX, int anY) {
        if (screen != null) {
            screen.pointerPressed(anX, anY);
        }
    }

    protected final void pointerReleased(int anX, int anY) {
        if (screen != null) {
            screen.pointerReleased(anX, anY);
        }
    }

    /**
     * Repeated keys go to handleKey, not to keyPressed.
     */
    protected final void keyRepeated(int keyCode) {
        if (screen != null) {
            screen.handleKey(keyCode);
        }
    }
    
    protected final void sizeChanged(int aWidth, int aHeight) {
        if (screen != null) {
            screen.updateOrientation(aWidth, aHeight);
        }
    }
    
    protected final void showNotify() { }
    
    protected final void hideNotify() { }
}
