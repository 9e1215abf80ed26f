/*
 * Shows text as wrapped labels stacked down from a position inherited from the parent menu.
 * setText adds labels for the wrapped text, and nextPage removes all labels and resets the cursor.
 * The orientation hooks rebuild pages with three or four items, then lay out the stored text again
 * at the new width.
 */
package unnamed;

import java.util.Vector;

public class TextListScreen extends PagedMenuScreen {

    private TextMeasurer textLayout = new TextMeasurer(68 - 4, 0, 0, -1, 0, 0);
    
    public PagedMenuScreen parentMenu;

    private Vector textLabels = new Vector();
    private IntPoint itemPos = new IntPoint();
    private IntPoint contentBounds = new IntPoint();
	
	private String text="";
	
    public TextListScreen(PagedMenuScreen parent) {
		super();
        this.parentMenu = parent;
		textLayout.setType(0);
		this.initFrom(parent);
		// Labels start at x 7, the same margin on each side that the wrap width of getBoundsX() -
		// 14 leaves.
		itemPos.set(7, position.y);
    }
	public final void setText(String line){
	// With no labels shown the line replaces the stored text; otherwise it is appended after a
	// newline.
	text = textLabels.isEmpty() ? line : text + "\n" + line;
	
	Vector message = TextWrapper.wrap(text, textLayout, getBoundsX() - 14);
	for (int i = 0; i < message.size(); i++) {
			TextLabel label = new TextLabel(this, (String) message.elementAt(i), textLayout, itemPos);
			textLabels.addElement(label);
			content.addWithDepth(label, content.maxDepth);
			// Each label moves the cursor down by its height plus 2, so three labels 12 high end
			// 42 below the start, 47 after the extra 5.
			itemPos.y += label.getSize().y + 2;
		}
	itemPos.y +=5;
	contentBounds.set(position.x, itemPos.y);
        this.setBounds(contentBounds);
		
		this.enableHighlight();
	}
	
	public final void nextPage() {
		for(int i=0;i < textLabels.size() ;i++){
		TextLabel label = (TextLabel)textLabels.elementAt(i);
		content.remove(label);
		}
		textLabels.removeAllElements();
        // Moving the cursor back to position lets the next labels start at the top.
        itemPos.copyFrom(position);
        setBounds(itemPos);
    }

    public final void setTitle(String title1) {
        this.title = title1;
    }

    protected void defineItems() {
        itemsPerPage = 4;
    }

    /**
     * Takes the title and subtitle fonts from the parent screen.
     */
    protected void defineLayout() {
        titleFont = parentMenu.getTitleFont();
        subtitleFont = parentMenu.getSubtitleFont();
    }

	
protected final void onLandscape() {
        super.onLandscape();
		itemsPerPage = 3;
		// Old labels are removed first, and the text is then wrapped again at the width
		// updateOrientation has just set.
		rebuildPages();
		this.nextPage();
		
		Vector message = TextWrapper.wrap(text, textLayout, getBoundsX() - 14);
		itemPos.set(7, position.y);
		if (message != null) {
			for (int i = 0; i < message.size(); i++) {
				TextLabel label = new TextLabel(this, (String) message.elementAt(i), textLayout, itemPos);
				textLabels.addElement(label);
			content.addWithDepth(label, content.maxDepth);
				itemPos.y += label.getSize().y + 2;
			}
		}
		itemPos.y +=5;
		contentBounds.set(position.x, itemPos.y);
        this.setBounds(contentBounds);
        
            MessageLog.log("Landscape");
        
		for (int i = 0; i < items.size(); i++) {
			MessageLog.log("KeyItem " + i + " title=" + ((MarkerPanel)items.elementAt(i)).title);
		}
     
    }

	
	protected final void onPortrait() {
        super.onPortrait();
		itemsPerPage = 4;
		rebuildPages();
		this.nextPage();
		
		Vector message = TextWrapper.wrap(text, textLayout, getBoundsX() - 14);
		itemPos.set(7, position.y);
		if (message != null) {
			for (int i = 0; i < message.size(); i++) {
				TextLabel label = new TextLabel(this, (String) message.elementAt(i), textLayout, itemPos);
				textLabels.addElement(label);
			content.addWithDepth(label, content.maxDepth);
				itemPos.y += label.getSize().y + 2;
			}
		}
		itemPos.y +=5;
		contentBounds.set(position.x, itemPos.y);
        this.setBounds(contentBounds);
        
            MessageLog.log("Portrait");
        
		for (int i = 0; i < items.size(); i++) {
			MessageLog.log("KeyItem " + i + " title=" + ((MarkerPanel)items.elementAt(i)).title);
		}
     
    }
}
