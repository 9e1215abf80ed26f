/*
 * Map key handler for route views. While enabled, key codes 0, 1, 11 and 13 call zoomIn,
 * updatePosition, zoomOut and clear on the RouteViewDelegate and report the key as consumed. Other
 * codes go to MapKeyHandler.
 */
package unnamed;

public final class RouteKeyHandler extends MapKeyHandler
{	
	public RouteKeyHandler(RouteViewDelegate mapDelegate)
	{
		super(mapDelegate);
	}
	
    public final boolean handleKey(int keyCode)
    {	    	    
    	try {
    		
    		// A disabled handler consumes nothing and does not consult the superclass either.
    		if (!isEnabled())
    			return false;
    		
    		// Without a map each case falls through to the default handling
    		switch (keyCode)
    		{
    			case 0:
    			{
    				if (map != null)
    				{
    					((RouteViewDelegate)map).zoomIn();
    					return true;
    				}
    			}
    		    
    		    case 1:
    		    {
    		    	if (map != null)
    				{
    					((RouteViewDelegate)map).updatePosition();
    					return true;
    				}
    		    } 
    			
    			case 11:
    			{
    				if (map != null)
    				{
    					((RouteViewDelegate)map).zoomOut();
    					return true;
    				}
    			}
    		    
    		    case 13:
    		    {    		      
    		    	if (map != null)
    				{
    					((RouteViewDelegate)map).clear();
    					return true;
    				} 
    		    }
    		}
    		
    		return super.handleKey(keyCode);
    	
    	} catch (Throwable t) {
    		
    		t.printStackTrace();
    	}
    	
    	return false;
    }
}
