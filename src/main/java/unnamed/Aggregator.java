/*
 * Keeps activeSource pointing at the source whose fix has the lowest accuracy value, re-evaluating
 * when a source is added, on onInstalled, and every 200 ms in the thread that the first reset
 * starts. Level, mode and maximum accuracy are stored and pushed to every current source and to
 * each newly added one. The listener hears only about changes in whether the active source has a
 * fix: onInaccurate when it loses one, updateCurrentDevice when it gains one. lock guards the
 * source list and the settings, while getFix and hasFix read activeSource without it.
 */
package unnamed;

import java.util.Vector;

/**
 * Combines several position sources and exposes the finished one with the lowest accuracy value
 * as the active source. A poller thread, started by reset, re-evaluates the choice.
 */
public final class Aggregator implements PositionSource, SourceListener, Runnable {

	// component
	private final Object lock = new Object();
	private Vector /*<PositionSource>*/ sources = new Vector();
	private LocationSwitcher listener = null;
	private PositionSource activeSource = null;
	private int mode = 1;
	private int level = 0;
	private double maxAccuracy = 100;
	private FilterChain filter = new FilterChain();
	private boolean filterEnabled = false;
	private boolean running = false;
	/**
	 * Holds whether the last evaluation had a fix; because it starts false, no onInaccurate fires
	 * before any fix, and the first fix fires updateCurrentDevice.
	 */
	private boolean selectionChanged = false;

	// service
	private double bestScore;

	////////////////////////////////////////////////////////////


	public final void setListener ( LocationSwitcher listener ) {
		this.listener = listener;
	}

	/**
	 * Applies the current level, mode and maximum accuracy before adding, so a new source matches the
	 * others. It is reset at once if polling has already started.
	 */
	public final void onSource ( PositionSource source ) {
		try {
			synchronized ( lock ) {
				// A source that is already present is skipped and its settings are not applied
				// again.
				if ( !sources.contains ( source ) ) {
					source.setLevel ( level );
					source.setMode ( mode );
					source.setMaxAccuracy ( maxAccuracy );
					sources.addElement ( source );
					if ( running ) source.reset ();
				}
			}
			// Runs selectBest even for a duplicate; it takes lock itself.
			selectBest ();
		} catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	public final void onInstalled () {
		selectBest ();
	}

	////////////////////////////////////////////////////////////

	public final void run () {
		while ( running ) {
			try {
				selectBest ();
				// 200 ms between evaluations; after a failure the loop pauses only 75 ms before
				// trying again.
				Thread.sleep ( 200 );
			} catch ( Throwable e ) {
				e.printStackTrace ();
				try {
					Thread.sleep ( 75 );
				} catch ( InterruptedException ex ) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * A finished source at index 0 always takes the slot. Otherwise the lowest accuracy value of
	 * this call wins.
	 */
	private void selectBest () {
		try {
			synchronized ( lock ) {
				PositionSource source;
				double score;
				// Example: with fixes of accuracy 30, 10 and 20 at indices 0, 1 and 2, index 0
				// takes the slot with 30, index 1 replaces it with 10, and index 2 loses because
				// 20 is not below 10. If no source has a fix, activeSource keeps its previous
				// value.
				bestScore = Double.MAX_VALUE;
				// pick the finished source with the lowest accuracy value
				for ( int i = 0; i < sources.size (); ++i )
					if ( ( source = ( PositionSource ) sources.elementAt ( i ) ).hasFix () )
						if ( ( score = source.getFix ().accuracy ) < bestScore || i == 0 ) {
							bestScore = score;
							activeSource = source;
						}
			}

			// finished is false when the kept source has no fix, so that case is reported as
			// inaccurate.
			boolean finished = activeSource != null && activeSource.hasFix ();
			// An unchanged state sends no notification, so the listener hears of each change only
			// once.
			if ( selectionChanged == finished ) return;
			if ( ( selectionChanged = finished ) == false ) {
				if ( listener != null ) listener.onInaccurate ();
			} else {
				if ( listener != null ) listener.updateCurrentDevice ();
			}
		} catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	////////////////////////////////////////////////////////////


	public final void setMode ( int mode ) {
		synchronized ( lock ) {
			try {
				this.mode = mode;
				for ( int i = 0; i < sources.size (); ++i )
					try {
						( ( PositionSource ) sources.elementAt ( i ) ).setMode ( mode );
					} catch ( Throwable e ) {
						e.printStackTrace ();
					}
			} catch ( Throwable e ) {
				e.printStackTrace ();
			}
		}
	}

	public final void setLevel ( int level ) {
		synchronized ( lock ) {
			try {
				this.level = level;
				for ( int i = 0; i < sources.size (); ++i )
					try {
						( ( PositionSource ) sources.elementAt ( i ) ).setLevel ( level );
					} catch ( Throwable e ) {
						e.printStackTrace ();
					}
			} catch ( Throwable e ) {
				e.printStackTrace ();
			}
		}
	}

	public final void setMaxAccuracy ( double maxAccuracy ) {
		synchronized ( lock ) {
			try {
				this.maxAccuracy = maxAccuracy;
				for ( int i = 0; i < sources.size (); ++i )
					try {
						( ( PositionSource ) sources.elementAt ( i ) ).setMaxAccuracy ( maxAccuracy );
					} catch ( Throwable e ) {
						e.printStackTrace ();
					}
			} catch ( Throwable e ) {
				e.printStackTrace ();
			}
		}
	}

	public final GpsLocation getFix () {
		try {
			if ( activeSource == null ) return null;
			// When filtering is enabled, every read passes the active fix through the chain.
			if ( filterEnabled ) return filter.apply ( activeSource.getFix () );
			return activeSource.getFix ();
		} catch ( Throwable e ) {
			e.printStackTrace ();
		}
		return null;
	}

	public final boolean hasFix () {
		try {
			if ( activeSource == null ) return false;
			return activeSource.hasFix ();
		} catch ( Throwable e ) {
			e.printStackTrace ();
		}
		return false;
	}

	/**
	 * Only the first call starts the poller thread; each call, including the first, resets every
	 * source, and a source that fails is printed and skipped.
	 */
	public final synchronized void reset() {
		synchronized ( lock ) {
			if ( !running ) {
				running = true;
				Util.newThread(this).start();
			}

			try {
				for ( int i = 0; i < sources.size (); ++i ) {
					try {
						( ( PositionSource ) sources.elementAt ( i ) ).reset ();
					} catch ( Throwable e ) {
						e.printStackTrace ();
					}
				}
			} catch ( Throwable e ) {
				e.printStackTrace ();
			}
		}
	}

	/**
	 * Returns the aggregator's own chain, so changes made by the caller affect later getFix
	 * results.
	 */
	public final FilterChain getFilter () {
		return filter;
	}

	public final void setEnabled ( boolean enabled ) {
		this.filterEnabled = enabled;
	}

	////////////////////////////////////////////////////////////
}
