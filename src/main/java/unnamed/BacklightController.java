/*
 * Once enable is called, a background loop wakes every pulseIntervalMs (14 seconds by default) and
 * calls DeviceControl.setLights(0, lightLevel) with level 100. The loop never exits, and it
 * catches and prints any exception so the thread keeps running.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

public final class BacklightController
  implements Runnable
{
  private boolean enabled;
  private int lightLevel = 100;
  private int pulseIntervalMs = 14000;
  private Thread thread;
  
  public BacklightController(Display display) {}
  
  public final void enable()
  {
    // enabled is only ever set to true in this class, so this guard lets the thread be created and
    // started at most once.
    if (!this.enabled)
    {
      this.enabled = true;
      if (this.thread == null) {
        this.thread = Util.newThread(this);
      }
      this.thread.start();
    }
  }
  
  public final void run()
  {
    MessageLog.log("/n $$$ NEW THREAD " + Thread.currentThread().getName() + " class " + getClass().toString());
    for (;;)
    {
      try
      {
        if (this.enabled) {
          DeviceControl.setLights(0, this.lightLevel);
        }
        try
        {
          Thread.sleep(this.pulseIntervalMs);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }
}
