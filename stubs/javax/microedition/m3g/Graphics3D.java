/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** render() only clears the viewport to the Background colour. */
public final class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int x, y, width, height;

    public static Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) { this.target = (Graphics) target; }

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(World world) {
        Background background = world.getBackground();
        target.setColor(background == null ? 0 : background.getColor() & 0xFFFFFF);
        target.fillRect(x, y, width, height);
    }

    public void releaseTarget() { target = null; }
}
