/*
 * Builds query URLs for a place-search server, fetches them through the inherited httpClient and
 * passes the responses to parsers. searchPlaces turns a SearchRequest into either a
 * points-of-interest query for a business type or a keyword text search, both around the request's
 * point with a fixed radius of 5000. loadCategories fetches the category list and keeps each
 * category's business types in subcategories, indexed like the returned array.
 */
package unnamed;

public final class PlacesSearch extends SearchJob {

	/**
	 * Projections the server is sent coordinates in; a point in any other projection is converted
	 * to the first entry, 3.
	 */
	private static final int[] projectionTypes = { 3, 1 };

	private BusinessType[][] subcategories;

	public final SearchResult searchPlaces(SearchRequest location) {

		ProjectedPoint pt = null;
		String str = null;
		int ptType = 0;

		// Example: a point in projection 2 is converted and sent as projection 3, while one in
		// projection 1 is sent unchanged.
		if (!Util.containsInt(projectionTypes, location.location.projection)) {
			pt = Projection.convert(location.location, projectionTypes[0]);
			ptType = projectionTypes[0];
		} 
		else {
			pt = location.location;
			ptType = location.location.projection;
		}

		str = new StringBuffer().append(AppConfig.SERVER_URL).append("?").toString();

		// A page of -1 leaves out the provider parameter.
		if (location.page != -1)
			str = new StringBuffer().append(str).append("provider=").append(
					location.page).append("&").toString();

		str = new StringBuffer().append(str).append("key=").append(AppState.apiKey)
				.toString();

		// Business-type searches request points of interest of that type; anything else is a text
		// search with the URL-encoded keyword.
		if (location instanceof BusinessTypeSearch) {
			BusinessTypeSearch search = (BusinessTypeSearch) location;

			str = new StringBuffer().append(str).append("&cmd=get_pois")
					.append("&type=").append(search.businessType.type).append(
							"&projection=").append(
							Projection.getName(ptType))
					.append("&x=").append(pt.getX()).append("&y=").append(
							pt.getY()).append("&radius=").append(5000).append(
							"&results=").append(search.radius).append(
							"&language=").append(location.language).append(
							"&country=").append(location.country).toString();
		} else {
			str = new StringBuffer().append(str).append("&cmd=search").append(
					"&projection=").append(
					Projection.getName(ptType)).append("&text=")
					.append(Util.urlEncode(location.keyword)).append("&x=")
					.append(pt.getX()).append("&y=").append(pt.getY()).append(
							"&radius=").append(5000).append("&results=")
					.append(location.radius).append("&language=").append(
							location.language).append("&country=").append(
							location.country).toString();
		}
		
		// The response is parsed with the request's own projection, not with ptType.
		return SearchParser.parseSearchResults(httpClient.fetch(str),
				location.location.projection);
	}

	public final Category[] loadCategories(NamedValue location) {

		String str = null;

		str = new StringBuffer().append(AppConfig.SERVER_URL).append("?cmd=get_categories")
				.toString();

		str = new StringBuffer().append(str).append("&key=").append(AppState.apiKey)
				.toString();

		str = new StringBuffer().append(str).append("&provider=").append(
				location.index).toString();

		if (location.name != null)
			str = new StringBuffer().append(str).append("&country=").append(
					location.name).toString();

		if (location.value != null)
			str = new StringBuffer().append(str).append("&language=").append(
					location.value).toString();

		Category[] placeRequest = CategoryParser
				.parseCategories(httpClient.fetch(str));

		// Replaced on each call; row i holds the business types of category i.
		subcategories = new BusinessType[placeRequest.length][];

		for (int i = 0; i < subcategories.length; i++)
			subcategories[i] = placeRequest[i].types;

		return placeRequest;
	}

}
