/*
 * Callback that receives a widget and an integer action code and returns a boolean.
 */
package unnamed;

public interface CommandHandler
{
  public abstract boolean onCommand(Widget widget, int action);
}
