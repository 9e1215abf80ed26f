/*
 * Abstract background job that also takes results as a ResultCallback, holding the component and
 * paintable item given to its constructor plus state flags and a counter.
 */
package unnamed;

public abstract class ListModel extends BackgroundJob implements ResultCallback {
	private boolean changed = false;
	private boolean loaded = false;
	private int count = 0;
	private boolean running = false;
	private PaintableItem item;
	private ForwardingComponent component = null;
	
	public ListModel(ForwardingComponent component, PaintableItem item) {
		this.item = item;
		this.component = component;
	}
}
