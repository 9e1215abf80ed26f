/*
 * Paints a rounded rectangle widget filled with one color and outlined in a second color when the
 * two differ. Each constructor copies the given position and size into the widget's own points and
 * sets the corner arc. The single-color constructors set fill and stroke to the same color, so
 * they draw no outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RoundRectSprite extends PositionedWidget {

	// components
	private int fillColor, strokeColor;
	/**
	 * Arc width and height passed to fillRoundRect and drawRoundRect; 0,0 gives square corners.
	 */
	private IntPoint cornerSize = new IntPoint ( 0, 0 );

	// state
	private boolean initialized = false;

	////////////////////////////////////////////////////////////

	public RoundRectSprite ( final Screen layer, int color, IntPoint position, IntPoint size ) {
		super ( layer );
		// Creates size if it is still null, then copies the values in.
		onResize ( size );

		this.position.copyFrom ( position );
		this.fillColor = color;
		this.strokeColor = color;
		this.cornerSize.set ( 0, 0 );
	}

	public RoundRectSprite ( final Screen layer, int color, IntPoint position, IntPoint size, IntPoint corner ) {
		super ( layer );
		onResize ( size );

		this.position.copyFrom ( position );
		this.fillColor = color;
		this.strokeColor = color;
		this.cornerSize.copyFrom ( corner );
	}

	public RoundRectSprite ( final Screen layer, int fillColor, int strokeColor, IntPoint position, IntPoint size ) {
		super ( layer );
		onResize ( size );

		this.position.copyFrom ( position );
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.cornerSize.set ( 0, 0 );
	}

	////////////////////////////////////////////////////////////

	public final void paint ( Graphics g, int x, int y ) {
		g.setColor ( fillColor );
		g.fillRoundRect ( position.x + x, position.y + y, size.x, size.y, cornerSize.x, cornerSize.y );
		// Equal colors skip the outline, leaving only the fill.
		if ( strokeColor != fillColor ) {
			g.setColor ( strokeColor );
			g.drawRoundRect ( position.x + x, position.y + y, size.x, size.y, cornerSize.x, cornerSize.y );
		}
	}

	////////////////////////////////////////////////////////////

	public final void setColors ( int fillColor, int strokeColor ) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}

	public final void onResize ( IntPoint parentSize ) {
		// size may be null before the first call, so it is created here.
		if ( size == null ) size = new IntPoint ();
		size.copyFrom ( parentSize );
	}

	public final void setPosition ( IntPoint point ) {
		// copyFrom copies values, so the caller may reuse its point afterwards.
		super.setPosition ( point );
		if ( position == null ) position = new IntPoint ();
		position.copyFrom ( point );
	}

	////////////////////////////////////////////////////////////
}
