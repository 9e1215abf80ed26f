package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLabel extends PositionedWidget {
	protected String text;
	protected TextStyle style;

	public TextLabel(Screen scene, String text, TextStyle style,
			IntPoint position) {
		super(scene, "Label-[" + text + "]");
		// Must be set before setText, because updateSize reads the style.
		this.style = style;
		setPosition(position);
		setText(text);
	}

	/**
	 * Draws the label at the specified offset.
	 * 
	 * @param g
	 *            the Graphics context.
	 * @param offsetX
	 *            the left pixel coordinates to render at.
	 * @param offsetY
	 *            the top pixel coordinates to render at.
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		int tX = 0;
		int tY = 0;
		g.setFont(style.getFont());
		// Apply the offset from the current position
		int x = position.x + offsetX;
		int y = position.y + offsetY;
		
		// Type 0 draws with the device font and type 1 through BitmapFontRenderer; any other type
		// draws nothing.
		switch (style.getType()) {

		// font text
		case 0:

			switch (style.isShadowEnabled()) {
			// regular shadow
			case 1:
				g.setColor(style.getShadowColor());
				g.drawString(text, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 1, y + 2, Graphics.TOP | Graphics.LEFT);

				 // The face is drawn one pixel right and down, so the shadow shows at its lower
				 // right.
				 tX = 1;
				 tY = 1;
				break;
			// thick shadow
			case 2:
				g.setColor(style.getShadowColor());
				// These eight offsets surround (x+1, y+1) as a one-pixel outline, and the face is
				// then drawn in the centre.
				g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x, y + 2, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);

				// skip draw at x + 1 / y + 1
				g.drawString(text, x + 1, y + 2, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 2, y, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
				
				 tX = 1;
				 tY = 1;
				break;
			}
			switch (style.isBorderEnabled()) {
			// no border
			case 0:
				g.setColor(style.getColor());
				g.drawString(text, x + tX, y + tY, Graphics.TOP | Graphics.LEFT);
				break;
			// raised border
			case 1:
				g.setColor(style.getDarkColor());
				g.drawString(text, x  + tX, y + tY, Graphics.TOP | Graphics.LEFT);
				g.setColor(style.getLightColor());
				// Clips to the top half, rounded up, so the light colour covers only that part of
				// the dark text. For example, a height of 13 gives 7 rows.
				int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
				g.clipRect(x, y, getSize().x, (getSize().y + 1) / 2);
				g.drawString(text, x + tX, y + tY , Graphics.TOP
						| Graphics.LEFT);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				break;
			}
			break;
		// bitmap font text
		case 1:
			BitmapFontRenderer.drawString(g, text, x, y, style);
			break;

		}
	}

	/**
	 * Sets the label's text and updates its size.
	 */
	public final void setText(String text) {
		// Null is stored as the empty string, so painting and measuring never receive null.
		if (text == null)
			text = "";
		this.text = text;
		updateSize();
	}

	/**
	 * Returns the label's text.
	 */
	public final String getText() {

		return text;
	}

	/**
	 * Adjusts the size of the widget to fit the text.
	 */
	protected final void updateSize() {
		// The font measurement is enlarged by the shadow offsets: 1 pixel for a regular shadow, 2
		// for a thick one.
		switch (style.getType()) {
		case 0:
			int offsetX = 0;
			int offsetY = 0;
			switch (style.isShadowEnabled()) {
			case 1:
				offsetX = 1;
				offsetY = 1;
				break;
			case 2:
			
				offsetX = 2;
				offsetY = 2;
				break;

			}
			size.x = style.getFont().stringWidth(text) + offsetX;
			size.y = style.getFont().getHeight() + offsetY;

			break;

		case 1:
			size.x = BitmapFontRenderer.stringWidth(text, style);
			size.y = BitmapFontRenderer.lineHeight(style);
			break;
		}

	}

}
