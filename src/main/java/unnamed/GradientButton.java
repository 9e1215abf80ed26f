package unnamed;

/**
 * A button widget showing a label over a gradient background made of a
 * lighter top box, a darker full box and a black box offset behind them.
 * With splitLayout set, the boxes are also given the inset size.
 */
public final class GradientButton extends ItemGroup {

    // instance --------------------------------------------------------------

    private int lightColor;
    private int darkColor;
    private boolean splitLayout;

    private int triggerKey = 6;
    private int triggerCommand;

    private TextLabel label;

    private RoundRectSprite lightGradient; // top half of the box
    private RoundRectSprite darkGradient; // the whole box
    private RoundRectSprite backgroundFill; // black box offset behind the button

    private IntPoint labelPos = new IntPoint();
    private IntPoint inset = new IntPoint( 4, 4 ); // for rounded corners
    private IntPoint bodySize = new IntPoint(); // full widget size
    private IntPoint topSize = new IntPoint(); // top half of widget

    /**
     * Creates a new GradientButton that displays a label with the text and
     * colors provided. Pressing triggerKey notifies the listener with
     * triggerCommand.
     * 
     * @param parent widget parent
     * @param gradColor color to derive gradient from
     * @param splitLayout whether the background boxes get the inset size
     * @param text the initial string to display on the button
     * @param style the font to use for rendering the button string
     * @param position initial position for the top-left corner of the button
     * @param triggerKey the key that triggers the button listener
     * @param triggerCommand the command value supplied to the listener when
     * the button has been hit by triggerKey
     * @param listener listener for the button
     */
    public GradientButton( Screen parent, int gradColor,
            boolean splitLayout, String text, TextStyle style, IntPoint position,
            int triggerKey, int triggerCommand, CommandHandler listener ) {

        super( parent );

        this.splitLayout = splitLayout;
        this.triggerCommand = triggerCommand;
        this.triggerKey = triggerKey;
        setPosition( position );
        setClipEnabled( false );

        addListener( listener );
        
        ColorComponents gradientProp;
        
        // separate the gradient color into ARGB
        gradientProp = new ColorComponents( gradColor );

        // set the lighter gradient
        gradientProp.red   = Math.min( gradientProp.red   + 10, 255 );
        gradientProp.green = Math.min( gradientProp.green + 10, 255 );
        gradientProp.blue  = Math.min( gradientProp.blue  + 10, 255 );
        lightColor = ColorComponents.argb( gradientProp.alpha, gradientProp.red,
        gradientProp.green, gradientProp.blue );

        // set the darker gradient
        gradientProp = new ColorComponents( gradColor );
        // Starting again from gradColor, each channel is lowered by 10 and floored at 0:
        // 0xFF80F8A0 becomes 0xFF76EE96.
        gradientProp.red   = Math.max( gradientProp.red   - 10, 0 );
        gradientProp.green = Math.max( gradientProp.green - 10, 0 );
        gradientProp.blue  = Math.max( gradientProp.blue  - 10, 0 );
        darkColor = ColorComponents.argb( gradientProp.alpha, gradientProp.red,
        gradientProp.green, gradientProp.blue );

        // Must come after both colours are set, because setText() builds the boxes from them.
        setText( text, style );
    }
    
    /**
     * Rebuilds the button's label and background boxes.
     */
    private void setText( String text, TextStyle style ) {

        // Clears the previous label and boxes so that a rebuild does not stack new ones over them.
        removeAll();

        // The label sits 2 pixels in from the top-left corner.
        labelPos.set( position.x + 2, position.y + 2 );
        label = new TextLabel( owner, text, style, labelPos );

        // A 40 x 13 label gives a 42 x 15 body and a 42 x 7 top box, with the half height rounded
        // down.
        bodySize.set( label.getSize().x + 2, label.getSize().y + 2 );

        // Both branches use the same sizes; only the split layout passes inset to the boxes.
        if( splitLayout ) {
            topSize.set( label.getSize().x + 2, ( label.getSize().y + 2 ) / 2 );
            lightGradient = new RoundRectSprite( owner, lightColor,
            position, topSize, inset );
            darkGradient = new RoundRectSprite( owner, darkColor,
            position, bodySize, inset );
            // The black fill is placed at labelPos, so it is the body offset 2 pixels right and
            // down.
            backgroundFill = new RoundRectSprite( owner, 0xFF000000, labelPos,
            bodySize, inset );
        } else {
            topSize.set( label.getSize().x + 2, ( label.getSize().y + 2 ) / 2 );
            lightGradient = new RoundRectSprite( owner, lightColor,
            position, topSize );
            darkGradient = new RoundRectSprite( owner, darkColor,
            position, bodySize );
            backgroundFill = new RoundRectSprite( owner, 0xFF000000, labelPos,
            bodySize );
        }

        add( backgroundFill );
        add( darkGradient );
        add( lightGradient );
        add( label );
        updateBounds();
    }

    /**
     * Retrieves the button's label text.
     * 
     * @return button's label text
     */
    public final String getText() {

        return label.getText();
    }

    // event methods ---------------------------------------------------------

    public final boolean onKeyDown( int key ) {

        // Only triggerKey is consumed; any other key returns false, reporting it as unhandled.
        if( key == triggerKey ) {
            notifyListeners( triggerCommand );
            return true;
        }

        return false;
    }
}
