/*
 * Paged menu screen that shows four items per page in portrait and three in landscape. It rebuilds
 * its pages whenever the orientation changes and logs each item's title.
 */
package unnamed;

public class FormScreen extends PagedMenuScreen
{
	/**
	 * Both styles are static, so every FormScreen shares them, and setType in defineLayout changes
	 * them for all instances.
	 */
	private static TextMeasurer titleStyle = new TextMeasurer(64, 16, 0, 0xffffffff, 1, 1);
	private static TextMeasurer subtitleStyle = new TextMeasurer(64, 8, 0, 0xffffffff, 1, 0);
	
	public FormScreen(String name, String title, BaseScreen c)
	{
		super(name, title, c);
		
		enableHighlight();
	}
	
	protected final void defineItems()
	{
		itemsPerPage = 4;
	}

	protected final void defineLayout()
	{		
		titleFont = titleStyle;
		subtitleFont = subtitleStyle;
		
		titleFont.setType(0);
		subtitleFont.setType(0);
	}

    protected void onLandscape()
    {
    	super.onLandscape();
    	
    	itemsPerPage = 3;  	    
    	// Pages must be rebuilt after itemsPerPage changes so the split matches the new page size;
    	// the logging loop below casts every item to MarkerPanel.
    	rebuildPages();
    	
    	MessageLog.log("Landscape");
    	
    	for (int i = 0; i < items.size(); i++)
    	{
    		MessageLog.log("KeyItem " + i + " title="+((MarkerPanel)items.elementAt(i)).title);
    	}
    	
    }
    
    protected void onPortrait()
    {
    	super.onPortrait();
    	
    	itemsPerPage = 4;
    	rebuildPages();
    	
    	MessageLog.log("Portrait");
    	
    	for (int i = 0; i < items.size(); i++)
    	{
    		MessageLog.log("KeyItem " + i + " title="+((MarkerPanel)items.elementAt(i)).title);
    	}    	
    }
}
