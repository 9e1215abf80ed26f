package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Text input screen with Select and Back commands.
 */
final class AddressInputBox extends TextBox implements CommandListener
{
	private Screen previousScreen;
	private Command selectCommand;
	private Command backCommand;
	private TextInputField listener;

	/**
	 * Create a new address input screen.
	 * @param label Label for the screen.
	 * @param backScreen Previous screen that will be activated after this screen is closed.
	 * @param constraints UI contraints for the screen.
	 * @param listener interface that will receive events from the screen.
	 */
	public AddressInputBox(String label,Screen backScreen,int constraints,TextInputField listener)
	{
		// The text starts empty and is limited to 100 characters.
		super(label,"",100,constraints);
		this.listener=listener;

		previousScreen=backScreen;

		selectCommand=new Command("Select",Command.OK,1);
		addCommand(selectCommand);
		backCommand=new Command("Back",Command.BACK,1);
		addCommand(backCommand);

		setCommandListener(this);
	}

	/**
	 * Handels the commands in this screen.
	 * @param command Event to be handled.
	 * @param screen Screen that issued this event.
	 */
	public final void commandAction(Command command,Displayable screen)
	{
		// Back restores the previous screen without notifying the listener.
		if(command==backCommand)
        {
			ScreenManager.setScene(previousScreen);
			RepaintThread.getInstance().setScreen(previousScreen);
			return;
        }

		if(command==selectCommand)
		{
			// The listener receives the text before the previous screen is restored. Both the
			// scene and the repaint thread are pointed back at it.
			listener.setText(getString());
			ScreenManager.setScene(previousScreen);
			RepaintThread.getInstance().setScreen(previousScreen);
        }
	}
}
