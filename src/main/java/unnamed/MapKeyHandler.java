package unnamed;

public class MapKeyHandler
  extends KeyHandler
{
  public MapKeyHandler(ForwardingComponent controller)
  {
    super(controller, "MapKeyControl");
  }
  
  /**
   * Returns true only for a mapped key code with a non-null controller. Unknown codes, a missing
   * controller or an exception from the action all return false.
   */
  public boolean handleKey(int gamekey)
  {
    try
    {
      switch (gamekey)
      {
      case 2: 
        if (this.controller != null) {
          this.controller.clearMarkers();
        } else {
          return false;
        }
        break;
      case 0: 
        if (this.controller != null) {
          this.controller.hideMap();
        } else {
          return false;
        }
        break;
      case 3: 
        if (this.controller != null) {
          this.controller.showMap();
        } else {
          return false;
        }
        break;
      case 1: 
        if (this.controller != null) {
          this.controller.refresh();
        } else {
          return false;
        }
        break;
      case 21: 
        if (this.controller != null) {
          this.controller.zoomIn();
        } else {
          return false;
        }
        break;
      case 20: 
        if (this.controller != null) {
          this.controller.zoomOut();
        } else {
          return false;
        }
        break;
      default: 
        return false;
      }
      return true;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return false;
  }
}
