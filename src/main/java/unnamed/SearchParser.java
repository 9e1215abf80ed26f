package unnamed;

import java.util.Vector;

/**
 * Helper for parsing a local search XML results. Local searching lets you find items from a server based on
 * keywords.
 */
abstract class SearchParser
{
	/**
	 * Parse the list of search results.
	 * @param searchResults XML source data from the server, as a byte array.
	 * @param zoom Zoom level of the map.
	 * @return search results holding all parsed items.
	 */
	public static SearchResult parseSearchResults(byte[] searchResults,int zoom)
	{
		int projection=-1;
		String tag;
		// Starts with room for 16 items and grows by 16 at a time.
		Vector items=new Vector(16,16);
		SearchResult result=new SearchResult();
        int event=0;

        // Decoded with the platform default charset. This is outside the try, so a failure here
        // propagates to the caller.
        XmlReader reader=new XmlReader(new String(searchResults));

        // Runs until the reader reports event 4. An exception is caught per pass, and the loop
        // goes on with the next pass.
        while(event!=4)
		{
		    try
		    {
		        event=reader.getEvent();
    			tag=reader.getTagName();

    			// Projection of the response.
    			if((event==1)&&tag.equals("projection"))
    			{
    			    reader.advance();
    				// Items use the projection read before them. Items that come before any
    				// projection element get -1.
    				projection=Projection.parse(reader.getText());
    				continue;
    			}

    			// Get the search results.
    			if((event==2)&&tag.equals("item"))
    			{
    				// parseItem reads the attributes and advances the reader itself, so this
    				// branch does not advance.
    				items.addElement(parseItem(reader,projection,zoom));
    				continue;
    			}

    			reader.advance();
		    }
		    catch(Throwable e)
		    {
                e.printStackTrace();
            }
		}

		// An empty response gives a zero-length array, never null.
		SearchItem arr[]=new SearchItem[items.size()];
        items.copyInto(arr);
		result.items=arr;
		return result;
	}

	/**
	 * Parse the XML reader to extract a search item.
	 * @param reader XML reader to use, should be placed at the start of the item to parse.
	 * @param projection Projection for the search result.
	 * @param zoom Expected zoom for the GeoPoint.
	 * @return Search item as a search result. May be an empty data object if no data could be found.
	 */
    private static SearchItem parseItem(XmlReader reader,int projection,int zoom)
	{
	    SearchItem item=new SearchItem();
        double x=0;
        double y=0;

	    try
        {
            // Set the location of the item.
            try
            {
              // A non-numeric x or y is printed and replaced by 0, so the item keeps a location.
              x=Double.parseDouble(reader.getAttribute("x"));
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
            }
            try
            {
                y=Double.parseDouble(reader.getAttribute("y"));
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
            }
            item.location=new GeoPoint(Projection.convert(new ProjectedPoint(x,y,projection),zoom));

            // Set the name of the item.
            item.name=reader.getAttribute("name");
            item.category=reader.getAttribute("category");
            item.phone=reader.getAttribute("phone");
            item.location.name=reader.getAttribute("address");
            // The location label mirrors the address.
            item.location.label=item.location.name;
     
            // The category id is parsed, but its value is not used.
            try
            {
                Integer.parseInt(reader.getAttribute("category_id"));
            }
            catch(Throwable e)
            {
            
            }
        }
        catch(NumberFormatException ne)
        {
            ne.printStackTrace();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        // Moves the reader past the item element so the caller's loop continues, also when a step
        // failed.
        reader.advance();
        // The item is always returned, partly filled when a step fails.
        return item;
    }
}
