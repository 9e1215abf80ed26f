/*
 * Scans XML bytes with XmlReader, one event at a time, to pull attributes from resource and item
 * tags. Each method loops on advance, getEvent and getTagName until event 4. The first pass has
 * event 0, so it only moves the reader. An exception ends the scan, and whatever was collected up
 * to then is returned.
 */
package unnamed;

import java.util.Vector;

// Event codes as reported by XmlReader: 1 start tag, 2 empty-element tag,
// 3 end tag, 4 end of document
final class
ResourceParser {

    /**
     * Builds one CompositeKey per start or empty-element resource tag, in document order, from its
     * id, language and name; an absent attribute gives an empty string.
     */
    public static CompositeKey[] parseResources(byte[] data) {
			
        XmlReader reader = new XmlReader(new String(data));
        int event = 0;
        String tagName = null;
        Vector resourceVector = new Vector();
		try{
        while (event != 4) {

            if (event == 1 || event == 2) {
               
				if(tagName.equals("resource")){
                  
                    resourceVector.addElement(new CompositeKey(reader.getAttribute("id"), reader.getAttribute("language"), reader.getAttribute("name")));
                }
            }

            reader.advance();
            event = reader.getEvent();
            tagName = reader.getTagName();

        }
		}catch(Throwable e0){e0.printStackTrace();}

        // Empty input reaches event 4 on the first advance, giving a zero-length array.
        CompositeKey[] resourceArray = new CompositeKey[resourceVector.size()];
        for (int i = 0; i < resourceArray.length; i++) {
            resourceArray[i] = (CompositeKey) resourceVector.elementAt(i);
        }
        return resourceArray;
    }

    // Collects the id, language and value of each item up to the closing resource tag
    public static StringResources parseItems(byte[] data) {
        StringResources strRes = new StringResources();
        if (data == null) {
            return strRes;
        }
        
		try{
        XmlReader reader = new XmlReader(new String(data));
        
		int event = 0;
        String tagName = null;
        
		while (event != 4) {

            if ((event == 1 || event == 2) && tagName.equals("item")) {
               strRes.addString(reader.getAttribute("id"), reader.getAttribute("language"), reader.getAttribute("value"));
                
            } else if (event == 3 && tagName.equals("resource")) {
               // Parsing stops at the first end resource tag, so items after it are not read.
               return strRes;
            }

            reader.advance();
            event = reader.getEvent();
            tagName = reader.getTagName();
            
        }
		}catch(Throwable e0){e0.printStackTrace();}
        
        return strRes;
    }

    public static String findFilename(byte[] data, String id) {
        XmlReader reader = new XmlReader(new String(data));
        int event = 0;
        String tagName = null;
        // Stays empty when no resource tag has a matching id or an exception occurs first.
        String filename = new String();
		try{
        while (event != 4) {

            if (event == 1 || event == 2) {
               
				if(tagName.equals("resource")){
                 
                    if(reader.getAttribute("id").equals(id)){
                        filename = reader.getAttribute("filename");
                        // The first matching resource wins, and break leaves the loop before any
                        // further advance.
                        break;
                    }
                }
            }

            reader.advance();
            event = reader.getEvent();
            tagName = reader.getTagName();

        }
		}catch(Throwable e0){e0.printStackTrace();}

        
        return filename;
    }
}
