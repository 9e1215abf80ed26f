/*
 * Shows a client's used byte count as whole kilobytes with comma grouping, drawn over a background
 * image that is resized to fit the text. On each paint, the current count is compared with the
 * last one shown, and the label, the size point and the background are rebuilt only when the count
 * differs. The label and background are built with the same point object, which later holds the
 * computed size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DataCounterView extends Form {
    private HttpClient source;	
    /**
     * Starts at -1 so the first paint builds the text for any non-negative count.
     */
    private long lastValue = -1;
    private TextLabel label;
    private TextMeasurer measurer = new TextMeasurer(0x40, 8, 1, -1, 1, 0);
    private ImagePanel background;
    private StringBuffer buffer = new StringBuffer();
    private IntPoint position = new IntPoint();

    public DataCounterView(Screen mainScreen, IntPoint yxOffset, HttpClient source) {
        super(mainScreen, DistanceUnit.INSTANCE);
        label = new TextLabel(mainScreen, "", measurer, position);
        background = new ImagePanel(mainScreen, position, 
                ImageCache.loadImage("/string_bg.png"));
        addItem(background);
        addItem(label);

        this.source = source;
        onPositionChanged(yxOffset);
    }

    public final void paintStatus(Graphics g, int viewWidth, int viewHeight) {
        super.paintStatus(g, viewWidth, viewHeight);

        try {
            // A null source shows as 0 KB.
            long newValue = source != null ? source.usedBytes : 0;
            if (newValue != lastValue) {
                lastValue = newValue;
                String intString = String.valueOf(newValue / 1024);
                buffer.delete(0, buffer.length());
                // Digits are copied from the right, and a comma goes in front after every third
                // one unless it was the leftmost, so 1234567 becomes 1,234,567 and 123 stays 123.
                for (int i = 0; i < intString.length(); i++){
                    int index = intString.length() - i - 1;
                    buffer.insert(0 ,intString.charAt(index));
                    if ((i % 3) == 2 && (i != (intString.length() - 1))){
                        buffer.insert(0, ',');
                    }
                }
                String text = buffer.toString() + " KB";
                label.setText(text);
                // The size is the text width plus 2 and the label height plus 2, leaving one unit
                // around a label placed at (1, 1).
                position.set(measurer.getStringWidth(text) + 2, 
                        label.getSize().y + 2);
                background.onResize(position);
                refresh();
            }
        } 
        catch (Throwable e) {
            // A failure is printed and painting carries on; lastValue may already hold the new
            // count, so that count is not retried until it changes.
            e.printStackTrace();
        }
    }

    public final void onPositionChanged(IntPoint p) {
        super.onPositionChanged(p);
        // The label goes back to (1, 1) after every position change.
        label.moveTo(1, 1);
        MessageLog.log("GPS Monitor set position " + p);
    }
}
