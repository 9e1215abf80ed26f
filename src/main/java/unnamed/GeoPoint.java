package unnamed;

/**
 * An address or route end point: a name (the address or the query text) and, once known, its
 * location.
 */
public class GeoPoint {

	public String name;

	/** The country code (alpha3) or the search keyword it was made with. */
	public String note;

	public String label;

	public String countryName;

	/** The postal code. */
	public String country;

	/** The geocoder's accuracy. */
	public int priority;

	public ProjectedPoint location;

	public GeoPoint() {
	}

	public GeoPoint(GeoPoint p) {
		name = p.name;
		note = p.note;
		label = p.label;
		countryName = p.countryName;
		country = p.country;
		priority = p.priority;
		location = p.location;
	}

	public GeoPoint(ProjectedPoint location) {
		this.location = location;
	}

	public GeoPoint(ProjectedPoint location, String note) {
		this.location = location;
		this.note = note;
	}

	public GeoPoint(String name, String note) {
		this.name = name;
		this.note = note;
	}

	public GeoPoint(String fullAddress, String countryName, String countryCode, String state, String city,
			String street, String houseNumber, String zip, ProjectedPoint location, int accuracy, int unused) {
		this(location, countryCode);
		name = fullAddress;
		this.countryName = countryName;
		country = zip;
		priority = accuracy;
	}

	public boolean hasLocation() {
		return location != null;
	}
}
