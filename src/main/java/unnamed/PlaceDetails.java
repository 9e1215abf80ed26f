/*
 * Details screen built from a title, subtitle, name, type and address. The titles, type and
 * address are added as text in styles from a StyleSet. The name is added as an item with a
 * MapStyle whose six sub-styles are all set to type 1. The screen is then rebuilt.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PlaceDetails extends MenuScreen {
    private StyleSet titles = new StyleSet();
    private MapStyle fields = new MapStyle();
    
    public PlaceDetails(String aTitle, String aSubTitle, String aName, String aType, String aAddress,
            String anOk, String aBack, CommandHandler aCommandListener, Image shapePanel) {
        super(null, anOk, aBack, shapePanel, aCommandListener);
        
        fields.textStyle.setType(1);
        fields.lineStyle.setType(1);
        fields.borderStyle.setType(1);
        fields.fillStyle.setType(1);
        fields.routeStyle.setType(1);
        fields.labelStyle.setType(1);
        
        // A failure while adding rows is only printed, which can leave the screen partly filled
        // and not rebuilt.
        try {
        addText(aTitle, titles.titleStyle, 2);
        addText(aSubTitle, titles.subtitleStyle, 2);
        addItem(aName, null, fields, 0);
        addText(aType, titles.bodyStyle, 0);
        addText(aAddress, titles.footerStyle, 0);
        rebuild();
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the text of whatever item findItemById(0) finds, not aTitle itself.
     */
    public final String getTitle() {
        return findItemById(0).getText();
    }
}
