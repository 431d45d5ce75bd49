/*
 * An activity that shows a collection's cards in a grid and lets the user tick up to a set number
 * of them, then hands the ticked cards back to the caller. Intent extras give the mode, the users,
 * any cards already picked, a scroll index, the pick limit and whether picking is shown; they are
 * read before super.onCreate runs. reloadCards asks the backend for cards by mode, keeps picks
 * that still exist by matching eid, then refreshGrids rebinds the adapter and reapplies the filter
 * buttons. Grid taps edit selectedCards and invalidate the menu, so onPrepareOptionsMenu can
 * enable OK, which returns the list with RESULT_OK.
 */
package com.melvedex.docc.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccCollection.CardsItemContT;
import com.bt.mapper.DoccUser;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.UserCardsV2Req;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.profile.CollectionActivity;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;

import java.util.ArrayList;

public class SelectCardFromCollectionActivity extends CollectionActivity {
	/**
	 * Values for the "mode" extra; each one picks the backend request in reloadCards, which filter
	 * buttons are shown, and the need-it icon in the grid.
	 */
	public static final int MODE_SHOW_ALL_CARDS = 1000;
	public static final int MODE_SHOW_LOGGED_USER_CARDS = 1001;
	public static final int MODE_SHOW_OTHER_CARDS = 1002;
	/**
	 * Picked cards in the order they were picked; the card at index scrollToSelectedCardAt is the
	 * scroll target after a reload. It stays null until onStart if the caller passed none.
	 */
	private ArrayList<CardsItemContT> selectedCards;
	private int mode;	
	private DoccUser firstUser;
	private DoccUser secondUser;
	/**
	 * An index into selectedCards, not a grid position: with two passed-in cards and a value of 1,
	 * the grid scrolls to the second card.
	 */
	private int scrollToSelectedCardAt = 0;
	/**
	 * Upper bound on picks; when it is 1, tapping a new card replaces the current pick instead of
	 * showing the limit toast.
	 */
	private int cardToSelect= 3;
	/**
	 * When false, taps change nothing, the check circles are hidden and the OK item is hidden.
	 */
	private boolean showSelectCard = true;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init mode
		mode = getIntent().getIntExtra("mode", MODE_SHOW_ALL_CARDS);
		
		// init users
		firstUser = (DoccUser)getIntent().getSerializableExtra("firstUser");
		secondUser = (DoccUser)getIntent().getSerializableExtra("secondUser");
		
		// init already selected cards
		selectedCards = (ArrayList<CardsItemContT>)getIntent().getSerializableExtra("selectedCards");
		// Defaults to 0, the first passed-in card.
		scrollToSelectedCardAt = getIntent().getIntExtra("scrollToSelectedCardAt", 0);
		
		// init cardToSelect, default 3
		cardToSelect = getIntent().getIntExtra("cardToSelect", 3);
		
		// init flag for showing Select checbox on MelvedexImageView
		showSelectCard = getIntent().getBooleanExtra("showSelectCard", true);
		
		// Every extra is read before this call, so the overridden setup methods below find mode,
		// secondUser and showSelectCard set if the parent calls them during its onCreate.
		super.onCreate(savedInstanceState);
		
		// setup also custom title 
		setCustomTitle(R.string.select_figgus);
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		Analytics.SessionStart((DoccApplication)getApplication(), this);
		
		// init already selected cards if none were passed in
		if (selectedCards == null){
			// An empty list is made here when the caller passed none; reloadCards checks for null
			// itself because it can run before this point.
			selectedCards = new ArrayList<CardsItemContT>();
		}
	}
	
	@Override
	public void onStop() {		
		super.onStop();
		Analytics.SessionStop((DoccApplication)getApplication(), this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_card_from_collection, menu);	
		
		if(!showSelectCard){
			// findItem still returns the hidden item, so onPrepareOptionsMenu goes on toggling its
			// state.
			menu.findItem(R.id.action_ok).setVisible(false);
		}
		
		// Get the search menu.        
        final MenuItem searchItem = menu.findItem(R.id.select_card_action_search);
        MenuItem item = menu.findItem(R.id.select_card_action_search);

        // Get the search EditText.
        final EditText editText = (EditText) item.getActionView().findViewById(R.id.search_edit_text);
        
        // Make editText fill its parent
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         
        // Clear and focus the search field on expand, hide the keyboard on collapse.
        searchItem.setOnActionExpandListener(new OnActionExpandListener() {			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Setting empty text fires onTextChanged, which runs the adapter filter with an
				// empty string on every expand.
				editText.setText("");
				editText.requestFocus();
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// hide keyboard
				editText.clearFocus();
												
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the field's window token so the keyboard closes even after focus has been
				// cleared.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);					
				return true;
			}
		});
        
        // show keyboard if search is expanded
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (editText.hasFocus()){
					// Posted to the UI thread's queue so the keyboard call runs after this focus
					// callback returns.
					editText.post(new Runnable() {                    
	                    public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(editText, 0);
	                    }
	                });
				} else{
					editText.post(new Runnable() {                    
	                    public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	                    }
	                });
				}				
			}
		});        
        
        
        // Filter the cards as the search text changes.
        editText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is null until refreshGrids first sets it, so typing before the first
				// load is ignored. Android filters run asynchronously.
				CardsAdapter adapter = (CardsAdapter) cardGridview.getAdapter();
				if(adapter != null){
					Filter filter = adapter.getFilter();
					filter.filter(String.valueOf(s));
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        // Set On Action for Search Hide Keyboard 
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for other actions leaves them to the editor's default handling.
				boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	editText.clearFocus();
	            	// Collapsing also fires onMenuItemActionCollapse, which clears focus and hides
	            	// the keyboard as well.
	            	searchItem.collapseActionView();
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	                handled = true;
	            }	          
	            
	            return handled;
			}
		});	
       
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		case R.id.action_ok:
			Intent returnIntent = new Intent();
			// The list goes back under the same "selectedCards" key the caller uses to pass picks
			// in.
			returnIntent.putExtra("selectedCards", selectedCards);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case android.R.id.home:
			// Going up or home cancels, and no picks are returned.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}			
	
	@Override
	protected void setupGridView(){
		super.setupGridView();
		
		// replace the click listener set by the parent
		cardGridview.setOnItemClickListener(null);
		
		cardGridview.setOnItemClickListener(null);		
				
		// This replaces the parent's tap handler, so tapping a card opens nothing and toggles its
		// pick.
		cardGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The card comes from the adapter's own list, which is the list that grid
				// positions index.
				ArrayList<CardsItemContT> filteredCards = ((CardsAdapter) cardGridview.getAdapter()).cards;
				CardsItemContT card = filteredCards.get(position);		
				
				MelvedexThumbnailView fiiguImageView = ((MelvedexThumbnailView)v);	
								
				if(showSelectCard){
					// The match relies on how CardsItemContT compares; after a reload the picks
					// are the same objects as the grid's cards.
					if(selectedCards.contains(card)){
						// existing selected card
						selectedCards.remove(card);
						
						// unselecting the icon
						fiiguImageView.getSelectedCircleChacable().setChecked(false);															
					}else {
						// user want to select one card only, so remove the selected
						if(cardToSelect == 1 && selectedCards.size() == 1){
							// With a limit of 1, the old pick is dropped so this tap swaps it,
							// e.g. picks [A], tap B gives [B].
							selectedCards.clear();
						}
						else if(selectedCards.size() >= cardToSelect){
							// With a limit of 3 and three picks, a fourth tap only shows the toast
							// and returns before the menu is invalidated.
							Toast.makeText(SelectCardFromCollectionActivity.this, 
									String.format(getString(R.string.choose_n_figgus), cardToSelect),
							        Toast.LENGTH_SHORT).show();							
							return;
						}
						
						// only checkable views can be selected
						if(fiiguImageView.isCheckable()){					
							// Views are not checkable for reserved-only cards (count 0,
							// reservedCount above 0), so such cards are never added.
							selectedCards.add(card);
							
							// selecting the icon
							fiiguImageView.getSelectedCircleChacable().setChecked(true);
						}
					}					
					
					// update menu add enabled/disabled icon
					invalidateOptionsMenu();
				}
			}
		});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    MenuItem okItem =  menu.findItem(R.id.action_ok);
	    
	    if(okItem != null){
		    // OK is enabled only while at least one card is picked, with a disabled icon
		    // otherwise.
		    if (selectedCards.isEmpty()) {
		    	okItem.setEnabled(false);
		    	okItem.setIcon(R.drawable.btn_check_disabled);
		    }else{
		    	okItem.setEnabled(true);
		    	okItem.setIcon(R.drawable.btn_check_normal);		    	
		    }
	    }
    
	    return true;
	}	
	
	@Override
	protected void refreshGrids() {
		// Makes sure the adapter always gets a list, even before the first successful load.
		if(collection.cards == null) collection.cards = new ArrayList<CardsItemContT>();
		// The first call creates the adapter; later calls swap its data so the grid keeps its
		// listeners.
		if (cardGridview.getAdapter() == null) {
	        cardGridview.setAdapter(new CardsAdapterMultipleSelection(this, collection.cards));	        
	    } else {
	        CardsAdapterMultipleSelection adapter = (CardsAdapterMultipleSelection)cardGridview.getAdapter();
	        adapter.setCards(collection.cards);
	    } 
		
		// Reapplies all seven filter buttons' current states to the new data. The cast needs
		// CardsAdapter's filter to be a CollectionFilter.
		CardsAdapter.CollectionFilter collectionFiltered = (CardsAdapter.CollectionFilter) ((CardsAdapter)cardGridview.getAdapter()).getFilter();
		collectionFiltered.filter(regularTypeBtn.isSelected(), bronceTypeBtn.isSelected(), 
				silverTypeBtn.isSelected(), goldTypeBtn.isSelected(), repeatedBtn.isSelected(),
				myFiggusBtn.isSelected(), neededBtn.isSelected());	
	}			
	
	@Override
	protected void setupFilterButtons() {
		// The views are looked up here so the mode switch can hide or relabel them before the
		// parent's setup runs.
		regularTypeBtn = (ImageButton) findViewById(R.id.regularTypeBtn);
		bronceTypeBtn = (ImageButton) findViewById(R.id.bronzeTypeBtn);
		silverTypeBtn = (ImageButton) findViewById(R.id.silverTypeBtn);
		goldTypeBtn = (ImageButton) findViewById(R.id.goldTypeBtn);
		repeatedBtn = (Button) findViewById(R.id.repeatedBtn);
		myFiggusBtn = (Button) findViewById(R.id.myFiggusBtn);
		neededBtn = (Button) findViewById(R.id.neededBtn);		
		
		// change top buttons
		switch (mode) {
		case MODE_SHOW_ALL_CARDS:
			repeatedBtn.setVisibility(View.GONE);
			break;
		// The logged user's own cards; with no second user the needed filter is hidden, and with
		// one, several filters may be on at once.
		case MODE_SHOW_LOGGED_USER_CARDS:
			myFiggusBtn.setVisibility(View.GONE);
			neededBtn.setText(getString(R.string.needs_it));
			if (secondUser == null) {
				neededBtn.setVisibility(View.GONE);
			} else {
				selectOneFilterAtaTime = false;
			}
			break;
		case MODE_SHOW_OTHER_CARDS:
			selectOneFilterAtaTime = false;
			neededBtn.setText(getString(R.string.needed));
			myFiggusBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		
		// Runs after visibility and selectOneFilterAtaTime are set; the my-figgus button is then
		// forced off, whatever state the parent gave it.
		super.setupFilterButtons();	
		
		
		// start with the my-figgus filter off
		myFiggusBtn.setSelected(false);
	}
	
	@Override
	protected void setupBottomButtons(){	
		super.setupBottomButtons();
		// The parent builds the bottom bar, then it is hidden on this screen.
		super.setBottomBarVisible(false);
	}	
	
	@Override
	protected void reloadCards() {
		// load data from server
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});

		Backend.OnWSResponseListener<DoccCollection> responseListener = new Backend.OnWSResponseListener<DoccCollection>() {
			@Override
			public void onWSResponse(DoccCollection response) {
				// stop the refresh indicator
				swipeLayout.setRefreshing(false);					
				
				// A null card list from the server is treated as empty, so the loops and adapter
				// below always get a list.
				if(response.cards == null) response.cards = new ArrayList<CardsItemContT>();
				if(mode != MODE_SHOW_ALL_CARDS){
					// only show cards with count > 0, or count = 0 and reservedCount > 0
					collection.cards = new ArrayList<CardsItemContT>();
					for (CardsItemContT card : response.cards) {
						// Outside all-cards mode, count 0 with reservedCount 2 is kept, while
						// count 0 with reservedCount 0 is dropped.
						if(card.count > 0 || ( card.count == 0 && card.reservedCount > 0)){
							collection.cards.add(card);
						}
					}
				}else{
					collection.cards = response.cards;
				}
				
				// check if some of the selected cards are still available
				if(selectedCards != null && selectedCards.size() > 0){
					// Picks are matched by eid against the full response, not the shown subset,
					// and are swapped for the fresh objects so contains() finds them. Picks with
					// no matching eid are dropped, and pick order is kept.
					ArrayList<CardsItemContT> newSelectedCards = new ArrayList<CardsItemContT>();
					for (CardsItemContT selectedCard: selectedCards) {
						for (CardsItemContT card : response.cards) {
							if(card.eid.equals(selectedCard.eid)){
								newSelectedCards.add(card);
							}
						}
					}
					
					selectedCards = newSelectedCards;
				}
				
				// refresh grids
				refreshGrids();
					
				// scroll to selected card position
				if(selectedCards != null && selectedCards.size() > 0 && selectedCards.size() > scrollToSelectedCardAt){
					int position = ((CardsAdapterMultipleSelection) cardGridview.getAdapter()).cards.indexOf(selectedCards.get(scrollToSelectedCardAt));					
					
					cardGridview.smoothScrollToPosition(position);
					// After the smooth scroll starts, setSelection moves straight to the card.
					cardGridview.setSelection(position);
				}
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				// On failure only the spinner stops; the grid keeps whatever data it had.
				swipeLayout.setRefreshing(false);					
			}
		};		
		
		// The all-cards and other-cards modes both request firstUser's cards, so firstUser must be
		// set in those modes. Logged-user mode sends secondUser's id only if one was passed.
		switch (mode) {
		case MODE_SHOW_ALL_CARDS:
			UserCardsV2Req userCardsReq1 = new UserCardsV2Req();
			userCardsReq1.collectionId = collection.eid;
			userCardsReq1.userId = firstUser.id;
			Backend.getInstance().retrieveUserCards(userCardsReq1, responseListener);
			break;
		case MODE_SHOW_LOGGED_USER_CARDS:
			LoggedUserCardsV2Req userCardsReq2 = new LoggedUserCardsV2Req();
			userCardsReq2.collectionId = collection.eid;
			
			if(secondUser != null){
				userCardsReq2.userId = secondUser.id;
			}

			Backend.getInstance().retrieveLoggedUserCards(userCardsReq2, responseListener);
			break;
		case MODE_SHOW_OTHER_CARDS:
			UserCardsV2Req userCardsReq3 = new UserCardsV2Req();
			userCardsReq3.collectionId = collection.eid;
			userCardsReq3.userId = firstUser.id;
			Backend.getInstance().retrieveUserCards(userCardsReq3, responseListener);
			break;
		}
		
	}
	
	/**
	 * Adapter that draws each card's pick circle from selectedCards and hides it for cards that
	 * cannot be picked.
	 */
	private class CardsAdapterMultipleSelection extends CardsAdapter{

		public CardsAdapterMultipleSelection(Context c, ArrayList<CardsItemContT> cards) {
			super(c, cards);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views can be recycled, so every property below is set in both branches rather than
			// left as the parent built it.
			MelvedexThumbnailView view = (MelvedexThumbnailView)super.getView(position, convertView, parent);	        
	        
	        // on this screen we can select multiple cards.
	        view.getSelectedCircleChacable().setVisibility(View.VISIBLE);
	        
	        // fill selected circle
	        CardsItemContT card = cards.get(position);
	        if(selectedCards.contains(card)){
	        	view.getSelectedCircleChacable().setChecked(true);
	        }else{
	        	view.getSelectedCircleChacable().setChecked(false);
	        }
	        
	        // active / disable checkable functionality
	        if (!showSelectCard || (card.count == 0 && card.reservedCount > 0)) {
				view.getSelectedCircleChacable().setVisibility(View.GONE);
				view.setCheckable(false);
			}else{
				view.setCheckable(true);
			}
	        
	        // every card shows its image, owned or not
	        view.setGrayOutMissingCards(false);
	        
	        // set img needIt depending on the mode
			switch (mode) {
			// In all-cards mode the count label is hidden and the standard need-it image is used.
			case MODE_SHOW_ALL_CARDS:
				view.getNeeditIV().setImageResource(R.drawable.img_needit);
				view.getCountTV().setVisibility(View.GONE);
				break;
			case MODE_SHOW_LOGGED_USER_CARDS:
				view.getNeeditIV().setImageResource(R.drawable.img_neesdit);
				break;
			case MODE_SHOW_OTHER_CARDS:
				view.getNeeditIV().setImageResource(R.drawable.img_needit);
				break;
			}
	        
			return view;
		}
	}
}
