/*
 * Static helpers that build the menu rows: the MarkerPanel overloads named create make
 * ImageButtons, those taking a payload make ListItems, and createItem and createButton make
 * ThinButtons. A String icon path is loaded through ImageCache, and overloads without an icon pass
 * null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Makes the rows of the menu screens: ImageButtons, ListItems with a payload, and compact
 * ThinButtons.
 */
public final class ItemFactory {

    public static MarkerPanel create(Screen screen, String iconPath, String title, String text, SelectionListener listener) {
        return new ImageButton(screen, ImageCache.loadImage(iconPath), title, text, listener);
    }

    public static MarkerPanel create(Screen screen, String title, String text, SelectionListener listener) {
        return new ImageButton(screen, null, title, text, listener);
    }

    /**
     * Passes a null icon, unlike the path and Image overloads below.
     */
    public static ListItem create(Screen screen, String title, String text, SelectionListener listener, Object payload) {
        return new ListItem(screen, null, title, text, listener, payload);
    }

    public static ListItem create(Screen screen, String iconPath, String title, String text, SelectionListener listener, Object payload) {
        return new ListItem(screen, ImageCache.loadImage(iconPath), title, text, listener, payload);
    }

    public static ListItem create(Screen screen, Image icon, String title, String text, SelectionListener listener, Object payload) {
        return new ListItem(screen, icon, title, text, listener, payload);
    }

    public static MarkerPanel createItem(Screen screen, String title, String text, SelectionListener listener) {
        return new ThinButton(screen, null, title, text, listener);
    }

    /**
     * Delegates to createItem, so a button and an item look alike.
     */
    public static MarkerPanel createButton(Screen screen, String title, String text, SelectionListener listener) {
        return createItem(screen, title, text, listener);
    }
}
