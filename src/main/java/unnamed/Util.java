/*
 * Static helpers used across the program: thread creation with retry, array search, string
 * splitting, URL encoding, byte-order reversal, and reading a stream or class resource fully into
 * a byte array. Most helpers catch every Throwable, print it and return a fallback value (null, -1
 * or false) instead of throwing. urlEncode throws on null input, and reverseBytes cannot fail.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public abstract class Util
{

    public Util()
    {
    }

    public static Thread newThread(Runnable runnable)
    {
        // retry until the thread can be created, giving up if the wait is interrupted
        while(true)
        {
            try
            {
                // A failed creation waits 50 ms and tries again, so the call can block for as long
                // as creation keeps failing.
                return new Thread(runnable);
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
                try
                {
                    Thread.sleep(50L);
                }
                catch(Throwable throwable1)
                {
                    throwable1.printStackTrace();
                    return null;
                }
            }
        }
    }

    /**
     * Returns the first index whose element equals obj, testing with the element's equals and
     * skipping null slots. A null array or null obj gives -1.
     */
    public static int indexOfObject(Object aobj[], Object obj)
    {
        if(aobj != null && obj != null)
        {
            int i = 0;
            try
            {
                do
                {
                    if(i >= aobj.length)
                        break;
                    Object obj1;
                    if((obj1 = aobj[i]) != null && obj1.equals(obj))
                        return i;
                    i++;
                } while(true);
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Splits on every occurrence of s1. Empty pieces between adjacent separators are kept, but a
     * trailing empty piece is dropped, so split("a,,b,", ",") gives "a", "", "b". A null s gives
     * an empty Vector, while a failure such as a null s1 returns null.
     */
    public static Vector split(String s, String s1)
    {
        try
        {
            if(s == null)
                return new Vector();
            Vector vector = new Vector(4, 4);
            for(int i = s.indexOf(s1, 0); i != -1; i = s.indexOf(s1, 0))
            {
                vector.addElement(s.substring(0, i));
                s = s.substring(i + s1.length());
            }

            if(s.length() > 0)
                vector.addElement(s);
            return vector;
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return null;
    }

    public static int reverseBytes(int i)
    {
        // Swaps the byte order of i, so 0x11223344 becomes 0x44332211. The >>> shift stops a
        // negative top byte from sign-extending into the low bits.
        return i >>> 24 | i << 24 | (i << 8 & 0xff0000 | i >> 8 & 0xff00);
    }

    /**
     * Reads the stream to its end. The stream is closed in every case.
     */
    static byte[] readAllBytes(InputStream inputstream)
    {
        if(inputstream == null)
            return null;
        DataInputStream datainputstream = null;
        byte abyte0[] = null;
        try
        {
            datainputstream = new DataInputStream(inputstream);
            try
            {
                // Reads in 4096-byte chunks until read returns -1. If a read fails, whatever was
                // collected is dropped and null is returned.
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = datainputstream.read(buffer)) >= 0;) {
                    data.write(buffer, 0, read);
                }
                abyte0 = data.toByteArray();
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        catch(Throwable throwable1)
        {
            throwable1.printStackTrace();
            return null;
        }
        finally
        {
            if(datainputstream != null)
                try
                {
                    // Closing the DataInputStream also closes the stream it wraps.
                    datainputstream.close();
                }
                catch(Throwable throwable2)
                {
                    throwable2.printStackTrace();
                }
        }
        return abyte0;
    }

    /**
     * Keeps letters, digits and !-_.()* as they are and writes every other char as % followed by
     * its code in lowercase hex, padded to two digits. A space gives %20 and a tab gives %09.
     * Codes above 0xFF produce more digits, so char code 256 gives %100.
     */
    public static String urlEncode(String s)
    {
        if(s == null)
            throw new NullPointerException("text is null.");
        String s1 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!-_.()*";
        String s2 = "";
        String s3 = null;
        for(int i = 0; i < s.length(); i++)
            if(s1.indexOf(s.charAt(i)) < 0)
            {
                if((s3 = Integer.toHexString(s.charAt(i))).length() == 1)
                    s3 = (new StringBuffer()).append("0").append(s3).toString();
                s2 = (new StringBuffer()).append(s2).append("%").append(s3).toString();
            } else
            {
                s2 = (new StringBuffer()).append(s2).append(s.charAt(i)).toString();
            }
        return s2;
    }

    /**
     * Opens the named resource with Class.getResourceAsStream on Object's class and returns all
     * its bytes. A missing resource yields a null stream, which readAllBytes turns into a null
     * result.
     */
    public static byte[] loadResource(String s)
    {
        InputStream inputstream = null;
        byte abyte0[] = null;
        try
        {
            abyte0 = readAllBytes(inputstream = new Object().getClass().getResourceAsStream(s));
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        finally
        {
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(Throwable throwable1)
                {
                    throwable1.printStackTrace();
                }
        }
        return abyte0;
    }

    public static boolean containsInt(int ai[], int i)
    {
        // A null array throws inside the try and yields false, the same result as a value that is
        // not found.
        try
        {
            for(int j = 0; j < ai.length; j++)
                if(ai[j] == i)
                    return true;

        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
            return false;
        }
        return false;
    }
}
