package unnamed;

/**
 * The text styles of a details form: a bold title, then plain subtitle, body and footer lines.
 */
public final class StyleSet {
    public TextMeasurer titleStyle = new TextMeasurer(64, 0, 1, 0xFFFFFFFF, 0, 0);
    public TextMeasurer subtitleStyle = new TextMeasurer(64, 8, 0, 0xFFFFFFFF, 0, 0);
    public TextMeasurer bodyStyle = new TextMeasurer(64, 8, 0, 0xFFFFFFFF, 0, 0);
    public TextMeasurer footerStyle = new TextMeasurer(64, 8, 2, 0xFFFFFFFF, 0, 0);
}
