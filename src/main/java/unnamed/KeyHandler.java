/*
 * Base for map input plugins. Every key and pointer hook returns false, meaning the event is not
 * consumed, and paint draws nothing, so subclasses override only what they need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class KeyHandler
{	
    public ForwardingComponent map;
    protected IntPoint point = new IntPoint();
    /**
     * Starts true; RouteKeyHandler checks it through isEnabled before reacting to keys.
     */
    private boolean enabled = true;
    
    public KeyHandler(ForwardingComponent map)
	{	
	    this.map = map;
	    new StringBuffer().append("Plugin noname").append(hashCode()).toString();
	}
	
	/**
	 * Stores the map only; id is not kept.
	 */
	public KeyHandler(ForwardingComponent map, String id)
	{	
	    this.map = map;
	}	
    public void paint(Graphics g, ProjectedPoint center, int zoom, final IntPoint offset)
    {}
	
	public void enable()
	{
	    this.enabled = true;
	}
	
	public final boolean isEnabled()
	{
	    return enabled;
	}
	
	/**
	 * Does nothing by default.
	 */
	public void refreshChildren()
	{}

	public boolean handleKey(int keyCode)
	{	    
	    return false;
	}
	
    public boolean onPointerPressed(int x, int y)
    {
        return false;
    }
    
    public boolean onPointerDragged(int x, int y)
    {
        return false;
    }
    
    public boolean onPointerReleased(int x, int y)
    {
        return false;
    }
}
