/*
 * Converts a coordinate pair and zoom into a tile cell index and a pixel offset within that cell.
 * Every call overwrites and returns the same TileState, so a caller must copy it before the next
 * call.
 */
package unnamed;

public final class TileLocator implements PointFactory {

	private IntPoint cellOrigin = new IntPoint();
	private IntPoint offset = new IntPoint();
	private TileState cachedTile = new TileState(cellOrigin, cellOrigin, 0, 0, 0);

	/////////////////////////////////////////////////////////

	public final synchronized TileState create ( double x, double y, int zoom, int pageWidth, int pageHeight ) {
		try {
			double scale = MathUtils.powInt ( 2, zoom );

			// shift into non-negative fixed-point coordinates
			int longitude = ( int ) ( x * 100000d ) + 200000000;
			int lattitude = ( int ) ( -y * 100000d ) + 100000000;

			// dimensions, at least one unit at high zooms
			int tileWidth = Math.max ( 1, ( int ) ( 0.5 + pageWidth / scale ) );
			int tileHeight = Math.max ( 1, ( int ) ( 0.5 + pageHeight / scale ) );

			int cellX = longitude / tileWidth;
			int cellY = lattitude / tileHeight;

			// Example: a shifted x of 201050000 with tileWidth 64 gives cellX 3141406 with a
			// remainder of 16; at a scale of 4, offsetX is 16 × 4 = 64.
			int offsetX = MathUtils.round ( ( longitude / ( double ) tileWidth - cellX ) * tileWidth * scale );
			int offsetY = MathUtils.round ( ( lattitude / ( double ) tileHeight - cellY ) * tileHeight * scale );

			cellOrigin.set ( cellX, cellY );
			offset.set ( offsetX, offsetY );

			cachedTile.setValues ( cellOrigin, offset, zoom, pageWidth, pageHeight );
			return cachedTile;
		} catch ( Throwable e ) {
			e.printStackTrace();
		}
		// Any failure is printed and gives null.
		return null;
	}

	/////////////////////////////////////////////////////////
}
