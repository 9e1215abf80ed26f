/*
 * Lays out a query text as a column of TextLabels. The text is wrapped to the group's width, each
 * line becomes a label aligned left, right or centred, and the lines stack downward. onResize
 * discards the labels and runs the layout again at the new size.
 */
package unnamed;

import java.util.Vector;

public final class MenuLayout extends ItemGroup {
    private String query;
    private TextStyle style;
    private int alignment;
    private IntPoint bounds = new IntPoint();
    private IntPoint cellBounds = new IntPoint();
    
    public MenuLayout(Screen form, String aQuery, TextStyle aTextMeasurer, IntPoint position, IntPoint aSize, int aAlignment) {
        super(form);
        
        setPosition(position);
        bounds.copyFrom(aSize);
        query = aQuery;
        style = aTextMeasurer;
        alignment = aAlignment;
        layoutItems();
    }
    
    public final IntPoint getBounds() {
        return bounds;
    }
    
    private void layoutItems() {
        // Lines are wrapped one pixel narrower than the group's width.
        Vector cells = TextWrapper.wrap(query, style, bounds.x-1);
        int d = 0;
        for (int i = 0; i < cells.size(); i++) {
            String text = (String)cells.elementAt(i);

            cellBounds.set(0, 0);
            TextLabel label = new TextLabel(owner, text, style, cellBounds);
            
            IntPoint size = label.getSize();
            // Alignment values other than 0, 1 or 2 skip positioning. For a width of 100 and a
            // label 30 wide, right alignment gives x = 70 and centred gives 50 − 15 = 35.
            switch (alignment) {
            case 0: // left
                cellBounds.set(0, d);
                label.setPosition(cellBounds);
                break;
            case 1: // right
                cellBounds.set(bounds.x-size.x, d);
                label.setPosition(cellBounds);
                break;
            case 2: // centered
                cellBounds.set(bounds.x/2-size.x/2, d);
                label.setPosition(cellBounds);
                break;
            }
            add(label);
            // Each line moves down by its height plus a 2-pixel gap, so labels 12 high sit at y =
            // 0, 14 and 28.
            d += size.y + 2;
        }
        updateBounds();
    }
    
    /**
     * The old labels must be removed first, or the new layout would be added on top of them.
     */
    public final void onResize(IntPoint aSize) {
        bounds.copyFrom(aSize);
        removeAll();
        this.layoutItems();
    }
    
    protected final void updateBounds() {
        super.updateBounds();
    }

}
