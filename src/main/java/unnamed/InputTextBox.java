/*
 * TextBox owned by one TextInputScreen; commandAction looks up the owner's listener through
 * TextInputScreen.getListener and checks its class on each command. On Back it calls that
 * listener's cancel method; on Select it passes the current text from getString().
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Text entry whose OK and Back results go to the owner's listener. Only MainMenuScreen, AddFavoriteTask
 * and SendLocationForm listeners are served.
 */
final class InputTextBox
  extends TextBox
  implements CommandListener
{
  private Command selectCommand;
  private Command backCommand;
  private final TextInputScreen owner;
  
  public InputTextBox(TextInputScreen owner, String text, String value, int flags)
  {
    // The second argument is the initial content, the capacity is 100 characters, and constraint 0
    // is TextField.ANY.
    super(text, value, 100, 0);
    this.owner = owner;
    
    // Command type 4 is Command.OK with priority 1, so it appears as the positive action.
    this.selectCommand = new Command("Select", 4, 1);
    addCommand(this.selectCommand);
    
    // Command type 2 is Command.BACK.
    this.backCommand = new Command("Back", 2, 1);
    addCommand(this.backCommand);
    
    setCommandListener(this);
  }
  
  public final void commandAction(Command c, Displayable d)
  {
    if (c == this.backCommand)
    {
      // For a MainMenuScreen, Back resets its search; the other two listener types get
      // cancelInput. A listener of any other type gets no call.
      if ((TextInputScreen.getListener(this.owner) instanceof MainMenuScreen)) {
        ((MainMenuScreen)TextInputScreen.getListener(this.owner)).resetSearch();
      } else if ((TextInputScreen.getListener(this.owner) instanceof AddFavoriteTask)) {
        ((AddFavoriteTask)TextInputScreen.getListener(this.owner)).cancelInput();
      } else if ((TextInputScreen.getListener(this.owner) instanceof SendLocationForm)) {
        ((SendLocationForm)TextInputScreen.getListener(this.owner)).cancelInput();
      }
    }
    else if (c == this.selectCommand) {
      // Select hands the entered text to searchAddress for a MainMenuScreen, or to onInput for the
      // other two types.
      if ((TextInputScreen.getListener(this.owner) instanceof MainMenuScreen)) {
        ((MainMenuScreen)TextInputScreen.getListener(this.owner)).searchAddress(getString());
      } else if ((TextInputScreen.getListener(this.owner) instanceof AddFavoriteTask)) {
        ((AddFavoriteTask)TextInputScreen.getListener(this.owner)).onInput(getString());
      } else if ((TextInputScreen.getListener(this.owner) instanceof SendLocationForm)) {
        ((SendLocationForm)TextInputScreen.getListener(this.owner)).onInput(getString());
      }
    }
  }
}
