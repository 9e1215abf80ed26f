package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Screen with a menu which can be interacted with.
 */
public class ProgressScreen extends PagedMenuScreen
{
    /**
     * These styles are static and shared by every ProgressScreen. The alignment set in
     * defineLayout therefore changes them for all instances.
     */
    private static TextMeasurer largeBarStyle =new TextMeasurer(Font.FACE_PROPORTIONAL,Font.SIZE_LARGE,Font.STYLE_PLAIN,-1,1,1);
    private static TextMeasurer smallBarStyle =new TextMeasurer(Font.FACE_PROPORTIONAL,Font.SIZE_SMALL,Font.STYLE_PLAIN,-1,1,0);
    
    private IntPoint layoutPoint =new IntPoint();
    
    /**
     * Create and layout a menu screen with the specified title, subtitle and back screen.
     * @param title Title of the menu.
     * @param subtitle Any data that should be displayed in the corner of the screen.
     * @param backScreen Screen that will receive focus when the user presses 'back' at the top-most menu level.
     */
    public ProgressScreen(String title,String subtitle,BaseScreen backScreen)
    {
        super(title,subtitle,backScreen);
    }    

    /**
     * Configuration of the item count per page.
     */
    protected final void defineItems()
    {
        // Matches the portrait count. onLandscape lowers it to 3.
        itemsPerPage=5;
    }

    /**
     * Layout: title and subtitle fonts.
     */
    protected final void defineLayout()
    {
        titleFont= largeBarStyle;
        subtitleFont= smallBarStyle;

        titleFont.setType(0);
        subtitleFont.setType(0);
    }
    
    /**
     * Called each time the phone reoriented to landscape mode. Rebuilds the pages and moves the menu.
     */
    protected void onLandscape()
    {
        super.onLandscape();
        
        // Landscape fits 3 items per page and portrait 5. The pages must be rebuilt after the
        // count changes, or they keep the old split.
        itemsPerPage=3;
        rebuildPages();
        
        // The menu origin sits at y 76 in landscape and y 86 in portrait.
        layoutPoint.set(3,76);
        setBounds(layoutPoint);
    }

    /**
     * Called each time the phone reoriented to portrait mode. Rebuilds the pages and moves the menu.
     */
    protected void onPortrait()
    {
        super.onPortrait();
        
        itemsPerPage=5;
        rebuildPages();
        
        layoutPoint.set(3,86);
        setBounds(layoutPoint);
    }
}
