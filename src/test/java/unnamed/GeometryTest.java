/*
 * Checks the geometry helpers against java.lang.Math and worked values: the log, atan2 and power
 * helpers, conversions between the projection codes, distances in metres and box tests, the foot
 * of a point on a segment's line, the Mercator series far south and near the equator, and samples
 * along a line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void mathUtilsAgreesWithJavaLangMath() {
        // v grows by a factor of 3.7 from 0.00005 to just under 30000, so values both below and
        // above 1 are checked.
        for (double v = 0.00005; v < 30000; v *= 3.7) {
            assertEquals(Math.log(v), MathUtils.naturalLog(v), 1e-12);
        }
        double[][] vectors = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 }, { 3, 4 }, { -3, 4 }, { -3, -4 }, { 1e-9, -5 }, { 1, 1 } };
        for (int i = 0; i < vectors.length; i++) {
            double x = vectors[i][0], y = vectors[i][1];
            // MathUtils.atan2 takes x first and answers in degrees, so the reference swaps the
            // arguments and converts its result; the vectors cover all four quadrants and the
            // axes.
            assertEquals(Math.toDegrees(Math.atan2(y, x)), MathUtils.atan2(x, y), 1e-9);
        }
        assertEquals(0.125, MathUtils.powInt(2, -3), 0);
        assertEquals(1024, MathUtils.powerOfTwo(10));
        // The expected -2 means a half rounds upward here, as Math.round does.
        assertEquals(-2, MathUtils.round(-2.5));
        assertTrue(MathUtils.isPowerOfTwo(512));
        assertFalse(MathUtils.isPowerOfTwo(320));
    }

    @Test
    public void projectionsRoundTripAndUnsupportedTargetsGiveDegrees() {
        ProjectedPoint degrees = new ProjectedPoint(34.78, 32.08, 1);
        ProjectedPoint mercator = Projection.convert(degrees, 2);
        assertEquals(2, mercator.projection);
        assertEquals(34.78, mercator.x, 1e-5);
        assertEquals(Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(32.08) / 2))), mercator.y, 1e-4);
        ProjectedPoint back = Projection.convert(mercator, 1);
        assertEquals(1, back.projection);
        assertEquals(32.08, back.y, 1e-4);
        // Asking for code 3 gives back code 1, so a target without support falls back to degrees.
        assertEquals(1, Projection.convert(mercator, 3).projection);

        // Code 4 holds degrees and minutes run together: 3446.8 is 34 + 46.8 / 60 = 34.78.
        ProjectedPoint nmea = Projection.convert(new ProjectedPoint(3446.8, 3204.8, 4), 1);
        assertEquals(34.78, nmea.x, 1e-9);
        assertEquals(32.08, nmea.y, 1e-9);
        assertEquals(2, Projection.parse(Projection.getName(2)));
    }

    @Test
    public void distancesAreMetresAndBoxesTakeCornersInEitherOrder() {
        ProjectedPoint a = new ProjectedPoint(34.78, 32.08, 1);
        ProjectedPoint north = new ProjectedPoint(34.78, 32.09, 1);
        ProjectedPoint east = new ProjectedPoint(34.79, 32.08, 1);
        // A 0.01 degree step north is about 1113.2 m; the same step east shrinks by the cosine of
        // the latitude, 1113.2 × cos 32.08° ≈ 943.2 m.
        assertEquals(1113.2, ProjectedPoint.scaledDistance(a, north), 0.1);
        assertEquals(1113.2 * Math.cos(Math.toRadians(32.08)), ProjectedPoint.scaledDistance(a, east), 0.1);
        assertEquals(0.01, a.distanceTo(north), 1e-12);
        ProjectedPoint inside = new ProjectedPoint(34.785, 32.085, 1);
        assertTrue(inside.isWithinBox(new ProjectedPoint(34.78, 32.09, 1), new ProjectedPoint(34.79, 32.08, 1)));
        assertTrue(inside.isWithinBox(new ProjectedPoint(34.79, 32.08, 1), new ProjectedPoint(34.78, 32.09, 1)));
        // a has x inside the box but y 32.08 lies below its 32.085 to 32.09 range.
        assertFalse(a.isWithinBox(north, inside));
    }

    @Test
    public void pointIsProjectedOntoTheLineThroughASegment() {
        SegmentProjector projector = new SegmentProjector(new ProjectedPoint(0, 0, 1), new ProjectedPoint(10, 10, 1));
        // The foot of the perpendicular from (0,10) to the line y = x is (5,5).
        ProjectedPoint foot = projector.project(new ProjectedPoint(0, 10, 1));
        assertEquals(5, foot.x, 1e-9);
        assertEquals(5, foot.y, 1e-9);
        assertEquals(1, foot.projection);
    }

    @Test
    public void mercatorSeriesHoldInTheSouthAndNearTheEquator() {
        double south = Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(-80) / 2)));
        assertEquals(south, TileProjection.projectMercator(new ProjectedPoint(34.78, -80, 1)).y, 1e-4);
        // Built as the Mercator y of 0.5 degrees, so unprojecting must return 0.5.
        ProjectedPoint nearEquator = new ProjectedPoint(34.78, Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(0.5) / 2))), 2);
        assertEquals(0.5, TileProjection.unprojectMercator(nearEquator).y, 1e-4);
    }

    @Test
    public void samplesOfAHorizontalLineStayOnIt() {
        java.util.Vector<?> samples = LineGeometry.sampleLine(new Point2D(0, 0.5), new Point2D(10, 0.5), 3, 0);
        assertTrue(samples.size() > 2);
        for (Object sample : samples) {
            assertEquals(0.5, ((Point2D) sample).y, 1e-9);
        }
    }
}
