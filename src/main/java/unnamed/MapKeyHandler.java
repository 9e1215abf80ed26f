/*
 * Maps game-key codes to actions on the inherited map: 2 moves up, 0 left, 3 down and 1 right, 21
 * zooms in and 20 zooms out.
 */
package unnamed;

public class MapKeyHandler
  extends KeyHandler
{
  public MapKeyHandler(ForwardingComponent controller)
  {
    // The handler registers with KeyHandler under the name "MapKeyControl".
    super(controller, "MapKeyControl");
  }
  
  /**
   * Returns true only for a mapped key code with a non-null map. Unknown codes, a missing
   * controller or an exception from the action all return false.
   */
  public boolean handleKey(int gamekey)
  {
    try
    {
      switch (gamekey)
      {
      case 2: 
        // Each case tests map itself, so a null map returns false instead of the call failing.
        if (this.map != null) {
          this.map.moveUp();
        } else {
          return false;
        }
        break;
      case 0: 
        if (this.map != null) {
          this.map.moveLeft();
        } else {
          return false;
        }
        break;
      case 3: 
        if (this.map != null) {
          this.map.moveDown();
        } else {
          return false;
        }
        break;
      case 1: 
        if (this.map != null) {
          this.map.moveRight();
        } else {
          return false;
        }
        break;
      case 21: 
        if (this.map != null) {
          this.map.zoomIn();
        } else {
          return false;
        }
        break;
      case 20: 
        if (this.map != null) {
          this.map.zoomOut();
        } else {
          return false;
        }
        break;
      default: 
        return false;
      }
      // This line is reached only through a break, that is, after an action has run.
      return true;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return false;
  }
}
