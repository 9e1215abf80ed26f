/* Stand-in for the JSR-179 location API, which no registry serves: a device, not rebuilt. Only the members the project calls.
 */
package javax.microedition.location;

public class Criteria {
    private int horizontalAccuracy, verticalAccuracy;
    private boolean speedAndCourseRequired;

    public void setHorizontalAccuracy(int accuracy) { horizontalAccuracy = accuracy; }

    public void setVerticalAccuracy(int accuracy) { verticalAccuracy = accuracy; }

    public void setSpeedAndCourseRequired(boolean required) { speedAndCourseRequired = required; }
}
