package unnamed;

/**
 * A download for DataLoadService: the address, form parameters (sent as a POST) and headers.
 */
public final class LoadRequest {
    public String url;
    public KeyValue[] params;
    public KeyValue[] headers;
    public boolean post;

    public LoadRequest(String url) {
        this.url = url;
    }

    public LoadRequest(String url, KeyValue[] params, KeyValue[] headers, boolean post) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.post = post;
    }
}
