/*
 * Shows a one-button dialog that handles its own button press. With the close flag set, OK ends
 * the application through ScreenManager; otherwise it shows the stored next screen, either through
 * its own show method or by handing it to ScreenManager and the repaint thread.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Dialog displaying a message and a single OK button.
 * The button closes the application or shows the next screen.
 */
public final class MessageDialog extends Dialog implements CommandHandler {
    private Screen nextScreen;
    private boolean shouldCloseOnOk;

    public MessageDialog(String title, String message, String okLabel, Image icon, boolean shouldClose) {
        super(title, message, icon, null, 1, null);
        this.nextScreen = null;
        this.shouldCloseOnOk = false;

        try {
            // Registers itself so button presses reach onCommand.
            this.setListener(this);
            this.nextScreen = null;
            this.shouldCloseOnOk = shouldClose;

            if (okLabel == null) {
                // A null label is replaced by one that tells the user whether OK closes the
                // application.
                okLabel = this.shouldCloseOnOk ? "OK (Close)" : "OK";
            }

            this.addButton(okLabel);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public final boolean onCommand(Widget widget, int commandId) {
        // Acts only on command 0 from one of this dialog's buttons, returning true when handled
        // and false otherwise.
        if (this.buttons.contains(widget) && commandId == 0) {
            if (this.shouldCloseOnOk) {
                ScreenManager.destroy();
                return true;
            }

            if (this.nextScreen instanceof BaseScreen) {
                ((BaseScreen) this.nextScreen).show();
            } else {
                ScreenManager.setScene(this.nextScreen);
                RepaintThread.getInstance().setScreen(this.nextScreen);
            }

            return true;
        }

        return false;
    }
}
