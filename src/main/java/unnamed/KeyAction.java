package unnamed;

/**
 * Handles an action key.
 */
public final class KeyAction extends KeyHandler
{
	private RouteMapScreen action;

	/**
	 * Create a key handler that will handle the specified action.
	 * @param view View this key handler belongs to.
	 * @param task Task that is requested by this key.
	 */
	public KeyAction(ForwardingComponent view,RouteMapScreen task)
	{
		super(view);

		action=task;
	}

	/**
	 * Handles the key with code 6 while the handler is active.
	 */
	public final boolean handleKey(int key)
	{
        try
        {
            // An inactive handler and any key other than 6 return false, reporting the key as not
            // handled.
            if(!isEnabled())
            {
                return false;
            }

            if(key!=6)
            {
                return false;
            }

            // No associated action.
            if(action==null)
            {
                if(AppState.launchMode!=1&&AppState.positionSource.hasFix())
                {
                    action.showPoint(map.getLocation());
                }
                return false;
            }

            // Do the associated action.
            action.showPoint(map.getLocation());
            // Returns true only after showPoint completes. Exceptions are printed and reported as
            // not handled.
            return true;
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
