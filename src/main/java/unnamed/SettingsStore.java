/*
 * Stores string settings in an RMS record store, one record per key, each holding the key and then
 * the value as writeUTF strings. getString and put scan every record under a shared lock and read
 * the leading key of each. getString returns the second string of the first match. put overwrites
 * the matching record in place, or appends a new record when no key matches.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.NoSuchElementException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SettingsStore
{
  private RecordStore store;
  private final Object lock = new Object();
  
  public SettingsStore(String rmsName)
  {
    synchronized (this.lock)
    {
      open(rmsName);
    }
  }
  
  private synchronized void open(String rmsName)
  {
    // A null or empty name, or a store that is already open, leaves the store unchanged; a failed
    // open leaves it null.
    if ((rmsName != null) && (rmsName.length() > 0) && 
      (this.store == null)) {
      try
      {
        this.store = RecordStore.openRecordStore(rmsName, true);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
        this.store = null;
      }
    }
  }
  
  public final boolean getBoolean(String key)
  {
    String ret;
    // The result is true only for the exact string "true", so "TRUE" or a missing key give false;
    // a NoSuchElementException from getString propagates.
    return ((ret = getString(key)) != null) && (ret.equals("true"));
  }
  
  public final String getString(String key)
  {
    synchronized (this.lock)
    {
      try
      {
        // Passing no filter, no comparator and keepUpdated false enumerates every record in an
        // unspecified order.
        RecordEnumeration e = this.store.enumerateRecords(null, null, false);
        while ((e != null) && (e.hasNextElement())) {
          try
          {
            int id = e.nextRecordId();
            
            byte[] raw = this.store.getRecord(id);
            ByteArrayInputStream bin = new ByteArrayInputStream(raw);
            
            DataInputStream dis = new DataInputStream(bin);
            String k = dis.readUTF();
            // A record that cannot be read is skipped by the inner catch, and the scan moves on to
            // the next one.
            if (k.equals(key)) {
              return dis.readUTF();
            }
          }
          catch (InvalidRecordIDException irie)
          {
            irie.printStackTrace();
            return null;
          }
          catch (Throwable t)
          {
            t.printStackTrace();
          }
        }
      }
      catch (Throwable t)
      {
        t.printStackTrace();
        // Any failure outside the per-record handling, such as a store that never opened, surfaces
        // as NoSuchElementException.
        throw new NoSuchElementException();
      }
      return null;
    }
  }
  
  public final void put(String key, String value)
  {
    synchronized (this.lock)
    {
      try
      {
        RecordEnumeration e = this.store.enumerateRecords(null, null, false);
        while (e != null) {
          try
          {
            int id = e.nextRecordId();
            
            byte[] raw = this.store.getRecord(id);
            ByteArrayInputStream bin = new ByteArrayInputStream(raw);
            
            DataInputStream dis = new DataInputStream(bin);
            String k = dis.readUTF();
            if (k.equals(key))
            {
              // The whole record is rewritten, and its record id stays the same.
              byte[] update = serialize(key, value);
              this.store.setRecord(id, update, 0, update.length);
              
              return;
            }
          }
          catch (InvalidRecordIDException irie)
          {
            // thrown once the enumeration runs out of records
            irie.printStackTrace();
            break;
          }
          catch (Throwable t)
          {
            t.printStackTrace();
          }
        }
        // The code reaches this point when no record matched, so the pair is appended as a new
        // record.
        byte[] data = serialize(key, value);
        
        this.store.addRecord(data, 0, data.length);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }
  
  /**
   * writeUTF writes a two-byte length and then the modified UTF-8 bytes, so key "a" with value "b"
   * serialises to six bytes: 0, 1, 'a', 0, 1, 'b'.
   */
  private static byte[] serialize(String key, String value)
  {
    try
    {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bout);
      dos.writeUTF(key);
      dos.writeUTF(value);
      dos.flush();
      bout.flush();
      
      return bout.toByteArray();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }
}
