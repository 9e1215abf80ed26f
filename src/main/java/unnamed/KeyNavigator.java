/*
 * Steps through a directions form's maneuvers: command 37 shows the stored screen, 36 moves
 * forward and 35 moves back, re-centering the shared map view and highlighting the new step in the
 * route layer. Every command, known or not, returns true.
 */
package unnamed;

final class KeyNavigator implements CommandHandler {
    private BaseScreen screen;
    private final DirectionsForm owner;

    public KeyNavigator(DirectionsForm form, BaseScreen screen) {
        this.owner = form;
        this.screen = screen;
    }

    public final boolean onCommand(Widget source, int command) {
        if(command == 37) {
            this.screen.show();
        } else if(command == 36) {
            // No step past the last maneuver: with 5 maneuvers, index 3 advances to 4 and index 4
            // does nothing.
            if(DirectionsForm.getIndex(this.owner) < DirectionsForm.getManeuvers(this.owner).length - 1) {
                // The heading comes from the maneuver at the current index before incrementIndex
                // moves it; the center uses the index incrementIndex returns.
                AppState.mapView.setHeading(DirectionsForm.stepHeading(DirectionsForm.getManeuvers(this.owner)[DirectionsForm.getIndex(this.owner)]));
                AppState.mapView.setCenter(DirectionsForm.getManeuvers(this.owner)[DirectionsForm.incrementIndex(this.owner)].position);
                DirectionsForm.getRouteLayer(owner).showStep(DirectionsForm.getIndex(this.owner));
            }
        } else if(command == 35 && DirectionsForm.getIndex(this.owner) > 0) {
            // At index 0 nothing happens; on the last maneuver the heading is left alone but the
            // step back still runs.
            if(DirectionsForm.getIndex(this.owner) < DirectionsForm.getManeuvers(this.owner).length - 1) {
                AppState.mapView.setHeading(DirectionsForm.stepHeading(DirectionsForm.getManeuvers(this.owner)[DirectionsForm.getIndex(this.owner)]));
            }

            AppState.mapView.setCenter(DirectionsForm.getManeuvers(this.owner)[DirectionsForm.decrementIndex(this.owner)].position);
            DirectionsForm.getRouteLayer(owner).showStep(DirectionsForm.getIndex(this.owner));
        }

        return true;
    }
}
