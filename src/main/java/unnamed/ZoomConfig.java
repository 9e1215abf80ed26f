/*
 * Holds six zoom distances, largest first, and polling defaults.
 */
package unnamed;

public final class ZoomConfig {

   public static final double[] ZOOM_DISTANCES = new double[] { 5000, 3000, 2000, 1000, 500, 150 };

   public long pollIntervalSeconds = 20;
   public long retryCount = 3;

}
