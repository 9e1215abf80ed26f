/*
 * Map view settings with fixed defaults for tile size, zoom limits and scale. The constructor
 * copies its width and height arguments into originX and originY and keeps the URL style.
 */
package unnamed;

public final class MapViewConfig {

   public float scaleFactor = 1.04f;
   public int rotationOffset = -15;
   public int flags = 0;      
   public int originX;
   public int originY;
   public int tileWidth = 256;
   public int tileHeight = 256;
   
   public int zoomMin = 1;
   public int zoomMax = 2;
   public float minZoom = 5;
   public UrlBuilder style;

   public MapViewConfig(int tileWidth, int tileHeight,String tileUrlPattern, InitialCoordinate initialCoord, UrlBuilder style) {
      this.originX = tileWidth;
      this.originY = tileHeight;
      this.style = style;
   }

}
