/*
 * Collects text lines and input fields, then lays them out with the two buttons into the screen's
 * content in rebuild. addText and addItem only record entries, so they take effect on the next
 * rebuild, which each orientation change runs. The device keys and the fields' own events both
 * move one shared focus index through setFocus, which keeps exactly one field selected and active.
 * Commands from the buttons, the fields and the popup come back through onCommand, which closes
 * the popup itself and hands everything else to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A form of text lines and input fields over a background image, with an OK button (left soft
 * key, command 0) and a back button (right soft key, command 1). Up and down move between the
 * fields, fire starts editing the focused one, and a popup sends command 11.
 */
public class MenuScreen extends BaseScreen implements CommandHandler {
    private final String okLabel;
    private final String backLabel;
    private final Image background;
    private final CommandHandler listener;
    private final Vector lines = new Vector();
    private final Vector fields = new Vector();
    /**
     * Both buttons share this style.
     */
    private final TextMeasurer buttonStyle = new TextMeasurer(64, 8, 0, 0xFF000000, 0, 1);
    private MessageScreen message;
    /**
     * Index into fields of the selected one; setFocus keeps it within 0..size-1, and rebuild
     * reapplies it so the selection survives a relayout.
     */
    private int focus;

    public MenuScreen(String title, String okLabel, String backLabel, Image background, CommandHandler listener) {
        this.okLabel = okLabel;
        this.backLabel = backLabel;
        this.background = background;
        this.listener = listener;
    }

    protected void addText(String text, TextMeasurer style, int alignment) {
        lines.addElement(new StyleSpec(text, style, alignment));
    }

    protected void addItem(String value, String label, MapStyle style, int id) {
        TextInputField field = new TextInputField(this, style, id, 0);
        field.setText(value);
        field.setLabelText(label);
        field.addListener(this);
        field.setReady(true);
        fields.addElement(field);
    }

    /**
     * Lays the texts out from the top, the fields below them and the buttons at the bottom.
     */
    protected void rebuild() {
        content.removeAll();
        // One point is moved down the screen as the cursor for every placed element, growing y
        // after each one.
        IntPoint cursor = new IntPoint();
        content.add(new ImageLayer(this, background, cursor));
        cursor.y = 5;
        for (int i = 0; i < lines.size(); i++) {
            StyleSpec line = (StyleSpec) lines.elementAt(i);
            // A null text takes no space and does not move the cursor.
            if (line.text == null) {
                continue;
            }
            MenuLayout layout = new MenuLayout(this, line.text, line.font, cursor, new IntPoint(getBoundsX(), getBoundsY()), line.alignment);
            content.add(layout);
            // Each line is followed by a 4 px gap, so a 20 px high line moves the cursor from y 5
            // to y 29.
            cursor.y += layout.getSize().y + 4;
        }
        for (int i = 0; i < fields.size(); i++) {
            TextInputField field = (TextInputField) fields.elementAt(i);
            // Fields are centred horizontally on the screen width.
            cursor.x = (getBoundsX() - field.getSize().x) / 2;
            field.setBounds(cursor);
            content.add(field);
            cursor.y += field.getSize().y + 4;
        }
        // The buttons start at the origin and are then moved to the bottom corners by addButton.
        cursor.set(0, 0);
        addButton(okLabel, 30, 0, cursor);
        addButton(backLabel, 31, 1, cursor);
        setFocus(focus);
    }

    private void addButton(String label, int key, int command, IntPoint cursor) {
        // A null or empty label leaves that button out.
        if (label != null && label.length() > 0) {
            GradientButton button = new GradientButton(this, 0xFF00F000, true, label, buttonStyle, cursor, key, command, this);
            // Key 30, the OK button, goes to the bottom-left corner; the back button goes to the
            // bottom-right, offset by its own width.
            button.moveTo(key == 30 ? 0 : getBoundsX() - button.getSize().x, getBoundsY() - button.getSize().y);
            content.add(button);
        }
    }

    private void setFocus(int index) {
        // With no fields the focus value is left unchanged, which also avoids a modulo by zero.
        if (fields.size() == 0) {
            return;
        }
        // Wraps around, so with 3 fields index -1 becomes (−1+3)%3 = 2 and index 3 becomes 0; this
        // covers indexes from -size upwards.
        focus = (index + fields.size()) % fields.size();
        for (int i = 0; i < fields.size(); i++) {
            TextInputField field = (TextInputField) fields.elementAt(i);
            field.setSelected(i == focus);
            field.setActive(i == focus);
        }
    }

    public TextInputField findItemById(int id) {
        for (int i = 0; i < fields.size(); i++) {
            if (((TextInputField) fields.elementAt(i)).getId() == id) {
                return (TextInputField) fields.elementAt(i);
            }
        }
        return null;
    }

    protected void showMessage(String title, String text, String button1, String button2) {
        // Removing the previous popup first keeps at most one in the content.
        hideMessage();
        message = new MessageScreen(this, new RouteStyle(), title, text, button1, button2, this);
        content.add(message);
    }

    protected void hideMessage() {
        if (message != null) {
            content.remove(message);
            message = null;
        }
    }

    /**
     * Events of the fields: 6 down and 5 done move to the next field, 7 up to the previous one.
     */
    public void handleKey(int event, int fieldId) {
        if (event == 6 || event == 5) {
            setFocus(focus + 1);
        } else if (event == 7) {
            setFocus(focus - 1);
        }
    }

    public void keyPressed(int code) {
        int key = KeyCodeMapper.mapKeyCode(code);
        // The content gets the key first; only an unconsumed key 2 (previous), 3 (next) or 6
        // (reapplies the current focus) moves the selection.
        if (!content.onKeyDown(key) && (key == 2 || key == 3 || key == 6)) {
            setFocus(key == 2 ? focus - 1 : key == 3 ? focus + 1 : focus);
        }
    }

    public boolean onCommand(Widget sender, int command) {
        if (command == 11) {
            hideMessage();
            return true;
        }
        // Returns false when there is no listener, so the command counts as unhandled.
        return listener != null && listener.onCommand(sender, command);
    }

    /**
     * Focuses the first field again.
     */
    protected void setTheme(Screen screen) {
        setFocus(0);
    }

    protected void onLandscape() {
        super.onLandscape();
        rebuild();
    }

    protected void onPortrait() {
        super.onPortrait();
        rebuild();
    }
}
