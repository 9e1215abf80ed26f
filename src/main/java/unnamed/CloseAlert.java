package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Warning alert with a single OK command that closes the application.
 */
public final class CloseAlert extends Alert implements CommandListener {

   private MIDlet midlet;
   private Command okCommand;
   private Displayable returnScreen = null;
   private boolean exitOnClose = false;

   /**
    * @param m - the MIDlet that is destroyed when the alert is closed
    * @param title - the alert title
    * @param body - the alert text
    * @param ok - caption of the OK command, or <code>null</code> for the default
    * @param exit - not used, the alert always exits on close
    */
   public CloseAlert(final MIDlet m, final String title, final String body, final String ok, final boolean exit) {
      // No image, and warning type.
      super(title, body, null, AlertType.WARNING);
      try {
         this.returnScreen = null;
         this.midlet = m;
         // This is set to true whatever the exit argument is, so OK always takes the exit branch.
         this.exitOnClose = true;
         // With a FOREVER timeout the alert stays up until the user presses OK.
         setTimeout(FOREVER);
         String okCaption = ok;
         // Because exitOnClose is true, a null caption always becomes "OK (Close)".
         if (ok == null) {
            if (this.exitOnClose) {
               okCaption = "OK (Close)";
            }
            else {
               okCaption = "OK";
            }
         }
         okCommand = new Command(okCaption, Command.OK, 1);
         addCommand(okCommand);
         // This listener replaces the alert's default dismiss handling, so only commandAction
         // decides what OK does.
         setCommandListener(this);
      }
      catch (final Throwable e) {
         e.printStackTrace();
      }
   }

   public final void commandAction(final Command c, final Displayable d) {
      if (c == okCommand) {
         if (exitOnClose) {
            // With a null MIDlet, OK does nothing.
            if (midlet != null) {
               midlet.notifyDestroyed();
            }
         }
         else {
            // If it is used as "switch screen", move currentDisplayable to
            // returnScreen
            Display.getDisplay(midlet).setCurrent(returnScreen);
         }
      }
   }

}
