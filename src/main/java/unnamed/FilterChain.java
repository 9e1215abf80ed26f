/*
 * Passes a location through an ordered list of PositionFilter objects, where each filter receives
 * the previous filter's output. The chain reuses one result object and keeps a copy of the output
 * from the previous call. If a filter returns null or anything throws, that previous output is
 * returned instead. Adding a filter that is already present does nothing.
 */
package unnamed;

public final class FilterChain {
    private PositionFilter[] elements = new PositionFilter[0];
    private GpsLocation result = new GpsLocation();
    private GpsLocation temp = new GpsLocation();
    
    public final GpsLocation apply(GpsLocation location) {
        // Saves the last output before result is overwritten, so a failure returns the previous
        // call's output rather than a partly filtered one.
        temp.copyFrom(result);
        try {
            result.copyFrom(location);
            for (int i = 0; i < elements.length; i++) {
                GpsLocation res = elements[i].filter(result);
                if (res == null) {
                    MessageLog.log(" ERORRRRRRRR in FiltersManager ! filter result is null");
                    return temp;
                }
                result.copyFrom(res);
            }
            // The same result instance is returned on every successful call, so a caller that
            // keeps it sees it change on the next apply.
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return temp;
        }
    }
    
    public final synchronized void addFilter(PositionFilter filter) {
        try {
            if (hasFilter(filter)) {
                return;
            }
            // The array grows by one slot for each new filter and the filter goes last, so filters
            // run in the order they were added.
            PositionFilter[] tmp = new PositionFilter[elements.length + 1];
            System.arraycopy(elements, 0, tmp, 0, elements.length);
            this.elements = tmp;
            elements[elements.length - 1] = filter;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private boolean hasFilter(PositionFilter filter) {
        try {
            // Util.indexOfObject gives -1 when the filter is absent; any exception counts as
            // absent.
            return Util.indexOfObject(elements, filter) != -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
