package unnamed;

/**
 * The styles of a form's two text lines: a bold first line and a plain second one.
 */
public final class LineStyles {
    public TextMeasurer first = new TextMeasurer(64, 0, 1, 0xFFFFFFFF, 0, 0);
    public TextMeasurer second = new TextMeasurer(64, 8, 0, 0xFFFFFFFF, 0, 0);
}
