/*
 * Language picker with English and Hebrew entries. Choosing one adds the matching text file to
 * XmlResources, rebuilds the main menu and shows the navigator.
 */
package unnamed;

final class LanguageForm extends FormScreen implements SelectionListener {
	private MarkerPanel kiEngTitle = ItemFactory.create(this, XmlResources.getString("LS_ki_eng_title"), "", this);
	private MarkerPanel kiHebTitle = ItemFactory.create(this, XmlResources.getString("LS_ki_heb_title"), "", this);
		
	public LanguageForm(SettingsMenu aCommandHandler) {
		super(XmlResources.getString("LS_title"), XmlResources.getString("LS_text"), AppState.navigator);
		
		addItem(kiEngTitle);
		addItem(kiHebTitle);
	}
	
	public final void onSelected(MarkerPanel aItem) {
		// The chosen file is placed ahead of earlier ones and nothing is removed. A failure is
		// only printed, and the menu is rebuilt and shown anyway.
		try {
		    if (aItem.equals(kiEngTitle)) {
		    XmlResources.addResource("/texts_en.xml");
		}
		    else if (aItem.equals(kiHebTitle)) {
			    XmlResources.addResource("/texts_heb.xml");
		}
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		AppState.menuScreen.buildMenu();
		
		AppState.navigator.show();
	}

    public final void goBack() {
        super.goBack();
    }

}
