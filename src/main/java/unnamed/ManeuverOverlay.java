/*
 * Draws the turn-by-turn overlay on the map screen: icons for the current and next maneuver, two
 * scrolling text lines, and a remaining-distance label over a marker image. setSteps() must supply
 * the route segments before showStep() is called with an index into them. showStep() swaps the
 * icons and texts, sums the remaining segment weights and adds a direction triangle to the shared
 * map view. layoutAt() places the widgets for portrait or landscape, and paint() calls it again
 * whenever the screen size differs from the last one recorded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ManeuverOverlay extends ItemGroup {

    /**
     * The fonts are static and shared by every instance; each constructor resets their type to 0.
     */
    private static TextMeasurer dotFont;
    private static TextMeasurer labelFont;
    private TextLabel speedLabel;
    private MarqueeLabel distanceLabel;
    private MarqueeLabel nextDistanceLabel;

    private ImageLayer currentIcon;
    private ImageLayer nextIcon;
    private ImageLayer speedIcon;

    private IntPoint cursor = new IntPoint();
    private IntPoint screenSize = new IntPoint();

    /**
     * Top of the first text line, set by layoutAt(): 0 in landscape, 40 in portrait.
     */
    private int labelY = 36;
    private RouteSegment[] steps;
    /**
     * Height and width of the image AppState.markerIcon held before the constructor replaced it.
     * They are used to centre speedLabel over the marker.
     */
    private int screenHeight;
    private int screenWidth;

    static {
        new TextMeasurer(64, 0, 0, 0xFFFFFFFF, 1, 1);
        dotFont = new TextMeasurer(64, 8, 0, 0xFFFFFFFF, 1, 0);
        labelFont = new TextMeasurer(64, 0, 0, 0xFF000000, 1, 0);
    }

    public ManeuverOverlay(Screen screen, String address) {
        super(screen);
        dotFont.setType(0);
        labelFont.setType(0);
        int y = ScreenManager.getHeight() - 87;
        // The size is read from the old AppState.markerIcon before it is overwritten, so that
        // field must already hold an image.
        screenHeight = AppState.markerIcon.getHeight();
        screenWidth = AppState.markerIcon.getWidth();
        // The loaded image is stored back into the shared AppState field as well as used for
        // speedIcon.
        AppState.markerIcon = ImageCache.loadImage("/maneuver_speed.png");
        // These first positions are provisional; layoutAt() at the end of the constructor
        // recomputes all of them.
        this.cursor.set(5, y + 50);
        this.speedIcon = new ImageLayer(owner, AppState.markerIcon, cursor);
        this.add(this.speedIcon);
        this.speedLabel = new TextLabel(owner, "", labelFont, cursor);
        this.add(this.speedLabel);
        this.cursor.set(5, y + 13);
        this.currentIcon = new ImageLayer(owner, ImageCache.loadImage("/empty_img.png"), cursor);
        this.add(this.currentIcon);
        this.cursor.set(50, y);
        this.nextIcon = new ImageLayer(owner, ImageCache.loadImage("/empty_img.png"), cursor);
        this.add(nextIcon);
        this.cursor.set(5, labelY);
        this.distanceLabel = new MarqueeLabel(owner, dotFont, cursor, owner.getBoundsX() - 10, 2);
        this.distanceLabel.setText(address);
        this.distanceLabel.startScrolling();
        this.add(this.distanceLabel);
        this.cursor.set(5, labelY + 20);
        this.nextDistanceLabel = new MarqueeLabel(owner, dotFont, cursor, owner.getBoundsX() - 10, 2);
        this.add(this.nextDistanceLabel);
        this.cursor.set(0, 0);
        this.setBounds(cursor);
        this.updateBounds();
        screenSize.set(ScreenManager.getWidth(), ScreenManager.getHeight());
        // Wider than tall counts as landscape, and the labels then start at y 0; otherwise they
        // start at y 40.
        if (screenSize.x > screenSize.y) {
            layoutAt(0);
        } else {
            layoutAt(40);
        }
    }

    public final void paint(Graphics gr, int w, int h) {
        super.paint(gr, w, h);
        // The overlay is laid out again only when the screen size has changed since the last
        // layout.
        if (screenSize.x != ScreenManager.getWidth() || screenSize.y != ScreenManager.getHeight()) {
            screenSize.set(ScreenManager.getWidth(), ScreenManager.getHeight());
            if (screenSize.x > screenSize.y) {
                layoutAt(0);
            } else {
                layoutAt(40);
            }
        }
    }

    public final IntPoint getScreenSize() {
        return screenSize;
    }

    public final void setBounds(IntPoint p) {
        size.copyFrom(p);
    }

    /**
     * The size always follows the owner's bounds, so the zero size set just before in the
     * constructor is replaced at once.
     */
    public final void updateBounds() {
        this.size.x = owner.getBoundsX();
        this.size.y = owner.getBoundsY();
    }

    private void layoutAt(int offset) {
        this.labelY = offset;
        int y = ScreenManager.getHeight() - 87;
        cursor.set(5, y);
        this.currentIcon.setPosition(cursor);
        this.cursor.set(50, y - 7);
        this.nextIcon.setPosition(cursor);
        this.cursor.set(5, y + 47);
        speedIcon.setPosition(cursor);
        this.cursor.set(5, y + 47);
        // speedLabel is centred within the marker size. With a 40 px wide marker and a 24 px label
        // it starts 8 px right of the icon, and the +3 moves it down slightly.
        int centerX = this.cursor.x + (this.screenWidth - speedLabel.getSize().x) / 2;
        int centerY = this.cursor.y + (this.screenHeight - labelFont.getTextHeight()) / 2;
        this.cursor.set(centerX, centerY + 3);
        this.speedLabel.setPosition(cursor);
        this.cursor.set(5, this.labelY);
        this.distanceLabel.setPosition(cursor);
        this.cursor.set(5, this.labelY + 20);
        this.nextDistanceLabel.setPosition(cursor);
        this.updateBounds();
    }

    /**
     * Shows navigation step
     * @param index step index (zero based)
     */
    public final synchronized void showStep(int index) {
        try {
            // Needs setSteps() first and 0 <= index < steps.length. Any failure, including a bad
            // index, is printed and can leave the overlay partly updated.
            Image maneuverIcon = ImageCache.loadImage(NavigationOverlay.getManeuverIconPath(steps[index]));
            this.currentIcon.setImage(maneuverIcon);
            this.distanceLabel.setText(AppState.navigationThread.getInstructionText());
            if (index < steps.length - 1) {
                this.nextDistanceLabel.setText(steps[index + 1].name);
                String path = NavigationOverlay.getManeuverIconPath(steps[index + 1]);
                // The next icon uses a variant path: the extension is replaced by _2.png, so
                // /turn.png becomes /turn_2.png.
                path = path.substring(0, path.lastIndexOf('.')) + "_2.png";
                Image image = ImageCache.loadImage(path);
                this.nextIcon.setImage(image);
            } else {
                this.nextIcon.setImage(ImageCache.loadImage("/empty_img.png"));
            }
            // The triangle is drawn only when a next step exists. For the last step the next-step
            // line is cleared instead.
            if (index < steps.length - 1) {
                RouteSegment step1;
                if (index > 0) {
                    step1 = steps[index - 1];
                } else {
                    step1 = steps[index];
                }
                // The incoming point is the second-to-last point of the previous segment, or of
                // this one for the first step, so that segment needs at least two points.
                ProjectedPoint point1 = step1.points[step1.points.length - 2];
                ProjectedPoint point2 = new ProjectedPoint(point1.x, point1.y, point1.projection);
                RouteSegment point3 = this.steps[index];
                ProjectedPoint point4 = new ProjectedPoint(point3.position.x, point3.position.y, point3.position.projection);
                ProjectedPoint point5;
                if (index >= steps.length - 1) {
                    point5 = new ProjectedPoint(point4.x, point4.y, point4.projection);
                } else {
                    ProjectedPoint point6 = point3.points[1];
                    point5 = new ProjectedPoint(point6.x, point6.y, point6.projection);
                }
                // Both arms are cut to 0.0001 units from the step position, one back toward the
                // incoming point and one toward the segment's second point, which gives a small
                // arrow at the turn.
                ProjectedPoint point7 = normalizedOffset(point2, point4);
                point2.x = point4.x - point7.x;
                point2.y = point4.y - point7.y;
                ProjectedPoint point8 = normalizedOffset(point4, point5);
                point5.x = point4.x + point8.x;
                point5.y = point4.y + point8.y;
                AppState.mapView.addTriangle(point2, point4, point5, 0xff0000ff, 3.0);
            } else {
                this.nextDistanceLabel.setText("");
            }
            // Sums the weight of this and every later step: weights 300, 1200 and 500 from index 0
            // give 2000, which DistanceFormatter turns into the label text.
            double totalDistance = 0;
            for (int i = index; i < steps.length; i++) {
                totalDistance += steps[i].weight;
            }
            String kmLeft = DistanceFormatter.format(totalDistance);
            speedLabel.setText(kmLeft);
            // The label is placed again because its width changes with the new text.
            int y = ScreenManager.getHeight() - 87;
            this.cursor.set(5, y + 50);
            this.speedIcon.setPosition(cursor);
            this.cursor.set(5, y + 50);
            int centerX = this.cursor.x + (this.screenWidth - speedLabel.getSize().x) / 2;
            int centerY = this.cursor.y + (this.screenHeight - labelFont.getTextHeight()) / 2;
            this.cursor.set(centerX, centerY + 3);
            this.speedLabel.setPosition(cursor);
            this.speedLabel.setText(kmLeft);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void setSteps(RouteSegment[] steps) {
        this.steps = steps;
    }

    /**
     * Returns a vector of length 0.0001 pointing from p to q: p=(0,0) and q=(3,4) give l=5 and
     * (0.00006, 0.00008). Coincident points make l zero and both components NaN.
     */
    private static ProjectedPoint normalizedOffset(ProjectedPoint p, ProjectedPoint q) {
        double targetOffset = 0.0001;
        double dx = q.x - p.x;
        double dy = q.y - p.y;
        double l = Math.sqrt(dx * dx + dy * dy);
        return new ProjectedPoint(targetOffset * dx / l, targetOffset * dy / l, p.projection);
    }
}
