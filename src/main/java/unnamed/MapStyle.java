/*
 * Holds the default text styles, colors and sizes for drawing route and navigation displayables,
 * as public fields that callers may change on each instance.
 */
package unnamed;

/**
 * Style for route and navigation displayables
 */
public final class MapStyle {
    // markup for drawing follows
    public TextStyle routeStyle = new TextStyle(64, 8, 2, 12958137, 0, 0);

    public TextStyle lineStyle = new TextStyle(64, 8, 0, -16777216, 0, 0);

    public TextStyle fillStyle = new TextStyle(64, 8, 1, -16777216, 0, 0);

    public TextStyle labelStyle = new TextStyle(64, 8, 2, -12566464, 1, 0);

    public TextStyle borderStyle = new TextStyle(64, 8, 0, -16777216, 0, 0);

    public TextStyle textStyle = new TextStyle(64, 8, 2, -16777216, 0, 1);

    // row dimensions
    public int routeColor = 0xFFFFFF99;
    public int lineColor = 0xFFB8FFAD;
    public int fillColor = 0xFFC0C0C0;
    public int textColor = 0xFFFFFFFF;

    /**
     * borderWidth and padding feed rowHeight when the object is built, e.g. (1 + 5) * 2 = 12 plus
     * the line style's text height; changing them later leaves rowHeight as it was.
     */
    public int borderWidth = 1;
    public int padding = 5;

    // calculate default row height
    public int rowHeight = (borderWidth + padding) * 2 //
            + lineStyle.getTextHeight();

    public int maxWidth = 200;

    public IntPoint origin = new IntPoint();

}
