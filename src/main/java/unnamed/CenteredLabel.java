package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen layer that puts a text label in the center of an image.
 */
public final class CenteredLabel extends ImageLayer
{
	private String label;
	private Image label_image;
    
	/**
	 * Create a label with the specified parameters of size and position.
	 * @param parent Element that this label belongs to, or the screen owner.
	 * @param image Image on top of which the text will be drawn.
	 * @param text Text to draw on the image.
	 * @param location Position of the image, in pixels.
	 */
	public CenteredLabel(Screen parent,Image image,String text,IntPoint location)
	{
		super(parent,image,location);

		this.label=text;
		label_image=image;
	}
	
	/**
	 * Render the image and the label to the screen. The text is drawn centered over the image.
	 * @param g Graphics object for drawing on the screen.
	 * @param width Width of the rectangle where to draw this image.
	 * @param height Height of the rectangle where to draw this image.
	 */
	public final void paint(Graphics g,int width,int height)
	{
		// The image is painted first so the text lands on top of it.
		super.paint(g,width,height);

		// The caller's font and color are saved here and restored at the end, so later painting is
		// unaffected.
		Font f=g.getFont();
		int color=g.getColor();

		g.setColor(0);
		Font font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		g.setFont(font);
		// Example: a 100-pixel-wide image with 60-pixel-wide text gives an x offset of 20. Text
		// wider than the image gets a negative offset and starts left of the image.
		g.drawString(label,position.x+(label_image.getWidth()-font.stringWidth(label))/2,position.y+(label_image.getHeight()-font.getHeight())/2,Graphics.TOP|Graphics.LEFT);

		g.setFont(f);
		g.setColor(color);
	}
}
