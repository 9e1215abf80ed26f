/*
 * Marker interface that extends ImageDecoder without adding any methods.
 */
package unnamed;

public interface ScalingImageDecoder extends ImageDecoder {
}
