package unnamed;

public class ParentStyledTextScreen extends TextListScreen
{
	public ParentStyledTextScreen(PagedMenuScreen parent)
	{
		super(parent);
	}
	
	protected final void defineItems()
	{
		// Takes its page size from parent2 so both screens page alike.
		itemsPerPage = parent2.getItemsPerPage();
	}

	protected final void defineLayout()
	{		
		titleFont = parent2.getTitleFont();
		subtitleFont = parent2.getSubtitleFont();          
	}
}
