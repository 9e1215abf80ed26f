/*
 * Lazily created singleton that runs DelayedTask objects on one worker thread. schedule appends a
 * task and starts the worker if none is running. Under the lock, the worker executes and removes
 * each task whose delay, an absolute time in milliseconds, has passed. It then sleeps until the
 * earliest remaining due time, capped at 100 ms, and exits once the queue is empty.
 */
package unnamed;

import java.util.Vector;

public final class TaskScheduler
  implements Runnable
{
  private Vector tasks = new Vector();
  private Thread worker = null;
  private Object lock = new Object();
  private static TaskScheduler instance = null;
  
  public static void schedule(DelayedTask task)
  {
    if (instance == null) {
      instance = new TaskScheduler();
    }
    instance.enqueue(task);
  }
  
  private void enqueue(DelayedTask task)
  {
    this.tasks.addElement(task);
    synchronized (this.lock)
    {
      if (this.worker == null)
      {
        this.worker = Util.newThread(this);
        this.worker.start();
      }
    }
  }
  
  public final void run()
  {
    for (;;)
    {
      try
      {
        // The cap keeps the worker polling at least every 100 ms.
        long sleep = 100L;
        synchronized (this.lock)
        {
          DelayedTask t = null;
          int i = 0;
          while (i < this.tasks.size())
          {
            t = (DelayedTask)this.tasks.elementAt(i);
            if (t.delay < System.currentTimeMillis())
            {
              t.execute();
              this.tasks.removeElement(t);
            }
            else
            {
              // A task due in 30 ms gives a 30 ms sleep; one due in 500 ms leaves the sleep at 100
              // ms.
              sleep = Math.min(sleep, t.delay - System.currentTimeMillis());
            }
            i++;
          }
          if (this.tasks.isEmpty())
          {
            // worker is cleared while the lock is held, so the next enqueue sees null and starts a
            // new thread.
            this.worker = null;
            
            return;
          }
        }
        try
        {
          // max(1, sleep) keeps the sleep positive if the computed wait has already dropped to
          // zero or below.
          Thread.sleep(Math.max(1L, sleep));
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
      catch (Throwable t)
      {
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
