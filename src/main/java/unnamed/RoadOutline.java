/*
 * Builds an M3G mesh that outlines a road through three projected points: start, middle and end.
 * The constructor runs buildGeometry once. It projects the points to pixels at the given zoom and
 * makes the middle and end relative to the start pixel. A MeshBuilder then supplies two edge
 * curves whose endpoints feed a series of three-point segments. Fields hold the edge points,
 * offsets and angles between steps, and getNode returns the finished mesh, or null if any step
 * threw.
 */
package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;

public final class RoadOutline {
    /**
     * Edge offsets use edgeScale and the end cap uses capScale, each multiplied by half the road
     * width.
     */
    private double edgeScale = 3.0d;
    private double capScale = 3.0d;
    private int startIndex = 0;
    private int originX = 0;
    private int originY = 0;
    private int zoom = 0;

    /**
     * Passed to every latLonToPixel call.
     */
    private boolean useSmoothing = true;

    private ProjectedPoint startPoint;
    private ProjectedPoint midPoint;
    private ProjectedPoint endPoint;

    /**
     * Pixel holders that are reused and filled through copyFrom.
     */
    private IntPoint startPixel = new IntPoint();
    private IntPoint midPixel = new IntPoint();
    private IntPoint endPixel = new IntPoint();
    /**
     * Stays null when buildGeometry fails, so getNode can return null.
     */
    private Mesh mesh = null;

    private int level;
    /**
     * roadWidth is the full width; halfWidthScaled is half of it, and halfWidth is that half
     * multiplied by edgeScale.
     */
    private double roadWidth;
    private double halfWidth;
    private double halfWidthScaled;

    private double dirX;
    private double dirY;
    private double dir2X;
    private double dir2Y;

    private double shiftX = 0.0d;
    private double shiftY = 0.0d;

    private MeshBuilder curveBuilder;

    private double[] curve1;

    private double leftStartX = 0.0d;
    private double leftStartY = 0.0d;
    private double leftEndX = 0.0d;
    private double leftEndY = 0.0d;

    private double rightStartX = 0.0d;
    private double rightStartY = 0.0d;
    private double rightEndX = 0.0d;
    private double rightEndY = 0.0d;

    /**
     * Holds the first curve's angle after a quarter-turn shift, with its absolute cosine and sine;
     * the second curve's angle2 group works the same way.
     */
    private double angle1;
    private double cos1;
    private double sin1;

    private double offset1X;
    private double offset1Y;
    private double offset2X;
    private double offset2Y;

    private double[] curve2;

    private double curve2StartX = 0.0d;
    private double curve2StartY = 0.0d;
    private double curve2EndX = 0.0d;
    private double curve2EndY = 0.0d;
    private double curve3StartX = 0.0d;
    private double curve3StartY = 0.0d;
    private double curve3EndX = 0.0d;
    private double curve3EndY = 0.0d;

    private double angle2;
    private double cos2;
    private double sin2;

    private double cornerAX;
    private double cornerAY;
    private double cornerBX;
    private double cornerBY;
    private double cornerCX;
    private double cornerCY;

    /**
     * Stores the inputs and builds the mesh before returning, so getNode is usable right after
     * construction.
     */
    public RoadOutline(final ProjectedPoint startPoint,
                       final ProjectedPoint midPoint,
                       final ProjectedPoint endPoint,
                       final int startIndex,
                       final int level, final double roadWidth,
                       final int zoom, final int maxLines,
                       final int maxPolys, final boolean useSmoothing) {
        this.useSmoothing = useSmoothing;
        this.startIndex = startIndex;
        this.level = level;
        this.roadWidth = roadWidth;
        this.startPoint = startPoint;
        this.midPoint = midPoint;
        this.endPoint = endPoint;
        this.zoom = zoom;

        buildGeometry();
    }

    private void buildGeometry() {
        try {
            ProjectedPoint v0 = startPoint;
            ProjectedPoint v1 = midPoint;
            ProjectedPoint v2 = endPoint;

            // The start pixel becomes the origin, so the start point sits at (0,0) in all later
            // coordinates.
            startPixel.copyFrom(TileProjection.latLonToPixel(v0, zoom,
                                                             useSmoothing));
            // A roadWidth of 4, for example, gives a halfWidthScaled of 2.
            halfWidthScaled = roadWidth / 2;

            originX = startPixel.x;
            originY = startPixel.y;

            midPixel.copyFrom(TileProjection.latLonToPixel(v1, zoom, useSmoothing));

            // For example, a start pixel of (100,200) and a middle pixel of (130,180) give vertex1
            // = (30,-20).
            Point2D vertex1 = new Point2D(midPixel.x - originX, midPixel.y - originY);

            endPixel.copyFrom(TileProjection.latLonToPixel(v2, zoom, useSmoothing));

            Point2D vertex2 = new Point2D(endPixel.x - originX, endPixel.y - originY);

            this.shiftX = 0.0d;
            this.shiftY = 0.0d;

            // Directions relative to the start pixel
            this.dirX = vertex1.getX();
            this.dirY = vertex1.getY();

            this.dir2X = vertex2.getX();
            this.dir2Y = vertex2.getY();
            
            this.curveBuilder = new MeshBuilder(this.level, 1.0f);
            // The first curve runs from the origin to the middle point. Below, indices 0-3 and 4-7
            // are read as the start and end x,y pairs of two edges, and index 8 is read as an
            // angle in radians.
            this.curve1 =
                this.curveBuilder.buildCurve(halfWidthScaled, 0.0d, 0.0d, dirX, dirY);
            
            this.leftStartX = 0.0d;
            this.leftStartY = 0.0d;
            this.leftEndX = 0.0d;
            this.leftEndY = 0.0d;
            
            this.rightStartX = 0.0d;
            this.rightStartY = 0.0d;
            this.rightEndX = 0.0d;
            this.rightEndY = 0.0d;
            
            // Shifts the curve angle by a quarter turn and keeps absolute cosine and sine, so the
            // branches below choose the signs.
            this.angle1 = curve1[8] - (Math.PI / 2.0);
            this.cos1 = Math.abs(Math.cos(angle1));
            this.sin1 = Math.abs(Math.sin(angle1));

            this.offset1X = 0.0d;
            this.offset1Y = 0.0d;
            this.offset2X = 0.0d;
            this.offset2Y = 0.0d;
            
            this.curve2 = curveBuilder.buildCurve(halfWidthScaled, dirX, dirY, dir2X, dir2Y);
    		this.curve2StartX = 0.0d;
    		this.curve2StartY = 0.0d;
    		this.curve2EndX = 0.0d;
    		this.curve2EndY = 0.0d;
    		this.curve3StartX = 0.0d;
    		this.curve3StartY = 0.0d;
    		this.curve3EndX = 0.0d;
    		this.curve3EndY = 0.0d;
            this.angle2 = curve2[8] - (Math.PI / 2.0);
            this.cos2 = Math.abs(Math.cos(angle2));
            this.sin2 = Math.abs(Math.sin(angle2));
            
    		this.cornerAX = 0.0d;
    		this.cornerAY = 0.0d;
    		this.cornerBX = 0.0d;
    		this.cornerBY = 0.0d;
    		this.cornerCX = 0.0d;
    		this.cornerCY = 0.0d;
            
            curveBuilder.setLevel(this.level);

            // With edgeScale 3 and halfWidthScaled 2, the offset distance is 6.
            this.halfWidth = edgeScale * halfWidthScaled;

            // The signs of the direction to the middle point decide which edge of curve1 counts as
            // left, and which way the left edge's points are pushed. Example: dirX 30 and dirY -20
            // take the second branch, so the left edge comes from indices 0-3 and the offsets move
            // x by -halfWidth*cos1 and y by +halfWidth*sin1.
            if (0.0d <= dirX) {
                if (0.0d <= dirY) {
                    rightStartX = curve1[0 + 0];
                    rightStartY = curve1[0 + 1];
                    rightEndX = curve1[0 + 2];
                    rightEndY = curve1[0 + 3];

                    leftStartX = curve1[4 + 0];
                    leftStartY = curve1[4 + 1];
                    leftEndX = curve1[4 + 2];
                    leftEndY = curve1[4 + 3];
                    offset1X = leftStartX - (halfWidth * cos1);
                    offset1Y = leftStartY - (halfWidth * sin1);
                    offset2X = leftEndX - (halfWidth * cos1);
                    offset2Y = leftEndY - (halfWidth * sin1);
                } else {
                    leftStartX = curve1[0 + 0];
                    leftStartY = curve1[0 + 1];
                    leftEndX = curve1[0 + 2];
                    leftEndY = curve1[0 + 3];

                    rightStartX = curve1[4 + 0];
                    rightStartY = curve1[4 + 1];
                    rightEndX = curve1[4 + 2];
                    rightEndY = curve1[4 + 3];
                    offset1X = leftStartX - (halfWidth * cos1);
                    offset1Y = leftStartY + (halfWidth * sin1);
                    offset2X = leftEndX - (halfWidth * cos1);
                    offset2Y = leftEndY + (halfWidth * sin1);
                }
            } else if (0.0d <= dirY) {
                rightStartX = curve1[0 + 0];
                rightStartY = curve1[0 + 1];
                rightEndX = curve1[0 + 2];
                rightEndY = curve1[0 + 3];

                leftStartX = curve1[4 + 0];
                leftStartY = curve1[4 + 1];
                leftEndX = curve1[4 + 2];
                leftEndY = curve1[4 + 3];
                offset1X = leftStartX + (halfWidth * cos1);
                offset1Y = leftStartY - (halfWidth * sin1);
                offset2X = leftEndX + (halfWidth * cos1);
                offset2Y = leftEndY - (halfWidth * sin1);
            } else {
                leftStartX = curve1[0 + 0];
                leftStartY = curve1[0 + 1];
                leftEndX = curve1[0 + 2];
                leftEndY = curve1[0 + 3];

                rightStartX = curve1[4 + 0];
                rightStartY = curve1[4 + 1];
                rightEndX = curve1[4 + 2];
                rightEndY = curve1[4 + 3];
                offset1X = leftStartX + (halfWidth * cos1);
                offset1Y = leftStartY + (halfWidth * sin1);
                offset2X = leftEndX + (halfWidth * cos1);
                offset2Y = leftEndY + (halfWidth * sin1);
            }

            // Each segment joins the origin, one left-edge endpoint and that endpoint's offset
            // point, giving one segment for the left start and one for the left end.
            curveBuilder.addSegment(0.0d, 0.0d, leftStartX, leftStartY, offset1X,
                                    offset1Y);
            curveBuilder.addSegment(0.0d, 0.0d, leftEndX, leftEndY, offset2X, offset2Y);

            double capHalfWidth;

            // With capScale 3 and halfWidthScaled 2, the cap reaches 6 pixels.
            capHalfWidth = capScale * halfWidthScaled;

            // Here the end direction is compared with the middle direction rather than with zero,
            // so the branch follows where the end lies relative to the middle. Because of <=,
            // equal coordinates go to the first branch of each test. cornerB is the end point
            // pushed by capHalfWidth along the signed (cos2, sin2).
            if (dir2X <= dirX) {
                if (dir2Y <= dirY) {
                    curve3StartX = curve2[0 + 0];
                    curve3StartY = curve2[0 + 1];
                    curve3EndX = curve2[0 + 2];
                    curve3EndY = curve2[0 + 3];

                    curve2StartX = curve2[4 + 0];
                    curve2StartY = curve2[4 + 1];
                    curve2EndX = curve2[4 + 2];
                    curve2EndY = curve2[4 + 3];
                    
                    cornerBX = dir2X - (capHalfWidth * cos2);
                    cornerBY = dir2Y - (capHalfWidth * sin2);
                } else {
                    curve2StartX = curve2[0 + 0];
                    curve2StartY = curve2[0 + 1];
                    curve2EndX = curve2[0 + 2];
                    curve2EndY = curve2[0 + 3];

                    curve3StartX = curve2[4 + 0];
                    curve3StartY = curve2[4 + 1];
                    curve3EndX = curve2[4 + 2];
                    curve3EndY = curve2[4 + 3];
                    
                    cornerBX = dir2X - (capHalfWidth * cos2);
                    cornerBY = dir2Y + (capHalfWidth * sin2);
                }
            } else if (dir2Y <= dirY) {
                curve3StartX = curve2[0 + 0];
                curve3StartY = curve2[0 + 1];
                curve3EndX = curve2[0 + 2];
                curve3EndY = curve2[0 + 3];

                curve2StartX = curve2[4 + 0];
                curve2StartY = curve2[4 + 1];
                curve2EndX = curve2[4 + 2];
                curve2EndY = curve2[4 + 3];
                
                cornerBX = dir2X + (capHalfWidth * cos2);
                cornerBY = dir2Y - (capHalfWidth * sin2);
            } else {
                curve2StartX = curve2[0 + 0];
                curve2StartY = curve2[0 + 1];
                curve2EndX = curve2[0 + 2];
                curve2EndY = curve2[0 + 3];

                curve3StartX = curve2[4 + 0];
                curve3StartY = curve2[4 + 1];
                curve3EndX = curve2[4 + 2];
                curve3EndY = curve2[4 + 3];
                
                cornerBX = dir2X + (capHalfWidth * cos2);
                cornerBY = dir2Y + (capHalfWidth * sin2);
            }

            // Corners of the end cap quadrilateral
            angle2 = Math.abs((Math.PI / 2.0) - angle2);
            cos2 = Math.abs(Math.cos(angle2));
            sin2 = Math.abs(Math.sin(angle2));
            
            double deltaX = capHalfWidth * cos2;
            double deltaY = capHalfWidth * sin2;
        
            // Strict < is used here, unlike the <= above, so equal coordinates fall to the last
            // case. Example: dir2X < dirX with dir2Y >= dirY moves A by (+deltaX, +deltaY) from
            // curve2's start and C by (-deltaX, -deltaY) from its end.
            if (dir2X < dirX && !(dir2Y < dirY)) {
            	cornerAX = curve2StartX + deltaX;
            	cornerAY = curve2StartY + deltaY;
            	cornerCX = curve2EndX - deltaX;
            	cornerCY = curve2EndY - deltaY;
            } else if (!(dir2X < dirX) && (dir2Y < dirY)) {
            	cornerAX = curve2StartX - deltaX;
            	cornerAY = curve2StartY - deltaY;
            	cornerCX = curve2EndX + deltaX;
            	cornerCY = curve2EndY + deltaY;
            } else {
            	cornerAX = curve2StartX + deltaX;
            	cornerAY = curve2StartY - deltaY;
            	cornerCX = curve2EndX - deltaX;
            	cornerCY = curve2EndY + deltaY;
            }
            
            // The end cap segment joins corners A, B and C.
            curveBuilder.addSegment(cornerAX, cornerAY, cornerBX, cornerBY, cornerCX,
                                    cornerCY);
            
            // The right edge of curve1 is joined to curve3's endpoints twice: once from its end
            // point and once from its start point.
            curveBuilder.addSegment(rightEndX, rightEndY, curve3StartX, curve3StartY, curve3EndX,
                    curve3EndY);

            curveBuilder.addSegment(rightStartX, rightStartY, curve3StartX, curve3StartY, curve3EndX, curve3EndY);

            // startIndex is passed to build; an exception anywhere above is printed and leaves
            // mesh null.
            curveBuilder.build(this.startIndex);
            mesh = curveBuilder.getMesh();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final Node getNode() {
        return mesh;
    }

    public final ProjectedPoint getStartPoint() {
        return startPoint;
    }
}
