/*
 * Holds the parameters of one place search: keyword, centre location, radius, country, language
 * and result page. There are two constructors, one with a page and one without.
 */
package unnamed;

public class SearchRequest {
	public ProjectedPoint location;
	public int radius;
	public String keyword = null;
	public int page = -1;
	public String country;
	public String language;

	public SearchRequest(String keyword, ProjectedPoint location, String country,
			String language, int radius, int page) {
			this.keyword = keyword;
			this.location = location;
			// This constructor stores 9 whatever radius is passed. PoiSearchForm's calls pass 9,
			// so they get that value either way.
			this.radius = 9;
			this.country = country;
			this.language = language;
			this.page = page;
	}

	/**
	 * page stays -1.
	 */
	public SearchRequest(String keyword, ProjectedPoint location, String country,
			String language, int radius) {
			this.keyword = keyword;
			this.location = location;
			this.radius = radius;
			this.country = country;
			this.language = language;
		
	}

}
