package unnamed;

public class ParentStyledTextScreen extends TextListScreen
{
	public ParentStyledTextScreen(PagedMenuScreen parent)
	{
		super(parent);
	}
	
	protected final void defineItems()
	{
		// Takes its page size from parentMenu so both screens page alike.
		itemsPerPage = parentMenu.getItemsPerPage();
	}

	protected final void defineLayout()
	{		
		titleFont = parentMenu.getTitleFont();
		subtitleFont = parentMenu.getSubtitleFont();          
	}
}
