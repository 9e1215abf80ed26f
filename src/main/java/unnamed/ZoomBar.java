package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ZoomBar paints an indicator depending on the current zoom level of a
 * Map. The highlighted part of the indication always relates to the current
 * zoom level. The indicator is drawn from a top image, a bottom image and one
 * active or inactive image per zoom step; all images must have the same
 * width.
 */
public final class ZoomBar extends KeyHandler {

    // 0: drawn with rectangles, 1: drawn with images
    private int state;

    private int anchorX = Integer.MIN_VALUE;
    private int anchorY = Integer.MIN_VALUE;

    private Image
    topImage,
    bottomImage,
    activeImage,
    inactiveImage;
    private int
    imageWidth,
    imageHeight,
    segmentHeight;


    // instance --------------------------------------------------------------

    /**
     * Constructs a ZoomBar with the images given.
     * @param mapContext the Map which the indicator is to relate to
     * @param topImage the image to draw at the top of the indicator
     * @param bottomImage the image to draw at the bottom of the indicator
     * @param activeImage the image to draw for each active zoom step
     * @param inactiveImage the image to draw for each inactive zoom step
     * @throws IllegalArgumentException when any of the images is null or the
     * widths are unequal
     */
    public ZoomBar( ForwardingComponent mapContext, Image topImage, Image bottomImage,
    Image activeImage, Image inactiveImage ) {
        super( mapContext );

        state = 1;

        // Every image must exist and share one width so that all parts line up in one column; the
        // heights are not checked.
        if( topImage == null || bottomImage == null || activeImage == null ||
        inactiveImage == null ||
        topImage.getWidth() != bottomImage.getWidth() ||
        bottomImage.getWidth() != activeImage.getWidth() ||
        activeImage.getWidth() != inactiveImage.getWidth() ) {
            throw new IllegalArgumentException( "Images must not be null and have equal widths." );
        }

        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.activeImage = activeImage;
        this.inactiveImage = inactiveImage;

        // Segment spacing comes from the active image alone, and the centring below counts the top
        // image's height for the bottom image too.
        segmentHeight = activeImage.getHeight();
        imageWidth = topImage.getWidth();
        imageHeight = topImage.getHeight();
    }

    /**
     * Paints the ZoomBar to the Graphics object.
     * @param g the Graphics object to paint to
     */
    public final void paintIndicator( Graphics g, ProjectedPoint referencePosition,
    int referenceState, IntPoint transXY ) {
        // Any failure while painting is printed and swallowed, so the caller's painting continues.
        try {
            switch ( state ) {
            case 0:
                int
                mapZoom = map.getMaxZoom(),
                mapMin = map.getMinZoom();

                anchorX = map.getViewWidth() - 10;
                anchorY = map.getViewHeight() - 10;

                for( int c = mapZoom; c <= mapMin; ++c ) {
                    g.setColor( 0xFF000000 );
                    g.drawRect( transXY.x + anchorX,
                    transXY.y + anchorY + ( c << 2 ),
                    5, 2 );

                    if( c >= referenceState ) {
                        g.setColor( 0xFF0050C0 );
                    } else {
                        g.setColor( 0xFFFFFFFF );
                    }

                    g.fillRect( transXY.x + anchorX + 1,
                    transXY.y + anchorY + ( c << 2 ) + 1,
                    4, 1 );
                }

                break;

            case 1:
                // range counts zoom steps inclusively and works whichever bound is larger: steps 0
                // to 17 give 18 segments.
                int
                rangeStart = map.getMaxZoom(),
                rangeEnd = map.getMinZoom(),
                range = Math.abs( rangeEnd - rangeStart ) + 1;

                anchorX = map.getViewWidth() - imageWidth;
                // Centres the whole stack of top image, range segments and bottom image on
                // map.getViewHeight() / 2.
                anchorY = ( map.getViewHeight() / 2 ) - ( imageHeight * 2 + range * segmentHeight ) / 2;

                int y = anchorY;

                // Every draw is offset by transXY.
                g.drawImage( topImage,
                transXY.x + anchorX,
                transXY.y + anchorY,
                Graphics.TOP | Graphics.LEFT );

                y += imageHeight;

                for( int i = 0; i < range; ++i ) {
                    // With k = referenceState - rangeStart, the top range - k segments are active
                    // and the last k are inactive: range 5 and k 2 give 3 active segments above 2
                    // inactive ones.
                    if( referenceState - rangeStart < range - i ) {
                        g.drawImage( activeImage,
                        transXY.x + anchorX,
                        transXY.y + y,
                        Graphics.TOP | Graphics.LEFT );
                    } else {
                        g.drawImage( inactiveImage,
                        transXY.x + anchorX,
                        transXY.y + y,
                        Graphics.TOP | Graphics.LEFT );
                    }

                    y += segmentHeight;
                }

                g.drawImage( bottomImage,
                transXY.x + anchorX,
                transXY.y + y,
                Graphics.TOP | Graphics.LEFT );

                break;

            default:
                break;
            }
        } catch ( Throwable t ) {
            t.printStackTrace();
        }
    }
}
