/*
 * Text style fixed to type 0, whose sized constructor passes 64 in place of availableRam.
 */
package unnamed;

public final class TextMeasurer extends TextStyle {
	public TextMeasurer() {
		setType(0);
	}
	
	public TextMeasurer(int availableRam, int letterSpacing, int interLine, int color, int maxLength, int dpi) {
		super(64, letterSpacing, interLine, color, maxLength, dpi);
		setType(0);
	}
}
