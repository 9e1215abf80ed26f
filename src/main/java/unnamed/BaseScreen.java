package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base screen for this application.
 */
public abstract class BaseScreen extends Screen
{
    /**
     * Held by both show() and paint(), so a frame is never painted while the screen is being
     * prepared, activated or resized.
     */
    private final Object lock=new Object();
    private RoundRectSprite transition;

    /**
     * Create a BaseScreen.
     */
    public BaseScreen()
    {
        super(true);
        // The transition sprite is sized to the screen bounds here and resized on every show and
        // orientation change.
        transition=new RoundRectSprite(this,0,new IntPoint(),new IntPoint(this.getBoundsX(),this.getBoundsY()));
    }

    /**
     * Show this screen on the display and start the repaint thread.
     */
    public void show()
    {
        synchronized(lock)
        {
            // Runs inside the lock and before the screen becomes the scene, so subclasses can set
            // up content before the first paint.
            onPrepare();
            try
            {
                // Set the screen as active.
				ScreenManager.setScene(this);
				// The repaint thread is unpaused before it is pointed at this screen.
				RepaintThread.getInstance().setPaused(false);
				RepaintThread.getInstance().setScreen(this);

				// Resize to current size.
                updateOrientation(ScreenManager.getDisplay().getCurrent().getWidth(),ScreenManager.getDisplay().getCurrent().getHeight());
                // Resized after updateOrientation so the sprite picks up the bounds for the new
                // orientation.
                transition.onResize(new IntPoint(this.getBoundsX(),this.getBoundsY()));
            }
            catch(Throwable e)
            {
                // Failures are printed and swallowed. The screen may already have been made the
                // scene.
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before the screen is shown. By default does nothing.
     */
    protected void onPrepare()
    {
    }

    /**
     * Render the screen to the graphics object.
     * @param g Graphics object for drawing on the screen.
     */
    public void paint(Graphics g)
    {
        synchronized(lock)
        {
            super.paint(g);
        }
	}

    /**
     * Called each time the phone reoriented to landscape mode. Repositiones the warning dialogs.
     */
    protected void onLandscape()
    {
         super.onLandscape();
         if(AppState.gpsIcon!=null)
         {
             // The error screen's x position depends on orientation: 284 in landscape and 201 in
             // portrait.
             AppState.gpsIcon.moveTo(284,0);
         }
         transition.onResize(new IntPoint(this.getBoundsX(),this.getBoundsY()));
    }

    /**
     * Called each time the phone reoriented to portrait mode. Repositiones the warning dialogs.
     */
    protected void onPortrait()
    {
        super.onPortrait();
        if(AppState.gpsIcon!=null)
        {
            AppState.gpsIcon.moveTo(201,0);
        }
        transition.onResize(new IntPoint(this.getBoundsX(),this.getBoundsY()));
    }
}
