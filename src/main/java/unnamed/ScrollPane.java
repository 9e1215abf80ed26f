/*
 * Shows a larger widget through a fixed-size viewport and scrolls it by key presses. scrollBy
 * moves a target offset clamped between the negative minimum set by updateBounds and 0. Each paint
 * eases the drawn offset toward that target, clips to the viewport and paints the children shifted
 * by it. updateBounds also records what fraction of the content the viewport shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollPane extends ItemGroup {
	private int targetX = 0;
	private int targetY = 0;
	private int currentX = 0;
	private int currentY = 0;
	private IntPoint viewSize = new IntPoint();
	private int minX;
	private int minY;
	private int originX;
	private int originY;
	private int stepX = 10;
	private int stepY = 10;
	private double smoothing = 0.5D;
	private Point2D scrollFraction = new Point2D();
	private Point2D scrollFractionOut = new Point2D();
	private PositionedWidget content;

	public ScrollPane(Screen parent, PositionedWidget content, IntPoint viewSize) {
		super(parent);
		this.viewSize.copyFrom(viewSize);
		this.setClipEnabled(false);
		((ItemGroup) content).setClipEnabled(false);
		if (content.getSize().x != 0 && content.getSize().y != 0) {
			this.content = content;
			this.add(this.content);
		} else {
			throw new IllegalArgumentException("Contained widget must have dimensions greater than 0.");
		}
	}

	public final synchronized void paint(Graphics g, int x, int y) {
		// Moves halfway (smoothing 0.5) toward the target on each paint, truncating toward zero:
		// current 0 and target -40 give -20, then -30.
		this.currentX = (int) (((1.D - this.smoothing) * (double) this.currentX) + (this.smoothing * (double) this.targetX));
		this.currentY = (int) (((1.D - this.smoothing) * (double) this.currentY) + (this.smoothing * (double) this.targetY));
		g.setClip(x + this.position.x, y + this.position.y, this.viewSize.x, this.viewSize.y);
		super.paint(g, x + this.currentX, y + this.currentY);
	}

	public final void onResize(IntPoint screenSize) {
		this.viewSize.copyFrom(screenSize);
		this.content.onResize(screenSize);
	}

	private synchronized boolean scrollBy(int x, int y) {
		int oldX = this.targetX;
		int oldY = this.targetY;
		// Subtracting means a positive step shifts the content left or up; the result is then
		// clamped to the range from min to 0.
		this.targetX -= x;
		this.targetY -= y;
		this.targetX = Math.min(0, Math.max(this.minX, this.targetX));
		this.targetY = Math.min(0, Math.max(this.minY, this.targetY));
		// False when already at the edge, so callers can tell whether the key had any effect.
		return oldX != this.targetX || oldY != this.targetY;
	}

	public final Point2D computeScrollFraction() {
		if (this.scrollFractionOut == null) {
			this.scrollFractionOut = new Point2D();
		}
		// 0 at the start and 1 at the far edge: target -100 with min -200 gives 0.5. The same
		// object is returned on every call and overwritten by the next.
		this.scrollFractionOut.setXY(-(double) this.targetX / (0 - this.minX), -(double) this.targetY / (0 - this.minY));
		return this.scrollFractionOut;
	}

	public final Point2D getScrollFraction() {
		return this.scrollFraction;
	}

	protected final synchronized void updateBounds() {
		super.updateBounds();
		this.originY = this.minY = 0;
		this.scrollFraction.y = 0.D;
		if (this.size.y > this.viewSize.y) {
			// Content taller than the view can scroll by the excess: size 300 and view 100 give
			// minY -200 and a visible fraction of 100/300 ≈ 0.33.
			this.minY = -(this.size.y - this.viewSize.y);
			this.scrollFraction.y = (double) this.viewSize.y / (double) this.size.y;
		}

		this.originX = this.minX = 0;
		this.scrollFraction.x = 0.D;
		if (this.size.x > this.viewSize.x) {
			this.minX = -(this.size.x - this.viewSize.x);
			this.scrollFraction.x = (double) this.viewSize.x / (double) this.size.x;
		}

	}

	public final boolean onKeyDown(int keyCode) {
		switch (keyCode) {
			// Each case scrolls one step along one axis; any other code is not handled and returns
			// false.
			case 0:
				return this.scrollBy(-this.stepX, 0);
			case 1:
				return this.scrollBy(this.stepX, 0);
			case 2:
				return this.scrollBy(0, -this.stepY);
			case 3:
				return this.scrollBy(0, this.stepY);
			default:
				return false;
		}
	}

	public final IntPoint getSize() {
		// Returns the viewport size object itself, so changing it resizes the viewport.
		return this.viewSize;
	}
}
