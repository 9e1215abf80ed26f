/*
 * Mutable holder for a tile's name, image and raw byte data.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile {
    public String name = null;
    public Image image = null;
    public byte[] data = null;
}
