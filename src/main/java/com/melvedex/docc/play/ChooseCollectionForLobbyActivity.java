/*
 * Lets the user pick one of their collections and then opens a lobby screen for it. If the
 * launching intent carries a collection, the spinner holds only that collection and the collection
 * layout is shown straight away. Otherwise a refresh indicator spins while the user's collections
 * are fetched from Backend and loaded into SpinAdapter, and each spinner selection overwrites the
 * shared collection field. Tapping the select-card image builds a DoccGameLobby from that field
 * and the logged-in user and starts LobbyActivity. With no collections, a button hands
 * START_COLLECTING_PLAY back to the caller and finishes.
 */
package com.melvedex.docc.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccGameLobby;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;

import java.util.ArrayList;

public class ChooseCollectionForLobbyActivity extends MelvedexBaseActivity 
{
	
	/**
	 * Filled from the intent or by spinner selection; the select-card click dereferences its
	 * fields, so it has to be set before that click.
	 */
	private DoccCollection collection;
	private ArrayList<DoccCollection> collections;
	
	private Spinner collectionsSpinner;
	private ViewGroup frameLayout;
	private SwipeRefreshLayout swipeLayout;
	private Button startCollectingBtn;
	
	private ImageView selectCardIV;
	
	// Result codes
    private final static int START_COLLECTING_PLAY = 1001;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
    	getActionBar().setHomeButtonEnabled(true);
		
    	Intent prevIntent = getIntent();
		
		// Optional extra; when it is absent the field stays null and setupCollectionsSpinner
		// fetches the list from the backend instead.
		collection = (DoccCollection) prevIntent.getSerializableExtra("collection");
		
		// The layout must be set before the setup calls below, because both look up views with
		// findViewById.
		setContentView(R.layout.activity_choose_collection);
				
		setupCollectionsSpinner();
		setupSelectMelvedex();
	}
	
	/**
	 * Stops and hides the refresh indicator, then shows the no-collections layout when the count
	 * is 0 or the collection layout otherwise. It gets 1 for a passed-in collection and
	 * response.size() after a fetch.
	 */
	private void setupLayout(int collectionsCount) {
		// Hide swipe layout
		swipeLayout.setRefreshing(false);
		swipeLayout.setVisibility(View.GONE);
		
		// Show layout according to user collections
		RelativeLayout layoutToShow = null;
		if (collectionsCount == 0) {
			// Show no collections view
			layoutToShow = (RelativeLayout) findViewById(R.id.chooseCollectionNoCollectionsRL);
			// Setup start collecting button
			startCollectingBtn = (Button) findViewById(R.id.startCollectingBtn);
			startCollectingBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// The result is set before finish() so the caller's onActivityResult receives
					// this code.
					ChooseCollectionForLobbyActivity.this.setResult(START_COLLECTING_PLAY);
					finish();
				}
			});
		} else {
			// Show collections view
			layoutToShow = (RelativeLayout) findViewById(R.id.chooseCollectionRL);
		}
		layoutToShow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Analytics sessions follow the visible lifetime, opened in onStart and closed in onStop.
		Analytics.SessionStart(((DoccApplication) getApplication()), this);
	}
	    
	@Override
	public void onStop() 
	{
		super.onStop();
		
		Analytics.SessionStop(((DoccApplication) getApplication()), this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		setCustomTitle(getResources().getString(R.string.choose_collection));
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        // Stays true when the Up item is handled here; any other item takes the value returned by
        // the superclass.
        boolean status = true;
		
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the action bar.
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        
        return status;
    }
    
	private void setupCollectionsSpinner() 
	{
		// Setup the spinner
		collectionsSpinner = (Spinner) findViewById(R.id.collectionsSpinner);
		// Disabled until the backend list arrives. In the passed-in branch it stays disabled, so
		// its one entry cannot be changed.
		collectionsSpinner.setEnabled(false);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.chooseCollectionSwipeRefresh);
		// Posted to the view's message queue, so the indicator settings are applied after onCreate
		// returns rather than immediately.
		swipeLayout.post(new Runnable() {
		    @Override
		    public void run() {
		    	swipeLayout.setEnabled(true);
		    	swipeLayout.setColorSchemeResources(R.color.main_color); 
		    	swipeLayout.setRefreshing(true);
		    }
		});
		
		if (collection != null) {
			// A one-element array, so the spinner shows only the passed collection's name.
			String[] state = {collection.name};
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			collectionsSpinner.setAdapter(adapter);
			collectionsSpinner.setPrompt(collection.name);
			setupLayout(1);
		} else {	
			frameLayout = (ViewGroup) findViewById(R.id.frameLayout);
			// Kept hidden until the user selects a spinner item, when the listener below shows it
			// again.
			frameLayout.setVisibility(View.GONE);
			
			collectionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					frameLayout.setVisibility(View.VISIBLE);				
					// The adapter here is a SpinAdapter, so the cast to DoccCollection holds; each
					// selection replaces the field read by the select-card click.
					collection = (DoccCollection) parent.getAdapter().getItem(position);	
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {}
				
			});
			
			// On success the spinner is filled and enabled and the layout is chosen from the list
			// size. On failure only the indicator is stopped and hidden: the spinner stays
			// disabled and neither layout is made visible.
			Backend.getInstance().retrieveUserCollections(new Backend.OnWSResponseListener<ArrayList<DoccCollection>>() {
				
				@Override
				public void onWSResponse(ArrayList<DoccCollection> response) 
				{	
					SpinAdapter adapter = new SpinAdapter(ChooseCollectionForLobbyActivity.this, android.R.layout.simple_spinner_item, response);
					collectionsSpinner.setAdapter(adapter);
					collectionsSpinner.setEnabled(true);
					
					// Setup layout
					setupLayout(response.size());
				}
				
				@Override
				public void onWSFail(long errorCode, String errorMsg) {
					// Hide swipe layout
					swipeLayout.setRefreshing(false);
					swipeLayout.setVisibility(View.GONE);
				}
				
			});
		}
		
	}

	private void setupSelectMelvedex() {
		selectCardIV = (ImageView) findViewById(R.id.selectCardIV);
		selectCardIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a lobby that copies five fields from the chosen collection and three from
				// the logged-in user, then passes it to LobbyActivity as the "lobbyItem" extra.
				DoccGameLobby lobbyItem = new DoccGameLobby();
				lobbyItem.collection = lobbyItem.new CollectionContT();
				lobbyItem.collection.eid = collection.eid;
				lobbyItem.collection.name = collection.name;
				lobbyItem.collection.headerImage = collection.headerImage;
				lobbyItem.collection.coverImage = collection.coverImage;
				lobbyItem.collection.envelopeImage = collection.envelopeImage;
				
				lobbyItem.playerProfile = lobbyItem.new PlayerProfileContT();
				lobbyItem.playerProfile.userId = Backend.getInstance().getLoggedUser().id;
				lobbyItem.playerProfile.username = Backend.getInstance().getLoggedUser().username;
				lobbyItem.playerProfile.image = Backend.getInstance().getLoggedUser().image;
				
				lobbyItem.status = "o";
				
				Intent i = new Intent(ChooseCollectionForLobbyActivity.this, LobbyActivity.class); 
				i.putExtra("lobbyItem", lobbyItem);
				startActivity(i);
			}
			
		});
	}

	/**
	 * Array adapter that shows each collection's name in both the closed spinner and its drop-down
	 * list. Both views reuse convertView when one is given.
	 */
	public class SpinAdapter extends ArrayAdapter<DoccCollection> 
	{
		private Context context;
		private ArrayList<DoccCollection> values;
		
		public SpinAdapter(Context context, int textViewResourceId, ArrayList<DoccCollection> values) 
		{
			super(context, textViewResourceId, values);
			
			this.context = context;
			this.values = values;
		}
	
		public int getCount()
		{
			return values.size();
		}
	
		public DoccCollection getItem(int position)
		{
			return values.get(position);
		}
	
		public long getItemId(int position)
		{
			// Item ids come from the collection's hashCode, not from its position in the list.
			return values.get(position).hashCode();
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled view is reused as is; otherwise a fresh one is inflated against the
			// parent without being attached to it.
			TextView label = (TextView) convertView;
			if (label == null) {
				label = (TextView) LayoutInflater.from(this.context).inflate(android.R.layout.simple_spinner_item, parent, false);
	        }
			
	        label.setText(values.get(position).name);
	
	        return label;
		}
	
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			// Same pattern as getView, but it inflates the platform drop-down row layout for the
			// open list.
			TextView label = (TextView) convertView;
			if (label == null) {
				label = (TextView) LayoutInflater.from(this.context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
	        }
	
	        label.setText(values.get(position).name);
	
	        return label;
		}
	
	}

}
