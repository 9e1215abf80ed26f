/*
 * Shows a startup screen of image layers while resources and settings load, then, after a minimum
 * delay, moves on to the licence agreement or the loading screen. The constructor builds and
 * positions the layers, registers the screen with the repaint thread and starts a thread that runs
 * run(). Both orientation callbacks recompute the same layout from the current bounds, so the
 * screen adapts after rotation.
 */
package unnamed;

public final class SplashScreen extends BaseScreen implements Runnable
{
    private ImageLayer topBar,topBarRight,logo,logoAtlas,background,bottomLeft,bottomRight,logoMain;
    private IntPoint layoutPoint=new IntPoint();
    
    /**
     * Set when the object is created, so the splash delay counts from construction rather than
     * from when run starts.
     */
    private long startTime=System.currentTimeMillis();
    
    public SplashScreen()
    {
        super();
		
		try
		{
            // Turn on the backlight.
            BacklightController controller=new BacklightController(ScreenManager.getDisplay());
            controller.enable();
            
            // Load the resources.
            XmlResources.setResourcesFile("/resources.xml");
            XmlResources.loadAll();
            XmlResources.addResource("/texts_en.xml");
            
            layoutPoint.set(0,0);
            // Two copies of the top image sit side by side, the second starting where the first
            // one ends.
            topBar=new ImageLayer(this,ImageCache.loadImage("/top.png"),layoutPoint);
            layoutPoint.set(topBar.getSize().x,0);
            topBarRight=new ImageLayer(this,ImageCache.loadImage("/top.png"),layoutPoint);
            
            layoutPoint.set(0,0);
            logo=new ImageLayer(this,ImageCache.loadImage("/logo_mobile.png"),layoutPoint);
            // Right-aligned: for bounds 240 wide and an image 90 wide, the logo starts at x 150.
            layoutPoint.set(getBoundsX()-ImageCache.loadImage("/logo_atlas.png").getWidth(),0);
            logoAtlas=new ImageLayer(this,ImageCache.loadImage("/logo_atlas.png"),layoutPoint);

            // Centered horizontally, with its bottom edge 123 pixels above the bottom of the
            // screen.
            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/background.jpg").getWidth()/2,getBoundsY()-123-ImageCache.loadImage("/background.jpg").getHeight());
            background=new ImageLayer(this,ImageCache.loadImage("/background.jpg"),layoutPoint);

            layoutPoint.set(0,getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomLeft=new ImageLayer(this,ImageCache.loadImage("/bottom.png"),layoutPoint);
            layoutPoint.set(ImageCache.loadImage("/bottom.png").getWidth(),getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomRight=new ImageLayer(this,ImageCache.loadImage("/bottom.png"),layoutPoint);

            // Centered horizontally and resting on the bottom edge.
            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/logo.png").getWidth()/2,getBoundsY()-ImageCache.loadImage("/logo.png").getHeight());
            logoMain=new ImageLayer(this,ImageCache.loadImage("/logo.png"),layoutPoint);

            // The background is added first, ahead of the bars and logos.
            content.add(background);
            content.add(topBar);
            content.add(topBarRight);
            content.add(logo);
            content.add(logoAtlas);
            content.add(bottomLeft);
            content.add(bottomRight);
            content.add(logoMain);
            
            RepaintThread.getInstance().setScreen(this);
            
            // Preferences must exist before the thread starts, because run reads the licence flag
            // from them.
            AppState.preferences=new SettingsStore("settings");
            
            Util.newThread(this).start();
        }
        catch(Throwable e)
        {
            throw e;
        }
        // The screen is set on the repaint thread again once construction has finished.
        RepaintThread.getInstance().setScreen(this);
    }
    
	public final void run()
	{
        LoadingScreen loadingScreen=new LoadingScreen();
        
        try
        {
            // Waits only for what is left of five seconds: after 1200 ms of loading it sleeps 3800
            // ms, and after 6000 ms it does not sleep.
            Thread.sleep(Math.max(0,5000-(System.currentTimeMillis()-startTime)));
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        
        boolean acceptedLicence=AppState.preferences.getBoolean("licence_accepted");
        if(acceptedLicence)
        {
            // If the main menu is already current, the loading screen is not shown.
            if(!(ScreenManager.getCurrent() instanceof MainMenuScreen))
            {
                loadingScreen.show();
            }
        }
        else
        {
            // Without an accepted licence, the agreement screen is shown first and receives the
            // loading screen.
            new AgreementScreen(loadingScreen).show();
        }
    }
    
    protected final void onPortrait()
    {
        super.onPortrait();
        
        // logoMain is assigned last in the constructor, so a non-null value means every layer
        // exists; a call that arrives while it is still null changes nothing.
        if(logoMain!=null)
        {
            layoutPoint.set(0,0);
            topBar.setPosition(layoutPoint);
            layoutPoint.set(topBar.getSize().x,0);
            topBarRight.setPosition(layoutPoint);

            layoutPoint.set(0,0);
            logo.setPosition(layoutPoint);
            layoutPoint.set(getBoundsX()-ImageCache.loadImage("/logo_atlas.png").getWidth(),0);
            logoAtlas.setPosition(layoutPoint);
            
            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/background.jpg").getWidth()/2,getBoundsY()-123-ImageCache.loadImage("/background.jpg").getHeight());
            background.setPosition(layoutPoint);

            layoutPoint.set(0,getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomLeft.setPosition(layoutPoint);
            layoutPoint.set(ImageCache.loadImage("/bottom.png").getWidth(),getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomRight.setPosition(layoutPoint);

            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/logo.png").getWidth()/2,getBoundsY()-ImageCache.loadImage("/logo.png").getHeight());
            logoMain.setPosition(layoutPoint);
        }
    }
    
    protected final void onLandscape()
    {
        super.onLandscape();
        
        // Same layout as portrait; only the bounds used differ.
        if(logoMain!=null)
        {
            layoutPoint.set(0,0);
            topBar.setPosition(layoutPoint);
            layoutPoint.set(topBar.getSize().x,0);
            topBarRight.setPosition(layoutPoint);

            layoutPoint.set(0,0);
            logo.setPosition(layoutPoint);
            layoutPoint.set(getBoundsX()-ImageCache.loadImage("/logo_atlas.png").getWidth(),0);
            logoAtlas.setPosition(layoutPoint);
            
            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/background.jpg").getWidth()/2,getBoundsY()-123-ImageCache.loadImage("/background.jpg").getHeight());
            background.setPosition(layoutPoint);

            layoutPoint.set(0,getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomLeft.setPosition(layoutPoint);
            layoutPoint.set(ImageCache.loadImage("/bottom.png").getWidth(),getBoundsY()-ImageCache.loadImage("/bottom.png").getHeight());
            bottomRight.setPosition(layoutPoint);

            layoutPoint.set(getBoundsX()/2-ImageCache.loadImage("/logo.png").getWidth()/2,getBoundsY()-ImageCache.loadImage("/logo.png").getHeight());
            logoMain.setPosition(layoutPoint);
        }
    }
}
