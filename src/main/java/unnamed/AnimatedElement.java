package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map element whose vertical offset is scaled towards its normal location over several frames.
 */
public class AnimatedElement extends AbstractView
{
	private boolean animating=false;
	/**
	 * Current scaling factor of the vertical offset.
	 */
	private double scale=1.0;
	/**
	 * Current offset of the element.
	 */
	private IntPoint offset=new IntPoint();

	/**
	 * Create the view for the specified model and location.
	 * @param model Model that this view is created for.
	 * @param location Projected point on the map.
	 */
	public AnimatedElement(ForwardingComponent model,ProjectedPoint location)
	{
		super(model,location);
	}

	/**
	 * Update the current offset of the element, accounting for the running animation.
	 * @param g Graphics object for drawing on the screen.
	 * @param mapSize Size of the current map view.
	 */
	public void draw(Graphics g,IntPoint mapSize)
	{
        try
        {
            IntPoint point=model.project(location);

            // A scale of exactly 1.0 means no animation is running, and the projected point is
            // used unchanged.
            if(scale!=1.0)
            {
                // Each frame closes a tenth of the gap to 1, e.g. 0.5 → 0.55 → 0.595. It snaps to
                // 1 once above 0.99, which takes about 38 frames from 0.5.
                scale=(9*scale+1)/10.;

                if(scale>0.99)
                {
                    scale=1.;
                }
                // Only the vertical offset is scaled. x follows the projected point directly.
                offset.set(point.x,(int)(scale*point.y));
            }
            else
            {
                offset.copyFrom(point);
            }
        }
        catch(Throwable e)
        {
            // If projection fails, the offset keeps its value from the previous frame.
            e.printStackTrace();
        }
    }

	/**
	 * Projects the location of this element; draws nothing.
	 * @param g Graphics object for drawing on the screen.
	 * @param mapOffset Offset of the view.
	 * @param zoom Current zoom level of the view.
	 * @param resolution Mormalizing resolution of the map at current zoom level.
	 */
	public final void drawAt(Graphics g,ProjectedPoint mapOffset,int zoom,IntPoint resolution)
	{
		// The projected point is discarded.
		model.project(location);
	}
}
