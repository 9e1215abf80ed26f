/*
 * Static string table for interface texts. setResourcesFile names an index resource, and loadAll
 * reads the ids listed in it, finds each id's file and adds its parsed strings. addResource adds a
 * single file directly. parseResource loads an entry, decompresses it when the name ends in .gz,
 * and parses its items. setResourcesFile must be called before loadAll; otherwise readResourceList
 * fails and loadAll only prints the error.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Strings are looked up first in defaultStrings, then in each added file, the last added first.
 * The first match wins, so a language file added later replaces the texts of the earlier ones.
 */
public abstract class XmlResources {
    private static volatile Vector resources = new Vector();
    private static String resourceFile = null;
    private static String fallbackFile = null;
    private static StringResources defaultStrings = new StringResources();

    public static void setResourcesFile(String aXmlFile) {
        XmlResources.resourceFile = aXmlFile;
    }

    public static void loadAll() {
        try {
            CompositeKey[] resourceList = XmlResources.readResourceList();
            // The index file is loaded again for every id. The first id with no filename throws,
            // the outer catch prints the error, and the loop stops there, so files added for
            // earlier ids remain while later ids are not loaded.
            for (int i = 0; i < resourceList.length; i++) {
                String resName = resourceList[i].key;
                try {
                    byte[] data = Util.loadResource(XmlResources.resourceFile);
                    String filename = ResourceParser.findFilename(data, resName);
                    if (filename != null && filename.length() != 0) {
                        // continue skips the throw below once a filename has been found.
                        XmlResources.addResource(filename);
                        continue;
                    }
                    throw new Exception(new StringBuffer().append("   No Resource file for resource id: ").append(resName).toString());
                }
                catch (Throwable ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private static CompositeKey[] readResourceList() {
        try {
            if (XmlResources.resourceFile == null) {
                throw new Exception("Use XMLResource.setResourcesFile() first.");
            }
            byte[] data = Util.loadResource(XmlResources.resourceFile);
            return ResourceParser.parseResources(data);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            throw XmlResources.rethrow(ex);
        }
    }

    public static void addResource(String aXmlResourceFile) {
        try {
            StringResources strings = XmlResources.parseResource(aXmlResourceFile);
            // Adding the same file twice parses it again and puts the new copy ahead of the old
            // one; nothing is removed.
            XmlResources.resources.insertElementAt(strings, 0);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static StringResources parseResource(String anEntry) {
        try {
            byte[] data = Util.loadResource(anEntry);
            // A null result is turned into an exception that names the entry, and that exception
            // reaches the caller.
            if (data != null) {
                // For example, "/texts_en.xml.gz" is decompressed before parsing, while
                // "/texts_en.xml" is parsed as it is.
                if (anEntry.endsWith(".gz")) {
                    data = Gzip.decompress(data);
                }
            }
            else {
                throw new Exception(new StringBuffer().append("Error reading resource: ").append(anEntry).toString());
            }
            return ResourceParser.parseItems(data);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            throw XmlResources.rethrow(ex);
        }
    }

    public static String getString(String aKey) {
        return XmlResources.lookup(aKey, null);
    }

    /**
     * A miss in each table is signalled by NoSuchElementException and moves the search on to the
     * next table. If the key is missing everywhere, the miss is logged and null is returned, so
     * callers get a null label.
     */
    private static String lookup(String aKey, String aLanguage) {
        try {
            return XmlResources.defaultStrings.getStringFor(aKey, aLanguage);
        }
        catch (NoSuchElementException ex) {
            try {
                for (int i = 0; i < XmlResources.resources.size(); i++) {
                    try {
                        return ((StringResources)XmlResources.resources.elementAt(i)).getStringFor(aKey, aLanguage);
                    }
                    catch (NoSuchElementException ex2) {
                    }
                }
            }
            catch (Throwable ex3) {
                // any other failure ends the search as not found
            }
            MessageLog.log(new StringBuffer().append("XMLResource.getString(\"").append(aKey).append("\"): Not found").toString());
            return null;
        }
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
        throw (T) aThrown;
    }
}
