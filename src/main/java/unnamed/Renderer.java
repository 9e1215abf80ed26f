package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for objects drawn at a map location.
 */
public abstract class Renderer
{
	/**
	 * Public, and any caller may replace it.
	 */
	public ProjectedPoint location;

	/**
	 * Instantiates a new Renderer at the specified location.
	 *
	 * @param location - the location to place the Renderer at.
	 */
	public Renderer(ProjectedPoint location) {
		// The point is stored by reference, so later changes to it are seen through location.
		this.location = location;
	}

	/**
	 * Draws the Renderer.
	 *
	 * @param g - a Graphics object to draw on.
	 * @param offset - a point representing the upper-left corner of the screen.
	 */
	public abstract void draw(Graphics g, IntPoint offset);

	/**
	 * Draws the Renderer at the specified position. Does nothing by default.
	 *
	 * @param g - the Graphics object to draw on.
	 * @param position - the position to place the Renderer.
	 * @param xorigin - relative to the left side of the screen.
	 * @param offset - a point representing the upper-left corner of the screen.
	 */
	public void drawAt(Graphics g, ProjectedPoint position, int xorigin, IntPoint offset) {
	}
}
