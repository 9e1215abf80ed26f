package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen containing a Layer which is used to display a message or prompt the user for a choice.
 */
public class Dialog extends BaseScreen
{
	private TextLabel titleLabel;
	private MenuLayout bodyLabel;
	private ImageLayer iconView;
	private Image icon;
	protected Vector buttons;
	private int focusIndex = -1;
	private CommandHandler listener = null;
	private final IntPoint offset = new IntPoint();
	private IntPoint cursor = new IntPoint();


	/**
	 * Constructs a Dialog with the supplied title and message.
	 *
	 * @param title - the title to be displayed at the top of the Dialog.
	 * @param body - the body text to be displayed in the center of the Dialog.
	 * @param icon - an image shown behind the Dialog; if null, a blank image of the screen's size is used.
	 * @param image - not used.
	 * @param focusButton - not used.
	 * @param listener - not used; the listener is cleared and must be set through setListener.
	 */
	public Dialog(String title, String body, Image icon, Image image, int focusButton, CommandHandler listener) {
		setLandscape(true);
		this.listener = null;
		// If the image or layer cannot be created, the error is printed and the Dialog carries on
		// without that layer. The title and body are still built.
		try {
			if(icon == null) {
				this.icon = Image.createImage(getBoundsX(), getBoundsY());
			} else {
				this.icon = icon;
			}

			// the layer is only added to the container; iconView is left unset
			ImageLayer iconLayer = new ImageLayer(this, this.icon, offset);
			content.add(iconLayer);
		} catch(Throwable e) {
			e.printStackTrace();
		}

		if(title != null) {
			TextMeasurer txt = new TextMeasurer(64, 16, 1, 65536, 1, 1);
			titleLabel = new TextLabel(this, title, txt, offset);
			content.add(titleLabel);
		}

		if(body != null) {
			TextMeasurer txt = new TextMeasurer(64, 0, 1, 65536, 1, 1);
			cursor.set(200, 240);
			bodyLabel = new MenuLayout(this, body, txt, offset, cursor, 0);
			content.add(bodyLabel);
		}
		// Any value above -1 lets paint position iconView.
		focusIndex = 1;

		RepaintThread.getInstance().setDisplay(ScreenManager.getDisplay());
	}

	/**
	 * {@inheritDoc}
	 */
	public void paint(Graphics loG) {
		super.paint(loG);

		if (titleLabel != null) {
			// cursor is shared scratch state, so each set must come right before the setPosition
			// that reads it. Example: a title 100 wide with getBoundsX() at 240 starts at x 70.
			cursor.set(getBoundsX() / 2 - titleLabel.getSize().x / 2, 40);
			titleLabel.setPosition(cursor);
		}

		if (iconView != null && bodyLabel != null) { // layout as iconView + bodyLabel
			// set the icon position
			if (focusIndex > -1) {
				cursor.set(getBoundsX() / 2 - iconView.getSize().x / 2, getBoundsY() / 2 - iconView.getSize().y / 2);
				iconView.setPosition(cursor);
			}

			// set the body position
			cursor.set(getBoundsX() / 2 - bodyLabel.getSize().x / 2, getBoundsY() / 2 - bodyLabel.getSize().y / 2 + 5);
			bodyLabel.setPosition(cursor);

		} else if (iconView != null) { // centered iconView
			if (focusIndex > -1) {
				cursor.set(getBoundsX() / 2 - iconView.getSize().x / 2, getBoundsY() / 2 - iconView.getSize().y / 2);
				iconView.setPosition(cursor);
			}

		} else if (bodyLabel != null) { // centered bodyLabel
			cursor.set(getBoundsX() / 2 - bodyLabel.getSize().x / 2, getBoundsY() / 2 - bodyLabel.getSize().y / 2);
			bodyLabel.setPosition(cursor);
		}
	}

	/**
	 * Adds another button to the bottom menu bar. At most three buttons are supported.
	 *
	 * @param label - the text of the new button.
	 */
	public final void addButton(String label) {
		if (buttons == null) {
			buttons = new Vector();
		}

		TextMeasurer wf = new TextMeasurer(64, 8, 0, 16777216, 0, 1);

		int numCommandButtons;
		// A fourth or later call is ignored without notice.
		if((numCommandButtons = buttons.size()) < 3) {
			wf.getType();

			// Example: with getBoundsY() at 320 and a line height of 16, the buttons sit at y 301.
			int buttonHeight = getBoundsY() - BitmapFontRenderer.lineHeight(wf) - 3;

			if(numCommandButtons == 0) {
				// Each button gets the listener value current at this call, so setListener must
				// run before addButton for the buttons to receive it.
				GradientButton eb = new GradientButton(this, 0xFF00F000, true, label, wf, offset, 6, 0, listener);
				cursor.set(getBoundsX() / 2 - eb.getSize().x / 2, buttonHeight);
				eb.setPosition(cursor);
				buttons.addElement(eb);
				content.add((GradientButton) buttons.elementAt(0));
			} else if(numCommandButtons == 1) {
				String bfirst = ((GradientButton) buttons.elementAt(0)).getText();
				// The old button leaves the container before the Vector is cleared, since
				// afterwards no reference to it would remain for removal.
				content.remove((GradientButton) buttons.elementAt(0));
				buttons.removeAllElements();
				cursor.set(0, buttonHeight);
				buttons.addElement(new GradientButton(this, 0xFF00F000, true, bfirst, wf, cursor, 30, 0, listener));
				content.add((GradientButton) buttons.elementAt(0));

				GradientButton obtn = new GradientButton(this, 0xFF00F000, true, label, wf, cursor, 31, 1, listener);
				// Right-aligned, so its right edge lands on getBoundsX().
				cursor.set(getBoundsX() - obtn.getSize().x, buttonHeight);
				obtn.setPosition(cursor);
				buttons.addElement(obtn);
				content.add((GradientButton) buttons.elementAt(1));
			} else if(numCommandButtons == 2) {
				// alignment: bfirst at left, bsecond left of center, bnew at right
				String bfirst = ((GradientButton) buttons.elementAt(0)).getText();
				String bsecond = ((GradientButton) buttons.elementAt(1)).getText();

				content.remove((GradientButton) buttons.elementAt(0));
				content.remove((GradientButton) buttons.elementAt(1));

				buttons.removeAllElements();

				cursor.set(0, buttonHeight);
				buttons.addElement(new GradientButton(this, 0xFF00F000, true, bfirst, wf, cursor, 30, 0, listener));
				content.add((GradientButton) buttons.elementAt(0));

				int rightJustify;
				// Type 0 measures with the font's own stringWidth; other types use the bitmap
				// renderer. Example: getBoundsX() at 240 and a 50-wide label give x 67, so the label ends 3
				// before the middle.
				if(wf.getType() == 0) {
					rightJustify = getBoundsX() / 2 - wf.getFont().stringWidth(bsecond) - 3;
				} else {
					rightJustify = getBoundsX() / 2 - BitmapFontRenderer.stringWidth(bsecond, wf) - 3;
				}

				cursor.set(rightJustify, buttonHeight);
				buttons.addElement(new GradientButton(this, 0xFF00F000, true, bsecond, wf, cursor, 6, 4, listener));
				content.add((GradientButton) buttons.elementAt(1));

				GradientButton obtn = new GradientButton(this, 0xFF00F000, true, label, wf, cursor, 31, 1, listener);
				cursor.set(getBoundsX() - obtn.getSize().x, buttonHeight);
				obtn.setPosition(cursor);
				buttons.addElement(obtn);
				content.add((GradientButton) buttons.elementAt(2));
			}
		}
	}

	/**
	 * Sets the CommandHandler for this Dialog.
	 */
	public final void setListener(CommandHandler newListener) {
		listener = newListener;
	}
	
	public final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}
}
