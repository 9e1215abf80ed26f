/*
 * Loads images from resource paths through Image.createImage. If loading fails with an
 * IOException, the stack trace is printed and null is returned. A Hashtable, created on first use
 * and guarded by a lock object, backs release and clear.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static Object lock = new Object();
    private static Hashtable cache = null;
    private static Hashtable getCache() {
        if (cache == null) {
            cache = new Hashtable();
        }
        return cache;
    }
    
    /**
     * This method synchronizes on the class, not on lock, so it does not exclude release or clear.
     */
    public synchronized static Image loadImage(String url) {
        return createImage(url);
    }
    
    private static Image createImage(String url) {
        Image img = null;
        try {
            img = Image.createImage(url);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return img;
    }

  public static void release(String url) {
    synchronized (lock) {
      if (!getCache().containsKey(url)) {
        getCache().remove(url);
      }
    }
  }

  public static void clear() {
    synchronized (lock) {
      getCache().clear();
    }
  }
}
