/*
 * Reads the category service response with XmlReader and builds an array of Category entries, each
 * holding the BusinessType entries found inside it. One loop walks the reader's events: event 1 on
 * a category tag starts a category, event 2 on a type tag adds a type, and event 3 on a category
 * tag stores it. Parsing stops at event 4 or at the first thrown error, returning the categories
 * completed so far.
 */
package unnamed;

import java.util.Vector;

/**
 * Converts the XML category response into Category entries.
 */

public final class CategoryParser {

    /**
     * Returns categories as array of raw data structures
     * 
     * @param categoriesData
     *  response from category service
     * 
     * @return  parsed categories
     */

    public static Category[] parseCategories(byte[] categoriesData) {
        // Starting at 0 with an empty tag name makes the first pass only advance the reader.
        int nodeType = 0;
        String tagName = "";
        
        Category category = null;
        Vector categories = new Vector();
        
        XmlReader xmlReader = new XmlReader(new String(categoriesData));
        
        try {
            Vector tmpTypes = new Vector();
            
            // event 4 marks the end of the document
            while (nodeType != 4) {
                if (nodeType == 1 && tagName.equals("category")) {
                    int id = 0;
                   
                    try {
                        // A missing or non-numeric id is logged and the entry keeps id 0.
                        id = Integer.parseInt(xmlReader.getAttribute("id"));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    String name = xmlReader.getAttribute("name");
                   
                    category = new Category(name, id);
                    // Types seen before the first category start went into the earlier list and
                    // are dropped here.
                    tmpTypes = new Vector();
                } else if (nodeType == 2 && tagName.equals("type")) {
                    int id = 0;
                    
                    try {
                        id = Integer.parseInt(xmlReader.getAttribute("id"));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    
                    String name = xmlReader.getAttribute("name");
                    tmpTypes.addElement(new BusinessType(name, id));
                } else if (nodeType == 3 && tagName.equals("category")) {
                    // A category end with no start before it leaves category null, so this throws
                    // and the outer catch ends parsing.
                    BusinessType[] types = new BusinessType[tmpTypes.size()];
                    tmpTypes.copyInto(types);
                    category.types = types;
                    
                    categories.addElement(category);
                }
                
                /** go through DOM tree */
                xmlReader.advance();
                nodeType = xmlReader.getEvent();
                tagName = xmlReader.getTagName();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        
        Category[] cats = new Category[categories.size()];
        categories.copyInto(cats);
        return cats;
    }
}
