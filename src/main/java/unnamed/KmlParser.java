package unnamed;

import java.util.Vector;

/**
 * A parser for KML route responses, extracting the route's turn-by-turn legs
 * and the geometry of its segments into a RouteBuffer.
 */
final class KmlParser
{
	/**
	 * Parses a response into route data.
	 * Parses to a new instance of RouteBuffer.
	 *  
	 * @param data - the response to parse.
	 * @param status - not used.
	 * @return a new RouteBuffer representing the parsed data, or null if data is null or parsing failed.
	 */
	public static RouteBuffer parse(byte[] data, int status) {
		int segmentIndex = -1;

		DefaultRouteLeg leg = null;				// holder for turn-by-turn data
		String contents = null;

		ProjectedPoint point;

		RouteSegment[] segments;				// array used to hold segments

		Vector tempSegments = new Vector();		// for turn-by-turn data

		RouteBuffer routeBuffer = null;
		try {
			// Null input gives null, and empty input gives an empty buffer with index 0. A full
			// read sets index 1.
			if (data == null) {
				return null;
			}

			// instantiate the route
			routeBuffer = new RouteBuffer();
			String locationString;
			String separator;

			XmlReader xmlReader;
			if (data.length == 0) {
				routeBuffer.index = 0;
				return routeBuffer;
			}
			xmlReader = new XmlReader(new String(data));


			double heading, range, tilt;

			Vector v = new Vector();
			while (xmlReader.getEvent() != 4) {
				if (xmlReader.getEvent() == 1 &&
					xmlReader.getTagName().equals("Document")) {

					xmlReader.advance();
					xmlReader.advance();

					// parse the name, which holds "<start> to <end>"
					locationString = xmlReader.getText();
					separator = " to ";
					// Splits at the first " to ": "A to B to C" gives start "A" and end "B to C".
					// A name without it makes substring throw, and parse returns null.
					int separatorIndex = locationString.indexOf(separator);
					String start = locationString.substring(0, separatorIndex);
					String end = locationString.substring(separatorIndex + separator.length());

					routeBuffer.startVertex = new AddressList();
					routeBuffer.startVertex.addresses = new GeoPoint[1];
					routeBuffer.startVertex.addresses[0] = new GeoPoint();
					routeBuffer.startVertex.addresses[0].name = start;
					// the locations are set once the legs have been read

					routeBuffer.endVertex = new AddressList();
					routeBuffer.endVertex.addresses = new GeoPoint[1];
					routeBuffer.endVertex.addresses[0] = new GeoPoint();
					routeBuffer.endVertex.addresses[0].name = end;
				}

				// create a new instruction
				if (xmlReader.getEvent() == 1 &&
					xmlReader.getTagName().equals("Placemark")) {

					// Each Placemark starts a new leg; the leg is added to the list when the
					// Placemark closes.
					leg = new DefaultRouteLeg();
				}

				if (leg != null) {

					// parse the name of the leg
					if (xmlReader.getEvent() == 1 &&
						xmlReader.getTagName().equals("name")) {

						xmlReader.advance();
						contents = xmlReader.getText();
						leg.name = contents;
						leg.label = contents;
						MessageLog.log("parsing address = " + leg.name);
						// Names are matched by case-sensitive prefix, and unmatched names get
						// turnType -1. direction is set only for the left and right types: 0 for
						// left, 1 for right.
						if (leg.name.startsWith("Turn left") || leg.name.startsWith("Sharp left")) {
							leg.index = 5;
							leg.pointIndex = 0;
						} else if (leg.name.startsWith("Turn right") || leg.name.startsWith("Sharp right")) {
							leg.index = 5;
							leg.pointIndex = 1;
						} else if (leg.name.startsWith("Head")) {
							leg.index = 0;
						} else if(leg.name.startsWith("Arrive at")) {
							leg.index = 2;
						} else if(leg.name.startsWith("Continue")) {
							leg.index = 3;
						} else if(leg.name.startsWith("Merge")) {
							leg.index = 8;
						} else if(leg.name.startsWith("Take the exit") || leg.name.startsWith("Take exit")) {
							leg.index = 11;
						} else if(leg.name.startsWith("Take the ramp")) {
							leg.index = 10;
						} else if(leg.name.startsWith("Make a U-turn")) {
							leg.index = 6;
						} else if(leg.name.startsWith("At the roundabout")) {
							leg.index = 9;
						} else if(leg.name.startsWith("Slight left") || leg.name.startsWith("Keep left")) {
							leg.index = 7;
							leg.pointIndex = 0;
						} else if(leg.name.startsWith("Slight right") || leg.name.startsWith("Keep right")) {
							leg.index = 7;
							leg.pointIndex = 1;
						} else {
							leg.index = -1;
						}
					}

					// before the geometry, coordinates belong to the leg itself
					if (xmlReader.getEvent() == 1 &&
						xmlReader.getTagName().equals("coordinates") && segmentIndex < 0) {
						xmlReader.advance();
						String name = xmlReader.getText();
						leg.position = PointCodec.parsePoint(name, 1);
					}

					// parse the heading for the leg
					if (xmlReader.getEvent() == 1 &&
						xmlReader.getTagName().equals("heading")) {
						xmlReader.advance();
						String headline = xmlReader.getText();
						if (headline != null) {
							heading = Double.parseDouble(headline);
						}
					}

					// parse the range for the leg
					if (xmlReader.getEvent() == 1 &&
						xmlReader.getTagName().equals("range")) {
						xmlReader.advance();
						String rangeString = xmlReader.getText();
						if (rangeString != null) {
							range = Double.parseDouble(rangeString);
						}
					}

					// parse the tilt for the leg
					if (xmlReader.getEvent() == 1 &&
						xmlReader.getTagName().equals("tilt")) {
						xmlReader.advance();
						String tiltString = xmlReader.getText();
						if (tiltString != null) {
							tilt = Double.parseDouble(tiltString);
						}
					}
				}

				// add that leg to the collection of legs
				if (xmlReader.getEvent() == 3 &&
					xmlReader.getTagName().equals("Placemark")) {
					tempSegments.addElement(leg);
				}

				// store all of the legs we've collected
				if (xmlReader.getEvent() == 1 &&
					xmlReader.getTagName().equals("GeometryCollection")) {

					// segmentIndex goes from -1 to 0 here, so later coordinates are read as route
					// geometry.
					segmentIndex++;

					int size = tempSegments.size();
					DefaultRouteLeg[] legs = new DefaultRouteLeg[size];
					for(int i = 0; i < size; ++i) {
						legs[i] = (DefaultRouteLeg) tempSegments.elementAt(i);
					}

					// Legs keep the order in which their Placemarks closed.
					routeBuffer.setSegments(legs);

					// startAddress and endAddress exist only if the Document name was read
					// earlier; otherwise this throws and parse returns null.
					routeBuffer.startVertex.addresses[0].location = routeBuffer.segmentAt(0).position;
					routeBuffer.endVertex.addresses[0].location = routeBuffer.segmentAt(size - 1).position;
				}

				// parse the geometry collection
				if (xmlReader.getEvent() == 1 &&
					xmlReader.getTagName().equals("coordinates") && segmentIndex >= 0) {

					segments = routeBuffer.getSegments();

					xmlReader.advance();
					contents = xmlReader.getText();

					double length;
					int pointCount = 0;

					int indLon = -1;

					// everything but the last segment
					if (segmentIndex < (segments.length - 2)) {
						// pull the waypoints from the text and add them to the current segment
						// until the segment's final waypoint is reached
						indLon = contents.indexOf(","); // first longitude value

						while ((indLon > 0) && (segmentIndex < (segments.length - 2))) {

							double projX = Double.parseDouble(contents.substring(0, indLon));
							contents = contents.substring(indLon + 1);
							int indLat = contents.indexOf(",");

							// take the latitude
							double projY = Double.parseDouble(contents.substring(0, indLat));
							contents = contents.substring(indLat + 1);
							int indAlt = contents.indexOf(" ") + 1; // used also to step over the space

							// step over the altitude and space, and set the next longitude value
							contents = contents.substring(indAlt);
							indLon = contents.indexOf(",");

							point = new ProjectedPoint(projX, projY, 1);

							// add the point to our collection of waypoints
							v.addElement(point);

							// if this is the last point in the segment, then
							// wrap up the collection
							if (point.equals(segments[segmentIndex + 1].position)) {
								int length_rload = v.size();
								segments[segmentIndex].points = new ProjectedPoint[length_rload];
								for (int i = 0; i < length_rload; i++) {
									segments[segmentIndex].points[i] = (ProjectedPoint) v.elementAt(i);
								}

								ProjectedPoint[] pts = segments[segmentIndex].points;
								length = 0;
								for (int i = 0; i < pts.length - 1; i++) {
									length += ProjectedPoint.scaledDistance(pts[i], pts[i + 1]);
								}

								// This is the truncated sum of scaledDistance over consecutive
								// points: steps of 2.4 and 3.9 give weight 6.
								segments[segmentIndex].weight = (int) length;

								segmentIndex++;
								v = new Vector();
							}
						}
					}

					// the last segment takes all remaining points and ends at the last segment's position
					if (segmentIndex == (segments.length - 2)) {

						indLon = contents.indexOf(","); // first longitude value

						while (indLon > 0) {
							double projX = Double.parseDouble(contents.substring(0, indLon));
							contents = contents.substring(indLon + 1);
							int indLat = contents.indexOf(",");

							// take the latitude
							double projY = Double.parseDouble(contents.substring(0, indLat));
							contents = contents.substring(indLat + 1);
							int indAlt = contents.indexOf(" ") + 1; // used also to step over the space

							// step over the altitude and space, and set the next longitude value
							contents = contents.substring(indAlt);
							indLon = contents.indexOf(",");

							point = new ProjectedPoint(projX, projY, 1);

							// add the point to our collection of waypoints
							v.addElement(point);
						}

						int length_rload = v.size() + 1;
						segments[segmentIndex].points = new ProjectedPoint[length_rload];

						for (int i = 0; i < length_rload - 1; i++) {
							segments[segmentIndex].points[i] = (ProjectedPoint) v.elementAt(i);
						}
						// The final point is the last segment's position, not parsed text; the
						// last segment itself keeps an empty point list.
						segments[segmentIndex].points[length_rload - 1] = segments[segments.length - 1].position;

						ProjectedPoint[] pts = segments[segmentIndex].points;
						length = 0;
						for (int i = 0; i < pts.length - 1; i++) {
							length += ProjectedPoint.scaledDistance(pts[i], pts[i + 1]);
						}

						segments[segmentIndex].weight = (int) length;

						segments[segments.length - 1].points = new ProjectedPoint[0];
					}
				}


				xmlReader.advance();
			}
			routeBuffer.index = 1;
			return routeBuffer;
		} catch(Throwable e) {
			routeBuffer.index = 0;
			e.printStackTrace();
			return null;
		}
	}
}
