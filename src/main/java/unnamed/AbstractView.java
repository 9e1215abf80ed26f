package unnamed;

public abstract class AbstractView extends Renderer {
	protected ForwardingComponent model;
	
	public AbstractView(ForwardingComponent aSprite, ProjectedPoint aPosition) {
		super(aPosition);
		model = aSprite;
	}

	/**
	 * Empty and final, so subclasses cannot change update.
	 */
	public final void update() { }
}
