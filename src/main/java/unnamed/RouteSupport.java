package unnamed;

/**
 * Created once when RouteHolder is first initialized; it holds nothing.
 */
final class RouteSupport {
}
