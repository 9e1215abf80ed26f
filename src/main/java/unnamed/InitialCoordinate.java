package unnamed;

/**
 * The start coordinate handed to MapViewConfig, which does not use it.
 */
public final class InitialCoordinate {
}
