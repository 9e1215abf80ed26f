/*
 * Holds three text styles, a bounding box built from the points (30, 50) and (210, 225), and
 * alignment 1; the fields are public and each instance gets its own objects.
 */
package unnamed;

public final class RouteStyle {
    public TextMeasurer titleStyle;
    public TextMeasurer bodyStyle;
    public TextMeasurer hintStyle;
    public BoundingBox bounds;
    public int alignment;

    public RouteStyle() {
        this.titleStyle = new TextMeasurer(64, 0, 1, -16777216, 0, 0);
        this.bodyStyle = new TextMeasurer(64, 8, 0, -16777216, 0, 0);
        this.hintStyle = new TextMeasurer(64, 0, 0, -16777216, 0, 0);
        this.bounds = new BoundingBox(new IntPoint(1 * 30, 1 * 50), new IntPoint(1 * 210, 1 * 225));
        this.alignment = 1;
    }
}
