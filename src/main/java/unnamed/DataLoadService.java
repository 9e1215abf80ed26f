package unnamed;

/**
 * 
 * A service used to fetch data.
 * 
 * To perform the actual operation this class requires a {@link HttpClient} instance.
 * 
 * The class itself just does the type conversion.
 * 
 *
 */
public class DataLoadService extends BackgroundJob  {
    /** Datasource that really will deliver data for the service requests*/
    private HttpClient dataSource;

    /** 
     * Constructor for load service declares data source
     * @param datasource Data supplier for data loading requests
     * **/
    public DataLoadService(HttpClient datasource) {
        dataSource = datasource;
    }

    public Object compute(Object service_request) {
        ByteBox box = new ByteBox();
        try {
            if (service_request instanceof LoadRequest) {
                LoadRequest request = (LoadRequest) service_request;
                // The region/filter variant is used when either one is set, so the other one may
                // reach the data source as null.
                if (request.params != null || request.headers != null) {
                    box.data = dataSource.loadWith(request.url, request.params, request.headers);
                } else {
                    box.data = dataSource.fetch(request.url);
                }
            } else {
                
                // A request of the wrong type yields null. A failing load instead still returns a
                // box.
                MessageLog.log("service_request must be instace of DataLoadRequest");
                return null;
            }
        } catch (Throwable th) {
            // The box is returned even after a failure, without data set by this call.
            th.printStackTrace();
        }
        return box;
    }

    public final void load(Object request, ResultCallback callback) {
        runAsync(request, callback);
    }

    public final void load(Object request) {
        runAsync(request, null);
    }

    /** return data source */
    public final HttpClient getDataSource() {
        return dataSource;
    }

}
