/*
 * Translates a device key code to the application's own codes in three stages. Digit, '#' and '*'
 * characters map to fixed values: '0' to '9' give 10 to 19, '#' gives 20 and '*' gives 21. Other
 * codes go through the game action of a GameCanvas that is created lazily, giving 0 to 3 for the
 * directions and 6 for fire. Anything left is matched against a table of negative soft and device
 * codes, and unmatched codes give -1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Maps the key codes of the device to the key codes used by the application.
 */
public abstract class KeyCodeMapper {

   /**
    * Created on the first key that is not a digit or symbol, then kept for later lookups. Only
    * getGameAction is used from it.
    */
   private static GameCanvas gameCanvas = null;
   public static int mapKeyCode(final int aKeyCode) {
      switch (aKeyCode) {
         // Digits and the two symbol keys are matched by character value first, so they never
         // reach the game-action lookup.
         case '#':
            return 20;
         case '*':
            return 21;
         case '0':
            return 10;
         case '1':
            return 11;
         case '2':
            return 12;
         case '3':
            return 13;
         case '4':
            return 14;
         case '5':
            return 15;
         case '6':
            return 16;
         case '7':
            return 17;
         case '8':
            return 18;
         case '9':
            return 19;
         default:
      }

      try {
         if (KeyCodeMapper.gameCanvas == null) {
            KeyCodeMapper.gameCanvas = new CanvasHost(false);
         }
         try {
            // getGameAction throws IllegalArgumentException for invalid key codes. That exception
            // is swallowed, and the code falls through to the table below, as it does when there
            // is no game action.
            switch (KeyCodeMapper.gameCanvas.getGameAction(aKeyCode)) {
               case Canvas.UP:
                  return 2;
               case Canvas.LEFT:
                  return 0;
               case Canvas.RIGHT:
                  return 1;
               case Canvas.DOWN:
                  return 3;
               case Canvas.FIRE:
                  return 6;
            }
         }
         catch (final IllegalArgumentException e) {
         }
      }
      catch (final Throwable e) {
         e.printStackTrace();
         // A failure to create the canvas returns -1 at once and skips the table.
         return -1;
      }
      // soft keys and device specific key codes
      switch (aKeyCode) {
         // Several codes share a result: -6, -20 and -23 all give 30, and -5 gives 6, the same
         // value as the fire action.
         case -23:
         case -20:
         case -6:
            return 30;
         case -21:
         case -7:
            return 31;
         case -26:
            return 42;
         case -11:
            return 40;
         case -8:
            return 41;
         case -5:
            return 6;
         default:
            return -1;
      }
   }
}
