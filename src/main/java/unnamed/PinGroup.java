package unnamed;

import javax.microedition.m3g.Group;

/**
 * Group of meshes used to display a pin on the map.
 */
public final class PinGroup extends Group
{
	/**
	 * Create a pin group of the specified size and color.
	 * @param size Size of the pin.
	 * @param height Not used.
	 * @param color Color of the inner shape.
	 */
	public PinGroup(double size,int height,int color)
	{
		MeshBuilder builder=null;

		// Add the outer shape to the group.
		builder=new MeshBuilder(-1,1.f);
		// The outer shape has its apex at (0, size) and its side corners at ±0.71·size.
		builder.setFlags(62);
		builder.addQuad(0,0,0.71*size,-0.71*size,0,size,-0.71*size,-0.71*size);
		addChild(builder.build());

		// Add the smaller inner shape to the group.
		double size2=size*0.80;
		// The inner shape is 80% of the outer size (e.g. 10 → 8), so a border of the outer shape
		// stays visible. It uses different flags and the given color.
		builder.setFlags(63);
		builder.setColor(color);
		// Clears the builder so the second mesh does not include the outer quad.
		builder.reset();
		builder.addQuad(0,1,0.71*size2,-0.71*size2,0,size2,-0.71*size2,-0.71*size2);
		addChild(builder.build());
	}
}
