package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A menu screen that displays a set of menu items on multiple pages.
 */
public abstract class PagedMenuScreen extends BaseScreen implements CommandHandler {

    // static ----------------------------------------------------------------
	
	private static Image mainIcon;
	private static Image backIcon;
	private static Image keyLeftIcon;
	private static Image keyRightIcon;
	private static Image pageOnIcon;
	private static Image pageOffIcon;
	
    // instance --------------------------------------------------------------

	protected int itemsPerPage;
	
    /**
     * Holds every item of every page; only the items from firstIndex to firstIndex + visibleCount
     * - 1 are on the stage, and every page before the last holds exactly itemsPerPage items.
     */
    protected Vector items = new Vector();
    private int pageCount = 1;
    private Image[] itemImages;
    
    protected String title;
    protected String subtitle;
    protected TextMeasurer titleFont;
    protected TextMeasurer subtitleFont;
    
    // the screen to return to when back is pressed, if any
    protected BaseScreen parent; 
    
    // the previous and next page buttons that may or may not be visible, a set
    // of page label buttons only if there are enough menu items
    private CenteredIcon prevButton;
    private CenteredIcon nextButton;
    private CenteredLabel pageButtons[];
    
    private ImageLayer backSprite; // the back button
    
    private TextLabel titleLabel;
    private TextLabel subtitleLabel;
    private int currentPage;
	
    private int firstIndex; // an index into the menu items list
    private int visibleCount; // the number of visible items
    
    protected IntPoint position = new IntPoint();
    /**
     * Scratch point that is set again before each use below.
     */
    private IntPoint cursor = new IntPoint();

    /**
     * A row on the current page, not an index into items.
     */
    private int selectedIndex; // current highlighted menu item
    private boolean highlighted = false;

    public PagedMenuScreen() {
    	
    	// done, derived class does the real work
    }
    	
    public PagedMenuScreen( String _title, String _subtitle, BaseScreen _parent ) {

        setup( _title, _subtitle, _parent );
    }
    
    /**
     * Sets this screen up with the title, subtitle and parent of another menu screen; its items
     * come from this screen's own defineItems().
     */
    protected final void initFrom( PagedMenuScreen src ) {
    	
    	setup( src.title, src.subtitle, src.parent );
    }
    
    private void setup( String _title, String _subtitle, BaseScreen _parent ) {

    	// Both template methods run before anything else. itemsPerPage must be non-zero before the
    	// first addItem() call, because it is a divisor there, and both fonts must be set because
    	// the labels below read them.
    	defineItems();
    	defineLayout();
    	
		// Badges are indexed by row plus one, so this array needs at least itemsPerPage + 1
		// entries once highlighting is on.
		itemImages = AppState.keyImages.keyImages;

		title = _title;
		subtitle = _subtitle;
		parent = _parent;
		
		// The icons are static and loaded only on first use, so all menu screens share one copy of
		// each.
		if ( mainIcon == null )
			mainIcon = ImageCache.loadImage( "/main.png" );
		
		if ( backIcon == null ) 
			backIcon = ImageCache.loadImage( "/0_back.png" );

		if ( pageOnIcon == null )
			pageOnIcon = ImageCache.loadImage( "/page_on.png" );

		if ( pageOffIcon == null )
			pageOffIcon = ImageCache.loadImage( "/page_off.png" );

		if ( keyLeftIcon == null )
			keyLeftIcon = ImageCache.loadImage( "/key_l.png" );
		
		cursor.set( 0, 0 );
		prevButton = new CenteredIcon( this, pageOffIcon, keyLeftIcon, cursor );
		
		if ( keyRightIcon == null )
			keyRightIcon = ImageCache.loadImage( "/key_r.png" );
		
		cursor.set( 0, 0 );
		nextButton = new CenteredIcon( this, pageOffIcon, keyRightIcon, cursor );
	
    	cursor.set( 0, 0 );
    	ImageLayer mainLayer = new ImageLayer( this, mainIcon, cursor );
    	
    	// the back button sits in the bottom-right corner
    	backSprite = new ImageLayer( this, backIcon, cursor );
    	// With a getBoundsX() of 240 and a 20-pixel-wide icon, the sprite starts at x = 220.
    	cursor.set( getBoundsX() - backSprite.getSize().x, getBoundsY() - backSprite.getSize().y );
    	backSprite.setPosition( cursor );
    	
		content.add( mainLayer );

		// The back button is shown only with a parent; setParent() adds it later.
		if ( _parent != null )
			content.addWithDepth( backSprite, content.maxDepth );
		
		content.add( AppState.gpsIcon );
		
		// Initial top-left of the item column; onPortrait() and onLandscape() move it again when
		// items exist.
		cursor.set( 3, 86 );
		setBounds( cursor );

    	cursor.set( 7, 25 );
    	titleLabel = new TextLabel( this, _title, titleFont, cursor );
    	cursor.set( 12, 50 );
    	subtitleLabel = new TextLabel( this, _subtitle, subtitleFont, cursor );

    	content.add( titleLabel );
    	content.add( subtitleLabel );
    }
    
    /**
     * Sets the top-left position of the menu items and moves the visible
     * items there
     */
	protected final void setBounds( IntPoint p ) {
    	
    	// Kept so that items placed later by addItem() and refreshPage() use the same origin.
    	position.copyFrom( p );
		
		// put all visible items in their places
		for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) {
			
    		MarkerPanel item = ( MarkerPanel )items.elementAt( i );
			// Rows stack downward, one item height apart: with p.y = 86 and 20-pixel items, row 2
			// sits at 126. Every item is taken to have the height of the one being placed.
			cursor.set( p.x, p.y + ( i - firstIndex ) * item.getSize().y );
			item.setPosition( cursor );
			
			// The badge index is the row on the page plus one, so entry 0 is never used for a row.
			if ( highlighted ) 
				item.setBadge( itemImages[ i - firstIndex + 1 ] );
		}		
    }
	
	/**
	 * Gives the visible menu items their badges and dims them. Items laid
	 * out afterwards are given badges as well.
	 */
	protected final void enableHighlight() {
		
		highlighted = true;
		
		for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) {

			MarkerPanel item = ( MarkerPanel )items.elementAt( i );
			item.setBadge( itemImages[ i - firstIndex + 1] );
			item.dim( 175 );
		}		
	}
	
	/**
	 * Adds a new menu item. The item is placed on the current page if that
	 * is the last page and it still has room; the page controls are rebuilt.
	 * 
	 * @param item the menu item to add
	 * @return the added item
	 */
	public final MarkerPanel addItem( MarkerPanel item ) {

    	// add the item to the current page if it fits
    	if ( currentPage == pageCount - 1 && visibleCount < itemsPerPage ) {
			
    		// Only the last page can take the item, and only while it has fewer than itemsPerPage
    		// rows; otherwise the item waits in the list until its page is shown.
    		cursor.set( position.x, position.y + visibleCount * item.getSize().y );
			item.setPosition( cursor );
			
			if ( highlighted )
				item.setBadge( itemImages[ visibleCount + 1 ] );

    		// The item is not put on the stage here; refreshPage() below adds all visible items.
    		visibleCount++;
    	}
    	
    	items.addElement( item );
  		// Ceiling division: 7 items at 3 per page give 2 + 1 = 3 pages, and 6 items give 2.
  		pageCount = items.size() / itemsPerPage + ( ( items.size() % itemsPerPage == 0 ) ? 0 : 1 );

    	// remove the old page controls
    	if ( pageButtons != null ) {
			// The page count may have changed, so the old set is removed and a new one built.
			for ( int i = 0; i < pageButtons.length; i++ ) {
				
				content.remove( pageButtons[ i ] );
			}
	
			content.remove( prevButton );
			content.remove( nextButton );
    	}	
		
		// indicate menu screen pages
		if ( pageCount > 1 ) {
			
			pageButtons = new CenteredLabel[ pageCount ];
			
			int w = pageOnIcon.getWidth();
			// Centres the row of page buttons: a width of 240, 16-pixel icons and 3 pages give x =
			// (240 - 48) / 2 = 96.
			int x = ( getBoundsX() - w * pageCount ) / 2;
			int y = getBoundsY() - pageOnIcon.getHeight();
			
			for ( int i = 0; i < pageButtons.length; i++ ) {
				cursor.set( x, y );
				pageButtons[ i ] = new CenteredLabel( this, pageOffIcon, String.valueOf( i + 1 ), cursor );
				x += w;
			}
			
			for ( int i = 0; i < pageButtons.length; i++ ) {
				content.add( pageButtons[ i ] );	
			}
			
			y = getBoundsY() - pageOffIcon.getHeight();
			// The previous button sits one icon width left of the first page button; the next
			// button takes x, which the loop has moved just past the last page button.
			cursor.set( ( getBoundsX() - w * pageCount ) / 2 - pageOffIcon.getWidth(), y );
			prevButton.setPosition( cursor );

			cursor.set( x, y );
			nextButton.setPosition( cursor );
			
			// The previous button is shown above page 0, the next button below the last page.
			if ( currentPage > 0 )
				content.add( prevButton );
			
			if ( currentPage < pageCount - 1 )
				content.add( nextButton );
		}
		
    	// Puts the visible items on the stage, selects the first row and marks the current page
    	// button.
    	refreshPage();
    	
    	return item;
    }
	
	/**
	 * Removes all menu items and the page controls.
	 */
	public final void clearItems() {

    	// Deselects the visible items while items still holds them, so it must run before the list
    	// is emptied.
    	selectItem( -1 );
    	selectedIndex = 0;
    	
    	for ( int i = 0; i < items.size(); i++ ) 
    		content.remove( ( MarkerPanel )items.elementAt( i ) );
    	
    	items.removeAllElements();
		
    	firstIndex = 0;
    	visibleCount = 0;
    	currentPage = 0;
		pageCount = 1;
		
		if ( pageButtons != null ) {
		
			for ( int i = 0; i < pageButtons.length; i++ ) {

				content.remove( pageButtons[ i ] );	
			}
		}
    	
    	content.remove( prevButton );
    	content.remove( nextButton );
    }
    
    /**
     * Moves to the next page.
     */
    private void nextPage() {
    	
    	// remove all visible items from the stage but not the item list
    	for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) 
    		content.remove( ( Widget )items.elementAt( i ) );
  	
		// The stage was cleared using the old firstIndex and visibleCount, so those fields change
		// only afterwards. A following page must exist; keyPressed() checks this before calling.
		firstIndex = ( currentPage + 1 ) * itemsPerPage;
		// Rows left for the new page, at most itemsPerPage: with 7 items at 3 per page, moving to
		// page 2 gives firstIndex 6 and min(3, 1) = 1 row.
		visibleCount = Math.min( itemsPerPage, items.size() - ( currentPage + 1 ) * itemsPerPage );
		currentPage++;
		
		refreshPage();
		
		// show the navigation buttons that apply
		content.remove( nextButton );
		content.add( prevButton );
		
		if ( currentPage < pageCount - 1 )
			content.add( nextButton );
    }
    
    /**
     * Moves to the previous page.
     */
    private void previousPage() {
    	
    	// remove all visible items from the stage but not the item list
    	for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) 
    		content.remove( ( Widget )items.elementAt( i ) );
  	
		firstIndex = ( currentPage - 1 ) * itemsPerPage;
		// Every page before the last is full, so the previous page always has itemsPerPage rows.
		visibleCount = itemsPerPage;
		currentPage--;
		
		// Going back always leaves a following page, so the next button is shown; the previous
		// button is shown only above page 0.
		content.remove( prevButton );
		content.add( nextButton );
		
		if ( currentPage > 0 )
			content.add( prevButton );
		
		refreshPage();
    }
    
    private void refreshPage() {

    	// Any page change starts with the first row selected.
    	selectedIndex = 0;
    	
		// load the page
		for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) {
			
    		MarkerPanel item = ( MarkerPanel )items.elementAt( i );
			
    		if ( i == firstIndex )
    			item.setSelected( true );
    		else
    			item.setSelected( false );
	    			
			cursor.set( position.x, position.y + ( i - firstIndex ) * item.getSize().y );
			item.setPosition( cursor );
			
			if ( highlighted ) 
				item.setBadge( itemImages[ i - firstIndex + 1 ] );
			
			content.add( item );
		}

		// indicate page change
		if ( pageButtons != null ) {
			for ( int i = 0; i < pageButtons.length; i++ ) {
				
				if ( i == currentPage ) 
					pageButtons[ i ].setImage( pageOnIcon );
				else
					pageButtons[ i ].setImage( pageOffIcon );
			}
		}
    }
    
    /**
     * Handles paging, moving the selection, activating items and going back;
     * other keys are passed on to the base screen.
     */
    public void keyPressed( int keyCode ) {
    	
    	// The case values below are codes returned by KeyCodeMapper; the raw keyCode is what
    	// reaches the base screen.
    	int key = KeyCodeMapper.mapKeyCode( keyCode );
    	
    	switch ( key ) {
    	case 0: // left
    		
    		if ( currentPage > 0 ) 
    			previousPage();
    		
    		return;
    		
    	case 1: // right
    		
    		if ( currentPage < pageCount - 1 ) 
    			nextPage();
    		
    		return;
    		
    	case 2: // up
    		
    		if ( selectedIndex > 0 ) {
    			selectItem( --selectedIndex );
    		} else if ( currentPage > 0 ) {
    			// Moving up from the top row goes to the bottom row of the previous page;
    			// itemsPerPage - 1 is valid there because earlier pages are full.
    			previousPage();
    			selectItem( itemsPerPage - 1 );
    		}
    		
    		return;
    		
    	case 3: // down
    		
    		if ( selectedIndex < visibleCount - 1 ) {
    			selectItem( ++selectedIndex );
    		} else if ( currentPage < pageCount - 1 ) {
    			// Moving down from the bottom row goes to the first row of the next page.
    			nextPage();
    			selectItem( 0 );
    		}
    		
    		return;
    		
    	case 6: // fire
    		
    		activateItem( selectedIndex );
    		    		
    		return;
    		
    	case 10:
    	case 31:
    	    
    	    goBack();
    	    return;

    	case 11: // number keys select and activate the items on the page
    		
    		// Rows at or past visibleCount are ignored by selectItem() and activateItem(), so on a
    		// short page the higher number keys do nothing.
    		selectItem( 0 );
    		activateItem( 0 );
    		
    		return;
    		
    	case 12:
    		
    		selectItem( 1 );
    		activateItem( 1 );
    		
    		return;
    		
    	case 13:
    		
    		selectItem( 2 );
    		activateItem( 2 );
    		
    		return;

    	case 14:
    		
    		selectItem( 3 );
    		activateItem( 3 );
    		
    		return;

    	case 15:
    		
    		selectItem( 4 );
    		activateItem( 4 );
    		
    		return;

    	case 16:
    		
    		selectItem( 5 );
    		activateItem( 5 );
    		
    		return;

    	case 17:
    		
    		selectItem( 6 );
    		activateItem( 6 );
    		
    		return;

    	case 18:
    		
    		selectItem( 7 );
    		activateItem( 7 );
    		
    		return;

    	case 19:
    		
    		selectItem( 8 );
    		activateItem( 8 );
    		
    		return;
    	}
 
	    // Any key not handled above falls through to the base screen.
	    super.keyPressed( keyCode );
    }
    
    /**
     * Selects a row of the current page. A negative index only deselects the visible items and
     * leaves selectedIndex unchanged; an index at or past visibleCount is ignored.
     */
    private void selectItem( int index ) {
    	
    	if ( index < 0 ) {
    		for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) {
    			
    			MarkerPanel item = ( MarkerPanel )items.elementAt( i );
    			item.setSelected( false );
    		}
    		
    		return;
    	}
    	
    	if ( index < visibleCount && index >= 0 ) {
    		this.selectedIndex = index;
    		
    		// deselect all, select the correct one
    		for ( int i = firstIndex; i < firstIndex + visibleCount; i++ ) {
    			
    			MarkerPanel item = ( MarkerPanel )items.elementAt( i );
    			item.setSelected( false );
    		}
    		
    		MarkerPanel item = ( MarkerPanel )items.elementAt( firstIndex + selectedIndex );
    		item.setSelected( true );
    	}    	
    }
    
    /**
     * Activates a row of the current page; rows outside 0 to visibleCount - 1 are ignored.
     */
    /**
     * The highlighted item of the current page, or null on an empty page.
     */
    protected final MarkerPanel getSelectedItem() {
    	return firstIndex + selectedIndex < items.size() ? ( MarkerPanel )items.elementAt( firstIndex + selectedIndex ) : null;
    }

    private void activateItem( int index ) {
    	
    	if ( index < visibleCount && index >= 0 ) {
    		MarkerPanel item = ( MarkerPanel )items.elementAt( firstIndex + index );
    		item.activate();
    	}
    }
    
    // template methods ------------------------------------------------------

    /**
     * Called first when the screen is set up
     */
    protected abstract void defineItems();

    /**
     * Called after defineItems() during set-up; supposed to set itemsPerPage,
     * the title and subtitle fonts
     */
    protected abstract void defineLayout();
    
    // accessors -------------------------------------------------------------
    
    protected final int getItemsPerPage() {
    	
    	return itemsPerPage;
    }
    
    protected final TextMeasurer getTitleFont() {
    	
    	return titleFont;
    }
    
    protected final TextMeasurer getSubtitleFont() {
    	
    	return subtitleFont;
    }
    
	/**
	 * Command 2 pages back and command 3 pages forward; every command is reported as handled.
	 */
	public boolean onCommand( Widget sender, int commandID ) {

	    if ( commandID == 2 && currentPage > 0 ) {
	        
	        previousPage();
	        
	    } else if ( commandID == 3 && currentPage < pageCount - 1 ) {
	        
	        nextPage();
	    }

	    return true;
	}
	
	public final void setParent( BaseScreen parent ) {
		
		this.parent = parent;
		
		content.addWithDepth( backSprite, content.maxDepth );
	}
	
	/**
	 * Does nothing when there is no parent.
	 */
	public void goBack() {
	    
	    if ( parent != null ) 
	        parent.show();
	}
	
	public static Image getMainIcon() {
		
		return mainIcon;
	}
	
	/**
	 * Removes all items from the content tree, resets the paging buttons and
	 * adds items to be shown again. 
	 */
	protected final void rebuildPages() {

		for ( int i = 0; i < items.size(); i++ ) {
			content.remove( ( Widget )items.elementAt( i ) );
		}

		// keep the page of the selected item
		int firstSelectedIndex = firstIndex + selectedIndex;
		// Page and row are recomputed from the absolute index: with 3 per page, firstIndex 3 and
		// row 1 give index 4, page 1, firstIndex 3 and row 1.
		currentPage = firstSelectedIndex / itemsPerPage;
		firstIndex = currentPage * itemsPerPage;
		selectedIndex = firstSelectedIndex % itemsPerPage;
    	visibleCount = 0;
		pageCount = items.size() / itemsPerPage + ( ( items.size() % itemsPerPage == 0 ) ? 0 : 1 );
		
		// Counts the rows left from firstIndex, at most itemsPerPage; the count is 0 when
		// firstIndex is past the end of the list.
		for ( int i = firstIndex; i < Math.min( firstIndex + itemsPerPage, items.size() ); i++ ) {

    		visibleCount++;
		}
    	    	
    	// remove the old page controls
    	if ( pageButtons != null ) {
			for ( int i = 0; i < pageButtons.length; i++ ) {
				
				content.remove( pageButtons[ i ] );
			}
	
			content.remove( prevButton );
			content.remove( nextButton );
    	}	
		
		// indicate menu screen pages
		if ( pageCount > 1 ) {
			
			pageButtons = new CenteredLabel[ pageCount ];
			
			int w = pageOnIcon.getWidth();
			int x = ( getBoundsX() - w * pageCount ) / 2;
			int y = getBoundsY() - pageOnIcon.getHeight();
			
			for ( int i = 0; i < pageButtons.length; i++ ) {
				cursor.set( x, y );
				pageButtons[ i ] = new CenteredLabel( this, pageOffIcon, String.valueOf( i + 1 ), cursor );
				x += w;
			}
			
			for ( int i = 0; i < pageButtons.length; i++ ) {
				content.add( pageButtons[ i ] );	
			}
			
			y = getBoundsY() - pageOffIcon.getHeight();
			cursor.set( ( getBoundsX() - w * pageCount ) / 2 - pageOffIcon.getWidth(), y );
			prevButton.setPosition( cursor );

			cursor.set( x, y );
			nextButton.setPosition( cursor );
			
			if ( currentPage > 0 )
				content.add( prevButton );
			
			if ( currentPage < pageCount - 1 )
				content.add( nextButton );
		}
		
    	refreshPage();
	}

	protected void onLandscape() {
		
		super.onLandscape();
		
		int w = 0;
		
		// Centres the item column horizontally using the first item's width; without items the
		// position is left unchanged.
		if ( items != null && items.size() > 0 ) {
			
    		w = ( ( MarkerPanel )items.elementAt( 0 ) ).getSize().x;
    		cursor.set( ( getBoundsX() - w ) / 2, 72 );
			setBounds( cursor );
		}
	}
	
	protected void onPortrait() {
		
		super.onPortrait();
		
		int w = 0;
		
		// Centres the item column horizontally using the first item's width; without items the
		// position is left unchanged.
		if ( items != null && items.size() > 0 ) {
			
    		w = ( ( MarkerPanel )items.elementAt( 0 ) ).getSize().x;
    		cursor.set( ( getBoundsX() - w ) / 2, 83 );
			setBounds( cursor );
		}
	}
}
