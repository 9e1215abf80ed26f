/*
 * Stores labelled strings keyed by an id and an optional subkey and reads them back as text, int,
 * boolean or double. Lookups scan entries in insertion order and return the first match;
 * getString, getInt, getBoolean and getDouble look up with no subkey, so any entry with the id
 * matches. A missing id raises the shared NoSuchElementException, while a value that does not
 * parse gives 0, false or 0.0.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

public final class StringResources
{
   private Vector entries = new Vector();
   
   /**
    * One instance is thrown for every miss, so its stack trace shows where the class was
    * initialised, not where the lookup failed.
    */
   private static NoSuchElementException MISSING = new NoSuchElementException();

   // constructor
   //------------

   public StringResources( )
   {
      // NOP
   }

   // public methods
   //---------------

   public final void addString( String id, String key, String label )
   {
      CompositeKey o = new CompositeKey(id,key,label);
      
      // Duplicate detection relies on CompositeKey.equals; a duplicate is logged and the first
      // entry kept.
      if (entries.contains(o))
         MessageLog.log(new StringBuffer().append("Warning: Resource string id '").append(id).append("' already exists!").toString());
      else
         entries.addElement(o);
   }
   
   public final String getString( String id )
   {
      return getStringFor(id,null);
   }
   
   public final String getStringFor( String id, String key )
   {
      try
      {
         for (int i = 0; i < entries.size(); i++)
         {
           CompositeKey e;
           
           // An empty or null subkey on either side matches anything: an entry with subkey "kmh"
           // is found for "kmh" and for null, but not for "mph".
           if ((e = (CompositeKey)entries.elementAt(i)).key.equals(id) &&
               (key == null || key.length() == 0 || e.subkey == null || e.subkey.length() == 0 || e.subkey.equals(key)))
               return e.label;
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      // Also reached when the scan itself threw, after that error is logged.
      throw MISSING;
   }
   
   public final int getInt( String id )
   {
      String str = null;
      
      try
      {
         str = getStringFor(id,null);
      }
      catch (NoSuchElementException e)
      {
         throw e;
      }
      
      try
      {
         if (str.toUpperCase().startsWith("0X"))
         {
            try
            {
               // Parsed as a long, then cast, so "0xFFFFFFFF" gives -1.
               return (int)Long.parseLong(str.substring(2),16);
            }
            catch (NumberFormatException e)
            {
               MessageLog.log("Could not convert value \"" + str + '\"');
               return 0;
            }
         }

         return Integer.parseInt(str);
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      return 0;
   }
   
   public final boolean getBoolean( String id )
   {
      String str = null;
      
      try
      {
         str = getStringFor(id,null);
      }
      catch (NoSuchElementException e)
      {
         throw e;
      }
      
      try
      {
         // Comparison ignores case; any text other than true or false gives false.
         str = str.toUpperCase();
   
         if (str.equals("TRUE"))
            return true;
   
         if (str.equals("FALSE"))
           return false;
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      return false;
   }

   public final double getDouble( String id )
   {
      String str = null;
      
      try
      {
         str = getStringFor(id,null);
      }
      catch (NoSuchElementException e)
      {
         throw e;
      }
      
      try
      {
         // Upper-casing keeps exponents parseable, e.g. "1e3" becomes "1E3", giving 1000.0.
         return Double.parseDouble(str.toUpperCase());
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      return 0D;
   }
}
