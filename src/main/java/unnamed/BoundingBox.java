/*
 * Holds a rectangle as two IntPoint corners of its own, filled from the arguments with copyFrom;
 * width and height are max minus min on each axis.
 */
package unnamed;

public final class BoundingBox {
    public IntPoint min;
    private IntPoint max;
    
    public BoundingBox(IntPoint min, IntPoint max) {
        this.min = new IntPoint();
        this.max = new IntPoint();
        this.min.copyFrom(min);
        this.max.copyFrom(max);
    }
    
    public final int getWidth() {
        return max.x - min.x;
    }
    
    public final int getHeight() {
        return max.y - min.y;
    }
}
