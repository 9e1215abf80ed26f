/*
 * Draws the navigation display over the map as a group of image, text, marquee, progress-bar and
 * spinner controls. These are laid out once in the constructor and rearranged on every paint.
 * NavigationListener callbacks set an integer state, and the maneuver icons in AppState, under a
 * shared lock. paint reads the state under the same lock and first hides every control. It then
 * either shows a centred status message or refreshes the instruction, position text, summary,
 * distance marker and progress bar from AppState.navigationThread. The inherited ItemGroup paint
 * finally draws whatever is enabled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NavigationOverlay extends ItemGroup implements NavigationListener{
	private static TextMeasurer titleStyle = new TextMeasurer(64, 0, 1, 0xFFFFFFFF, 1, 1);	
	private static TextMeasurer textStyle = new TextMeasurer(64, 8, 1, 0xFFFFFFFF, 1, 0);
	private static TextMeasurer shadowStyle = new TextMeasurer(64, 0, 1, 0xFF000000, 1, 0);
	
	private TextLabel messageLabel;
	private ImagePanel messageBackground;
	private TextLabel distanceLabel;
	private TextLabel summaryLabel;
	private ImagePanel summaryBackground;
	
	private MarqueeLabel distanceField;
	private ImagePanel distanceBackground;
	private MarqueeLabel etaField;
	private ImagePanel etaBackground;
	
	private ImageLayer maneuverIcon;
	private ImageLayer nextManeuverIcon;
	private ImageLayer navIcon;
	private ImageLayer speedIcon;
	private RoundRectSprite progressBar;
	private AnimatedSprite waitSpinner;
	private boolean routeChanged;
	private String distanceText = "";
	private String maneuverText = "";
	private int state;
	private int iconHeight;
	private int iconWidth;
	private int spinnerWidth;
	private double remainingDistance;
	
	private final Object lock = new Object();
	private IntPoint scratchPoint = new IntPoint();
	private int topMargin = 36;
	
	/**
	 * scratchPoint is a single scratch point, set again before each control is created or moved.
	 */
	public NavigationOverlay(Screen owner2) {
		super(owner2);
		
		textStyle.setType(0);
		shadowStyle.setType(0);
		
		// This height, 97 px above the screen bottom, is the anchor for the bottom-left icon
		// column laid out below.
		int height = owner.getBoundsY() - 97;
		scratchPoint.set(0, height - 10);
		navIcon = new ImageLayer(owner, ImageCache.loadImage("/nav.png"), scratchPoint);
		add(navIcon);	
		
		// The marker icon is shared through AppState; its width and height are kept so paint can
		// centre the distance text on it.
		AppState.markerIcon = ImageCache.loadImage("/maneuver_speed.png");
		iconHeight = AppState.markerIcon.getHeight();
		iconWidth = AppState.markerIcon.getWidth();
		
		scratchPoint.set(15, height + 60);
		speedIcon = new ImageLayer(owner, AppState.markerIcon, scratchPoint);
		add(speedIcon);
		
		distanceLabel = new TextLabel(owner, "", shadowStyle, scratchPoint);
		// Centres distanceText within a 60 px wide area starting at x = 15; a 20 px wide string
		// gives x = 15 + (60 - 20) / 2 = 35.
		scratchPoint.set(15 + (60 - shadowStyle.getStringWidth(distanceText)) / 2, 72);
		distanceLabel.setPosition(scratchPoint);
		add(distanceLabel);
		
		scratchPoint.set(15, height - 15);
		nextManeuverIcon = new ImageLayer(owner, ImageCache.loadImage("/empty_img.png"), scratchPoint);
		add(nextManeuverIcon);	
		
		scratchPoint.set(15, height + 13);
		maneuverIcon = new ImageLayer(owner, ImageCache.loadImage("/empty_img.png"), scratchPoint);
		add(maneuverIcon);
			
		scratchPoint.set(5, topMargin);
		// The marquee spans the screen width minus 10 px, starting 5 px from the left edge.
		distanceField = new MarqueeLabel(owner, textStyle, scratchPoint, owner.getBoundsX()-10, 2);		
		distanceField.startScrolling();
		scratchPoint.set(owner.getBoundsX(), 20);
		distanceBackground = new ImagePanel(owner, scratchPoint, ImageCache.loadImage("/string_bg.png"));	
		add(distanceBackground);		
		add(distanceField);		
		
		scratchPoint.set(5, topMargin + 20);
		etaField = new MarqueeLabel(owner, textStyle, scratchPoint, owner.getBoundsX()-10, 2);	
		scratchPoint.set(owner.getBoundsX(), 20);
		etaBackground = new ImagePanel(owner, scratchPoint, ImageCache.loadImage("/string_bg.png"));
		add(etaBackground);	
		add(etaField);		
		
		scratchPoint.set(5, 76);
		summaryLabel = new TextLabel(owner, "", textStyle, scratchPoint);	
		scratchPoint.set(owner.getBoundsX(), 20);
		summaryBackground = new ImagePanel(owner, scratchPoint, ImageCache.loadImage("/string_bg.png"));
		add(summaryBackground);	
		add(summaryLabel);	
		
		scratchPoint.set(6, height + 6);
		// The same point object is passed for all three arguments, so all receive (6, height + 6).
		progressBar = new RoundRectSprite(owner, 0xFF19C742, scratchPoint, scratchPoint, scratchPoint);
		add(progressBar);
		
		messageLabel = new TextLabel(owner, "", titleStyle, scratchPoint);
		// This initial placement is replaced by showMessage the first time a status message is
		// shown.
		scratchPoint.set(owner.getBoundsX()/2 - messageLabel.getSize().x/2, owner.getBoundsX()/2 - titleStyle.getTextHeight()/2);		
		messageLabel.setPosition(scratchPoint);
		scratchPoint.set(owner.getBoundsX(), 20);
		messageBackground = new ImagePanel(owner, scratchPoint, ImageCache.loadImage("/string_bg.png"));
		
		// The background is aligned vertically with the message label it sits behind.
		messageBackground.moveTo(0, messageLabel.getPosition().y);
		
		add(messageBackground);
		add(messageLabel);	
		// Eight spinner frames are loaded, named with the suffixes 0 through 7.
		Image[] spinnerImages = new Image[8];
		for (int i = 0; i < spinnerImages.length; i++ ) {
			spinnerImages[i] = ImageCache.loadImage("/wait4_" + i + ".png");	
		}
		
		// The spinner's width is taken from its first frame and used to centre the spinner
		// horizontally.
		spinnerWidth = spinnerImages[0].getWidth();
		
		// For example, a 240 px wide screen and a 32 px frame put the spinner at x = 120 - 16 =
		// 104, just below the message label.
		scratchPoint.set(owner.getBoundsX()/2 - spinnerWidth/2, owner.getBoundsY()/2 + messageLabel.getSize().y/2 + 2);		
		waitSpinner = new AnimatedSprite(owner, spinnerImages, scratchPoint);
		
		add(waitSpinner);
		
		scratchPoint.set(0, 0);
		// The group sits at the origin; updateBounds then sizes it to the full screen.
		setPosition(scratchPoint);
		updateBounds();
	}

	public void paint(Graphics g, int x, int y) {
		
		// Holding the lock keeps listener callbacks from changing state or maneuver icons while
		// the layout is rebuilt.
		synchronized (lock) {
		
		try {
			messageBackground.enable();
			messageLabel.enable();
			
			// disable all controls
			navIcon.disable();
			maneuverIcon.disable();
			nextManeuverIcon.disable();
			speedIcon.disable();
			distanceLabel.disable();
			distanceField.disable();
			distanceBackground.disable();
			etaField.disable();
			etaBackground.disable();
			summaryLabel.disable();
			summaryBackground.disable();
			progressBar.disable();
			waitSpinner.disable();
			
			
			// States 1, 2, 3, 4, 5 and 7 show a message, and state 4 also shows the spinner. Any
			// other value, including 6 from onRouteStateChanged(true) and the initial 0, takes the
			// default branch and shows route details.
			switch (state) { 
				case 1: showMessage("Not On route"); break;
				case 2: showMessage("Route found");  break;
				case 3: showMessage("Route not found"); break;
				case 4: showMessage("Searching route ...");
					waitSpinner.enable();
					break;
				case 5: showMessage("Searching for alternative route");break;
				case 7: showMessage("Reached destination");    break;
				
				default: {
					// restore controls
					messageBackground.disable();
					messageLabel.disable();			
					maneuverIcon.enable();
					nextManeuverIcon.enable();
					distanceLabel.enable();
					distanceField.enable();
					etaField.enable();
					summaryLabel.enable();				
			
					
					// Without a route, the message is hidden and the text controls are enabled,
					// but nothing is repositioned or refilled.
					if (AppState.navigationThread.getRoute() != null) {
						// Icons, the speed marker and the progress bar are all placed relative to
						// this line, 80 px above the screen bottom.
						int bottomY = owner.getBoundsY() - 80;
						navIcon.moveTo(0, bottomY - 23);				
						
				
						if(AppState.mapEnabled) {			
						scratchPoint.set(15, bottomY);
						maneuverIcon.setPosition(scratchPoint);
						
						// These icons come from onManeuversAhead; when none has been set, an empty
						// image is shown instead.
						if (AppState.startIcon != null) {
							maneuverIcon.setImage(AppState.startIcon);
						} else {
							maneuverIcon.setImage(ImageCache.loadImage("/empty_img.png" ));
						}
						
						scratchPoint.set(17, bottomY - 23);
						nextManeuverIcon.setPosition(scratchPoint);
						
						if (AppState.endIcon != null) {
							nextManeuverIcon.setImage(AppState.endIcon);
						} else {
							nextManeuverIcon.setImage(ImageCache.loadImage("/empty_img.png" ));
						}
						
						// upate instruction
						scratchPoint.set(5, topMargin);
						distanceField.setPosition(scratchPoint);
						distanceBackground.moveTo(0, scratchPoint.y - 1);
						scratchPoint.set(owner.getBoundsX(), distanceField.getSize().y);
						distanceBackground.onResize(scratchPoint);
						// Scrolling is stopped before the text changes and restarted only if the
						// new text is too wide to fit.
						distanceField.stopScrolling();					
						maneuverText = AppState.navigationThread.getInstructionText();
						distanceField.setText(maneuverText, false);
						if (distanceField.needsScroll()) distanceField.startScrolling();
						
						RouteSegment position =  AppState.navigationThread.getSnappedPosition();
						RouteSegment target =  AppState.navigationThread.getTargetPosition();
						
						String text = "";
						// The position label of the snapped route segment, or empty when there is
						// none.
						if (position != null) {
							
							if (position == null) {
								text = "";			
							} else {
								text = position.label;
							}				
						}
						
						// update position label
						scratchPoint.set(5, topMargin + 20);
						etaField.setPosition(scratchPoint);
						etaBackground.moveTo(0, scratchPoint.y - 1);
						// The position background takes its height from the instruction field, so
						// both rows are the same height.
						scratchPoint.set(owner.getBoundsX(), distanceField.getSize().y);
						etaBackground.onResize(scratchPoint);
					
						etaField.stopScrolling();
						etaField.setText(text, false);
						if (etaField.needsScroll()) etaField.startScrolling();
						routeChanged = false;						
					
						// update summary											
						int w = summaryLabel.getSize().x;
						// Centres the summary horizontally and shifts it 22 px right; with a 240
						// px screen and a 100 px label, x = 120 - 50 + 22 = 92.
						int x1 = (owner.getBoundsX()/2 - w/2) + 37 - 15;
						scratchPoint.set(x1, owner.getBoundsY() - summaryLabel.getSize().y - 1);
						summaryLabel.setPosition(scratchPoint);
						summaryBackground.moveTo(0, scratchPoint.y + 1);
						scratchPoint.set(owner.getBoundsX(), summaryLabel.getSize().y);
						summaryBackground.onResize(scratchPoint);	
						
					
						// At the destination, fixed zero texts are shown and the bar is drawn at
						// its full 76 px height.
						if (AppState.navigationThread.getRoute() == null 
								|| AppState.navigationThread.getTracker().isAtDestination()) {
							
							distanceLabel.setText("0 m");
							summaryLabel.setText("0 m / 0 min");
							
							scratchPoint.set(5, bottomY + 7);
							progressBar.setPosition(scratchPoint);
							scratchPoint.set(7, 76);
							progressBar.onResize(scratchPoint);

						} else  {
							remainingDistance = AppState.navigationThread.getRemainingDistance();
							distanceText = DistanceFormatter.format(remainingDistance);					
							double speed = AppState.navigationThread.getSpeed();										
							String speedText = DistanceFormatter.format(speed);	
							// The summary reads as speedText, then " / ", then unitText and a full
							// stop. It is shown only when both strings are non-null; otherwise the
							// summary and its background are cleared.
							String unitText = NavigationThread.formatDuration(AppState.navigationThread.getNormalizedSpeed());
							
							if (unitText != null && speedText != null) {
								String str = "";
								str += speedText;
								str += " /";
								str += " " + unitText + ".";
								
								summaryLabel.setText(str);
								// The background shrinks to fit the summary text, with 2 px
								// padding on each side.
								summaryBackground.moveTo(summaryLabel.getPosition().x - 2, summaryLabel.getPosition().y + 1);
								scratchPoint.set(summaryLabel.getSize().x + 4, summaryLabel.getSize().y);
								summaryBackground.onResize(scratchPoint);
								
								
							} else {
								summaryLabel.setText("");
								summaryBackground.disable();					
							}							
							
							// update speed marker
							scratchPoint.set(15, bottomY + 47);
							speedIcon.setPosition(scratchPoint);
													
							distanceLabel.setText(distanceText);
					
							int xx = scratchPoint.x;
							int yy = scratchPoint.y;						
							// Centres the distance text on the marker icon and moves it 3 px down.
							scratchPoint.set(xx + (iconWidth - distanceLabel.getSize().x)/2, 
									yy + (iconHeight - shadowStyle.getTextHeight())/2 + 3);					
							distanceLabel.setPosition(scratchPoint);
							
							
							if (target != null) {	
								// The colour depends on the fraction of the segment weight still
								// remaining: 200 left of 1000 gives 0.2, which is amber. Up to 0.1
								// is red, and anything above 0.25 is green.
								double perc = remainingDistance / target.weight;
								
								if (perc <= 0.1) {
									progressBar.setColors(0xFFC71919, 0xFFC71919);
								} else if (perc <= 0.25) {
									progressBar.setColors(0xFFFFC444, 0xFFFFC444);			
								} else {
									progressBar.setColors(0xFF19C742, 0xFF19C742);
								}
								
								// The bar grows upward from bottomY + 80. With a quarter of the
								// distance remaining, progress = 76 - 19 = 57, so the bar starts
								// at bottomY + 23 and is 57 px tall.
								int progress = (int)(76 - 76 * remainingDistance / target.weight);																
								scratchPoint.set(5, bottomY + (80 - progress));
								progressBar.setPosition(scratchPoint);
								scratchPoint.set(7, progress);
								progressBar.onResize(scratchPoint);		
							}
						
						}

						
						// These controls are enabled only when a route exists and the map is
						// enabled.
						navIcon.enable();					
						distanceBackground.enable();
						etaBackground.enable();
						summaryBackground.enable();
						speedIcon.enable();
						progressBar.enable();
						
					  }						
					}
				}			
			}
		} catch (Throwable t) { t.printStackTrace(); }
		
		}
	
		// The group is drawn outside the lock and after the catch, so it still paints even if the
		// update above throws.
		super.paint(g, x, y);
	}

	/**
	 * Centres the message horizontally and 5 px above the vertical middle, stretches its
	 * background across the full width, and places the spinner just below it.
	 */
	private void showMessage(String string) {
		messageLabel.setText(string);
		scratchPoint.set(owner.getBoundsX()/2 - messageLabel.getSize().x/2, owner.getBoundsY()/2 - titleStyle.getTextHeight()/2 - 5);
		messageBackground.moveTo(0, scratchPoint.y - 2);
		
		messageLabel.setPosition(scratchPoint);
		
		scratchPoint.set(owner.getBoundsX(), messageLabel.getSize().y);
		messageBackground.onResize(scratchPoint);
		
		scratchPoint.set(owner.getBoundsX()/2 - spinnerWidth/2, owner.getBoundsY()/2 + messageLabel.getSize().y/2 + 2);
		waitSpinner.setPosition(scratchPoint);		
		
	}

	/**
	 * The segment's index selects the icon, and for types 5 and 7 pointIndex 0 or 1 picks left or
	 * right. Unlisted types and other turn variants fall back to the default icon, while any other
	 * bear variant also gives the bear-right icon.
	 */
	public static String getManeuverIconPath(RouteSegment place) {
		
		int maneuverTypeId = place.index;
		int maneuverVarId = place.pointIndex;
		
		switch (maneuverTypeId) {
			case 0: 
				return "/maneuver_start.png";
			
			case 2: 
				return "/maneuver_end.png";
			
			case 3: 
				return "/maneuver_straight.png";
	
			case 4: 
				return "/maneuver_straight.png";
				
			case 5:					
				if (maneuverVarId == 0) {
					return "/maneuver_turn_left.png";
				} else if (maneuverVarId == 1) {
					return "/maneuver_turn_right.png";
				} else {
					return "/maneuver_default.png";
				}	
	
			case 6: 
				return "/maneuver_u_turn.png";
	
			case 7:
				if (maneuverVarId == 0) {
					return "/maneuver_bear_left.png";					
				} else if (maneuverVarId == 1) {
					return "/maneuver_bear_right.png";
				} else {
					return "/maneuver_bear_right.png";
				}	
	
			case 8:
				return "/maneuver_merge_in.png";
	
			case 9: 
				return "/maneuver_roundabout.png";
	
			case 10: 
				return "/maneuver_hw_in.png";
	
			case 11: 
				return "/maneuver_hw_out.png";
		}
		
		return "/maneuver_default.png";		
	}

	/**
	 * The overlay spans the whole screen.
	 */
	public void updateBounds() {
		size.x = owner.getBoundsX();
		size.y = owner.getBoundsY();		
	}

	

	/**
	 * A null or empty array is ignored, so the previous icons remain in place.
	 */
	public void onManeuversAhead(RouteSegment[] places) {
		synchronized (lock) {
		
		try {
			if (places == null || places.length <= 0) {
				return;
			}	
			
			
			try {
				AppState.startIcon = ImageCache.loadImage(getManeuverIconPath(places[0]));
			
				if (places.length >= 2) {
					String path = getManeuverIconPath(places[1]);					
					// The second maneuver uses the variant file with "_2" inserted before the
					// extension; "/maneuver_u_turn.png" becomes "/maneuver_u_turn_2.png".
					AppState.endIcon = ImageCache.loadImage(
							path.substring(0, path.lastIndexOf('.')) + "_2.png");	
				} else {
					// With only one maneuver ahead, the next-maneuver icon is cleared, and paint
					// then shows the empty image.
					AppState.endIcon = null;
				}
				
		
			} catch (Throwable t) {t.printStackTrace(); }
			} catch (Throwable t) {t.printStackTrace(); }
		}
	}

	public void onManeuverDistance(RouteSegment place, double score) {
		
	}

	/**
	 * true stores mapEnabled and sets state 6, which paint draws through its default branch; false
	 * sets state 1, which shows the "Not On route" message.
	 */
	public void onRouteStateChanged(boolean flag) {
		
		synchronized (lock) {
			AppState.mapEnabled = flag;
			
			if (flag) {
				state = 6;
			} else {
				state = 1;
			}
		}	
	}

	public void onNewRoute(RouteHolder place) {
		synchronized (lock) {
			state = 2;
		}		
	}

	public void onRouteNotFound() {
		synchronized (lock) {
		state = 3;
		}
		
	}

	public void onRerouting() {
		synchronized (lock) {
		state = 5;
		}
	}

	public void onRouteCleared() {
		
	}

	public void onRouteRequested() {
		synchronized (lock) {
			state = 4;
		}
	}

	public void onArrival() {
		synchronized (lock) {
			state = 7;
		}
	}

	/**
	 * Moves the instruction and position rows up to y = 28 for later paints.
	 */
	public void setCompact(int flag) {
		topMargin = 28;			
	}
}
