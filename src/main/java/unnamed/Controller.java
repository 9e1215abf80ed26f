package unnamed;

/**
 * Runs search requests in the background: a SearchRequest (text or, as BusinessTypeSearch, business
 * type) gives a SearchResult, a NamedValue the categories.
 */
public abstract class Controller extends BackgroundJob {
    protected HttpClient handler;

    public Controller() {
        this(AppState.httpClient);
    }

    public Controller(HttpClient handler) {
        this.handler = handler;
    }

    public abstract SearchResult handleRouteRequest(SearchRequest request);

    public abstract Category[] handlePlaceRequest(NamedValue request);

    public final void submit(Object request, ResultCallback callback) {
        runAsync(request, callback);
    }

    public final Object compute(Object request) {
        if (request instanceof SearchRequest) {
            return handleRouteRequest((SearchRequest) request);
        }
        if (request instanceof NamedValue) {
            return handlePlaceRequest((NamedValue) request);
        }
        return null;
    }
}
