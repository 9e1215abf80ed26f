package unnamed;

import java.util.Vector;

/**
 * Static helpers for segment intersection and for sampling a line at fixed x and y steps.
 */
public final class LineGeometry {

	private LineGeometry() {
	}

	/**
	 * Computes the cross product of vectors (x2, y2) - (x0, y0) and (x1, y1) -
	 * (x0, y0).
	 */
	public static double cross(
			double x0, double y0, double x1, double y1, double x2, double y2) {
		double cross_product;
		// The sign is the reverse of the usual order: origin, (1, 0), (0, 1) gives 0*0 - 1*1 = -1.
		return cross_product = (y1 - y0) * (x2 - x0) - (x1 - x0) * (y2 - y0);
	}

	/**
	 * Returns null unless the segments cross or an endpoint of one lies on the other.
	 */
	private static Point2D intersect(Point2D start1, Point2D end1,
			Point2D start2, Point2D end2) {
		Point2D point = null;

		Point2D p1 = start1;
		Point2D p2 = end1;
		Point2D p3 = start2;
		Point2D p4 = end2;

		// Straddling test
		boolean side1 = (collinear(p1, p2, p3) || collinear(p1, p2, p4) ||
				collinear(p3, p4, p1) || collinear(p3, p4, p2)) ? false :
				(isCounterClockwise(p1, p2, p3) != isCounterClockwise(p1, p2, 
						p4) &&
				isCounterClockwise(p3, p4, p1) != isCounterClockwise(p3, p4,
						p2));
		// Includes cases where one segment touches another
		boolean side2 = onSegment(p1, p2, p3) ||
				onSegment(p1, p2, p4) || onSegment(p3, p4, p1) ||
				onSegment(p3, p4, p2);

		if (side1 || side2) {
			double x1 = p1.x, y1 = p1.y;
			double x2 = p2.x, y2 = p2.y;
			double x3 = p3.x, y3 = p3.y;
			double x4 = p4.x, y4 = p4.y;

			// Vertical and horizontal segments are handled first so that no slope is computed over
			// a zero run.
			if (x1 == x2 && y3 == y4) {
				point = new Point2D(x1, y3);
			} else if (x3 == x4 && y1 == y2) {
				point = new Point2D(x3, y1);
			} else if (x1 == x2) {
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				point = new Point2D(x1, m2 * x1 + b2);
			} else if (x3 == x4) {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				point = new Point2D(x3, m1 * x3 + b1);
			} else if (y1 == y2) {
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				point = new Point2D((y1 - b2) / m2, y1);
			} else if (y3 == y4) {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				point = new Point2D((y3 - b1) / m1, y3);
			} else {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				double x = (b2 - b1) / (m1 - m2);
				point = new Point2D(x, m1 * x + b1);
			}
		}

		return point;
	}

	/**
	 * Twice the signed triangle area, positive for counterclockwise order: (0,0), (1,0), (0,1)
	 * gives 1.
	 */
	private static double signedArea(Point2D p1, Point2D p2, Point2D p3) {
		return (p1.x * p2.y) - (p1.y * p2.x)
				+ (p1.y * p3.x) - (p1.x * p3.y)
				+ (p2.x * p3.y) - (p3.x * p2.y);
	}

	private static boolean onSegment(Point2D p1, Point2D p2, Point2D p3) {
		boolean on_segment;
		if (!LineGeometry.collinear(p1, p2, p3)) {
			return false;
		}

		on_segment = false;
		// p3 is already collinear, so checking one axis is enough; the y range is used only when
		// the segment is vertical.
		if (p1.x != p2.x) {
			if ((p1.x <= p3.x && p3.x <= p2.x) ||
					(p1.x >= p3.x && p3.x >= p2.x)) {
				on_segment = true;
			}
		} else {
			if ((p1.y <= p3.y && p3.y <= p2.y) ||
					(p1.y >= p3.y && p3.y >= p2.y)) {
				on_segment = true;
			}
		}
		return on_segment;
	}

	private static boolean collinear(Point2D p1, Point2D p2, Point2D p3) {
		double area = LineGeometry.signedArea(p1, p2, p3);
		// This is an exact zero test, so nearly collinear points count as not collinear.
		if (area == 0) {
			return true;
		}
		return false;
	}

	private static boolean isCounterClockwise(
			Point2D p1, Point2D p2, Point2D p3) {
		double area = LineGeometry.signedArea(p1, p2, p3);
		if (area > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns start, then the crossings with vertical lines every x_interval, then end. If
	 * y_interval > 0, it also inserts crossings with horizontal lines between neighbours. Example:
	 * (0,0) to (10,5) with x_interval 3 samples x = 3, 6, 9.
	 */
	public static Vector sampleLine(Point2D start, Point2D end, 
			int x_interval, int y_interval) {
		Vector point_list = new Vector();
		point_list.addElement(start);

		if (x_interval > 0) {
			int segments = (int) Math.abs((end.x - start.x) / x_interval);

			double dy = 0;
			double x = 0;    // Current x to test
			double xi = 0;   // Current sample x
			double y = 0;    // Current y to test
			Point2D ve = null;   // Sample vertex
			Point2D point = null;

			// Sample between the end vertices
			for (int i = 0; i < segments; i++) {
				// Move to the next x
				xi = start.x + (i + 1) * x_interval;
				// When end lies left of start, the x steps go backwards.
				if (end.x - start.x <= 0) {
					xi = start.x - (i + 1) * x_interval;
				}
				y = start.y;
				ve = new Point2D(xi, y);

				// Test if vertical line is intersected at this x
				x = xi;
				y = end.y;
				point = intersect(start, end, ve, new Point2D(x, y));
				if (point != null) {
					point_list.addElement(point);
				}
			}
		}

		// Sample over each vertical sampling-line segment
		if (!point_list.lastElement().equals(end)) {
			point_list.addElement(end);
		}
		if (y_interval > 0) {				
			Point2D previous = (Point2D) point_list.firstElement();
			Point2D next = (Point2D) point_list.elementAt(1);

			// Direction of the y sampling, taken from the first two points
			double y_span = next.y - previous.y;
			// The step count and direction come from the first two points only and are reused for
			// every pair.
			int segments = (int) Math.abs(y_span / y_interval);
			int vertices = point_list.size();

			if (segments > 0) {
				double y = 0;    // Current y to test

				// Point2D variables
				Vector new_point_list = new Vector();
				previous = (Point2D) point_list.firstElement();
				new_point_list.addElement(previous);
				Point2D current = null;

				// Sample between the end vertices
				for (int j = 1; j < vertices; j++) {
					// This adds previous only if it is not already last, so no point is added
					// twice in a row.
					if (!new_point_list.lastElement().equals(previous)) {
						new_point_list.addElement(previous);
					}
					current = (Point2D) point_list.elementAt(j);
					next = null;

					// Test for intersections with line segments over this
					// vertical increment
					for (int i = 0; i < segments; i++) {
						// Test if horizontal line is intersected at this y
						Point2D sample1 = new Point2D(previous.x,
								(y = previous.y + (i + 1) * y_interval));
						if (y_span <= 0) {
							sample1 = new Point2D(previous.x,
									(y = previous.y - (i + 1) * y_interval));
						}
						Point2D sample2 = new Point2D(current.x, y);
						if ((next = intersect(start, end,
								sample1, sample2)) != null) {
							new_point_list.addElement(next);
						}

					}
					previous = current;
				}

				// Duplicate the last point; unless the last point already 
				// matches
				Point2D first = (Point2D) (Point2D) new_point_list.lastElement();
				Point2D last = (Point2D) point_list.lastElement();
				if (!first.equals(last)) {
					new_point_list.addElement(last);
				}
				point_list = new_point_list;
			}
		}
		return point_list;
	}

	/**
	 * Groups consecutive points lying strictly within x_interval and y_interval of the group's
	 * first point; each group is a Vector. point_list must not be empty, since firstElement throws
	 * on an empty Vector.
	 */
	public static Vector clusterPoints(Vector point_list,
			int x_interval, int y_interval) {
		Vector resulted_point_list = new Vector();
		Vector current_point_list = new Vector();

		int vertices = point_list.size();

		Point2D first = (Point2D) point_list.firstElement();
		Point2D last = null;
		Point2D current_point = null;
		double x_dist = 0;
		double y_dist = 0;

		for (int i = 0; i < vertices; i++) {
			current_point = (Point2D) point_list.elementAt(i);
			x_dist = Math.abs(current_point.x - first.x);
			y_dist = Math.abs(current_point.y - first.y);
			if (x_dist < x_interval && y_dist < y_interval) {
				current_point_list.addElement(current_point);
			} else {
				// The point is not close to the first point so close the
				// current point list
				if (current_point_list.isEmpty()) {
					// Add the only point into this list
					current_point_list.addElement(current_point);
					resulted_point_list.addElement(current_point_list);
					current_point_list = new Vector();
				} else {
					resulted_point_list.addElement(current_point_list);
					current_point_list = new Vector();

					x_dist = Math.abs(current_point.x - last.x);
					y_dist = Math.abs(current_point.y - last.y);
					// A point close to the previous point starts a new group that also holds that
					// previous point, so neighbouring groups share it.
					if (x_dist < x_interval && y_dist < y_interval) {
						// If we are less than the specified distance away from
						// the last point then use the last point as the first
						// point
						first = (Point2D) last;
						current_point_list.addElement(first);
					} else {
						// The new current point is too far away
						first = (Point2D) current_point;
					}
					current_point_list.addElement(current_point);
				}
			}

			last = (Point2D) current_point;
		}

		// Finish up
		resulted_point_list.addElement(current_point_list);

		return resulted_point_list;
	}
}
