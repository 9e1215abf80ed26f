/*
 * Smooths GPS bearings by fitting a least-squares line through recent heading unit vectors, the
 * cos and sin of the bearing in degrees. filter keeps running sums of x, y, xy and xx over a
 * sliding window of up to 12 vectors, newest at the end, and predictPoint turns the fit into a new
 * bearing on the returned location. Slow readings return the previous result, and sharp heading
 * changes go to a three-slot buffer instead of the fit. The same lastPoint object is returned and
 * overwritten on each call.
 */
package unnamed;

public final class RegressionFilter implements PositionFilter {
    private int windowSize = 12;
    private int bufferSize = 3;
    /**
     * Vectors added after the first one, capped at windowSize; after the first-location step the
     * sums hold count + 1 vectors until the window fills, and then exactly windowSize.
     */
    private int count;
    private int bufferIndex;
    private float angleDelta;
    private float lastAngle = 0.0F;
    private GpsLocation lastPoint;
    private GpsLocation currentPoint = new GpsLocation();
    private double sumX = 0.0D;
    private double sumY = 0.0D;
    private double sumXY = 0.0D;
    private double sumXX = 0.0D;
    private Point2D oldestPoint = new ProjectedPoint();
    private Point2D fitPoint = new Point2D();
    private Point2D[] window;
    private Point2D[] buffer;
    private int updateCount = 0;
    private boolean firstPoint;

    public RegressionFilter() {
        this.window = new ProjectedPoint[this.windowSize];
        this.buffer = new ProjectedPoint[this.bufferSize];
        this.reset();
    }

    private void reset() {
        this.sumX = 0.0D;
        this.sumY = 0.0D;
        this.sumXY = 0.0D;
        this.sumXX = 0.0D;
        this.firstPoint = true;
        this.count = 0;

        int i;
        for(i = 0; i < this.window.length; ++i) {
            this.window[i] = new ProjectedPoint();
        }

        for(i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = new ProjectedPoint();
        }

    }

    public final synchronized GpsLocation filter(GpsLocation location) {
        if (location == null) {
            return null;
        } else {
            this.currentPoint.copyFrom(location);
            Point2D direction;
            if (!this.firstPoint && this.lastPoint != null) {
                // Below speed 2.5 the bearing is not used and the previous result is returned
                // unchanged.
                if ((double)this.currentPoint.speed < 2.5D) {
                    return this.lastPoint;
                } else {
                    // A plain absolute difference in degrees: 350 against 10 gives 340, above the
                    // 210 limit below, while 90 against 200 gives 110.
                    this.angleDelta = Math.abs(this.currentPoint.bearing - this.lastPoint.bearing);
                    // Sudden heading jumps are collected separately; a full buffer restarts the fit from them
                    if (this.count > this.bufferSize && this.angleDelta > 210.0F) {
                        this.buffer[this.bufferIndex++].setXY(this.currentPoint.position.x, this.currentPoint.position.y);
                        MessageLog.log((new StringBuffer()).append("**** RegressionFilter, angle to big, set coordinate to buffer! ").append(this.currentPoint.toString()).toString());
                        if (this.bufferIndex == this.buffer.length) {
                            this.refillWindow(this.buffer);
                            this.bufferIndex = 0;
                            MessageLog.log((new StringBuffer()).append("**** RegressionFilter, Clear directions. take coordinates from buffer! ").append(System.currentTimeMillis()).toString());
                        }

                        return this.lastPoint;
                    } else {
                        // A normal reading empties the jump buffer, so only consecutive jumps fill
                        // it.
                        this.bufferIndex = 0;
                        this.count = Math.min(this.windowSize, this.count + 1);
                        ++this.updateCount;

                        // Read before the shift below drops it from the window.
                        this.oldestPoint.x = this.window[this.windowSize - this.count].x;
                        this.oldestPoint.y = this.window[this.windowSize - this.count].y;
                        // Shifts every vector one slot toward index 0, dropping window[0] and
                        // freeing the last slot for the newest.
                        for(int i = 0; i < this.windowSize - 1; ++i) {
                            this.window[i].assign(this.window[i + 1]);
                        }

                        direction = new Point2D(Math.cos((double)this.currentPoint.bearing * Math.PI / 180.0D), Math.sin((double)this.currentPoint.bearing * Math.PI / 180.0D));
                        this.window[this.windowSize - 1].x = direction.x;
                        this.window[this.windowSize - 1].y = direction.y;
                        // Window not yet full, so the new vector is only added. For the second
                        // location count is 1 and n = 2; bearings 0 and 90 give vectors (1, 0) and
                        // (0, 1), so sumX 1, sumY 1, sumXY 0, sumXX 1.
                        if (this.count + 1 <= this.windowSize) {
                            this.sumX += direction.x;
                            this.sumY += direction.y;
                            this.sumXY += direction.x * direction.y;
                            this.sumXX += direction.x * direction.x;
                            return this.predictPoint((double)(this.count + 1), this.currentPoint);
                        } else {
                            // Once full, count stays 12 and the window[0] read above was the
                            // oldest of the twelve, so the sums keep covering exactly the window.
                            double size = (double)this.windowSize;
                            // Window is full: add the newest direction and drop the oldest one from the sums
                            this.sumX = this.sumX + direction.x - this.oldestPoint.x;
                            this.sumY = this.sumY + direction.y - this.oldestPoint.y;
                            this.sumXY = this.sumXY + direction.x * direction.y - this.oldestPoint.x * this.oldestPoint.y;
                            this.sumXX = this.sumXX + direction.x * direction.x - this.oldestPoint.x * this.oldestPoint.x;
                            return this.predictPoint(size, this.currentPoint);
                        }
                    }
                }
            } else {
                // The first location skips the speed check and the fit and becomes the returned
                // result as is.
                this.firstPoint = false;
                direction = new Point2D(Math.cos((double)this.currentPoint.bearing * Math.PI / 180.0D), Math.sin((double)this.currentPoint.bearing * Math.PI / 180.0D));
                // The first direction joins the window too, so it leaves the sums once the window
                // is full.
                for(int i = 0; i < this.windowSize - 1; ++i) {
                    this.window[i].assign(this.window[i + 1]);
                }
                this.window[this.windowSize - 1].setXY(direction.x, direction.y);
                this.sumX += direction.x;
                this.sumY += direction.y;
                this.sumXY += direction.x * direction.y;
                this.sumXX += direction.x * direction.x;
                // A copy, so the caller's object is not kept; predictPoint writes into this one
                // from now on.
                this.lastPoint = new GpsLocation(this.currentPoint);
                this.lastAngle = this.lastPoint.bearing;
                return this.lastPoint;
            }
        }
    }

    /**
     * Runs reset first, then adds each element of points to the sums and writes them into the
     * window's last slots in reverse order, so points[0] lands at the end; count becomes
     * points.length and firstPoint is left true.
     */
    private void refillWindow(Point2D[] points) {
        this.reset();

        for(int i = 0; i < points.length; ++i) {
            this.sumX += points[i].x;
            this.sumY += points[i].y;
            this.sumXY += points[i].x * points[i].y;
            this.sumXX += points[i].x * points[i].x;
            this.window[this.window.length - 1 - i].setXY(points[i].x, points[i].y);
        }

        this.count = points.length;
    }

    /**
     * n is the number of vectors in the sums; at n <= 1, or when all x are equal so that no line
     * fits, the location keeps its own bearing.
     */
    private GpsLocation predictPoint(double n, GpsLocation location) {
        // lastPoint takes every field of location first, so only the bearing can differ from the
        // input.
        this.lastPoint.copyFrom(location);
        // With the example sums for bearings 0 and 90 and n = 2, this is 2 * 1 - 1 * 1 = 1.
        double denominator = n * this.sumXX - this.sumX * this.sumX;
        if (n <= 1.0D || Math.abs(denominator) < 1e-9) {
            return this.lastPoint;
        } else {
            // Least-squares line through the collected direction vectors
            double slope = (n * this.sumXY - this.sumX * this.sumY) / denominator;
            double intercept = (this.sumY - slope * this.sumX) / n;
            // The fitted point lies on that line at x = cos of the location's own bearing; its
            // coordinates go to MathUtils.atan2 and the result replaces the bearing.
            this.fitPoint.x = Math.cos((double)location.bearing * Math.PI / 180.0D);
            this.fitPoint.y = this.fitPoint.x * slope + intercept;
            this.lastAngle = (float)MathUtils.atan2(this.fitPoint.x, this.fitPoint.y);
            this.lastPoint.bearing = this.lastAngle;
            return this.lastPoint;
        }
    }
}
