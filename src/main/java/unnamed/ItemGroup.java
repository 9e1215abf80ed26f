package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A PositionedWidget which serves as a container for other Widgets.
 */
public class ItemGroup extends PositionedWidget
{
	/**
	 * @invariant	the children are ordered by increasing depth.
	 */
	protected Vector children = new Vector(16, 16);
	/**
	 * @invariant	this Vector's elements must have a one-to-one correspondence to the elements of children.
	 */
	private Vector childDepths = new Vector(16, 16);
	/**
	 * The depth below the lowest depth used so far.
	 */
	private double minDepth = 0D;
	/**
	 * The depth above the highest depth used so far.
	 */
	public double maxDepth = 0D;
	/**
	 * The depth used by #add.
	 */
	private double nextDepth = maxDepth;
	/**
	 * @invariant	this value must only be equal to true if clipping is enabled.
	 */
	private boolean clipEnabled = true;
	/**
	 * The widget currently being drawn by the paint method.
	 * */
	private Widget currentChild;
	/**
	 * Scratch points reused by each paint call; paint recreates them if they are null.
	 */
	private IntPoint viewOffset = new IntPoint();
	private IntPoint scratchBounds = new IntPoint();


	/**
	 * Instantiates an empty widget.
	 * @param screen - The parent Screen.
	 */
	public ItemGroup(Screen screen) {
		super(screen);
	}

	/**
	 * Disables the clipping done when drawing this Widget.
	 * You should only disable this functionality if you are sure that the rest of the Widgets on the screen will have their
	 * clip region set before painting.
	 *
	 * @notes	Clipping is disabled whatever the value of the parameter.
	 * @param trusted - not used.
	 */
	public final void setClipEnabled(boolean trusted) {
		clipEnabled = false;
	}

	/**
	 * Renders the ItemGroup to a provided Graphics object.
	 *
	 * @param g - a Graphics object to draw on.
	 * @param parentViewX - the x-coordinate of the current viewing rectangle relative to the parent Widget.
	 * @param parentViewY - the y-coordinate of the current viewing rectangle relative to the parent Widget.
	 */
	public void paint(Graphics g, int parentViewX, int parentViewY) {
		if ((viewOffset == null) || (scratchBounds == null)) {
			viewOffset = new IntPoint();
			scratchBounds = new IntPoint();
		}

		// View origin in the caller's frame: the parent view plus this group's position.
		viewOffset.set(parentViewX + position.x, parentViewY + position.y);

		// Every traversal and mutation locks this same Vector, so children and childDepths cannot
		// change partway through a paint.
		synchronized(children) {
			try {
				for (int i = 0; i < children.size(); i++) {
					// A child that throws is logged, and the rest still paint.
					try {
						currentChild = (Widget) children.elementAt(i);

						// Only PositionedWidget children are painted; other children still receive
						// events and enable or disable calls.
						if (currentChild instanceof PositionedWidget) {
							PositionedWidget w = (PositionedWidget) currentChild;

							if (currentChild.isEnabled() == true) {
								scratchBounds.copyFrom(w.getPosition());
								scratchBounds.offset(parentViewX + position.x, parentViewY + position.y);

								// Touching edges count as visible. Example: with the view at x 0
								// and size.x 240, a child at x 240 qualifies and one at 241 does
								// not.
								boolean isXVisible = ((scratchBounds.x + w.getSize().x) >= viewOffset.x && scratchBounds.x <= (viewOffset.x + size.x));
								boolean isYVisible = ((scratchBounds.y + w.getSize().y) >= viewOffset.y && scratchBounds.y <= (viewOffset.y + size.y));
								boolean isVisible = isXVisible && isYVisible;

								if (isVisible) {
									if (clipEnabled == true) {
										// Translation and clip are reset before each child, so one
										// child's translate or setClip does not carry into the
										// next.
										g.translate(-g.getTranslateX(), -g.getTranslateY());
										g.setClip(0, 0, owner.getBoundsX(), owner.getBoundsY());
									}

									((PositionedWidget) currentChild).paint(g, position.x + parentViewX, position.y + parentViewY);
								}
							}
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}

				// Reset once more so the caller gets a zero translation and the screen clip back.
				if (clipEnabled == true) {
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					g.setClip(0, 0, owner.getBoundsX(), owner.getBoundsY());
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public final void add(Widget iElement) {
		// nextDepth only grows, so each add goes above everything added before. Example: three
		// adds on an empty group get depths 0, 1 and 2.
		addWithDepth(iElement, nextDepth);
	}

	public void addWithDepth(Widget iElement, double z) {
		if (iElement != null) {
			synchronized(children) {
				try {
					int oldIndex;

					// Re-adding a widget moves it to the new depth instead of listing it twice.
					// Both Vectors drop the same index so they stay paired.
					if ((oldIndex = children.indexOf(iElement)) != -1) {
						children.removeElementAt(oldIndex);
						childDepths.removeElementAt(oldIndex);
					}

					// add the element at the calculated depth
					if (z == maxDepth) {
						maxDepth += 1;
						nextDepth = maxDepth;
					} else if (z == minDepth) {
						// Lowering minDepth leaves nextDepth alone, so later adds still go on top.
						minDepth -= 1;
					} else if (z > maxDepth) {
						maxDepth = z + 1;
						nextDepth = maxDepth;
					} else if (z < minDepth) {
						minDepth = z - 1;
					}
					Double w = new Double(z);
					// The strict > places a new widget after existing ones of equal depth, so it
					// paints over them and gets events first.
					for (int i = 0; i < childDepths.size(); i++) {
						if (((Double) childDepths.elementAt(i)).doubleValue() > z) {
							// inserted before a deeper child; the bounds are recalculated below
							children.insertElementAt(iElement, i);
							childDepths.insertElementAt(w, i);
							break;
						}
					}

					// Not inserted above: no child is deeper, so it goes last.
					if (children.indexOf(iElement) == -1) {
						childDepths.addElement(w);
						children.addElement(iElement);
					}
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		}

		// This also runs when iElement is null, which adds nothing.
		updateBounds();
	}

	/**
	 * Deletes the reference to a previously added Widget in this Widget's list, and re-calculates its bounds.
	 *
	 * @param iElement - the Widget to be removed.
	 */
	public final void remove(Widget iElement) {
		synchronized(children) {
			try {
				int oldIndex;

				// An absent widget is ignored; only the bounds are recomputed.
				if ((oldIndex = children.indexOf(iElement)) != -1) {
					children.removeElementAt(oldIndex);
					childDepths.removeElementAt(oldIndex);
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
			updateBounds();
		}
	}

	/**
	 * Removes all references to Widgets contained by this Widget.
	 */
	public final void removeAll() {
		synchronized(children) {
			children.removeAllElements();
			childDepths.removeAllElements();
			updateBounds();
		}
	}

	/**
	 * Enables this Widget and every widget contained by it.
	 *
	 * @see	#enable()
	 */
	public final void enable() {
		synchronized(children) {
			try {
				// This widget is enabled first, then each child. A child that throws is logged,
				// and the rest are still enabled. Nested groups recurse through their own enable.
				super.enable();

				for (int i = 0; i < children.size(); i++) {
					try {
						((Widget) children.elementAt(i)).enable();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Disables this Widget and every widget contained by it. It is implemented identically to
	 * {@link #enable()}, but is reiterated here to convey the fact that every
	 * child will be affected.
	 *
	 * @see	#disable()
	 */
	public final void disable() {
		synchronized(children) {
			try {
				// Same order and error handling as enable.
				super.disable();

				for (int i = 0; i < children.size(); i++) {
					try {
						((Widget) children.elementAt(i)).disable();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Processes KeyDown events for the ItemGroup. The widgets that are higher up (further in the list) get precedence
	 * for processing.
	 *
	 * @param iKeyCode - the Key code being processed.
	 * @return	true if an enabled child Widget processed the event, false otherwise.
	 */
	public boolean onKeyDown(int iKeyCode) {
		synchronized(children) {
			try {
				// traverse the list, broadcasting events
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget w = (Widget) children.elementAt(i);

					// A child that throws is logged, and the next lower child is still asked.
					try {
						if (w.isEnabled() == true && w.onKeyDown(iKeyCode) == true) {
							return true;
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Processes KeyUp events for the ItemGroup. The widgets that are higher up (further in the list) get precedence
	 * for processing.
	 *
	 * @param iKeyCode - the Key code being processed.
	 * @return	true if an enabled child Widget processed the event, false otherwise.
	 */
	public boolean onKeyUp(int iKeyCode) {
		synchronized(children) {
			try {
				// traverse the list, broadcasting events
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget w = (Widget) children.elementAt(i);

					try {
						if (w.isEnabled() == true && w.onKeyUp(iKeyCode) == true) {
							return true;
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Returns the Widgets that are directly contained by this ItemGroup.
	 *
	 * @return	the Vector of the Widgets contained by this Widget.
	 */
	public final Vector getChildren() {
		synchronized(children) {
			// This returns the live Vector, and the lock ends on return. Callers iterating it must
			// synchronize on it, and changing it directly would unpair it from childDepths.
			return children;
		}
	}

	/**
	 * Recursively searches this ItemGroup for a particular Widget, and returns true if
	 * it is found.
	 *
	 * @param	widget - the Widget for which to search.
	 * @return	true if widget is contained within this ItemGroup
	 */
	public final boolean containsRecursive(Widget widget) {
		synchronized(children) {
			try {
				if (children.contains(widget) == true) {
					return true;
				}

				for (int i = 0; i < children.size(); i++) {
					Widget w = (Widget) children.elementAt(i);

					if (w instanceof ItemGroup) {
						if (((ItemGroup) w).containsRecursive(widget)) {
							return true;
						}
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Processes PointerPressed events for the ItemGroup. The widgets that are higher up (further in the list) get precedence
	 * for processing.
	 *
	 * @param x - the x-coordinate of the pointer.
	 * @param y - the y-coordinate of the pointer.
	 * @return	true if an enabled child Widget processed the event, false otherwise.
	 */
	public final boolean onPointerPressed(int x, int y) {
		synchronized(children) {
			try {
				// traverse the list, broadcasting events
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget w = (Widget) children.elementAt(i);

					try {
						if (w.isEnabled() == true && w.onPointerPressed(x, y) == true) {
							return true;
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Processes PointerDragged events for the ItemGroup. The widgets that are higher up (further in the list) get precedence
	 * for processing.
	 *
	 * @param x - the x-coordinate of the pointer.
	 * @param y - the y-coordinate of the pointer.
	 * @return	true if an enabled child Widget processed the event, false otherwise.
	 */
	public final boolean onPointerDragged(int x, int y) {
		synchronized(children) {
			try {
				// traverse the list, broadcasting events
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget w = (Widget) children.elementAt(i);

					try {
						if (w.isEnabled() == true && w.onPointerDragged(x, y) == true) {
							return true;
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Processes PointerReleased events for the ItemGroup. The widgets that are higher up (further in the list) get precedence
	 * for processing.
	 *
	 * @param x - the x-coordinate of the pointer.
	 * @param y - the y-coordinate of the pointer.
	 * @return	true if an enabled child Widget processed the event, false otherwise.
	 */
	public final boolean onPointerReleased(int x, int y) {
		synchronized(children) {
			try {
				// traverse the list, broadcasting events
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget w = (Widget) children.elementAt(i);

					try {
						if (w.isEnabled() == true && w.onPointerReleased(x, y) == true) {
							return true;
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Recalculates the size of the bounding rectangle for this Widget, based on the sizes of its children.
	 *
	 * @notes	this method is also invoked by addWithDepth, remove and removeAll.
	 */
	protected void updateBounds() {
		synchronized(children) {
			// Bounds start at 0, so the group's own origin is always inside. Example: one child at
			// (10, 10) sized 20 by 20 gives size 30 by 30.
			int iXMin = 0;
			int iXMax = 0;
			int iYMin = 0;
			int iYMax = 0;

			try {
				for (int i = 0; i < children.size(); i++) {
					try {
						Widget child;

						// Disabled children and widgets without a position do not count.
						if ((child = (Widget) children.elementAt(i)) instanceof PositionedWidget && child.isEnabled() == true) {
							IntPoint iPos = ((PositionedWidget) child).getPosition();
							IntPoint iSize = ((PositionedWidget) child).getSize();

							if (iXMin > iPos.x) {
								iXMin = iPos.x;
							}
							if (iYMin > iPos.y) {
								iYMin = iPos.y;
							}
							if (iXMax < (iPos.x + iSize.x)) {
								iXMax = (iPos.x + iSize.x);
							}
							if (iYMax < (iPos.y + iSize.y)) {
								iYMax = (iPos.y + iSize.y);
							}
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}

				size.x = iXMax - iXMin;
				size.y = iYMax - iYMin;
			} catch(Throwable e) {
				// Any failure outside a single child leaves the size at zero.
				e.printStackTrace();
				size.x = 0;
				size.y = 0;
			}
		}
	}

	/**
	 * Finds the child Widget with focus, if it exists. Since focus is determined by whether or not a child
	 * implements Selectable, this method will ignore all other children.
	 *
	 * @return	the Widget with focus, or null if none exist.
	 * @see	Selectable#isSelected()
	 */
	public final Widget getFocusedChild() {
		// With several selected children, the first in list order is returned, which is the one
		// with the lowest depth.
		for (int i = 0; i < children.size(); i++) {
			Object w;

			if ((w = children.elementAt(i)) instanceof Selectable) {
				if (((Selectable) w).isSelected()) {
					return (Widget) w;
				}
			}
		}

		return null;
	}
}
