/*
 * Map layer that shows a route. setRoute turns route segments into marker overlays. paint draws
 * lines through each overlay's projected points: a white outline, then a green line whose black
 * dashes move every 200 ms. It then lets the superclass paint the markers on top. updateIcons
 * swaps the images on existing markers, and updatePoints passes all segment positions to the map.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlacemarkOverlay extends ModelMapLayer
{
	private Route route;
	
	private int phase = 0;
	
	private IntPoint origin = new IntPoint();
	private IntPoint screenStart = new IntPoint(), screenEnd = new IntPoint();
	
	private int lineColor = 0xff00ff00;
	private int outlineColor = 0xffffffff;
	
	/**
	 * Loaded from bundled resources in the constructor; if loading fails they stay null and the
	 * markers built from them get a null icon.
	 */
	private Image startIcon, midIcon, endIcon;
	
	private Segment viewport;
	private Segment bounds = new Segment(new ProjectedPoint(), new ProjectedPoint());
	
	public PlacemarkOverlay(ForwardingComponent map)
	{	    
		super(map, "Route");
		
		try {
			
			startIcon = Image.createImage("/images/plugins/layers/route/maneuver_start.png");
			midIcon = Image.createImage("/images/plugins/layers/route/maneuver_mid.png");
			endIcon = Image.createImage("/images/plugins/layers/route/maneuver_end.png");
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
			    
	}
	
	public final void updateIcons(Image start, Image mid, Image end)
	{
		startIcon = start;
		midIcon = mid;
		endIcon = end;
		
		try {
			for (int i = 0; i < overlays.size(); i++)
			{
				MarkerOverlay m = (MarkerOverlay)this.overlays.elementAt(i);
				
				int index = m.track.index;
				
				// Icon choice goes by track.index: 0 gets the start icon, 2 the end icon, and any
				// other value the mid icon.
				if (index == 0)
				{
					m.setIcon(startIcon);
				}
				else if (index == 2)
				{
					m.setIcon(endIcon);
				}
				else
				{
					m.setIcon(midIcon);
				}
			}
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
	}
	
	public final void paint(Graphics g, ProjectedPoint center, int zoom, final IntPoint offset)
    {
		try {
			
			// Dividing milliseconds by 200 makes phase step five times a second, which shifts the
			// black dashes along the line.
			phase = (int)(System.currentTimeMillis()/200);
						
			if ((overlays != null) && (overlays.size() > 0))
			{
				map.toGeo(origin);
				
				viewport = map.getViewport();
				
				// Orders the viewport corners so bounds.start holds the smaller x and y and
				// bounds.end the larger, whichever way the map reports them.
				bounds.start.x = Math.min(viewport.start.x, viewport.end.x);
				bounds.start.y = Math.min(viewport.start.y, viewport.end.y);
				
				bounds.end.x = Math.max(viewport.start.x, viewport.end.x);
				bounds.end.y = Math.max(viewport.start.y, viewport.end.y);
				
				int phase2 = phase;
				
				// The loop stops one short of the last overlay; setRoute appends the end marker
				// last, so that marker draws no line.
				for (int j = 0; j < overlays.size()-1; j++)
				{
					try {
						
						MarkerOverlay m = (MarkerOverlay)overlays.elementAt(j);
		            	    	
						ProjectedPoint[] ppp = m.getPoints(zoom);
		            	
		            	// phase2 rises by one per overlay and falls by one per segment, so the
		            	// dash pattern carries across overlays. With phase2 at 30, the first
		            	// segment is black, the next nine are green, and the eleventh is black
		            	// again.
		            	phase2++;
		            	
		            	for (int i = 0; i < ppp.length - 1; i++)
						{				    
						    try {				    	
						    	
						    	screenStart.copyFrom(map.toScreen(ppp[i], screenStart));
						    	screenEnd.copyFrom(map.toScreen(ppp[i + 1], screenEnd));
						    	
				            	int x1 = offset.x + screenStart.x;
				            	int y1 = offset.y + screenStart.y;
				            	
				            	int x2 = offset.x + screenEnd.x;
				            	int y2 = offset.y + screenEnd.y;
				            	
				            	// every tenth segment is drawn black, moving with the phase
				            	boolean paintBlack = ((phase2--) % 10 == 0);
				            	
				            	{
				            		// Four copies offset one pixel diagonally form the white
				            		// outline, and the coloured line is then drawn over their
				            		// middle.
				            		g.setColor(outlineColor);
				            		g.drawLine(x1+1, y1+1, x2+1, y2+1);
					            	g.drawLine(x1+1, y1-1, x2+1, y2-1);
					            	g.drawLine(x1-1, y1+1, x2-1, y2+1);
					            	g.drawLine(x1-1, y1-1, x2-1, y2-1);
								}
								
								if (paintBlack)
				            	{
				            		g.setColor(0xff000000);
				            	}
				            	else
				            	{
				            		g.setColor(lineColor);
				            	}
				            	
				            	g.drawLine(x1, y1, x2, y2);
								
						    } catch (Throwable t) {
								
								t.printStackTrace();
							}
						}
		            	
					} catch (Throwable t) {
						
						t.printStackTrace();
					}
				}
			}
			
        } catch (Throwable ex) {
			
			ex.printStackTrace();
		}
        
        try {
        	
        	// make markers float on top of the drawn path
        	super.paint(g, center, zoom, offset);
        	
        } catch (Throwable ex) {
			
			ex.printStackTrace();
		}
    }
	
	public final void setRoute(Route route)
	{
		try {
			
			this.route = route;
			
			// For a non-empty route, markers are added as the middle segments first, then the
			// start, then the end, so the end marker comes last.
			Vector v = new Vector(16,16);
			
			if (route != null)
			{			
				try {
					
					RouteSegment[] ss = route.getSegments();
					
					if ((ss != null) && (ss.length > 0))
					{				
					    for (int i = 1; i < ss.length - 1; i++)
						{			
							try {
								
							    RouteSegment s = ss[i];
							    MarkerOverlay item = new MarkerOverlay(this.map, s.position, s, midIcon);    
							    
							    v.addElement(item);
							    
							} catch (Throwable t) {
								
								t.printStackTrace();
							}
						}
					    
					    // With a single segment the loop adds nothing, and the start and end
					    // markers both sit on ss[0]. A null or empty segment array leaves the
					    // vector empty.
					    RouteSegment s = ss[0];
					    MarkerOverlay item = new MarkerOverlay(this.map, s.position, s, startIcon);    
					    
					    v.addElement(item);
					    
					    s = ss[ss.length - 1];
					    item = new MarkerOverlay(this.map, s.position, s, endIcon);    
					    
					    v.addElement(item);
					}
					
				} catch (Throwable t) {
					
					t.printStackTrace();
				}
				
				setOverlays(v);
			}
			else
			{
				// A null route passes null to setOverlays rather than an empty vector.
				setOverlays((Vector)null);
			}
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}		
	}
		
	public final void setOverlays(Vector v)
	{
		try {
			
			super.setOverlays(v);
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
	}
	
	public final void updatePoints()
    {
        try {
        	
        	// A null route throws here and is caught by the outer handler.
        	int l = route.getSegments().length;
        	
        	int i = 0;
        	
        	try {
				
				Vector ss = new Vector(10, 10);
				
				RouteSegment[] _ss = route.getSegments();
				
				// With i fixed at 0, the start index is max(0, -l/2) = 0, so every segment
				// position is copied in order.
				for (int j = Math.max(0, i - l/2); 
					 j < Math.min(l, _ss.length) ; j++)
				{
					ss.addElement(_ss[j].position);
				}
				
				ProjectedPoint[] pp = new ProjectedPoint[ss.size()];
				
				ss.copyInto(pp);
				
				map.setPoints(pp);
				
			} catch (Throwable t) {
				
				t.printStackTrace();
			}
        	
        } catch (Throwable t) {
			
			t.printStackTrace();
		}
    }

}
