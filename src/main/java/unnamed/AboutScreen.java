/*
 * Builds an about screen with a logo, a centered title, scrollable text read from a resource with
 * the version and build appended, a two-sprite frame around the scroll view, and an accept button
 * at bottom center. A command value of 5 sends control back to the owner screen. The orientation
 * callbacks re-center the title and button and switch the scroll view between two fixed sizes.
 * position is one scratch point that is set again before each placement.
 */
package unnamed;

public final class AboutScreen
		extends BaseScreen
		implements CommandHandler {

	// components
	private ScrollPane mainView;
	private GradientButton acceptButton;
	private Screen owner;
	private ImageLayer logo;
	private TextLabel titleLabel;

	// resources
	private String aboutText;
	private String title = XmlResources.getString ( "AS_lw_title" );
	private TextStyle titleStyle = new TextStyle ( 64, 16, 1, 0xffffffff, 1, 1 );
	private TextStyle textStyle = new TextStyle ( 64, 0, 1, 0x0ffffff0, 0, 1 );

	// cache
	private final IntPoint canvasSize = new IntPoint ();
	private IntPoint position = new IntPoint ();

	////////////////////////////////////////////////////////////


	public AboutScreen(Screen owner) {
		super();
		titleStyle.setType ( 1 );
		textStyle.setType ( 1 );
		{ // layout
			setLandscape ( true );
		}

		this.owner = owner;
		try {
			// If the image fails to load, the error is printed and the screen is built without a
			// logo.
			this.logo = new ImageLayer ( this, ImageCache.loadImage ( "/main.png" ), canvasSize );
			content.add ( logo );
		} catch(Throwable e){
			e.printStackTrace();
		}

		this.aboutText = new String(Util.loadResource("/about.txt"));
		// substring(4) drops the first four characters of the build value, so that property must
		// be present and at least four characters long.
		this.aboutText = this.aboutText + "\n\nv." + ScreenManager.getMidlet().getAppProperty("MIDlet-Version") + " b." + ScreenManager.getMidlet().getAppProperty("Build-Version").substring(4);

		int width = titleStyle.getStringWidth(title);
		// The title is centered horizontally at y 43: with a bounds width of 240 and a title width
		// of 100, x is 120 - 50 = 70.
		position.set(getBoundsX() / 2 - width / 2, 43);
		titleLabel = new TextLabel ( this, title, titleStyle, position );
		{
			content.add ( titleLabel );
		}

		// 220x200 is the same size that onPortrait restores; onLandscape uses 300x130 instead.
		position.set ( 220, 200 );
		mainView = new ScrollPane ( this, new MenuLayout ( this,
			aboutText, textStyle, canvasSize, position, 2 ), position );
		{
			// The same point is then set to the pane's on-screen position, below the title.
			position.set ( 10, 80 );
			mainView.setPosition ( position );
			content.add ( mainView );
		}

		RoundRectSprite
			spriteLight = new RoundRectSprite ( this, 0xffc0c0c0, 0xff303030, canvasSize, canvasSize ),
			spriteDark = new RoundRectSprite ( this, 0xffe0e0e0, 0xff606060, canvasSize, canvasSize );
		PairLayout pairLayout = new PairLayout ( this, spriteLight, spriteDark, mainView, 0 );
		{
			content.add ( pairLayout );
		}

		TextStyle acceptTextStyle = new TextStyle ( 64, 0, 0, 0xff000000, 0, 1 );
		acceptButton = new GradientButton ( this, 0xff00f000, true,
			XmlResources.getString ( "AS_bw_accept" ), acceptTextStyle, canvasSize, 6, 5, this );
		{
			// Bottom center: x is half the bounds width minus half the button width, and y is the
			// bounds height minus the button height, so the button's bottom edge meets the
			// screen's bottom edge.
			position.set ( getBoundsX () / 2 - acceptButton.getSize ().x / 2, getBoundsY () - acceptButton.getSize ().y );
			acceptButton.setPosition ( position );
			content.add ( acceptButton );
		}
		defer ( true );
	}

	////////////////////////////////////////////////////////////

	public final boolean onCommand ( Widget source, int cmd ) {
		switch ( cmd ) {
			// 5 is the command value given to acceptButton, which was built with this screen as
			// its handler.
			case 5:
				( ( PagedMenuScreen ) owner ).show ();
				return true;

			default:
		}
		// Returning false for other commands leaves them unhandled by this screen.
		return false;
	}

	////////////////////////////////////////////////////////////


	protected final void onLandscape () {
		super.onLandscape ();

		// The title is re-centered from its measured width, since the bounds width changes with
		// orientation.
		position.set ( ( getBoundsX () - titleLabel.getSize ().x ) / 2, 43 );
		titleLabel.setPosition ( position );

		position.set ( 300, 130 );
		mainView.onResize ( position );

		position.set ( getBoundsX () / 2 - acceptButton.getSize ().x / 2, getBoundsY () - acceptButton.getSize ().y );
		acceptButton.setPosition ( position );
	}

	protected final void onPortrait () {
		super.onPortrait ();

		position.set ( ( getBoundsX () - titleLabel.getSize ().x ) / 2, 43 );
		titleLabel.setPosition ( position );

		position.set ( 220, 200 );
		mainView.onResize ( position );

		position.set ( getBoundsX () / 2 - acceptButton.getSize ().x / 2, getBoundsY () - acceptButton.getSize ().y );
		acceptButton.setPosition ( position );
	}

	////////////////////////////////////////////////////////////
}
