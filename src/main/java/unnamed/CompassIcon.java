/*
 * Draws an arrow at the current fix's map position, turned to the fix's bearing. The constructor
 * loads six arrow images once into a static array that all instances share. paint maps the bearing
 * to one of four quarters, which picks a mirror/rotate transform, and to a 15-degree step within
 * that quarter, which picks the image. It then centres the sprite on the map projection of the fix
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CompassIcon extends KeyHandler {

   /**
    * Start angle of each quarter in the shifted negative range. paint subtracts it to get the
    * offset inside the quarter.
    */
   private static int[] ANGLES = new int[] { -360, -270, -180, -90, 0 };
   private static int[] TRANSFORMS = new int[] { Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT90,
      Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT270 };
   /**
    * Dividing the offset inside a quarter by this step gives the image index, so 0 to 89 degrees
    * maps to images 0 to 5.
    */
   private static double ANGLE_STEP = 15.0; // degrees per arrow image

   private static Image[] arrowImages;

   private Sprite arrowSprite;

   /** Creates a new instance of Compass */
   public CompassIcon(final ForwardingComponent owner) {
      super(owner);
      /*
       * Condition to load the arrow images at its first instance.
       * ie direction-0 to direction-5
       */
      if (CompassIcon.arrowImages == null) {
         CompassIcon.arrowImages = new Image[6];
         for (int i = 0; i < 6; i++) {
            if (CompassIcon.arrowImages[i] == null) {
               try {
                  // A failed load only logs the error and leaves that slot null.
                  CompassIcon.arrowImages[i] = Image.createImage("/arrow_" + i + ".png");
               }
               catch (final Throwable e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   public final void paint(final Graphics g, final ProjectedPoint point, int rotation, final IntPoint size) {
      super.paint(g, point, rotation, size);
      int angle = 0;
      int sprite;
      try {
         // The bearing is shifted into the negative range: 100 becomes -260 and -400 becomes -40.
         // This lets the truncating division by 90 below pick the quarter.
         angle = (int) AppState.getCurrentFix().bearing;
         if (angle <= -360) {
            angle += 360;
         }
         else if (angle >= 0) {
            angle -= 360;
         }
         // For example, -260 is not a multiple of 90, so sprite = 3 + (-2) = 1. Exactly -270 gives
         // 4 + (-3) = 1 as well, so both use the quarter that starts at -270.
         if (angle % 90 == 0) {
            sprite = 4 + angle / 90;
         }
         else {
            sprite = 3 + angle / 90;
         }
         // For -260 this gives (-260 + 270) / 15 = 0.66, which truncates to image 0. For -40 it
         // gives (-40 + 90) / 15 = 3.33, which truncates to image 3.
         int nCurrentImage = (int) ((angle - CompassIcon.ANGLES[sprite]) / CompassIcon.ANGLE_STEP);
         this.arrowSprite = new Sprite(CompassIcon.arrowImages[nCurrentImage], CompassIcon.arrowImages[nCurrentImage]
            .getWidth(), CompassIcon.arrowImages[nCurrentImage].getHeight());
         // The reference pixel is the image centre, so setRefPixelPosition places the arrow by its
         // centre.
         this.arrowSprite.defineReferencePixel(this.arrowSprite.getWidth() / 2, this.arrowSprite.getHeight() / 2);
         this.arrowSprite.setTransform(CompassIcon.TRANSFORMS[sprite]);
         final IntPoint p = this.map.project(AppState.getCurrentFix().position);
         this.arrowSprite.setRefPixelPosition(p.x, p.y);
         this.arrowSprite.paint(g);
      }
      catch (final Throwable e) {
         // Any failure here only logs the angle, and the arrow is not drawn in this frame.
         MessageLog.log("Exception in paint icon :" + angle);
         e.printStackTrace();
      }
   }
}
