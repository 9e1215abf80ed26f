/*
 * A positioned widget that draws a single image, sizing itself to that image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLayer extends PositionedWidget {
	private Image image;
	
	public ImageLayer(Screen owner, Image image, IntPoint position) {
		super(owner, "Image-" + image);
		setImage(image);
		setPosition(position);
	}
	
	public void setImage(Image img) {
		// The widget's size follows the image. A null image gives 0x0, and paint then draws
		// nothing.
		image = img;
		ImageLayer widget = this;
		try { 
			if(widget.image != null) {
				widget.size.set(widget.image.getWidth(), widget.image.getHeight());
			} else {
				widget.size.set(0, 0);
			}
		} catch (Throwable e) { e.printStackTrace(); }
	}
	
	public void paint(Graphics g, int x, int y) {
		if (image != null) {
			// Drawn at the caller's origin plus this widget's position, anchored at its top-left
			// corner.
			g.drawImage(image, x + position.x, y + position.y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
