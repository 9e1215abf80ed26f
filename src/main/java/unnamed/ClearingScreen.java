/*
 * A screen whose goBack empties the shared form's SMS and MMS messages, image, address request and
 * map request before returning to the parent.
 */
package unnamed;

final class
ClearingScreen extends ParentStyledTextScreen {

    private SendLocationForm data;

    public ClearingScreen(PagedMenuScreen parent, SendLocationForm data) {
        super(parent);
        this.data = data;
    }

    public final void goBack() {
        data.smsMessage = null;
        data.mmsMessage = null;
        data.mmsImage = null;
        data.addressRequest = null;
        data.mapRequest = null;
        super.goBack();
    }

}
