/*
 * Abstract Renderer base that holds a ForwardingComponent model and passes its position to
 * Renderer.
 */
package unnamed;

public abstract class AbstractView extends Renderer {
	protected ForwardingComponent model;
	
	public AbstractView(ForwardingComponent aModel, ProjectedPoint aPosition) {
		super(aPosition);
		model = aModel;
	}

	public final void update() { }
}
