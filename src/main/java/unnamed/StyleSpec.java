/*
 * Text paired with a TextMeasurer and an alignment, all three set by the constructor.
 */
package unnamed;

public final class StyleSpec {
    String text;
    TextMeasurer font;
    int alignment = 2;

    public StyleSpec(String aText, TextMeasurer aStyle, int anAlignment) {
        text = aText;
        font = aStyle;
        alignment = anAlignment;
    }

}
