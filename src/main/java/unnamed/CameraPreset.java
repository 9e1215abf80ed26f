/*
 * Scales both offsets by f/90; f=45 gives offsets 20 and 10.
 */
package unnamed;

public class CameraPreset extends CameraAngles {
	public CameraPreset(float f) {
		super(f);
		this.offsetX = 40.F * (f / 90.F);
		this.offsetY = 20.F * (f / 90.F);
	}
}
