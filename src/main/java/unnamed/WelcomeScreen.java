/*
 * First-run screen with two lines of text and three input fields: ids 0, 1 and 2 supply firstName,
 * lastName and email. onCommand hides the popup on action 11. On action 0 it requires field 0 to
 * be non-empty and field 2 to look like an email, showing a popup and stopping on failure.
 * Otherwise it records show_welcome, shows the main menu and sends an ADD_USER request built from
 * the fields through AppState.loadService.
 */
package unnamed;

public final class WelcomeScreen
  extends MenuScreen
  implements CommandHandler
{
  private LineStyles lineSpecs;
  private MapStyle textFields;
  
  public WelcomeScreen()
  {
    super(null, XmlResources.getString("WS_btn_1"), XmlResources.getString("WS_btn_2"), ImageCache.loadImage("/main.png"), null);
    
    this.lineSpecs = new LineStyles();
    this.textFields = new MapStyle();
    try
    {
      addText(XmlResources.getString("WS_line_1"), this.lineSpecs.first, 2);
      addText(XmlResources.getString("WS_line_2"), this.lineSpecs.second, 2);
      
      // The last argument is the item id that findItemById uses later in onCommand.
      addItem(null, XmlResources.getString("WS_tb_1"), this.textFields, 0);
      addItem(null, XmlResources.getString("WS_tb_2"), this.textFields, 1);
      addItem(null, XmlResources.getString("WS_tb_3"), this.textFields, 2);
      // rebuild runs once, after all texts and items are added; if an exception occurs, only the
      // items added before it remain.
      rebuild();
    }
    catch (Throwable tw)
    {
      tw.printStackTrace();
    }
  }
  
  public final boolean onCommand(Widget w, int action)
  {
    if (action == 11)
    {
      hideMessage();
      return true;
    }
    // Actions other than 0 and 11 skip validation and go straight to registration.
    if (action == 0)
    {
      if ((findItemById(0).getText() == null) || (findItemById(0).getText().equals("")))
      {
        showMessage(XmlResources.getString("WS_popup_1_title"), XmlResources.getString("WS_popup_1_text"), XmlResources.getString("WS_btn_1"), null);
        return true;
      }
      if ((findItemById(2).getText() == null) || (findItemById(2).getText().equals("")))
      {
        showMessage(XmlResources.getString("WS_popup_2_title"), XmlResources.getString("WS_popup_2_text"), XmlResources.getString("WS_btn_1"), null);
        return true;
      }
      String email;
      boolean bool;
      if (((email = findItemById(2).getText()) != null) && (email.length() > 0))
      {
        // needs an '@' after the first character and a '.' after it that is not the last character
        int eml_a = email.indexOf("@");
        int eml_p = email.indexOf(".", eml_a + 1);
        bool = (eml_a > 0) && (eml_p != -1) && (eml_p - eml_a != 0) && (email.length() - eml_p != 1);
      }
      else
      {
        bool = false;
      }
      if (!bool)
      {
        showMessage(XmlResources.getString("WS_popup_2_title"), XmlResources.getString("WS_popup_2_text"), XmlResources.getString("WS_btn_1"), null);
        return true;
      }
    }
    // show_welcome is stored as "true" before the registration request is sent, so the request's
    // outcome does not affect it.
    AppState.preferences.put("show_welcome", "true");
    AppState.menuScreen.show();
    KeyValue[] params = { new KeyValue("cmd", "ADD_USER"), new KeyValue("appId", "YOUR_APP_ID"), new KeyValue("key", "YOUR_API_KEY"), new KeyValue("gender", "M"), new KeyValue("password", "YOUR_PASSWORD"), new KeyValue("firstName", findItemById(0).getText()), new KeyValue("lastName", findItemById(1).getText()), new KeyValue("email", findItemById(2).getText()) };
    LoadRequest rs = new LoadRequest("http://lbs.example/LBS/lbs", params, null, false);
    
    AppState.loadService.load(rs);
    return true;
  }
  
  public final void show()
  {
    super.show();
    
    // setTheme is applied after super.show has made the screen current.
    setTheme(this);
  }
  
  protected final void onLandscape()
  {
    super.onLandscape();
  }
  
  protected final void onPortrait()
  {
    super.onPortrait();
  }
}
