package unnamed;

/**
 * Receives a job's result together with the request that produced it.
 */
public interface ResultCallback
{
  public abstract void onResult(Object request, Object result);
}
