package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A menu row that carries the object it stands for.
 */
public final class ListItem extends ImageButton {
    private final Object payload;

    public ListItem(Screen screen, Image icon, String title, String subtitle, SelectionListener listener, Object payload) {
        super(screen, icon, title, subtitle, listener);
        this.payload = payload;
    }

    public final Object getPayload() {
        return payload;
    }
}
