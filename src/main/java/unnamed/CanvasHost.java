/*
 * A GameCanvas subclass that adds no behavior beyond construction.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class CanvasHost extends GameCanvas {
    CanvasHost(boolean suppressKeyEvents) {
        super(false);
    }
}
