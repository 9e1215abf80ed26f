/*
 * Runs on its own thread, started by the constructor, after recording the canvas size at
 * construction time. It switches the canvas to full screen and then, every 50 ms, repaints until
 * the width or height exceeds the recorded value or the deadline passes. In either case it sets
 * the shared flag, which releases the waiting loop in FullScreenCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class FullScreenWaiter
  implements Runnable
{
  private Canvas canvas;
  private int initialWidth;
  private int initialHeight;
  private Flag doneFlag;
  private long deadline;
  
  public FullScreenWaiter(Canvas canvas, Flag doneFlag, long timeout)
  {
    this.canvas = canvas;
    this.doneFlag = doneFlag;
    this.initialWidth = canvas.getWidth();
    this.initialHeight = canvas.getHeight();
    // The deadline is fixed when the waiter is built, before the thread starts.
    this.deadline = (System.currentTimeMillis() + timeout);
    Util.newThread(this).start();
  }
  
  public final void run()
  {
    try
    {
      this.canvas.setFullScreenMode(true);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    while (!this.doneFlag.enabled) {
      try
      {
        if ((this.canvas.getWidth() > this.initialWidth) || (this.canvas.getHeight() > this.initialHeight))
        {
          this.doneFlag.enabled = true;
        }
        else if (System.currentTimeMillis() > this.deadline)
        {
          this.doneFlag.enabled = true;
        }
        else
        {
          this.canvas.repaint();
          this.canvas.serviceRepaints();
          Thread.sleep(50L);
        }
      }
      catch (Throwable t)
      {
        // After an exception the loop pauses 75 ms and tries again; only the flag ends it.
        t.printStackTrace();
        try
        {
          Thread.sleep(75L);
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
      }
    }
  }
}
