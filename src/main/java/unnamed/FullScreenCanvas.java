/*
 * Measures the full-screen canvas size once and shares it through static state, so every instance
 * reports that size. On the first call, waitForFullScreen shows a probe ClipCanvas, starts a
 * FullScreenWaiter that sets the shared doneFlag, and polls that flag before recording the probe's
 * size in cachedSize. It then shows the target canvas, switches it to full screen, repaints it
 * until it reports that size or the timeout passes, and finally restores the screen that was
 * showing before.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class FullScreenCanvas
  extends Canvas
{
  private static Flag doneFlag = new Flag(false);
  private static IntPoint cachedSize = null;
  private static IntPoint defaultSize = null;
  
  public FullScreenCanvas(long timeout)
  {
    waitForFullScreen(this, timeout);
  }
  
  public FullScreenCanvas()
  {
    // The no-argument constructor waits at most 500 ms for the canvas to reach full-screen size.
    waitForFullScreen(this, 500L);
  }
  
  public static void waitForFullScreen(Canvas canvas, long timeout)
  {
    try
    {
      Display display = null;
      Displayable activeScreen = null;
      if ((display = ScreenManager.getDisplay()) != null) {
        activeScreen = ScreenManager.getCurrentDisplayable();
      }
      if (cachedSize == null)
      {
        ClipCanvas c0 = new ClipCanvas();
        if (display != null) {
          display.setCurrent(c0);
        }
        new FullScreenWaiter(c0, doneFlag, timeout);
        // doneFlag is static and is set by the FullScreenWaiter thread when the probe grows or its
        // deadline passes; this loop polls it every 50 ms.
        while (!doneFlag.enabled) {
          Thread.sleep(50L);
        }
        cachedSize = new IntPoint(c0.getWidth(), c0.getHeight());
      }
      if (display != null) {
        display.setCurrent(canvas);
      }
      canvas.setFullScreenMode(true);
      // The deadline is measured from after setFullScreenMode, so the timeout covers only the
      // repaint loop below.
      long deadline = System.currentTimeMillis() + timeout;
      // repaint until the canvas reports the full-screen size or the timeout has passed
      while (((canvas.getWidth() != cachedSize.x) || (canvas.getHeight() != cachedSize.y)) && (System.currentTimeMillis() <= deadline))
      {
        canvas.repaint();
        canvas.serviceRepaints();
        Thread.sleep(50L);
      }
      // The previously current displayable is restored only if both it and the Display could be
      // obtained at the start.
      if ((activeScreen != null) && (display != null)) {
        display.setCurrent(activeScreen);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
  
  public int getWidth()
  {
    // Width and height come from the shared cachedSize rather than from the canvas, so every
    // subclass instance reports the same measured size.
    return cachedSize.x;
  }
  
  public int getHeight()
  {
    return cachedSize.y;
  }
  
  public static IntPoint getDefaultSize()
  {
    if ((defaultSize == null) && 
      (defaultSize == null))
    {
      ClipCanvas c0 = new ClipCanvas();
      defaultSize = new IntPoint(c0.getWidth(), c0.getHeight());
    }
    return defaultSize;
  }
  
  public static IntPoint getCachedSize(long timeout)
  {
    if (cachedSize == null) {
      initCachedSize(timeout);
    }
    return cachedSize;
  }
  
  private static synchronized void initCachedSize(long timeout)
  {
    // The check is repeated under the class lock so that callers racing through getCachedSize
    // build only one ClipPanel.
    if (cachedSize == null)
    {
      ClipPanel c0 = new ClipPanel(timeout);
      cachedSize = new IntPoint(c0.getWidth(), c0.getHeight());
    }
  }
}
