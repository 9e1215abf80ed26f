/*
 * Mirrors a MIDP record store in memory as a Vector of RecordEntry pairs, each holding a record id
 * and the object CacheEntryCodec decoded from it. The constructor opens or creates the store and
 * loads its records; add, remove and find then work through the vector, matching objects by the
 * location the codec extracts, and add and remove also write or delete the record so store and
 * vector change together. Record store calls are guarded by lock, while the public vector is read
 * without it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreCache
{
   private RecordStore recordStore;

   private boolean limited;
   private int maxEntries;
   
   /**
    * Order follows load order, then insertion; index 0 is the entry add evicts first.
    */
   public Vector entries = new Vector();

   private CacheEntryCodec serializer;
   
   private String storeName;

   private Object lock = new Object();

   // constructor
   //------------

   public RecordStoreCache(String name, CacheEntryCodec serializer)
   {
      synchronized(lock)
      {
         try
         {
             storeName = name;
             limited = false;
             maxEntries = -1;
             this.serializer = serializer;
         
             // The true flag creates the store when it does not exist yet.
             recordStore = RecordStore.openRecordStore(name,true);
    
             loadRecords();
         }
         catch (Throwable t)
         {
            t.printStackTrace();
         }
     }     
   }
   
   // private methods
   //----------------

   private void deleteRecord( int id )
   {
      synchronized(lock)
      {
         try
         {
            recordStore.deleteRecord(id);
         }
         catch (Throwable t)
         {
            t.printStackTrace();
         }
      }
   }
   
   private Vector loadRecords( )
   {
      synchronized(lock)
      {
          try
          {
             // No filter and no comparator, so entries follow the enumeration order the platform
             // gives, not necessarily record id order.
             RecordEnumeration i = recordStore.enumerateRecords(null,null,true);
     
             while (i.hasNextElement())
             {
                int id = i.nextRecordId();
                byte[] data = recordStore.getRecord(id);
     
                // A record that fails to decode stops loading at that point; entries already added
                // stay.
                entries.addElement(new RecordEntry(id,serializer.deserialize(data)));
             }
        }
        catch (Throwable t)
        {
           t.printStackTrace();
        }
     }

     return entries;
   }
   
   private int writeRecord( Object info )
   {
      synchronized(lock)
      {
         try
         {
            byte[] data = serializer.serialize(info);

            // RMS record ids start at 1, so add can treat 0 from the failure path as "not
            // written".
            return recordStore.addRecord(data,0,data.length);
         }
         catch (Throwable t)
         {
            t.printStackTrace();
            return 0;
         }
      }
   }

   // public methods
   //---------------

   public final void add( Object value )
   {
      try
      {
         for (int i=0; i < entries.size(); i++)
         {
             Object other = ((RecordEntry)entries.elementAt(i)).value;
             
             // An entry with the same location already exists, so the new value is dropped and the
             // old one kept.
             if (serializer.getLocation(value).equals(serializer.getLocation(other)))
                return; // found
         }
   
         if (limited && entries.size() >= maxEntries)
         {
            // When limited and full, the oldest entry is deleted from store and vector before the
            // new one is written.
            deleteRecord(((RecordEntry)entries.elementAt(0)).recordId);

            entries.removeElementAt(0);
         }
   
         int id = 0;
         
         // Added to the vector only after the record was written.
         if ((id = writeRecord(value)) != 0)
            entries.addElement(new RecordEntry(id,value));
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   public final void remove( Object value )
   {
      try
      {
         for (int i=0; i < entries.size(); i++)
         {
            RecordEntry e = (RecordEntry)entries.elementAt(i);
    
            // Only the first entry with a matching location is removed.
            if (serializer.getLocation(e.value).equals(serializer.getLocation(value)))
            {
               deleteRecord(e.recordId);
               entries.removeElementAt(i);
               return;
            }
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }
   
   public final Object find( Object value )
   {
      try
      {
         for (int i=0; i < entries.size(); i++)
         {
            Object other = ((RecordEntry)entries.elementAt(i)).value;
    
            // Compares the argument directly with each entry's location, so callers pass a
            // location here, unlike add and remove.
            if (value.equals(serializer.getLocation(other)))
               return other;
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      return null;
   }
   
   public final String getName( )
   {
      return storeName;
   }
}
