/*
 * Builds tile request URLs from block position, zoom level, image size and key. It remembers the
 * last 32 as CachedLookup entries so that a repeated request returns the earlier string.
 */
package unnamed;

import java.util.Vector;

public final class TileUrlBuilder extends UrlBuilder
{	
    private String baseUrl = "http://maps.example/?";
	private String key = "";
	private ScaledImageDecoder decoder;    
	private String lastUrl = null;
    
    /**
     * The oldest entries sit at index 0 and are dropped first once the list grows past 32.
     */
    private Vector cache = new Vector(16,16);   
    	
	public TileUrlBuilder(String key)
	{	    	    
	    this.key = key;
	}
	
	public final void setDecoder(ScaledImageDecoder decoder)
	{
	    try {
			
	    	this.decoder = decoder;
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
	}
	
	public final String buildUrl(IntPoint position, int zoom, int width, int height)
	{
	    try {
	    	// Reuse a recently built URL for the same tile request
	        for (int i = 0; i < cache.size(); i++)
	        {
	            CachedLookup p = (CachedLookup)cache.elementAt(i);
	            
	            // The first entry whose lookup returns non-null wins, and its string is returned
	            // without rebuilding.
	            String url = p.lookup(position, zoom, width, height);
	            
	            if (url != null)
	            {
	                return url;
	            }
	        }
	                	
	        StringBuffer buf = new StringBuffer();
		    buf.append(baseUrl);
		    buf.append("cmd=getmap");

		    buf.append("&BlockX=")
		       .append(position.x);
		    buf.append("&BlockY=")
		       .append(position.y);
		   
		    buf.append("&ZoomLevel=")
		       .append(zoom);

		    buf	.append("&ImageWidth=")
		    	.append(width);

		    buf .append("&ImageHeight=")
		    	.append(height);
	        
		    // The session, image format and _DMF_ parameters are fixed in every URL; only
		    // position, zoom, size and key vary.
		    buf	.append("&SessionID=_test_")
		    	.append("&ImgFormat=")
				.append("PNG")
				.append("&_DMF_=47");
	        
			buf		.append("&Key=")
					.append(key);
			
			String url = buf.toString();
			cache.addElement(new CachedLookup(url, position, zoom, width, height));
			
			while (cache.size() > 32)
			{
				cache.removeElementAt(0);
			}
			
			return url;
			
	    } catch (Throwable t) {
	        
			// The message depends on which of baseUrl, decoder and key is null. The stack trace is
			// printed only when decoder and key are both set, and every failure returns null.
			if (baseUrl == null)
			{
				MessageLog.log("Exception in AtlasNETURLBuilder: Use setServerURL() to set a server");
			}
			
			if (decoder == null)
			{
	    		MessageLog.log("Exception in AtlasNETURLBuilder: Use setAtlasNETTileRenderer() to set a renderer");
			}
			else
			{
				if (key == null)
				{
					MessageLog.log("Exception in AtlasNETURLBuilder: Construct AtlasNETURLBuilder with a valid MapVendor key");
				}
				else
				{
					MessageLog.log("Exception in AtlasNETURLBuilder");
					t.printStackTrace();
				}
			}
	    }
	    
	    return null;
	}
}
