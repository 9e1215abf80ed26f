/*
 * Builds one menu entry from a background image that swaps between normal and pressed versions, an
 * optional icon, an optional badge and two scrolling labels for title and subtitle. initialize
 * calls the subclass hooks in a fixed order, initIcons, initWidgets, then the label constructors,
 * then initListeners, so titleFont and subtitleFont must be set by one of the first two hooks.
 * layoutAt later moves both labels, setSelected switches image and scrolling, and activate
 * forwards the panel to its SelectionListener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MarkerPanel
    extends ItemGroup
{
    public String title;
    private String subtitle;

    // sub items
    private ScrollingText titleLabel;
    private ScrollingText subtitleLabel;
    private Image iconImage;
    private Image normalImage;
    private Image pressedImage;

    // subsets of sub items
    private ImageLayer normalSprite;
    private ImageLayer iconSprite;
    private ImageLayer badgeSprite;

    // Event handler
    private SelectionListener listener;

    protected TextMeasurer titleFont;
    protected TextMeasurer subtitleFont;

    private PagedMenuScreen ownerMenu;
    private IntPoint titlePosition = new IntPoint();
    /**
     * Scratch point reset before each use in initialize, layoutAt and setBadge; the same object is
     * handed to several sprite and label constructors and setPosition calls.
     */
    private IntPoint labelPosition = new IntPoint();

    /**
     * Read when the icon sprite is created, which happens after initIcons runs, so a subclass can
     * set it there.
     */
    protected IntPoint iconPosition = new IntPoint();

    // constructor
    // ------------

    public MarkerPanel(Screen screen)
    {
        super(screen);
    }

    public MarkerPanel(
            Screen screen,
            Image icon,
            Image image,
            Image selectedImage,
            String title,
            String subtitle,
            SelectionListener listener)
    {
        super(screen);

        // All setup is in initialize so copyFrom can run the same steps.
        initialize(screen, icon, image, selectedImage, title, subtitle, listener);

    }

    /**
     * Runs initialize with the other panel's owner, images, texts and listener, so this panel gets
     * its own new sprites and labels while sharing those objects.
     */
    protected final void copyFrom(MarkerPanel other)
    {
        Screen ownerX = other.owner; 
        Image iconImageX = other.iconImage;
        Image normalImageX = other.normalImage;
        Image pressedImageX = other.pressedImage;
        String titleX = other.title;
        String subtitleX = other.subtitle;
        SelectionListener listenerX = other.listener;
        initialize(ownerX, iconImageX, normalImageX, pressedImageX, titleX, subtitleX,
                listenerX);
    }

    private void initialize(
            Screen screen,
            Image icon,
            Image image,
            Image selectedImage,
            String title,
            String subtitle,
            SelectionListener listener)
    {
        iconImage = icon;
        normalImage = image;
        pressedImage = selectedImage;

        this.labelPosition.set(0, 0);
        this.normalSprite = new ImageLayer(owner, normalImage, labelPosition);
        this.initIcons();
        // No icon sprite is made without an icon; setIcon creates one later if needed.
        if (iconImage != null) this.iconSprite = new ImageLayer(owner, icon, iconPosition);
        this.initWidgets();
        // The screen must be a PagedMenuScreen or this cast throws ClassCastException.
        ownerMenu = (PagedMenuScreen) screen;
        this.title = title;
        this.subtitle = subtitle;
        this.listener = listener;

        this.labelPosition.set(0, 0); 
        // Labels start 195 pixels wide; dim and setBadge narrow them to 175.
        this.titleLabel = new ScrollingText(screen, titleFont, labelPosition, 195, ScrollingText.SCROLL_BACK);
        this.titleLabel.setText(title, true);

        this.labelPosition.set(0, 0);
        this.subtitleLabel = new ScrollingText(screen, subtitleFont, labelPosition, 195, ScrollingText.SCROLL_BACK);
        this.subtitleLabel.setText(subtitle, true);
        
        // titlePosition is still (0,0) unless layoutAt ran. For example, a title height of 20 puts the
        // subtitle at y=16.
        int y = titlePosition.y + titleFont.getTextHeight() - 4;
        labelPosition.set(titlePosition.x, y);
        this.subtitleLabel.setPosition(labelPosition);
        
        this.initListeners();
        
        // Size comes from the normal image alone, so that image must not be null here.
        this.updateBounds();

        this.add(normalSprite);
        if (iconSprite != null) this.add(iconSprite);
        this.add(titleLabel);
        this.add(subtitleLabel);
    }

    protected abstract void initWidgets();

    protected abstract void initListeners();

    protected abstract void initIcons();

    /**
     * Must run after initialize because it moves the existing labels. Unlike initialize, the
     * subtitle goes below the full title height, plus 4 when the font type is 1: a title at y=10
     * with height 20 puts the subtitle at y=30, or 34 for type 1.
     */
    protected final void layoutAt(int x, int y)
    {
        this.titlePosition.set(x, y);
        // The label receives titlePosition itself.
        this.titleLabel.setPosition(titlePosition);
        y = (titlePosition.y + titleFont.getTextHeight());
        if (titleFont.getType() == 1)
        {
            y += 4;
        }
        this.labelPosition.set(titlePosition.x, y);
        this.subtitleLabel.setPosition(labelPosition);
    }

    protected final TextMeasurer getTitleFont()
    {
        return titleFont;
    }

    protected final TextMeasurer getSubtitleFont()
    {
        return subtitleFont;
    }

    public final PagedMenuScreen getOwner()
    {
        return ownerMenu;
    }

    public final void updateBounds()
    {
        size.x = normalImage.getWidth();
        size.y = normalImage.getHeight();
    }

    @Override
    public void paint(Graphics g, int tx, int ty)
    {
        super.paint(g, tx, ty);
    }

    // public interface
    // ----------------

    public final void dim(int dimmer)
    {
        // Narrows the labels by writing into the size objects they return.
        titleLabel.getSize().x = 175;
        subtitleLabel.getSize().x = 175;
    }

    public final void setIcon(Image image)
    {
        this.iconImage = image;
        // Reuses the existing icon sprite when there is one; the containsRecursive check keeps the
        // sprite from being added twice.
        if (iconSprite != null)
            iconSprite.setImage(image);
        else
            iconSprite = new ImageLayer(owner, image, iconPosition);
        if (!this.containsRecursive(iconSprite)) this.add(iconSprite);
    }

    public final void setBadge(Image image)
    {
        if (badgeSprite != null)
            badgeSprite.setImage(image);
        else
        {
            // Puts the badge 23 pixels left of the background's right edge and 2 down, e.g. x=177
            // for a 200-pixel-wide image.
            labelPosition.set(normalImage.getWidth() - 23, 2);
            badgeSprite = new ImageLayer(owner, image, labelPosition);
        }
        
        // Narrows both labels to 175 to make room for the badge.
        titleLabel.getSize().x = 175;
        subtitleLabel.getSize().x = 175;

        if (!this.containsRecursive(badgeSprite)) this.add(badgeSprite);
    }

    public final void setSelected(boolean selected)
    {
        if (selected)
        {
            normalSprite.setImage(pressedImage);
        }
        else
        {
            normalSprite.setImage(normalImage);
        }

        // Labels scroll only while the panel is selected.
        titleLabel.setScrollEnabled(selected);
        subtitleLabel.setScrollEnabled(selected);
    }

    public final void activate()
    {
        try
        {
            // A listener that throws, or a missing listener, is logged here instead of reaching
            // the caller.
            listener.onSelected(this);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public final IntPoint getTitlePosition()
    { 
       // Returns the field itself, the same object given to the title label.
       return titlePosition;
    }
}
