/*
 * Places two widgets along one edge of a ScrollPane. The first widget is a strip as long as the
 * pane; the second is a shorter piece whose length and offset along that strip follow the pane's
 * scroll fractions. Layout reruns on every paint. Orientation is only ever 0, which puts the strip
 * to the right of the pane; branch 1 would put it below.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layout manager that presents a pair of stacked or side-by-side widgets.
 */
public final class PairLayout extends ItemGroup {
	private PositionedWidget first, second;

	/** Configuration. */
	private int secondArea = 5;
	private int orientation = 0;

	private ScrollPane metrics;
	private IntPoint tmpIntPoint = new IntPoint();

	/**
	 * Creates a new pair layout.
	 */
	public PairLayout(Screen scene, PositionedWidget first,
			PositionedWidget second, ScrollPane metrics, int secondArea) {
		super(scene);
		this.metrics = metrics;
		this.first = first;
		this.second = second;

		this.orientation = 0;

		layoutChildren();
	}

	private void layoutChildren() {
		if (tmpIntPoint == null) {
			tmpIntPoint = new IntPoint();
		}
		switch (orientation) {
			// vertical
			case 0:
				// A zero fraction empties the group and skips positioning. Because neither child
				// is then contained, both are added back at the end of the next layout whose
				// fraction is nonzero.
				if (metrics.getScrollFraction().y == 0) {
					removeAll();
					return;
				}
				tmpIntPoint.set(secondArea, metrics.getSize().y);
				first.onResize(tmpIntPoint);
				
				tmpIntPoint.set(metrics.getPosition().x
						+ metrics.getSize().x,
						metrics.getPosition().y);
				first.setPosition(tmpIntPoint);
				// Example: pane height 200 and fraction 0.25 give second a height of 50. If first
				// then reports height 200 and computeScrollFraction().y is 0.5, second sits 0.5 ×
				// 150 = 75 pixels below first's top. Math.max keeps second at least 1 pixel long.
				tmpIntPoint.set(
						secondArea,
						(int) Math.max(1, metrics.getScrollFraction().y
								* metrics.getSize().y));
				second.onResize(tmpIntPoint);
				tmpIntPoint
						.set(first.getPosition().x,
								first.getPosition().y
										+ (int) (metrics.computeScrollFraction().y 
												* (first.getSize().y - second
														.getSize().y)));
				second.setPosition(tmpIntPoint);

				break;
			// horizontal
			case 1:
				if (metrics.getScrollFraction().x == 0) {
					removeAll();
					return;
				}
				tmpIntPoint.set(metrics.getSize().x, secondArea);
				first.onResize(tmpIntPoint);
				tmpIntPoint.set(metrics.getPosition().x,
						metrics.getPosition().y + metrics.getSize().y);
				first.setPosition(tmpIntPoint);
				tmpIntPoint.set(
						(int) Math.max(1,
								metrics.getScrollFraction().x
										* metrics.getSize().x), secondArea);
				second.onResize(tmpIntPoint);
				
				tmpIntPoint
						.set(first.getPosition().x
								+ (int) (metrics.computeScrollFraction().x 
										* (first.getSize().x - second
												.getSize().x)),
								first.getPosition().y);
				second.setPosition(tmpIntPoint);
				break;
		}

		// Adds both children only when neither is already present, so repeated layouts never
		// insert duplicates.
		if (!containsRecursive(first) && !containsRecursive(second)) {
			add(first);
			add(second);
		}
		
	}

	public final void paint(Graphics g, int offsetX, int offsetY) {
		layoutChildren();
		// Children stay in the group at a fraction of 1 or more but are only drawn while the
		// active axis's fraction is below 1.
		if (orientation == 1
				&& metrics.getScrollFraction().x < 1
				|| orientation == 0
				&& metrics.getScrollFraction().y < 1) {
			super.paint(g, offsetX, offsetY);
		}
	}
}
