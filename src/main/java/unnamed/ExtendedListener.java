package unnamed;

/**
 * Adds no members to ImageDecoder.
 */
public interface ExtendedListener extends ImageDecoder {
}
