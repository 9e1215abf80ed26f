/*
 * Keeps child widgets in a z-ordered list and fans painting, refresh and input events out to them.
 * Two parallel vectors hold each child and its z value at the same index, sorted by ascending z,
 * and one lock guards them in every method. Painting walks from lowest to highest z so later
 * children draw on top, while key and pointer events walk from highest to lowest and stop at the
 * first enabled child that consumes them. Each child's exceptions are caught so one failing widget
 * does not stop the others.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayerList extends KeyHandler {
	private final Object lock = new Object();
	/**
	 * Must stay the same length as zOrders with matching indices; every insert or removal is
	 * mirrored in both.
	 */
	protected Vector children;
	private Vector zOrders;
	private double minZ = 0.;
	private double maxZ = 0.;
	/**
	 * Z value given to the next added child; constructor and addChild keep it equal to maxZ.
	 */
	private double currentZ;

	public LayerList(ForwardingComponent o) {
		super(o);
		this.currentZ = this.maxZ;
		this.children = new Vector(16, 16);
		this.zOrders = new Vector(16, 16);
	}

	public void paint(Graphics g, ProjectedPoint mapCenter, int zoom, IntPoint offset) {
		try {
			synchronized (this.lock) {
				for (int i = 0; i < this.children.size(); ++i) {
					try {
						KeyHandler widget = (KeyHandler) this.children.elementAt(i);
						if (widget.isEnabled()) {
							// Clip and translation are reset before each child so changes made by
							// one child's painting do not carry into the next.
							g.setClip(offset.x, offset.y, this.map.getViewWidth(), this.map.getViewHeight());
							g.translate(-g.getTranslateX(), -g.getTranslateY());
							widget.paint(g, mapCenter, zoom, offset);
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public final void addChild(KeyHandler widget) {
		double childZOrder = this.currentZ;
		try {
			if (widget != null) {
				synchronized (this.lock) {
					// An existing entry is removed first, so re-adding a widget moves it to the
					// top instead of listing it twice.
					int index = this.children.indexOf(widget);
					if (index != -1) {
						this.children.removeElementAt(index);
						this.zOrders.removeElementAt(index);
					}

					// Each add raises maxZ, so children get increasing z: starting from 0, the
					// first add stores z 0 and maxZ becomes 1, and the second stores z 1.
					if (childZOrder == this.maxZ) {
						this.maxZ += 1.D;
						this.currentZ = this.maxZ;
					} else if (childZOrder == this.minZ) {
						this.minZ -= 1.D;
					} else if (childZOrder > this.maxZ) {
						this.maxZ = childZOrder + 1.D;
						this.currentZ = this.maxZ;
					} else if (childZOrder < this.minZ) {
						this.minZ = childZOrder - 1.D;
					}

					Double dZOrder = new Double(childZOrder);
					// Inserts before the first strictly greater z, so a child with an equal z goes
					// after the existing ones.
					for (int i = 0; i < this.zOrders.size(); ++i) {
						double elementZOrder = (Double) this.zOrders.elementAt(i);
						if (elementZOrder > childZOrder) {
							this.children.insertElementAt(widget, i);
							this.zOrders.insertElementAt(dZOrder, i);
							return;
						}
					}

					this.zOrders.addElement(dZOrder);
					this.children.addElement(widget);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void removeChild(KeyHandler widget) {
		try {
			synchronized (this.lock) {
				int index = this.children.indexOf(widget);
				if (index != -1) {
					this.children.removeElementAt(index);
					this.zOrders.removeElementAt(index);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void refreshChildren() {
		try {
			synchronized (this.lock) {
				// The lock is held while every child refreshes, so adds and removes from other
				// threads wait until the whole pass ends.
				super.refreshChildren();
				for (int i = 0; i < this.children.size(); ++i) {
					try {
						KeyHandler c = (KeyHandler) this.children.elementAt(i);
						c.refreshChildren();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public boolean handleKey(int event) {
		try {
			synchronized (this.lock) {
				// Topmost child first, the reverse of paint order, so the widget drawn on top gets
				// the first chance at the key.
				for (int i = this.children.size() - 1; i >= 0; --i) {
					KeyHandler widget = (KeyHandler) this.children.elementAt(i);

					try {
						if (widget.isEnabled() && widget.handleKey(event)) {
							return true;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public final boolean handlePointerDown(int x, int y) {
		try {
			synchronized (this.lock) {
				// Same top-down order as handleKey; the first enabled child that returns true ends
				// the search.
				for (int i = this.children.size() - 1; i >= 0; --i) {
					KeyHandler widget = (KeyHandler) this.children.elementAt(i);

					try {
						if (widget.isEnabled() && widget.onPointerPressed(x, y)) {
							return true;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public final boolean handlePointerDrag(int x, int y) {
		try {
			synchronized (this.lock) {
				for (int i = this.children.size() - 1; i >= 0; --i) {
					KeyHandler widget = (KeyHandler) this.children.elementAt(i);

					try {
						if (widget.isEnabled() && widget.onPointerDragged(x, y)) {
							return true;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public final boolean handlePointerUp(int x, int y) {
		try {
			synchronized (this.lock) {
				for (int i = this.children.size() - 1; i >= 0; --i) {
					KeyHandler widget = (KeyHandler) this.children.elementAt(i);

					try {
						if (widget.isEnabled() && widget.onPointerReleased(x, y)) {
							return true;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}
}
