package unnamed;

/**
 * Send location: sends where the map is to a phone number, by SMS as its address or by MMS as a
 * map image. ClearingScreen shows how it went and clears the message data on the way back.
 */
final class SendLocationForm extends FormScreen implements SelectionListener, ResultCallback {
    StringPair smsMessage;
    MmsRequest mmsMessage;
    byte[] mmsImage;
    ReverseGeocodeRequest addressRequest;
    LoadRequest mapRequest;
    private final MarkerPanel smsItem = ItemFactory.create(this, "SMS", XmlResources.getString("SL_sms_text"), this);
    private final MarkerPanel mmsItem = ItemFactory.create(this, "MMS", XmlResources.getString("SL_mms_text"), this);
    private boolean mms;
    private String number;
    private ClearingScreen progress;

    SendLocationForm(BaseScreen parent) {
        super(XmlResources.getString("MnS_ki_send_location_title"), XmlResources.getString("MnS_ki_send_location_text"), parent);
        addItem(smsItem);
        addItem(mmsItem);
    }

    public final void onSelected(MarkerPanel item) {
        mms = item == mmsItem;
        TextInputScreen input = new TextInputScreen(XmlResources.getString("SL_number"), "");
        input.setListener(this);
        input.execute();
    }

    /**
     * Takes the phone number, then asks for the address (SMS) or the map image (MMS).
     */
    final void onInput(String number) {
        this.number = number;
        progress = new ClearingScreen(this, this);
        progress.setText(XmlResources.getString("SL_sending"));
        progress.show();
        ProjectedPoint position = AppState.mapView.getLocation();
        if (mms) {
            StaticMapUrlBuilder map = new StaticMapUrlBuilder(AppState.mapKey);
            mapRequest = new LoadRequest(map.buildUrl(new IntPoint((int) (position.x * TileProjection.unitsScale),
                    (int) (position.y * TileProjection.unitsScale)), 15, 240, 240));
            AppState.loadService.load(mapRequest, this);
        } else {
            ReverseGeocoder geocoder = new ReverseGeocoder(AppState.apiKey, AppState.httpClient);
            geocoder.setBaseUrl(AppState.reverseGeocoderUrl);
            addressRequest = new ReverseGeocodeRequest(position, AppState.countryConfig.alpha3Code);
            new ReverseGeocodeJob(geocoder).runAsync(addressRequest, this);
        }
    }

    final void cancelInput() {
        show();
    }

    /**
     * The address or the map arrives and the message goes out; then the sender's answer, null on
     * failure.
     */
    public final void onResult(Object request, Object result) {
        if (request == addressRequest) {
            GeoPoint address = result instanceof GeocodeResult ? ((GeocodeResult) result).getFirstAddress() : null;
            smsMessage = new StringPair(number, (address != null && address.name != null ? address.name + " " : "")
                    + "(" + addressRequest.y + "," + addressRequest.x + ")");
            new SmsSender(this).send(smsMessage);
        } else if (request == mapRequest) {
            mmsImage = result != null ? ((ByteBox) result).data : null;
            mmsMessage = new MmsRequest(number, mapRequest.url, mmsImage, "image/png", "map.png");
            new MmsSender(this).submit(mmsMessage);
        } else {
            progress.nextPage();
            progress.setText(XmlResources.getString(result != null ? "SL_sent" : "SL_failed"));
        }
    }
}
