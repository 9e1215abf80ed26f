/*
 * Base class for jobs whose compute step subclasses supply; runAsync and runAsyncWithTimeout hand
 * the argument, the callback and this job to a new JobThread, and the timeout variant also passes
 * its timeout.
 */
package unnamed;

public abstract class BackgroundJob
{
  public static int defaultCapacity = 64;
  
  public abstract Object compute(Object input);
  
  public final void runAsync(Object arg, ResultCallback cb)
  {
    try
    {
      new JobThread(arg, cb, this);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      try
      {
        // If creating the JobThread throws, the callback still gets one call with the argument and
        // a null result; an exception thrown by that callback is only printed.
        if (cb != null) {
          cb.onResult(arg, null);
        }
      }
      catch (Throwable t2)
      {
        t2.printStackTrace();
      }
    }
  }
  
  public final void runAsyncWithTimeout(Object arg, ResultCallback cb, long timeout)
  {
    try
    {
      new JobThread(arg, cb, this, timeout);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      try
      {
        if (cb != null) {
          cb.onResult(arg, null);
        }
      }
      catch (Throwable tw)
      {
        tw.printStackTrace();
      }
    }
  }
}
