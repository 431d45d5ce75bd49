/*
 * Shows one card collection as a grid of thumbnails that can be narrowed by typed search text and
 * by seven toggle buttons, and fetches the owner's cards from the backend on every resume and
 * every swipe-down. The collection comes from the "collection" intent extra or saved state; a
 * "DoccUser" extra switches the screen to another user's cards and hides the bottom bar.
 * refreshGrids binds collection.cards to a CardsAdapter and reruns its single CollectionFilter
 * with the buttons' selected states, and the filter's output becomes the adapter's visible list.
 * Tapping an owned card opens a deck with one entry per copy owned and a start index into that
 * list.
 */
package com.melvedex.docc.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccCollection.CardsItemContT;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.UserCardsV2Req;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.RanOutFiggusDialog;
import com.melvedex.docc.utils.customviews.MelvedexImageView;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends MelvedexBaseActivity {
	
	/**
	 * Collection being shown; its cards list is replaced by each successful reload and it is
	 * passed on to the packs, trade, challenge and deck screens.
	 */
	protected DoccCollection collection;
	/**
	 * Non-null means another user's cards are shown: reloadCards requests that user's id, the
	 * bottom bar is hidden and the empty-pocket dialog is skipped.
	 */
	private DoccUser auxUser;
	private LinearLayout bottomBarLayout;
	private LinearLayout bottomButtonsLayout;
	protected GridView cardGridview;
	/**
	 * When true, the repeated, mine and needed buttons act as a mutually exclusive group; the four
	 * type buttons are never cleared by it.
	 */
	protected boolean selectOneFilterAtaTime = true;
	
	protected ImageButton regularTypeBtn;
	protected ImageButton bronceTypeBtn;
	protected ImageButton silverTypeBtn;
	protected ImageButton goldTypeBtn;
	protected Button repeatedBtn;
	protected Button myFiggusBtn;
	protected Button neededBtn;

    protected ImageButton tradeBtn;
    private TextView tradeTV;
    protected ImageButton playBtn;
    private TextView playTV;
    protected ImageButton packsBtn;
    private TextView packsTV;

	protected SwipeRefreshLayout swipeLayout;
	
	private ShowcaseView showcaseView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		Log.d("","CollectionActivity onCreate " + savedInstanceState);
		setContentView(R.layout.activity_collection);
		
		Log.d("TESTING", getLocalClassName() + " onCreate");
		
		// The intent extra wins; saved state is only consulted when the intent carries no
		// collection, and one of the two must supply it because its name is read right below.
		collection = (DoccCollection) getIntent().getSerializableExtra("collection");

		if(collection == null && savedInstanceState != null) {
			collection = (DoccCollection) savedInstanceState.get("collection");
		}
		this.setCustomTitle(collection.name);
		auxUser = (DoccUser)getIntent().getSerializableExtra("DoccUser");
		// setupGridView and setupFilterButtons must run before refreshGrids, which reads
		// cardGridview and the selected state of every filter button.
		setupGridView();

		setupFilterButtons();
		setupBottomButtons();
		
		// show the collection tutorial the first time
		checkCollectionTutorial();
		
		// Shows whatever cards came with the collection; onResume then calls reloadCards to fetch
		// current ones.
		refreshGrids();
	}
	
	/**
	 * Builds the showcase only while the tutorial flag is false; the flag is saved when the
	 * showcase hides, so the tutorial appears once per installation's stored preferences.
	 */
	private void checkCollectionTutorial() {
		if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_COLLECTION_DONE, this)) {
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
			Target target = new ViewTarget(horizontalScrollView);
			showcaseView = new ShowcaseView.Builder(this, true).setContentText(getResources().getString(R.string.tutorial_collection_activity_text)).setTarget(target).build();
			showcaseView.setButtonText(getResources().getString(R.string.tutorial_text_ok));
			showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
				
				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {
					// NOT USED
				}
				
				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_COLLECTION_DONE, true, CollectionActivity.this);
				}
				
				@Override
				public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
					// NOT USED
				}
			});
			
			// The showcase takes focus so key events reach its key listener; back hides it, which
			// also fires onShowcaseViewHide and saves the flag, and returns false otherwise so
			// back keeps its normal behaviour.
			showcaseView.setFocusableInTouchMode(true);
			showcaseView.requestFocus();
			showcaseView.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if ((keyCode == KeyEvent.KEYCODE_BACK) && showcaseView.isShowing()) {
						showcaseView.hide();
						handled = true;
					}
					return handled;
				}
			});
		}
	}
	
	@Override 
	public void onStart() {
	    super.onStart();
	    // Paired with SessionStop in onStop, so each visible period of the screen is reported as
	    // one session.
	    Analytics.SessionStart((DoccApplication) this.getApplication(), this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    Analytics.SessionStop((DoccApplication) this.getApplication(), this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_collection_menu, menu);
		
		// The search item's action view holds the edit text; every text change is fed to the
		// adapter's filter, which combines it with the current button flags.
		final MenuItem searchItem = menu.findItem(R.id.select_card_action_search);
		final EditText editText = (EditText) menu.findItem(R.id.select_card_action_search).getActionView().findViewById(R.id.search_edit_text);
		
		// make the edit text match its parent
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editText.setLayoutParams(params);
		
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				//make sure that the view is empty when the search is expanded
				editText.setText("");
				editText.requestFocus();
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing clears focus and hides the keyboard so it does not stay open over the
				// grid.
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				return true;
			}
		});
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (editText.hasFocus()) {
					// Both keyboard calls are posted to the view's queue, so they run after the
					// current focus change has finished.
					editText.post(new Runnable() {
						@Override
						public void run() {
			                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			                imm.showSoftInput(editText, 0);
						}
					});
				} else {
					editText.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						}
					});
				}
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering is skipped while the grid has no adapter yet.
				CardsAdapter adapter = (CardsAdapter) cardGridview.getAdapter();
				if(adapter != null) {
					// filter by name or number in case they included in the string
					adapter.getFilter().filter(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action closes the search; the filter has already been
				// applied by the text watcher.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					editText.clearFocus();
					searchItem.collapseActionView();// close the search
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
	    boolean isOptionSelected = false;
	    // Home goes up to the parent activity; any other item is left to the base activity.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            isOptionSelected = true;
	            break;
	        default:
	        	isOptionSelected = super.onOptionsItemSelected(item);
	            break;
	    }
	    return isOptionSelected;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("", "CollectionActivity onSaveInstanceState");
		// Stored so onCreate can restore the collection when it is recreated without the intent
		// extra.
		outState.putSerializable("collection", collection);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("", "CollectionActivity onRestoreInstanceState " + savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.d("TESTING",this.getLocalClassName() + "onDestroy");
	}

	/**
	 * Keeps two lists: collection.cards is the full list the filter reads, and the public cards
	 * field is the visible list the grid shows and item clicks index. Both start as the same list;
	 * publishResults replaces only the visible one.
	 */
	public class CardsAdapter extends BaseAdapter implements Filterable {
	    private final Context mContext;
	    private final DoccCollection collection;
	    private final int width;
	    private final int height;
	    private CollectionFilter nameFilter;
        public ArrayList<CardsItemContT> cards;
	    
	    public CardsAdapter(Context c, ArrayList<CardsItemContT> cards) {
			this.mContext = c;
			this.collection = new DoccCollection();
			this.collection.cards = cards;
			this.cards = this.collection.cards;
			BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.sticker_generic_profile_small);
			this.width = bd.getBitmap().getWidth();
			this.height = bd.getBitmap().getHeight();
	    }

		/**
		 * Resets both lists to the new one, so until the filter publishes, every card is visible;
		 * refreshGrids always reruns the filter right after this.
		 */
		public void setCards(ArrayList<CardsItemContT> cards) {
			this.collection.cards = cards;
			this.cards = this.collection.cards;
		}
		
		public ArrayList<CardsItemContT> getFilteredCards() {
			return this.cards;
		}

		/**
		 * Counts the visible (filtered) cards, not the full list.
		 */
		public int getCount() {
			return cards.size();
	    }

	    /**
	     * Items are not exposed here; click handling reads getFilteredCards().get(position)
	     * instead.
	     */
	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    // create a new MelvedexThumbnailView for each item referenced by the Adapter
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	        ViewHolder holder;

	        // A recycled thumbnail is reused when the grid supplies one; a new one is created only
	        // otherwise.
	        if (convertView == null) {
		    	view = new MelvedexThumbnailView(getApplicationContext());
		        holder = new ViewHolder();
		        view.setTag(holder);
		    } else {
		    	view = convertView;
		        holder = (ViewHolder) view.getTag();
		    }
	        
	        //hide all views
	        ((MelvedexThumbnailView)view).hideViews();
	        
	        // Position indexes the visible list, so it matches the positions used by the item
	        // click handler.
	        CardsItemContT card = cards.get(position);

			((MelvedexThumbnailView)view).setCard(card);

	        ((MelvedexThumbnailView)view).getSelectedCircleChacable().setVisibility(View.GONE);
	        return view;
	    }
	    
	    // references to our images
	    public class ViewHolder {
	        MelvedexImageView melvedexImageView;
	        ProgressBar loading;
	    }
	    
		/**
		 * Created once per adapter, so the last search text and button flags persist across calls
		 * from the search field and the buttons.
		 */
		public Filter getFilter() {
			if (nameFilter == null) {
				nameFilter = new CollectionFilter();
			}
			return nameFilter;
		}
		
		/**
		 * Per the Android Filter contract, performFiltering runs on a worker thread and
		 * publishResults on the UI thread.
		 */
		public class CollectionFilter extends Filter {

			/**
			 * Starts empty so a button-triggered filter before any search matches every name.
			 */
			private String filterString = "";
			private boolean showRegular;
			private boolean showBronze;
			private boolean showSilver;
			private boolean showGold;
			private boolean showRepeated;
			private boolean showMine;
			private boolean showNeeded;
			
			/**
			 * Stores the seven flags and reruns with the last search text, so changing buttons
			 * keeps the search applied.
			 */
			public void filter(boolean showRegular, boolean showBronze, boolean showSilver, boolean showGold, boolean showRepeated, boolean showMine, boolean showNeeded) {
				this.showRegular = showRegular;
				this.showBronze = showBronze;
				this.showSilver = showSilver;
				this.showGold = showGold;
				this.showRepeated = showRepeated;
				this.showMine = showMine;
				this.showNeeded = showNeeded;
				
				filter(filterString);
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Lowercased and stored, so the next button-triggered filter reuses it; an empty
				// string matches every card.
				this.filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				

		        // Reads the full list, not the visible one, so a filter can widen the results
		        // again as well as narrow them.
		        final List<CardsItemContT> list = collection.cards;

		        int count = list.size();
		        final ArrayList<CardsItemContT> nlist = new ArrayList<CardsItemContT>(count);

		        String filterableString ;
		        
		        for (int i = 0; i < count; i++) {
		        	CardsItemContT card = list.get(i);
		            // Name and number are joined before matching, e.g. name "Lion" and number 12
		            // give "lion12", which both "lion" and "12" match.
		            filterableString = list.get(i).name + list.get(i).number;
		            
		            boolean textMatch = filterableString.toLowerCase().contains(filterString);
		            
		            boolean countMatch = true;
		            // With repeated selected, a card needs at least 2 copies.
		            if(showRepeated && card.count < 2) {
		            	countMatch = false;
		            }
		            
		            // A card passes when its type code matches any selected type button, compared
		            // case-insensitively; with no type button selected every type passes. E.g.
		            // bronze and gold selected: type "G" passes, type "p" fails.
		            boolean typeMatch = false;
		            if((this.showRegular && card.type.equalsIgnoreCase("n")) ||
		            	(this.showBronze && card.type.equalsIgnoreCase("b")) ||
		            	(this.showSilver && card.type.equalsIgnoreCase("p")) ||
		            	(this.showGold && card.type.equalsIgnoreCase("g")) ||
		            	(!this.showRegular && !this.showBronze && !this.showSilver && !this.showGold)
		            	) {
		            	typeMatch = true;
		            }
		            
		            // Mine accepts owned or reserved copies, needed accepts unowned cards or cards
		            // flagged needed; if both are selected either rule suffices, and with neither
		            // selected every card passes.
		            boolean personalMatch = false;
		            if((this.showMine && (card.count > 0 || card.reservedCount >0)) ||
		            		(this.showNeeded && (card.count == 0 || card.needed)) ||
		            		(!this.showMine && !this.showNeeded)
		            		) {
		            	personalMatch = true;
		            }
		            
		            // A card is kept only when all four conditions hold.
		            if (textMatch && countMatch && typeMatch && personalMatch) {
		                nlist.add(list.get(i));
		            }
		        }

		        results.values = nlist;
		        results.count = nlist.size();

		        return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces only the visible list with the new list; the full list is untouched, so
				// later filters still see every card.
				cards = (ArrayList<CardsItemContT>) results.values;
				notifyDataSetChanged();
			}
			
		}
	}

	protected void setupGridView() {
	    swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainerFiggus);
	    swipeLayout.setColorSchemeResources(R.color.main_color);
	    swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Swiping down reloads the cards from the backend.
				reloadCards();
			}
			
	    });
	    cardGridview = (GridView) findViewById(R.id.cardGridView);

	    cardGridview.setOnItemClickListener(new OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    		// Only cards with at least one copy open the deck; taps on unowned cards do
	    		// nothing.
	    		if(((CardsAdapter)cardGridview.getAdapter()).getFilteredCards().get(position).count>0) {
		    		// Copies the collection's metadata and builds a card list in which each owned
		    		// card appears once per copy.
		    		DoccCollection col = new DoccCollection();
		    		col.eid = collection.eid;
		    		col.name = collection.name;
		    		col.headerImage = collection.headerImage;
		    		col.coverImage = collection.coverImage;
		    		col.cardSellPrices = collection.cardSellPrices;
		    		col.cards = new ArrayList<DoccCollection.CardsItemContT>();
		    		// startPos sums the copies of owned cards before the tapped one, and oldPos is
		    		// decremented for each unowned card so it becomes the tapped card's index
		    		// among owned cards. E.g. visible [A×2, B×0, C×3], tap C at 2: A adds 2 copies
		    		// with j=0<2 so startPos=2, B drops oldPos to 1, C has j=1 not below 1; list
		    		// A,A,C,C,C starts at index 2.
		    		int j = 0, startPos = 0, oldPos = position;
			        for(CardsItemContT card: ((CardsAdapter) cardGridview.getAdapter()).getFilteredCards()) {
			        	//only get cards with value really
			        	if(card.count>0) {
			        		for(int i=0; i<card.count; i++) {
			        			col.cards.add(card);
			        		}
			        		if(j<oldPos) {
			        			startPos += card.count;
			        		}
			        		j++;
			        	} else {
			        		oldPos--;
			        	}
			        }

		    		// go to a deck
		    		Intent i = new Intent(getApplicationContext(), MelvedexDeckActivity.class);
				    // The deck opens without the pack envelope and starts at the first copy of the
				    // tapped card.
				    i.putExtra("showEnvelope", false);
				    i.putExtra("envelopeType", "n");
			        i.putExtra("collection", col);
			        i.putExtra("startPosition", startPos);
			        startActivity(i);
		    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
	        }
	    });
	}
	
	protected void setupFilterButtons() {
		this.regularTypeBtn = (ImageButton) findViewById(R.id.regularTypeBtn);
		this.bronceTypeBtn = (ImageButton) findViewById(R.id.bronzeTypeBtn);
		this.silverTypeBtn = (ImageButton) findViewById(R.id.silverTypeBtn);
		this.goldTypeBtn = (ImageButton) findViewById(R.id.goldTypeBtn);
		this.repeatedBtn = (Button) findViewById(R.id.repeatedBtn);
		this.myFiggusBtn = (Button) findViewById(R.id.myFiggusBtn);
		this.neededBtn = (Button) findViewById(R.id.neededBtn);
		
		Typeface gillsans = TypefaceHelper.getInstance(this).getGillSansMTPro();
		this.repeatedBtn.setTypeface(gillsans);
		this.myFiggusBtn.setTypeface(gillsans);
		this.neededBtn.setTypeface(gillsans);
		
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped button's state is toggled first, so a second tap on a selected button
				// deselects it.
				v.setSelected(!v.isSelected());
				
				CardsAdapter adapter = (CardsAdapter) cardGridview.getAdapter();
				if(adapter != null) {
					// Exclusivity applies only among repeated, mine and needed; type buttons
					// combine freely.
					if(selectOneFilterAtaTime) {
						// de-select "mutual exclusive filters"
						if(v == repeatedBtn) {
							myFiggusBtn.setSelected(false);
							neededBtn.setSelected(false);
						} else if(v == myFiggusBtn) {
							repeatedBtn.setSelected(false);
							neededBtn.setSelected(false);
						} else if(v == neededBtn) {
							repeatedBtn.setSelected(false);
							myFiggusBtn.setSelected(false);
						}
					}
					CardsAdapter.CollectionFilter filter = (CardsAdapter.CollectionFilter) adapter.getFilter();
					// Reruns the filter with all seven current states and the last search text.
					filter.filter(regularTypeBtn.isSelected(), bronceTypeBtn.isSelected(), silverTypeBtn.isSelected(), goldTypeBtn.isSelected(), repeatedBtn.isSelected(), myFiggusBtn.isSelected(), neededBtn.isSelected());
				}
			}
		};
		this.regularTypeBtn.setOnClickListener(listener);
		this.bronceTypeBtn.setOnClickListener(listener);
		this.silverTypeBtn.setOnClickListener(listener);
		this.goldTypeBtn.setOnClickListener(listener);
		this.repeatedBtn.setOnClickListener(listener);
		this.myFiggusBtn.setOnClickListener(listener);
		this.neededBtn.setOnClickListener(listener);
		
		// select defaults from the beginning
		this.myFiggusBtn.setSelected(true);
	}
	
	/**
	 * Looks each button up again, then sets all seven to the same selected state; the grid does
	 * not change until the filter is next run.
	 */
	protected void setSelectionFilterButtons(boolean value) {
		this.regularTypeBtn = (ImageButton) findViewById(R.id.regularTypeBtn);
		this.bronceTypeBtn = (ImageButton) findViewById(R.id.bronzeTypeBtn);
		this.silverTypeBtn = (ImageButton) findViewById(R.id.silverTypeBtn);
		this.goldTypeBtn = (ImageButton) findViewById(R.id.goldTypeBtn);
		this.repeatedBtn = (Button) findViewById(R.id.repeatedBtn);
		this.myFiggusBtn = (Button) findViewById(R.id.myFiggusBtn);
		this.neededBtn = (Button) findViewById(R.id.neededBtn);
		
		this.regularTypeBtn.setSelected(value);
		this.bronceTypeBtn.setSelected(value);
		this.silverTypeBtn.setSelected(value);
		this.goldTypeBtn.setSelected(value);
		this.repeatedBtn.setSelected(value);
		this.myFiggusBtn.setSelected(value);
		this.neededBtn.setSelected(value);
	}
	
	/**
	 * Looks each button up again, then enables or disables all seven together; reloadCards
	 * re-enables them when a request fails.
	 */
	protected void setEnabledFilterButtons(boolean value) {
		this.regularTypeBtn = (ImageButton) findViewById(R.id.regularTypeBtn);
		this.bronceTypeBtn = (ImageButton) findViewById(R.id.bronzeTypeBtn);
		this.silverTypeBtn = (ImageButton) findViewById(R.id.silverTypeBtn);
		this.goldTypeBtn = (ImageButton) findViewById(R.id.goldTypeBtn);
		this.repeatedBtn = (Button) findViewById(R.id.repeatedBtn);
		this.myFiggusBtn = (Button) findViewById(R.id.myFiggusBtn);
		this.neededBtn = (Button) findViewById(R.id.neededBtn);
		
		this.regularTypeBtn.setEnabled(value);
		this.bronceTypeBtn.setEnabled(value);
		this.silverTypeBtn.setEnabled(value);
		this.goldTypeBtn.setEnabled(value);
		this.repeatedBtn.setEnabled(value);
		this.myFiggusBtn.setEnabled(value);
		this.neededBtn.setEnabled(value);
	}
	
	/**
	 * Wires the packs, trade and play buttons, each opening its screen with data from the current
	 * collection.
	 */
	protected void setupBottomButtons() {
		bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
		bottomButtonsLayout = (LinearLayout) findViewById(R.id.bottomButtonsLayout);
		
		// if the user is anyone but myself, then don't show it
		if(auxUser != null) {
			setBottomBarVisible(false);
		}

		this.packsBtn = (ImageButton) findViewById(R.id.packsIB);
		this.packsBtn.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CollectionActivity.this, BuyPacksActivity.class);
				// Buy packs receives the whole collection object.
				i.putExtra("collection", collection);
				CollectionActivity.this.startActivity(i);
			}
		});

		this.tradeBtn = (ImageButton) findViewById(R.id.tradeIB);
		this.tradeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new trade carries only the collection's id and name.
				DoccTrade trade = new DoccTrade();
				trade.collection = trade.new CollectionContT();
				trade.collection.eid = collection.eid;
				trade.collection.name = collection.name;
				Intent i = new Intent(CollectionActivity.this, TradeCreatorActivity.class);
		        i.putExtra("trade", trade);
		        CollectionActivity.this.startActivity(i);
			}
		});
		
		this.playBtn = (ImageButton) findViewById(R.id.playIB);
		this.playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new challenge carries the collection's id, name and its cover, envelope and
				// header images.
				DoccChallenge challenge = new DoccChallenge();
				challenge.collection = challenge.new CollectionContT();
				challenge.collection.eid = collection.eid;
				challenge.collection.name = collection.name;
				challenge.collection.coverImage = collection.coverImage;
				challenge.collection.envelopeImage = collection.envelopeImage;
				challenge.collection.headerImage = collection.headerImage;
				Intent i = new Intent(CollectionActivity.this, ChallengeCreatorActivity.class);
				i.putExtra("challenge", challenge);
				startActivity(i);
			}
		});

		packsTV = (TextView) findViewById(R.id.packsLabelTV);
		playTV = (TextView) findViewById(R.id.playLabelTV);
		tradeTV = (TextView) findViewById(R.id.tradeLabelTV);

		// Labels are uppercased in code and given the Grobold typeface.
		packsTV.setText(packsTV.getText().toString().toUpperCase());
		playTV.setText(playTV.getText().toString().toUpperCase());
		tradeTV.setText(tradeTV.getText().toString().toUpperCase());
		packsTV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		playTV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		tradeTV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
	}
	
	/**
	 * Both layouts change together; GONE also frees the space they take in the layout.
	 */
	public void setBottomBarVisible(boolean value) {
		if(value) {
			bottomBarLayout.setVisibility(View.VISIBLE);
			bottomButtonsLayout.setVisibility(View.VISIBLE);
		} else {
			bottomBarLayout.setVisibility(View.GONE);
			bottomButtonsLayout.setVisibility(View.GONE);
		}
	}
	
	protected void reloadCards() {
		// Posted to the swipe layout's queue so the spinner is switched on after the current UI
		// pass.
		swipeLayout.post(new Runnable() {
		     @Override public void run() {
		    	 swipeLayout.setRefreshing(true);
		     }
		});
		
		// The grid stays disabled until the request answers, either way.
		cardGridview.setEnabled(false);
        UserCardsV2Req req = new UserCardsV2Req();
        req.collectionId = collection.eid; 
		// Requests the logged-in user's cards unless another user's cards are being shown.
		if(auxUser == null) {
			req.userId = Backend.getInstance().getLoggedUser().id;
		} else {
			req.userId = auxUser.id;
		}
        Backend.getInstance().retrieveUserCards(req, new Backend.OnWSResponseListener<DoccCollection>() {
			@Override
			public void onWSResponse(DoccCollection response) {
				swipeLayout.setRefreshing(false);
		    	// The response's cards replace the collection's list, and refreshGrids rebinds
		    	// them and reapplies the current filters.
		    	collection.cards = response.cards;
		    	refreshGrids();
		    	cardGridview.setEnabled(true);
		    	
		    	/*logic in case of empty pockets !*/
		    	//check if there is any figgus
		    	int cardsOwned = 0;
		    	// Stops at the first owned card, so cardsOwned ends as 0 or 1; reserved copies are
		    	// not counted.
		    	for(CardsItemContT card: collection.cards) {
		    		if(card.count > 0) {
		    			cardsOwned ++;
		    			break;
		    		}
		    	}
		    	
		    	//if pocket empty, need to buy a pack
		    	if(cardsOwned <= 0 && auxUser == null){
		    		RanOutFiggusDialog dialog = new RanOutFiggusDialog(CollectionActivity.this, collection);
		    		dialog.showDialog();
		    	}
			}
			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				// On failure the spinner stops and the grid and filter buttons are enabled; the
				// previous cards stay shown.
				swipeLayout.setRefreshing(false);
		    	cardGridview.setEnabled(true);
		    	setEnabledFilterButtons(true);
			}
        });
	}
	
	/**
	 * Replaces a null card list with an empty one, creates the adapter on first use or hands it
	 * the new list, then reruns the filter; the grid updates only when publishResults runs.
	 */
	protected void refreshGrids() {
		if(collection.cards == null) {
			collection.cards = new ArrayList<DoccCollection.CardsItemContT>();
		}
		
		if(cardGridview.getAdapter() == null) {
			cardGridview.setAdapter(new CardsAdapter(CollectionActivity.this, collection.cards));
		} else {
			CardsAdapter adapter = (CardsAdapter) cardGridview.getAdapter();
			adapter.setCards(collection.cards);
		}
		
		// re-filter the cards
		CardsAdapter.CollectionFilter filter = (CardsAdapter.CollectionFilter) ((CardsAdapter) cardGridview.getAdapter()).getFilter();
		filter.filter(regularTypeBtn.isSelected(), bronceTypeBtn.isSelected(), silverTypeBtn.isSelected(), goldTypeBtn.isSelected(), repeatedBtn.isSelected(), myFiggusBtn.isSelected(), neededBtn.isSelected());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, including right after onCreate, so the cards are
		// fetched fresh each time.
		reloadCards();
	}
}
