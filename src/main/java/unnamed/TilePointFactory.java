package unnamed;

/**
 * Projects longitude and latitude to Mercator pixels, then splits them into a tile index and an
 * offset inside that tile.
 */
public final class TilePointFactory implements PointFactory
{	    
	private IntPoint scratch = new IntPoint();
    
    private IntPoint tileIndex = new IntPoint();
    private IntPoint subOffset = new IntPoint();    
    private IntPoint pixel = new IntPoint();	
    /**
     * create always returns this same object, so callers must copy its values before the next
     * call.
     */
    private TileState state = new TileState(tileIndex, subOffset, 0, 0, 0);
    	
	private String threadName = "";
    
    // Natural logarithms used for latitudes close to the poles
	private static final double maxValue = MathUtils.naturalLog(19999.0000000022);
	private static final double minValue = MathUtils.naturalLog(0.000050002500125000746);
    
    private static final float[] degreesFactor = new float[18];
    private static final float[] radiansFactor = new float[18];
    
    private static final double[] mercatorScale = new double[18];
    private static final double[] unitScale = new double[18];
    
    private static final int[] zoomFactor = new int[18];
    
    private static final IntPoint[] tileCenters = new IntPoint[18];
    
    public TilePointFactory()
	{	    	    
	    new IntPoint();
	    
		init();
	}
	
	public synchronized final TileState create(double longitude, double latitude, int zoom, int width, int height)
	{
		if (!threadName.equals(Thread.currentThread().getName()))
		{
			threadName = Thread.currentThread().getName();
		}
		
		// A negative zoom uses the table entry of its absolute value; the result must lie in 0..17
		// to index the tables.
		scratch.copyFrom(project(latitude, longitude, Math.abs(zoom)));
		
		// Example: x = 300 with width 256 gives scaledX 1.17, tile 1 and offset 44.
		double scaledX = (double) scratch.x / width;
		double scaledY = (double) scratch.y / height;
		
		// floor rather than a cast, so a negative coordinate lands in tile -1 instead of tile 0.
		final int tileX = (int) Math.floor(scaledX);
		final int tileY = (int) Math.floor(scaledY);
		
		tileIndex.set(tileX, tileY);
		
		final int offsetX = (int) ((scaledX - tileX) * width);
		final int offsetY = (int) ((scaledY - tileY) * height);
		
		subOffset.set(offsetX, offsetY);
		
		state.setValues(tileIndex, subOffset, zoom, width, height);
		
		return state;
	}	
	
	/**
	 * Level 17 has a 256-pixel world and each lower level doubles it. For example, level 16 is 512
	 * wide with its centre at 256.
	 */
	private static void init()
	{
		int W = 256;
		
		for (int z = 17; z >= 0; z--)
		{        
			degreesFactor[z] = (float) W / 360.0F;        
			radiansFactor[z] = (float) (W / (2.0F * Math.PI));
	        
			int c = W/2;
			
			tileCenters[z] = new IntPoint(c, c);        
	        
			zoomFactor[z] = W/256;
			
	        W *= 2;
	        
	        // Mercator scale
            mercatorScale[z] = MathUtils.powInt(2, 17 - z) * 0.77162458338772 / 256.0;
            
            unitScale[z] = MathUtils.powInt(2, 17 - z) / 256.0;
		}
	}
	
    // currently only supports the mercator projection	
	private synchronized IntPoint project(double lat, double lon, int zoom)
	{
		double sinPhi = (double)Math.sin(lat * 0.017453292519943295);
    	
    	double x, y;
    	
    	pixel.set(0, 0);
    	
    	// For x, scale the longitude linearly
    	// For y, use the Mercator formula on the sine of the latitude
    	x = (int)Math.floor(tileCenters[zoom].x + lon * degreesFactor[zoom]);
    	pixel.x = (int) x;
		
		// maxValue is the log of the ratio at sin 0.9999, so y stays finite near the poles and
		// matches the formula at the clamp.
		if (sinPhi > 0.99990)
		{
			y = maxValue;
		}
		else if (sinPhi < -0.99990)
		{
			y = minValue;
		}
		else
		{
			/* Compute the natural logarithm of (1 + sin) / (1 - sin) */
			
			{
				boolean invert = false;
				
				final double ratio = (sinPhi + 1.0) / (1.0 - sinPhi);
	
				/* Special cases */
				if (ratio < 0.0) {
					y = Double.NaN;
				}
				else if (ratio == 0.0) {
					y = Double.NEGATIVE_INFINITY;
				}
				else if (Double.isInfinite(ratio)) {
					y = Double.POSITIVE_INFINITY;
				}
				else
				{
					/*
					 * Take square roots until the value is close to 1,
					 * then sum the series ln(1 - u) = -(u + u^2/2 + u^3/3 + ...)
					 * and multiply by the number of halvings.
					 */
					double x_new = ratio;
		
					// Ratios below 1 are inverted so the roots only see values of at least 1; the
					// sign is restored at the end.
					if (x_new < 1.0) {
						invert = true;
						x_new = 1.0 / x_new;
					}
		
					/* Each square root halves the logarithm */
					int twonum = 1;
		
					// Example: ratio 3 needs four roots (1.73, 1.32, 1.15, 1.07), giving twonum
					// 16.
					while (x_new >= 1.1) {
						twonum *= 2;
						x_new = Math.sqrt(x_new);
					}
		
					// u lies in (-0.1, 0], so each term shrinks at least tenfold and the series
					// loop ends.
					x_new = 1.0 - x_new;
					double t_power = x_new;
					int div_fac = 1;
					double result = 0.0;
					double numterm;
		
					while (Math.abs(numterm = t_power / div_fac) > 1e-15) {
						/* Loop while the terms of the series are bigger than
						 * the precision limit */
						result -= numterm;
						t_power *= x_new;
						div_fac++;
					}
				
					result = twonum * result;
					
					y = invert 
					? -result 
					: result;
				}
			}
		}
	    
	    // y is ln((1+sin)/(1-sin)), twice the Mercator ordinate, hence the halving; it is negated
	    // because screen y grows downward.
	    pixel.y = (int) Math.floor(tileCenters[zoom].y + -(y * 0.5) * radiansFactor[zoom]);
	    	    
	    return pixel;
	}
}
