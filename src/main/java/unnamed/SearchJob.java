package unnamed;

/**
 * Runs search requests in the background: a SearchRequest (text or, as BusinessTypeSearch, business
 * type) gives a SearchResult, a NamedValue the categories.
 */
public abstract class SearchJob extends BackgroundJob {
    protected HttpClient httpClient;

    public SearchJob() {
        this(AppState.httpClient);
    }

    public SearchJob(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public abstract SearchResult searchPlaces(SearchRequest request);

    public abstract Category[] loadCategories(NamedValue request);

    public final void submit(Object request, ResultCallback callback) {
        runAsync(request, callback);
    }

    public final Object compute(Object request) {
        if (request instanceof SearchRequest) {
            return searchPlaces((SearchRequest) request);
        }
        if (request instanceof NamedValue) {
            return loadCategories((NamedValue) request);
        }
        return null;
    }
}
