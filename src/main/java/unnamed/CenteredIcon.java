package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen layer that puts an image in the center of another image.
 */
public final class CenteredIcon extends ImageLayer
{
	private Image center,background;

	/**
	 * Create an icon with the specified parameters of size and position.
	 * @param parent Screen that this icon belongs to.
	 * @param bgImage Image whose size is used to center the icon.
	 * @param icon Icon to draw.
	 * @param location Position of the image, in pixels.
	 */
	public CenteredIcon(Screen parent,Image bgImage,Image icon,IntPoint location)
	{
		super(parent,bgImage,location);

		this.center=icon;
		background=bgImage;
	}
	
	/**
	 * Render only the icon, centered within the area of the background image.
	 * @param g Graphics object for drawing on the screen.
	 * @param width Width of the rectangle where to draw this image.
	 * @param height Height of the rectangle where to draw this image.
	 */
	public final void paint(Graphics g,int width,int height)
	{
		// The background image is never drawn; it only supplies the area to center in. Example: a
		// 40×40 background with a 16×16 icon puts the icon at offset (12, 12).
		g.drawImage(center,position.x+(background.getWidth()-center.getWidth())/2,position.y+(background.getHeight()-center.getHeight())/2,Graphics.TOP|Graphics.LEFT);
	}
}
