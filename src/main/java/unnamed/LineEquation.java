package unnamed;

public final class LineEquation {
	public double normalX;
	public double normalY;
	public double offset;

	public LineEquation(double x1, double y1, double x2, double y2) {
		// line through (x1, y1) and (x2, y2) as normal and offset
		normalX = y2-y1;
		normalY = x1-x2;
		// Points on the line satisfy normalX*x + normalY*y + offset = 0; (0,0)-(2,0) gives normal
		// (0,-1), offset 0.
		offset = -(normalX*x1 + normalY*y1);
		// normalize normal
		double mod = (double)Math.sqrt((normalX*normalX + normalY*normalY));		
		if (mod < 0.00001) {
			// degenerate line: left unnormalized
		}
		else {
			normalX /= mod;
			normalY /= mod;
			offset /= mod;
		}
		
	}
}
