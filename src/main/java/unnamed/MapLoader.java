/*
 * Drives each tile through a staged download, one stage per visit call: build the URL, wait a
 * weight-dependent delay, fetch the bytes, decode them, then hand the image to the wrapped
 * TileMapView. Tiles keep their stage in flags, and dirty marks a tile that needs no more work.
 * The constructor also starts an asynchronous permission request, whose reply sets the shared
 * allowed flag in onResult, and a low-priority statistics thread. visit(HttpClient) can replace
 * the fetching client afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads the tiles of a map view step by step, once the key
 * has been checked against the permission service.
 */
public class MapLoader extends Visitor implements ResultCallback
{    
    private DefaultMapView mapView = null;
    private TileUrlBuilder urlBuilder = null;
    private ScaledImageDecoder decoder = null;
    
	private long minDelay;
    private double referenceSpeed;
    private int maxZoom;
    private long maxDelay;
    
    private HttpClient source = null;
    	
	/**
	 * key and allowed are static, so every MapLoader shares them; StatisticsThread reads key
	 * through getKey.
	 */
	private static String key;
	
	private static boolean allowed = true;
	
	public MapLoader(String k, ScaledImageDecoder d, DefaultMapView view)
	{
	    try {
			
	        this.key = k;
	        
			String url = "http://proxy1.permissions.example:8080/permissions/MobileAPI/"
	                   + "MobileAPI_" + key + ".xml";
	        
			// Loading is allowed until onResult answers, so tiles start downloading before the
			// permission reply arrives; the request has a 30000 ms timeout.
			allowed = true;
	        
			LoadRequest request = new LoadRequest(url);
	                
		    new ThrottledLoader().runAsyncWithTimeout(request, this, 30000);
	    	
	    	StatisticsThread s = new StatisticsThread(this, "statistics");
	    	s.setPriority(Thread.MIN_PRIORITY);
	    	s.start();
		    
	    	this.mapView = view;
		    
		    this.source = view.getDataLoader();
		    
		    this.urlBuilder = new TileUrlBuilder(key);
		    this.decoder = d;
		    this.urlBuilder.setDecoder(decoder);
		    
		    MapConfig config = ((TileMapView)view.getWrapped()).getConfig();
		    
		    this.minDelay = config.frameDelay;
		    this.maxZoom = config.maxZoom;
		    this.maxDelay = config.animationDuration;
		    	    
		    // referenceSpeed is the view diagonal in pixels: a 240 by 320 view gives 400.
		    double v = MathUtils.pow(view.getViewWidth(), 2) + MathUtils.pow(view.getViewHeight(), 2);
		    this.referenceSpeed = Math.sqrt(v);
		    
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
	}
	
	public final void visit(TileState t)
	{
		try {
			
			// Without permission the tile is marked done, so it is not queued again.
			if (!allowed)
			{				
				t.dirty = true;
				return;
			}
			
			// Tiles with pressed set are also marked dirty and skipped.
			if (t.pressed)
			{
				t.dirty = true;
				return;
			}
			
			if (t.dirty)
			    return;
						
			// The Tile in pendingRequest carries name, data and image between visits, since each
			// visit performs only one stage.
			if (t.pendingRequest == null)
			{
				t.pendingRequest = new Tile();
			}
			
			Tile tile = (Tile)t.pendingRequest;
								
			switch (t.flags)
			{
				// No url
			 	case 0:
			 	{
			 		tile.name = urlBuilder.buildUrl(t.position, t.x, t.y, t.index);
			 		
			 		// clickCount is set to 10, 50, 80 and 100 as the tile moves through the
			 		// stages.
			 		t.clickCount = 10;
					t.flags = 1;
			 		
			 		break;
			 	}
			 	
			 	case 1:
			 	{
					// Wait a delay that grows with the weight, kept between minDelay and maxDelay
					while (true)
					{				
						Thread.sleep(50);
						
						// Example: minDelay 100, maxDelay 1000, referenceSpeed 400 and weight 200
						// give 100 + 1000 * 200 / 400 = 600 ms after timestamp. A negative weight
						// counts as 0 and gives minDelay. The loop blocks the visiting thread,
						// checking every 50 ms.
						long d = (long) Math.max
								(
										minDelay,
										Math.min /* max boundary */
										 (
												 maxDelay,
												 minDelay + (maxDelay) * (Math.max(0, t.weight)) / referenceSpeed
										 )
								 );
						
						if (System.currentTimeMillis() >= t.timestamp + d)
							break; // exit loop stage
					}
					
					t.clickCount = 50;
					t.flags = 2;
					
					break;
			 	}
			 	
				// Get the raw data
			 	case 2:
				{
					// A null fetch sends the tile back to stage 0, so a later visit rebuilds the
					// URL and tries again.
					tile.data = source.fetch(tile.name);
					 
					if (tile.data != null)
					{					
						t.clickCount = 50;
						t.flags = 3;
					}
					else // tile does not exist or failed to download
					{
						tile.name = null;
						t.flags = 0;
					}
					 
					break;
				}
			 	
				// Process the raw data
				case 3:
				{                                                
					// buildUrl received t.y and t.index as width and height, and the same pair is
					// passed here. A failed decode drops the bytes and returns the tile to stage 2
					// to fetch again.
					tile.image = decoder.decodeImage(tile.data, t.y, t.index);
											
					if (tile.image == null)
					{
						tile.data = null;
						t.clickCount = 50;
						t.flags = 2;
					}
					else
					{
						t.clickCount = 80;
						t.flags = 4;
					}									 
				 
					break;
				}
				
				// Render from raw data
				case 4:
				{
					// The image is kept in a local before the tile fields are cleared, so it can
					// still be passed to setTile after pendingRequest is released.
					Image image = tile.image;
					tile.data = null;
					tile.image = null; // reference no longer needed - let it be GC'ed	              		                
		                            
					t.pendingRequest = null;
					
					System.gc();
					
					((TileMapView)mapView.getWrapped()).setTile(t, image);
										
					t.clickCount = 100;
					
					// Mark dirty for refresh
					t.dirty = true; 
					
					break;
				}
				
			 	default:
			 		MessageLog.log("Invalid tile state");
			}
			 
		} catch (Throwable t2) {
			
			t2.printStackTrace();
		}
	}
	
	public final void visit(HttpClient source)
	{
	    this.source = source;
	}
	
	/**
	 * Scans the permission XML for an element whose name starts with status and whose next text is
	 * y; finding it keeps allowed true and returns. A null result, any other value or a parse
	 * error falls through to the log and clears allowed. After that, visit marks every tile dirty
	 * without loading it.
	 */
	public final void onResult(Object request, Object result)
	{
		try {
			
			if ((result != null) && (((ByteBox) result).data != null))
			{	
				String xml = new String(((ByteBox) result).data);
				
				XmlReader r = new XmlReader(xml);
				
				while (!r.isEnd())
				{
					r.advance();
					
					if (r.getEvent() == 1)
					{
						String name = r.getText();
						
						if (name.startsWith("status"))
						{
							r.advance();
							
							String v = r.getText();
							
							if ("y".equals(v))
						    { 
						    	allowed = true;
						    	return;
						    }
						}
					}
				}
			}
			
		} catch (Throwable t) {
		    
			t.printStackTrace();
		}
		
		MessageLog.log("ERROR: Map service is not allowed for this key!!!!");
		allowed = false;
	}
	
	static String getKey()
	{
		return key;
	}
}
