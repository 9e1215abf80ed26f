package unnamed;

/**
 * A receiver for two kinds of events.
 */
public abstract class Visitor
{

	/**
	 * Handles a TileState event.
	 * 
	 * @param event - the event to handle.
	 */
	public abstract void visit(TileState event);

	/**
	 * Handles an HttpClient event.
	 *
	 * @param event - the event to handle.
	 */
	public abstract void visit(HttpClient event);

}
