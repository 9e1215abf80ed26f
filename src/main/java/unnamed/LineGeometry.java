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
	private static Vertex intersect(Vertex start1, Vertex end1,
			Vertex start2, Vertex end2) {
		Vertex point = null;

		Vertex p1 = start1;
		Vertex p2 = end1;
		Vertex p3 = start2;
		Vertex p4 = end2;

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
				point = new Vertex(x1, y3);
			} else if (x3 == x4 && y1 == y2) {
				point = new Vertex(x3, (int) y1);
			} else if (x1 == x2) {
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				point = new Vertex(x1, m2 * x1 + b2);
			} else if (x3 == x4) {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				point = new Vertex(x3, m1 * x3 + b1);
			} else if (y1 == y2) {
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				point = new Vertex((y1 - b2) / m2, y1);
			} else if (y3 == y4) {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				point = new Vertex((y3 - b1) / m1, y3);
			} else {
				double m1 = (y2 - y1) / (x2 - x1);
				double b1 = y1 - m1 * x1;
				double m2 = (y4 - y3) / (x4 - x3);
				double b2 = y3 - m2 * x3;
				double x = (b2 - b1) / (m1 - m2);
				point = new Vertex(x, m1 * x + b1);
			}
		}

		return point;
	}

	/**
	 * Twice the signed triangle area, positive for counterclockwise order: (0,0), (1,0), (0,1)
	 * gives 1.
	 */
	private static double signedArea(Vertex p1, Vertex p2, Vertex p3) {
		return (p1.x * p2.y) - (p1.y * p2.x)
				+ (p1.y * p3.x) - (p1.x * p3.y)
				+ (p2.x * p3.y) - (p3.x * p2.y);
	}

	private static boolean onSegment(Vertex p1, Vertex p2, Vertex p3) {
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

	private static boolean collinear(Vertex p1, Vertex p2, Vertex p3) {
		double area = LineGeometry.signedArea(p1, p2, p3);
		// This is an exact zero test, so nearly collinear points count as not collinear.
		if (area == 0) {
			return true;
		}
		return false;
	}

	private static boolean isCounterClockwise(
			Vertex p1, Vertex p2, Vertex p3) {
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
	public static Vector sampleLine(Vertex start, Vertex end, 
			int x_interval, int y_interval) {
		Vector point_list = new Vector();
		point_list.addElement(start);

		if (x_interval > 0) {
			int segments = (int) Math.abs((end.x - start.x) / x_interval);

			double dy = 0;
			double x = 0;    // Current x to test
			double xi = 0;   // Current sample x
			double y = 0;    // Current y to test
			Vertex ve = null;   // Sample vertex
			Vertex point = null;

			// Sample between the end vertices
			for (int i = 0; i < segments; i++) {
				// Move to the next x
				xi = start.x + (i + 1) * x_interval;
				// When end lies left of start, the x steps go backwards.
				if (end.x - start.x <= 0) {
					xi = start.x - (i + 1) * x_interval;
				}
				y = start.y;
				ve = new Vertex(xi, y);

				// Test if vertical line is intersected at this x
				x = xi;
				y = end.y;
				point = intersect(start, end, ve, new Vertex(x, y));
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
			Vertex previous = (Vertex) point_list.firstElement();
			Vertex next = (Vertex) point_list.elementAt(1);

			// Direction of the y sampling, taken from the first two points
			double y_span = next.y - previous.y;
			// The step count and direction come from the first two points only and are reused for
			// every pair.
			int segments = (int) Math.abs(y_span / y_interval);
			int vertices = point_list.size();

			if (segments > 0) {
				double y = 0;    // Current y to test

				// Vertex variables
				Vector new_point_list = new Vector();
				previous = (Vertex) point_list.firstElement();
				new_point_list.addElement(previous);
				Vertex current = null;

				// Sample between the end vertices
				for (int j = 1; j < vertices; j++) {
					// This adds previous only if it is not already last, so no point is added
					// twice in a row.
					if (!new_point_list.lastElement().equals(previous)) {
						new_point_list.addElement(previous);
					}
					current = (Vertex) point_list.elementAt(j);
					next = null;

					// Test for intersections with line segments over this
					// vertical increment
					for (int i = 0; i < segments; i++) {
						// Test if horizontal line is intersected at this y
						Vertex sample1 = new Vertex(previous.x,
								(y = previous.y + (i + 1) * y_interval));
						if (y_span <= 0) {
							sample1 = new Vertex(previous.x,
									(y = previous.y - (i + 1) * y_interval));
						}
						Vertex sample2 = new Vertex(current.x, y);
						if ((next = intersect(start, end,
								sample1, sample2)) != null) {
							new_point_list.addElement(next);
						}

					}
					previous = current;
				}

				// Duplicate the last point; unless the last point already 
				// matches
				Vertex first = (Vertex) (Vertex) new_point_list.lastElement();
				Vertex last = (Vertex) point_list.lastElement();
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

		Vertex first = (Vertex) point_list.firstElement();
		Vertex last = null;
		Vertex current_point = null;
		double x_dist = 0;
		double y_dist = 0;

		for (int i = 0; i < vertices; i++) {
			current_point = (Vertex) point_list.elementAt(i);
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
						first = (Vertex) last;
						current_point_list.addElement(first);
					} else {
						// The new current point is too far away
						first = (Vertex) current_point;
					}
					current_point_list.addElement(current_point);
				}
			}

			last = (Vertex) current_point;
		}

		// Finish up
		resulted_point_list.addElement(current_point_list);

		return resulted_point_list;
	}
}
