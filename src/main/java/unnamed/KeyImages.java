package unnamed;

import javax.microedition.lcdui.Image;

public final class KeyImages {

   public Image[] keyImages;

   /**
    * Loads the images used to show the keys on screen.
    */
   public KeyImages() {
      try {
         this.keyImages = new Image[11];
         // Fills slots 0–9 from "/key_0.png" onward, so the last slot stays null. A failure leaves
         // every later slot null as well.
         for (int i = 0; i < this.keyImages.length - 1; i++) {
            this.keyImages[i] = ImageCache.loadImage("/key_" + i + ".png");
         }
      }
      catch (final Throwable e) {
         e.printStackTrace();
      }
   }
}
