/*
 * A points-of-interest search menu that drives several screens: free-text entry, categories,
 * business types per category, the result list, business details and a not-found page. Most of
 * these screens are built only when first needed. Selections from all of them come back to
 * onSelected, commands from the text-entry screen to onCommand, and search replies to onResult.
 * onResult matches each reply by identity against pendingRequest or categoriesRequest, so clearing
 * those fields makes later replies miss. previousPage drops the cached screens so they are rebuilt
 * on the next visit.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

public final class PoiSearchForm 
		extends FormScreen 
		implements SelectionListener, ResultCallback, CommandHandler {
	/**
	 * Both menu items are created during field setup, with this form as owner and as selection
	 * listener.
	 */
	private MarkerPanel searchByNameItem = ItemFactory.create(this, "/menu_icon_pois_name.png", XmlResources.getString("POIS_ki_free_search_title"), XmlResources.getString("POIS_ki_free_search_text"), this);
	private MarkerPanel categoriesItem = ItemFactory.create(this, "/menu_icon_pois_categories.png", XmlResources.getString("POIS_ki_categories_title"), XmlResources.getString("POIS_ki_categories_text"), this);
	private MarkerPanel backButton;
	private MarkerPanel cancelButton;
	private MarkerPanel refineSearchButton;
	private MarkerPanel notFoundCancelButton;
	private MarkerPanel zoomButton;
	private MarkerPanel phoneCallButton;
	private MarkerPanel websiteButton;
	private MarkerPanel directionsButton;
	private SearchRequest pendingRequest;
	private SearchItem selectedBusiness;
	private ProgressScreen businessListForm;
	private TextListScreen businessForm;
	private TextListScreen notFoundForm;
	private NamedValue categoriesRequest;
	private Category[] categories;
	private ProgressScreen categoriesForm;
	private ProgressScreen businessTypesForm;
	private String searchText;
	private SearchJob controller;
	private PlaceDetails localSearchForm;
	private ParentStyledTextScreen waitForm;
	
	public PoiSearchForm(BaseScreen parent, SearchJob controller) {
		super(XmlResources.getString("POIS_title"), XmlResources.getString("POIS_text"), parent);
		// The text-entry screen starts with the country's first example as its search text.
		searchText = AppState.countryConfig.localSearchExample1;
		try { 
			addItem(searchByNameItem);
			addItem(categoriesItem);

			// The back and cancel buttons are created once here but only shown on the wait screen.
			backButton = ItemFactory.create(this,
					XmlResources.getString("POIS_ki_wa_background_title"), "", this);
			cancelButton = ItemFactory.create(this,
					XmlResources.getString("POIS_ki_wa_cancel_title"), "", this);

			this.controller = controller;
		} catch (Throwable e) { e.printStackTrace(); }
	}

	/**
	 * Only the screen references are dropped; the fetched categories stay. Because categoriesForm
	 * is now null, choosing categories still fetches them again.
	 */
	private void previousPage() {
		waitForm = null;
		notFoundForm = null;
		businessForm = null;
		businessListForm = null;
		localSearchForm = null;
		categoriesForm = null;
		businessTypesForm = null;
	}

	/**
	 * Buttons are matched by identity against the fields. A second, separate check then routes
	 * list entries by the screen that owns them.
	 */
	public final void onSelected(MarkerPanel item) {
		if (item == searchByNameItem) {
			nextPage();
		} else if (item == categoriesItem) {
			// A cached list is reused only if both the data and its screen exist.
			if (categories != null && categoriesForm != null) {
				categoriesForm.show();
			}
			else {
				ParentStyledTextScreen waitScreen = new ParentStyledTextScreen(
						new FormScreen(XmlResources.getString("POIS_form_wait"),
								XmlResources.getString("POIS_form_wait_txt"),
								PoiSearchForm.this));
				waitScreen.show();
				// The request object is kept so onResult can recognise its reply by identity.
				categoriesRequest = new NamedValue(AppState.countryConfig.alpha3Code, AppState.language);
				controller.submit(categoriesRequest, PoiSearchForm.this);
			}
		} else if (item == backButton) {
			// pendingRequest is left set, so the search goes on in the background and its reply
			// still opens the result list.
			AppState.navigator.show();
			previousPage();
		} else if (item == cancelButton) {
			// Clearing the request makes a late reply match nothing.
			pendingRequest = null;
			goBack();
		} else if (item == notFoundCancelButton) {
			AppState.navigator.show();
			previousPage();
		} else if (item == refineSearchButton) {
			// BusinessTypeSearch must be tested first: it is stored in a SearchRequest field, so the
			// second test would also match it. A category search returns to the business-type
			// list, and a text search reopens text entry.
			if (pendingRequest instanceof BusinessTypeSearch) {
				businessTypesForm.show();
			} else if (pendingRequest instanceof SearchRequest) {
				nextPage();
			}
		} else if (item == directionsButton) {
			// The route runs from the current GPS fix to the business, with both ends tagged with
			// the country code.
			GeoPoint from = new GeoPoint(AppState.getCurrentFix().position, AppState.countryConfig.alpha3Code);
			GeoPoint to = new GeoPoint(selectedBusiness.location.location, AppState.countryConfig.alpha3Code);
			AppState.navigator.showRoute(from, to);
			AppState.navigator.show();
			previousPage();
		} else if (item == phoneCallButton) {
			try {
				// keep only the characters that can be dialled
				String phone = "";
				// For example "(01) 23-45 ext.6" becomes "0123456".
				for (int i = 0; i < selectedBusiness.phone.length(); i++) {
					char c;
					if (((c = selectedBusiness.phone.charAt(i)) >= '0'
							&& c <= '9') || "*#+".indexOf(c) != -1) {
						phone += c;
					}
				}
				
				MessageLog.log("Calling: '" + phone);
				ScreenManager.getMidlet().platformRequest("tel:" + phone);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Returns at once, skipping the list-entry dispatch below.
			return;
		} else if (item == websiteButton) {
			try {
				String url = selectedBusiness.info;
				if (url.length() < 8 || !url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}

				ScreenManager.getMidlet().platformRequest(url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (item == zoomButton) {
			AppState.navigator.show();
			previousPage();
			// Following is stopped so the map stays centred on the business instead of jumping
			// back to the current position.
			AppState.navigator.stopFollowing();
			AppState.mapView.setCenterZoom(selectedBusiness.location.location, 0);
		}

		// The payload type depends on the owning screen: a SearchItem for results, a Category for
		// categories and a BusinessType for types.
		if (item instanceof ListItem) {
			if (item.getOwner() == businessListForm) {
				selectBusiness((SearchItem)((ListItem)item).getPayload());
			} else if (item.getOwner() == categoriesForm) {
				showBusinessTypes(((Category)((ListItem)item).getPayload())
						.types);
			} else if (item.getOwner() == businessTypesForm) {
				searchForBusinessType(((BusinessType)((ListItem)item).getPayload()));
			}
		}
	}

	private void showBusinessTypes(BusinessType[] businessTypes) {
		// The screen is built once with the category list as its parent, then cleared and refilled
		// for each category.
		if (businessTypesForm == null) {
			businessTypesForm = new ProgressScreen(
					XmlResources.getString("POIS_form_ls_business_types_title"), "", categoriesForm);
		} else {
			businessTypesForm.clearItems();
		}
		
		for (int i = 0; i < businessTypes.length; i++) {
			businessTypesForm.addItem(ItemFactory.create(businessTypesForm, businessTypes[i].name, "", this, businessTypes[i]));
		}
		
		businessTypesForm.show();
	}

	private void searchForBusinessType(BusinessType payload) {
		showWaitMessage("Searching business of type "
				+ ((BusinessType)payload).name);
		// Stored as pendingRequest so the reply is accepted. It uses the map centre, not the GPS
		// fix, with radius 9.
		pendingRequest = new BusinessTypeSearch(payload, AppState.mapView
				.getLocation(), AppState.countryConfig.alpha3Code, AppState.language, 9);
		controller.submit(pendingRequest, this);
	}

	public final void nextPage() {
		// Built once with the current searchText and the country's examples. Later visits keep
		// whatever text was last entered.
		if (localSearchForm == null) {
			localSearchForm = new PlaceDetails(
					XmlResources.getString("POIS_ti_local_search"),
					XmlResources.getString("POIS_ti_local_search_txt"),
					searchText,
					XmlResources.getString("POIS_ti_local_search_exmp"),
					AppState.countryConfig.localSearchExamples, 
					XmlResources.getString("POIS_ti_local_search_btn1"),
					XmlResources.getString("POIS_ti_local_search_btn2"), 
					this, 
					getMainIcon());
		}
		localSearchForm.show();
		RepaintThread.getInstance().setScreen(localSearchForm);
	}

	private void showWaitMessage(String message) {
		if (waitForm == null) {
			// The wait screen is reused until goBack or previousPage drops it. Its parent is the
			// navigator.
			waitForm = new ParentStyledTextScreen(
					new FormScreen(XmlResources.getString("POIS_screen_wait"), "",
							AppState.navigator));
		}
		waitForm.addItem(cancelButton);
		waitForm.addItem(backButton);
		waitForm.nextPage();
		waitForm.setText(message);
		waitForm.show();
	}

	private synchronized void showBusinesses(SearchItem[] result) {
		try {
			if (result != null && result.length > 0) {
				if (businessListForm == null) {
					businessListForm = new ProgressScreen(XmlResources.getString("POIS_form_business_list"), "", parent);
				} else {
					businessListForm.clearItems();
				}

				for (int i = 0; i < result.length; i++) {
					SearchItem item = result[i];
					// Each result is tagged with the country code, which the directions button
					// reuses. It is listed as "name (address)" with the item as its payload.
					item.location.note = AppState.countryConfig.alpha3Code;
					MarkerPanel menuItem = ItemFactory.create(businessListForm,
							item.name + " (" + item.location.name + ")", "", this, item);
					businessListForm.addItem(menuItem);
				}
			}

			businessListForm.show();
		} catch (Throwable e) { e.printStackTrace(); }
	}

	/**
	 * The detail screen and its four buttons are built once and refilled on each call. Phone and
	 * website buttons appear only for non-empty fields; directions and show on map always appear.
	 */
	private void selectBusiness(SearchItem business) {
		try {
			this.selectedBusiness = business;

			if (businessForm == null) {
				// Built with no parent. The parent is set below, so going back from the details
				// returns to the result list.
				businessForm = new TextListScreen(new ProgressScreen(
						XmlResources.getString("POIS_form_business_info_title"), "",
						null));
				zoomButton = ItemFactory.create(
						businessForm, XmlResources.getString("POIS_ki_b_zoom_into"), "", this);
				phoneCallButton = ItemFactory.create(
						businessForm, XmlResources.getString("POIS_ki_b_place_phone_call"), "", this);
				websiteButton = ItemFactory.create(
						businessForm, XmlResources.getString("POIS_ki_b_visit_website"), "", this);
				directionsButton = ItemFactory.create(businessForm, XmlResources.getString("POIS_ki_b_directions_to"), "", this);
			}

			TextListScreen form = businessForm;
			// The reused screen is reset before it is refilled for the newly chosen business.
			form.nextPage();
			form.clearItems();
			form.setText(business.name);
			if (business.category != null && business.category.length() > 0) {
				form.setText(business.category);
			}
			if (business.location.name != null && business.location.name.length() > 0) {
				form.setText("Address: " + business.location.name);
			}
			if (business.phone != null && business.phone.length() > 0) {
				form.setText("Tel.: " + business.phone);
			}
			if (business.phone != null && business.phone.length() > 0) {
				form.addItem(phoneCallButton);
			}
			if (business.info != null && business.info.length() > 0) {
				form.addItem(websiteButton);
			}
			
			form.addItem(directionsButton);
			form.addItem(zoomButton);
		} catch (Throwable e) { e.printStackTrace(); }

		// This runs after the try, so the screen is shown even if filling it failed partway.
		businessForm.setParent((BaseScreen)businessListForm);
		businessForm.show();
	}

	public final void goBack() {
		// Both requests are cleared, so replies still in flight match neither field; when such a
		// reply comes in, onResult calls goBack again.
		pendingRequest = null;
		categoriesRequest = null;
		waitForm = null;
		super.goBack();
		previousPage();
	}

	public final void onResult(Object request, Object result) {
		// A null result is ignored for either request.
		if (request == pendingRequest) {
			if (result != null) {
				SearchResult sr = (SearchResult) result;
				SearchItem[] items = sr.items;
				if (items != null && items.length > 0) {
					showBusinesses(items);
				} else {
					try {
						// The not-found screen and its two buttons are rebuilt on each empty
						// reply. The identity checks in onSelected therefore compare against the
						// newest buttons.
						notFoundForm = new TextListScreen( 
								new FormScreen(
										XmlResources.getString("POIS_form_not_found"), "", this));
						refineSearchButton = ItemFactory.create(notFoundForm, 
								XmlResources.getString("POIS_ki_nf_refine_search"), "", this);
						notFoundCancelButton = ItemFactory.create(notFoundForm, 
								XmlResources.getString("POIS_ki_nf_cancel"), "", this);
						notFoundForm.addItem(notFoundCancelButton);
						notFoundForm.addItem(refineSearchButton);
						notFoundForm.setText(XmlResources.getString("POIS_form_not_found_txt"));
						notFoundForm.show();
					} catch (Throwable e) { e.printStackTrace(); }
				}
			}
		} else if (request == categoriesRequest) {
			if (result != null) {
				categories = (Category[])result;
				// An empty category array shows an alert instead of a list.
				if (categories == null || categories.length == 0) {
					FormScreen errorForm = new FormScreen(
							XmlResources.getString("POIS_alert"), 
							XmlResources.getString("POIS_alert_txt"), this);
					TextListScreen alert = new TextListScreen(errorForm);
					alert.show();
				}
				else {
					// Rebuilt on every reply, replacing any earlier category screen.
					categoriesForm = new ProgressScreen(
							XmlResources.getString("POIS_form_categories"), 
							XmlResources.getString("POIS_form_categories_txt"), 
							this);
					for (int i=0; i<categories.length; i++) {
						categoriesForm.addItem(ItemFactory.create(categoriesForm, categories[i].name, "", this, categories[i]));
					}
					categoriesForm.show();
				}
			}
		} else 
			goBack();
	}

	public final boolean onCommand(Widget source, int command) {
		// Commands 0 (search) and 1 (back) come from the text-entry screen. Its title is read as
		// the entered text, and a null title leaves searchText unchanged.
		if (command == 0 || command == 1) {
			// remember the entered text as the next search text
			String strFromResult = localSearchForm.getTitle();
			if (strFromResult != null)
				searchText = localSearchForm.getTitle();
			else
				localSearchForm.findItemById(0).setText(strFromResult);
		}
		
			if (command == 0) {
				// The entered text is shown between two resource strings while the search runs.
				showWaitMessage(XmlResources.getString("POIS_txt_1") + searchText + XmlResources.getString("POIS_txt_2") );
				
				// The country code comes from AppState.countryConfig, not from the entry screen.
				pendingRequest = new SearchRequest(searchText, AppState.mapView
						.getLocation(), AppState.countryConfig.alpha3Code, AppState.language, 9, -1);
				controller.submit(pendingRequest, this);
			
				return true;
			} else if (command == 1) {
				goBack();
				return true;
			}
		
		// Every other command goes to the base form.
		return super.onCommand(source, command);
	}
}
