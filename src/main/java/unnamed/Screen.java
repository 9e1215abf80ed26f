/*
 * Base screen that holds an ItemGroup of content and a width and height, and passes paint, key and
 * pointer events to that group. Key codes go through KeyCodeMapper first. Bounds come from
 * ScreenManager when the orientation is set. They also come from updateOrientation, which then
 * calls onPortrait or onLandscape for subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Screen {

	protected ItemGroup content = new ItemGroup(this);
	private boolean deferred = false;
	private IntPoint bounds = new IntPoint(0, 0);
	private IntPoint scratchBounds = new IntPoint(0, 0);
	
	private boolean landscape = false;

	public Screen() {
		setLandscape(false);
	}
	public Screen(boolean landscape) {
		setLandscape(landscape);
	}
	
	public final boolean isLandscape() {
		return landscape;
	}
	
	public final void setLandscape(boolean land) {
		if (land) {
			this.setBounds(ScreenManager.getViewportSize());
			landscape = land;
		}
		else {
			this.setBounds(ScreenManager.getFullViewport());
			landscape = false;
		}
	}
	
	public final void defer(boolean deferred) { this.deferred = deferred; }

	public final ItemGroup getContent() { return content; }

	public void paint(Graphics g) {
		content.paint(g, 0, 0);
	}

	public void keyPressed(int code) {
		content.onKeyDown(KeyCodeMapper.mapKeyCode(code));
	}

	public final void handleKey(int code) {
		// When deferred, handleKey runs keyPressed, which subclasses may override and which sends
		// a key-down; otherwise the group gets a key-up.
		if (deferred) {
			keyPressed(code);
		}
		else {
			content.onKeyUp(KeyCodeMapper.mapKeyCode(code));
		}
	}

	public final void pointerPressed(int x, int y) {
		content.onPointerPressed(x, y);
		
	}
	
	
	public final void pointerDragged(int x, int y) {
		content.onPointerDragged(x, y);
		
	}
	public final void pointerReleased(int x, int y) {
		content.onPointerReleased(x, y);
	}

	private void setBounds(IntPoint size) {
		bounds.copyFrom(size);
	}

	public final int getBoundsX() {
		return bounds.x;
	}
	public final int getBoundsY() {
		return bounds.y;
	}

	public final void updateOrientation(int x, int y) {
		scratchBounds.set(x, y);
		setBounds(scratchBounds);
		// A square size counts as portrait, so 240 by 240 calls onPortrait.
		if (x <= y) {
			onPortrait();
		} else {
			onLandscape();
		}
	}

	protected void onLandscape() {
	}

	protected void onPortrait() {
	}
}
