/*
 * Lets the logged-in user build a challenge by picking a collection, an opponent who has that
 * collection, one card to offer and one card to require, then plays a game and sends the challenge
 * with the score. onCreate fills in the sender and then sets up, in order, the collection spinner,
 * the two profile slots, the opponent search and the two card slots, since later steps read views
 * that earlier ones look up. Card picks come back from SelectCardFromCollectionActivity through
 * onActivityResult. The play button fetches game parameters, builds beginChallengeReq and launches
 * the game. The game's result sets sendChallenge so that onResume sends the request. A four-step
 * tutorial overlay is shown step by step, with each finished step stored through
 * PersistenceHelper.
 */
package com.melvedex.docc.play;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.ChallengeGameParametersReq;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccChallengeGameParameters;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccUser;
import com.bt.mapper.UsersWithCollectionReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.games.SlideUnityActivity;
import com.melvedex.docc.trade.SelectCardFromCollectionActivity;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.UsersChipAdapter;
import com.melvedex.docc.utils.UsersChipAdapter.OnUserClickListener;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.melvedex.docc.utils.customviews.ProfilePicture;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeCreatorActivity extends MelvedexBaseActivity {

	/**
	 * Set true when the search field gains focus and the keyboard is requested, and false when it
	 * loses focus and the keyboard is hidden.
	 */
	protected boolean keyboardOnScreen;

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on these three values to
	 * tell the offered-card picker, the required-card picker and the game apart.
	 */
	protected static final int SELECT_OFFERED_CARDS = 1001;
	protected static final int SELECT_REQUIRED_CARDS = 1002;
	protected static final int START_GAME = 1003;

	/**
	 * The challenge being built, taken from the "challenge" intent extra or created empty; the
	 * spinner, user selection and card results all write into it, and refreshProfiles,
	 * refreshCards and refreshButtonsState read it back to redraw the screen.
	 */
	protected DoccChallenge challenge;

	protected ViewGroup contentLayout;

	protected ImageButton playBtn;

	protected ProfilePicture playerProfilePicture;
	protected TextView playerUsernameTV;

	protected ProfilePicture opponentProfilePicture;
	protected TextView opponentUsernameTV;

	protected ArrayList<DoccUser> users;

	protected RecyclerView usersRV;
	protected UsersChipAdapter usersChipAdapter;

	protected EditText searchUsersET;
	protected ImageButton searchUsersBTN;

	protected CardView usersCardView;
	protected Spinner collectionsSpinner;

	protected View vsView;

	/**
	 * The view currently shown in each card container, either a thumbnail or an empty slot;
	 * refreshCards removes it before adding its replacement, so a container never holds two.
	 */
	protected View playerCardView;
	protected View opponentCardView;
	
	protected ViewGroup bottomButtonsLayout;

	/**
	 * One overlay serves all tutorial steps; initializeTutorial hides the one showing before it
	 * builds the next.
	 */
	private ShowcaseView showcaseView;
	private Target targetStep2, targetStep3, targetStep4;
	/**
	 * Filled in beginChallenge, given its score in onActivityResult and sent from onResume, so it
	 * must outlive the trip to the game activity.
	 */
	private BeginChallengeReq beginChallengeReq = new BeginChallengeReq();
	/**
	 * Set only after the game returns; onResume then sends the challenge once and clears the flag.
	 */
	protected boolean sendChallenge = false;
	
	private int tutorialStep = 0;
	/**
	 * Step 1 highlights two views at once, the opponent's name and picture; setupSelectUser
	 * appends both on each call.
	 */
	private ArrayList<Target> targetsStep1 = new ArrayList<Target>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_creator);

		setCustomTitle(R.string.title_activity_challenge_creator);

		// The extra is optional; without it a new, empty challenge is started.
		challenge = (DoccChallenge) getIntent().getSerializableExtra("challenge");
		if (challenge == null) {
			challenge = new DoccChallenge();
		} 
		
		// The sender is filled from the logged-in user when absent; refreshProfiles and
		// refreshCards later compare this userId with the logged-in id to decide which side of the
		// screen is the player's.
		if (challenge.fromUserProfile == null){
			challenge.fromUserProfile =  challenge.new FromUserProfileContT();
			challenge.fromUserProfile.email = Backend.getInstance().getLoggedUser().email;
			challenge.fromUserProfile.image = Backend.getInstance().getLoggedUser().image;
			challenge.fromUserProfile.userId = Backend.getInstance().getLoggedUser().id;
			challenge.fromUserProfile.username = Backend.getInstance().getLoggedUser().username;
		}
		
		contentLayout = (ViewGroup) findViewById(R.id.contentLayout);
		bottomButtonsLayout = (ViewGroup) findViewById(R.id.bottomButtonsLayout);
		
		vsView =  findViewById(R.id.vsView);

		playBtn = (ImageButton) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping play while the step 4 overlay is up counts as finishing that step.
				if(showcaseView != null && showcaseView.isShowing()){
					PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_4_DONE,true,ChallengeCreatorActivity.this);
					showcaseView.hide();
				}
				
				beginChallenge();
			}
		});
		
		targetStep4 = new ViewTarget(playBtn);
		
		
		// Only step 4 is checked here; step 1 is triggered in setupSelectUser, and steps 2 and 3
		// in refreshCards, each right after its target view exists.
		if(checkTutorialStep() == 4){
			initializeTutorial(targetStep4,false,true,4,getResources().getString(R.string.tutorial_challenge_creator_step_4_text),null);
		}
	
		// The order below matters: refreshProfiles looks up the opponent views that
		// setupSelectUser uses as tutorial targets, and refreshCards sets opponentCardView, which
		// refreshButtonsState searches.
		setupCollectionsSpinner();
		
		refreshProfiles();

		setupSelectUser();

		refreshCards();

		refreshButtonsState();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Analytics.SessionStart((DoccApplication) getApplication(), this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication) getApplication(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume when the game activity returns, so the flag set
		// there is seen here on that same return.
		if (sendChallenge){
			playBtn.setEnabled(false);
			Backend.getInstance().beginChallenge(beginChallengeReq, 
												new OnWSResponseListener<Void>() {
				@Override
				public void onWSResponse(Void response) {
					// On success the send is logged to analytics, the user is told, and the screen
					// closes.
					Analytics.eventChallengeSent(ChallengeCreatorActivity.this, challenge.collection.name, Backend.getInstance().getLoggedUser().email, challenge.toUserProfile.email);
					
					Toast.makeText(ChallengeCreatorActivity.this, getResources().getString(R.string.challenge_sent), Toast.LENGTH_LONG).show();
					finish();
				}

				@Override
				public void onWSFail(long errorCode, String errorMsg) {
					Toast.makeText(ChallengeCreatorActivity.this, "Challenge failed: " + errorMsg, Toast.LENGTH_LONG).show();
					// On failure the play button state is worked out again from the challenge, as
					// it was disabled above.
					refreshButtonsState();
				}
			});
			// Cleared right after the call is queued so that a later resume does not send the same
			// request again.
			sendChallenge = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The up button leaves without a result, so the caller gets RESULT_CANCELED.
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

	protected void setupCollectionsSpinner() {
		collectionsSpinner = (Spinner) findViewById(R.id.collectionsSpinner);

		// setDropDownVerticalOffset exists only from API 16, so older devices keep the default
		// position; the negative value moves the list up by 12 dp.
		if (Build.VERSION.SDK_INT >= 16){
			collectionsSpinner.setDropDownVerticalOffset(BitmapUtil.dpToPx(-12, this));
		}

		// A challenge that arrives with a collection keeps it: the spinner shows just that name
		// and is locked so it cannot be changed.
		if (challenge.collection != null){
	
			String[]  collectionNames = new String [] {challenge.collection.name};
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, collectionNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			collectionsSpinner.setAdapter(adapter);
			collectionsSpinner.setEnabled(false);
			collectionsSpinner.setPrompt(challenge.collection.name);

			collectionsSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_spinnerbgempty_normal));
		}else{
			
			// With no collection the rest of the screen stays hidden until one is chosen; this
			// also stops initializeTutorial, which needs contentLayout to be visible.
			hideContent();
			
			collectionsSpinner.setOnTouchListener(new OnTouchListener() {

		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            // Returning false leaves the touch to the spinner's normal handling.
		            return false;
		        }
		    });
			
			collectionsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Cards and the opponent belong to one collection, so picking a collection
					// resets both card lists and the opponent before the screen is redrawn.
					DoccCollection col = (DoccCollection) parent.getAdapter().getItem(position);
					challenge.collection = challenge.new CollectionContT();
					challenge.collection.name = col.name;
					challenge.collection.eid = col.eid;		
					challenge.collection.coverImage = col.coverImage;
					challenge.collection.envelopeImage = col.envelopeImage;
					challenge.collection.headerImage = col.headerImage;
					
					challenge.offeredCards = new ArrayList<DoccChallenge.OfferedCardsItemContT>();
					challenge.requireCards = new ArrayList<DoccChallenge.RequireCardsItemContT>();
					challenge.toUserProfile = null;
					
					refreshCards();
					refreshProfiles();
					showContent();
				
					refreshButtonsState();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			// Kept disabled until the user's collections arrive; if the request fails it stays
			// disabled.
			collectionsSpinner.setEnabled(false);
			Backend.getInstance().retrieveUserCollections(
				new OnWSResponseListener<ArrayList<DoccCollection>>() {
					@Override
					public void onWSResponse(ArrayList<DoccCollection> response) {
						SpinAdapter adapter = new SpinAdapter(ChallengeCreatorActivity.this, android.R.layout.simple_spinner_item, response);
						collectionsSpinner.setAdapter(adapter);
						// With exactly one collection it is selected at once, which fires
						// onItemSelected above and reveals the content without a tap.
						if (response.size() == 1){
							collectionsSpinner.setSelection(0);
						}
						collectionsSpinner.setEnabled(true);
					}
	
					@Override
					public void onWSFail(long errorCode, String errorMsg) {
					}
				});
		}

	}

	/**
	 * Binds the two profile slots to the sender and the receiver and fills in their pictures and
	 * names.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void refreshProfiles() {
		//Who am I and to whom I am going to challenge?
		if(challenge != null && challenge.fromUserProfile != null && !challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
			// When the sender is not the logged-in user the sides are swapped: the player goes in
			// the "wanted" views and the opponent in the "offered" ones; in the usual case of a
			// challenge the user is creating, the opponent is shown in the "wanted" views.
			playerProfilePicture = (ProfilePicture) findViewById(R.id.wantedProfilePicture);
			playerUsernameTV = (TextView) findViewById(R.id.wantedUsernameTV);
	
			opponentProfilePicture = (ProfilePicture) findViewById(R.id.offeredProfilePicture);
			opponentUsernameTV = (TextView) findViewById(R.id.offeredUsernameTV);
		}else{	
			opponentProfilePicture = (ProfilePicture) findViewById(R.id.wantedProfilePicture);
			opponentUsernameTV = (TextView) findViewById(R.id.wantedUsernameTV);
	
			playerProfilePicture = (ProfilePicture) findViewById(R.id.offeredProfilePicture);
			playerUsernameTV = (TextView) findViewById(R.id.offeredUsernameTV);
		}
		
		// setBackground exists only from Jelly Bean; older versions use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			opponentUsernameTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_userplaceholder_trade_selector));
		} else {
			opponentUsernameTV.setBackground(getResources().getDrawable(R.drawable.btn_userplaceholder_trade_selector));
		}
		// The opponent slot is reset to its "select user" look on every call and is only
		// overwritten below once toUserProfile is set.
		opponentProfilePicture.setImageResource(R.drawable.img_selectuser_trade);

		playerUsernameTV.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());
		opponentUsernameTV.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());

		Backend.getInstance().loadImage(playerProfilePicture.getWidth(), 0, challenge.fromUserProfile.image,
				playerProfilePicture, null, R.drawable.icon_non_photo_profile);
		playerUsernameTV.setText(challenge.fromUserProfile.username);


		if (challenge.toUserProfile != null) {
			Backend.getInstance().loadImage(opponentProfilePicture.getWidth(), 0, challenge.toUserProfile.image,
					opponentProfilePicture, null, R.drawable.icon_non_photo_profile);
			opponentUsernameTV.setText(challenge.toUserProfile.username);
		} else {
			opponentUsernameTV.setText(getString(R.string.select_user_trade_challenge));
		}
	}
	
	/**
	 * Returns the first tutorial step not yet stored as done, or 0 once all four are done; for
	 * example, with steps 1 and 2 stored and 3 not, it returns 3 without looking at step 4.
	 */
	public int checkTutorialStep(){
		int step = 0;
		if(!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_1_DONE,this)){
			step = 1;
		}else if(!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_2_DONE,this)){
			step = 2;
		}else if(!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_3_DONE,this)){
			step = 3;
		}else if(!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_4_DONE,this)){
			step = 4;
		}
		
		return step;
	}
	
	/**
	 * Maps a step number to its persistence key; 0 and any number outside 1 to 4 give an empty
	 * string, and initializeTutorial never looks one up for step 0.
	 */
	public String getTutorialStepDoneKey(int step) {
		String persistenceValue = "";
		switch (step) 
        {
            case 0: persistenceValue = ""; break;
            case 1: persistenceValue = PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_1_DONE; break;
            case 2: persistenceValue = PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_2_DONE; break;
            case 3: persistenceValue = PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_3_DONE; break;
            case 4: persistenceValue = PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_4_DONE; break;
        }
		return persistenceValue;
	}
	
	/**
	 * Reads the stored progress again and shows whichever step is now first unfinished, so
	 * finishing a step moves on to the next one.
	 */
	private void executeNextTutorialStep(){
		if(checkTutorialStep() == 1){
			initializeTutorial(null,false,true,1,getResources().getString(R.string.tutorial_challenge_creator_step_1_text),targetsStep1);
		}else if(checkTutorialStep() == 2){
			initializeTutorial(targetStep2,false,true,2,getResources().getString(R.string.tutorial_challenge_creator_step_2_text),null);			
		}else if(checkTutorialStep() == 3){
			initializeTutorial(targetStep3,false,true,3,getResources().getString(R.string.tutorial_challenge_creator_step_3_text),null);			
		}else if(checkTutorialStep() == 4){
			initializeTutorial(targetStep4,false,true,4,getResources().getString(R.string.tutorial_challenge_creator_step_4_text),null);			
		}
	}
	
	/**
	 * Shows the overlay for one step only when all of these hold: the content is visible, a target
	 * or the step 1 target list is given, the step is not 0, the challenge status is none of the
	 * five listed codes, and the step's key is not stored yet; otherwise it only hides any overlay
	 * already showing.
	 */
	public void initializeTutorial(Target target, boolean showOkButton, boolean showCloseButton, int step,String stepDescription,ArrayList<Target> targetsStep1){	
		boolean isNewChallenge = true;
		if(challenge.status.equals("o") || challenge.status.equals("a") || challenge.status.equals("r") || challenge.status.equals("c") || challenge.status.equals("e")){
			isNewChallenge = false;
		}
		//Hide any visible tutorial view.
		if(showcaseView != null && showcaseView.isShowing()){
			showcaseView.hide();
		}
		
		// A status in the listed set marks a challenge that already exists, and the tutorial is
		// shown only while building a new one.
		if(contentLayout.getVisibility() == View.VISIBLE && ((target != null || targetsStep1 != null)) && step != 0 && isNewChallenge){		
			// The key is final because the button, close and back handlers below all store it when
			// the step is dismissed.
			final String persistenceValue = getTutorialStepDoneKey(step);
			if(!PersistenceHelper.getInstance().getBooleanValue(persistenceValue, this)){
				if(step == 1){
					// Step 1 points at several views at once; every other step points at a single
					// target.
					showcaseView =  new ShowcaseView.Builder(this, true).setMultipleTargets(targetsStep1)
					.setContentText(stepDescription)
					.build();
				}else{
					showcaseView =  new ShowcaseView.Builder(this, true).setTarget(target)
					.setContentText(stepDescription)
					.build();
				}
				showcaseView.setButtonText(getResources().getString(R.string.tutorial_text_accept));							

				if(showCloseButton){
					showcaseView.showCloseButton();
				}else{
					showcaseView.hideCloseButton();							
				}
				
				if(showOkButton){
					showcaseView.showButton();											
				}else{
					showcaseView.hideButton();
				}
				
				// The button and the close button act the same way: they store the step as done,
				// hide the overlay and move to the next step.
				showcaseView.overrideButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PersistenceHelper.getInstance().putBooleanValue(persistenceValue,true,ChallengeCreatorActivity.this);
						showcaseView.hide();
						executeNextTutorialStep();
					}
				});

				showcaseView.overrideCloseButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PersistenceHelper.getInstance().putBooleanValue(persistenceValue,true,ChallengeCreatorActivity.this);
						showcaseView.hide();
						executeNextTutorialStep();
					}
				});
				
				// The overlay takes focus so that its key listener, not the activity, gets the
				// back key.
				showcaseView.setFocusableInTouchMode(true);
				showcaseView.requestFocus();
				showcaseView.setOnKeyListener(new OnKeyListener() {
				    @Override
				    public boolean onKey(View v, int keyCode, KeyEvent event) {
				        // Back dismisses the step like the buttons do, and the hide and next step
				        // wait 100 ms; returning true consumes the key so the activity is not
				        // closed by it.
				        if ( keyCode == KeyEvent.KEYCODE_BACK && showcaseView.isShowing() ) {
				        	PersistenceHelper.getInstance().putBooleanValue(persistenceValue,true,ChallengeCreatorActivity.this);
				        	showcaseView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									showcaseView.hide();
				        			executeNextTutorialStep();
								}
							},100);
				        	return true;
				        } else {
				            return false;
				        }
				    }
				});
				
				showcaseView.show();
			}				
		}
	}
	
	/**
	 * Prepares the opponent picker: tapping the opponent slot swaps it for a search field and
	 * button, and a result list drops down under the field.
	 */
	protected void setupSelectUser() {
		
		int step = checkTutorialStep();
		// These targets wrap the opponent views that refreshProfiles looked up, so this method
		// must run after it.
		Target target1 = new ViewTarget(opponentUsernameTV);
		Target target2 = new ViewTarget(opponentProfilePicture);
		
		targetsStep1.add(target1);
		targetsStep1.add(target2);
		
		if(step == 1){
			initializeTutorial(null, false, true, 1,getString(R.string.tutorial_challenge_creator_step_1_text), targetsStep1);
		}
		
		usersRV = (RecyclerView) findViewById(R.id.usersRecyclerView);
		usersCardView = (CardView) findViewById(R.id.userListCardView);

		searchUsersET = (EditText) findViewById(R.id.searchUsersET);
		searchUsersBTN = (ImageButton) findViewById(R.id.searchUsersBTN);
		
		opponentUsernameTV.setTextColor(getResources().getColor(R.color.gamesMainColor));
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		usersRV.setLayoutManager(mLayoutManager);

		searchUsersBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadUsersList(searchUsersET.getText().toString());
			}
		});

		searchUsersET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Work is posted to the field's queue so that it runs after the focus change has
				// finished.
				if (searchUsersET.hasFocus()) {
					searchUsersET.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(searchUsersET, 0);

							keyboardOnScreen = true;

							usersCardView.setVisibility(View.VISIBLE);
							
							// The list is placed just below the search field: each margin is the
							// field's on-screen position minus the root layout's; for example, a
							// root top at 50 px and a field bottom at 300 px give a topMargin of
							// 250.
							RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootLayout);
							Rect r = new Rect();
							rl.getGlobalVisibleRect(r);
							Point p = new Point(r.left, r.top);
							searchUsersET.getGlobalVisibleRect(r);
							
							Log.d("TAG","SearchUserPosition (" + r.left + "," + r.right + "," + r.width() + "," + r.height() + ")");
							
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							
							params.leftMargin = r.left - p.x;
							params.topMargin = r.bottom - p.y;

							// Removing the list and adding it again applies the new layout params
							// and puts it last among the root's children.
							rl.removeView(usersCardView);
							rl.addView(usersCardView,params);
						}
					});
				} else {
					searchUsersET.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchUsersET.getWindowToken(), 0);

							// Losing focus closes the search: the keyboard, list, field and button
							// go, and the opponent's picture and name come back.
							keyboardOnScreen = false;

							usersCardView.setVisibility(View.GONE);

							searchUsersBTN.setVisibility(View.GONE);
							searchUsersET.setVisibility(View.GONE);

							opponentUsernameTV.setVisibility(View.VISIBLE);
							opponentProfilePicture.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});

		OnClickListener selectUserListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searching needs a collection, since the user query is filtered by the
				// collection's eid; without one a tap does nothing.
				if (challenge.collection != null) {
					opponentProfilePicture.setVisibility(View.GONE);
					opponentUsernameTV.setVisibility(View.GONE);

					searchUsersET.setVisibility(View.VISIBLE);
					searchUsersBTN.setVisibility(View.VISIBLE);

					if(showcaseView != null && showcaseView.isShowing()){
						showcaseView.hide();
					}
					
					// An empty key asks for users without a search filter.
					reloadUsersList("");
				}
			}
		};
		
		opponentProfilePicture.setOnClickListener(selectUserListener);
		opponentUsernameTV.setOnClickListener(selectUserListener);

		// Search users on the keyboard's search action
		searchUsersET.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean resul = false;
				// Only the keyboard's search action runs the query; other editor actions are left
				// unhandled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					reloadUsersList(searchUsersET.getText().toString());
					resul = true;
				}
				return resul;
			}
		});
	}

	/**
	 * Queries the users who have the chosen collection, matching searchKey, and shows them in the
	 * list; on failure the list is left as it was.
	 */
	protected void reloadUsersList(String searchKey) {
		// Empties the previous result list before the new query is sent.
		if (users != null && !users.isEmpty()) {
			users.clear();
		}
		usersCardView.clearFocus();
		UsersWithCollectionReq req = new UsersWithCollectionReq();
		req.collectionId = challenge.collection.eid;
		req.searchKey = searchKey;
		

		Backend.getInstance().retrieveUsersWithCollection(req, new OnWSResponseListener<ArrayList<DoccUser>>() {

			@Override
			public void onWSResponse(ArrayList<DoccUser> users) {
				// The list is stored before the adapter is built, because setSelectedUser later
				// reads users by the clicked position.
				setUsersList(users);
				usersChipAdapter = new UsersChipAdapter(ChallengeCreatorActivity.this, users, false);
				usersChipAdapter.setOnUserClickListener(new OnUserClickListener() {
					
					@Override
					public void onItemClick(View view, int position) {
						setSelectedUser(position);
						// Choosing an opponent finishes tutorial step 1.
						PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_1_DONE, true, ChallengeCreatorActivity.this);
						executeNextTutorialStep();
					}
				});
				usersRV.setAdapter(usersChipAdapter);

				// Requesting focus runs the focus handler in setupSelectUser, which shows the
				// keyboard and places the list under the field.
				searchUsersET.requestFocus();

				searchUsersET.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						// Back on the search field hides the field and consumes the key.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (searchUsersET != null) {
								searchUsersET.post(new Runnable() {
									@Override
									public void run() {
										searchUsersET.setVisibility(View.GONE);
									}
								});
								result = true;
							}
						}

						return result;
					}
				});

			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
			}
		});
	}

	/**
	 * Sets the user at position in the current result list as the opponent, then redraws the
	 * profiles and card slots and closes the search.
	 */
	protected void setSelectedUser(final int position) {
		usersCardView.clearFocus();
		
		// The image load is posted so it runs on a later pass of the main thread and passes the
		// picture's width at that time.
		opponentProfilePicture.post(new Runnable() {
			@Override
			public void run() {
				Backend.getInstance().loadImage(opponentProfilePicture.getWidth(), 0, users.get(position).image, opponentProfilePicture, null,
						R.drawable.img_photo);
			}
		});

		opponentUsernameTV.setText(users.get(position).username);
		opponentUsernameTV.setTextColor(getResources().getColor(R.color.playMainColor));
		
		if (users.size() > 0){
			DoccUser toUser = users.get(position);
			challenge.toUserProfile = challenge.new ToUserProfileContT();
			challenge.toUserProfile.email = toUser.email;
			challenge.toUserProfile.image = toUser.image;
			challenge.toUserProfile.userId = toUser.id;
			challenge.toUserProfile.username = toUser.username;
		}
		// The required card is cleared because it was picked among the previous opponent's cards;
		// the offered card is kept.
		challenge.requireCards = new ArrayList<DoccChallenge.RequireCardsItemContT>();
		
		refreshProfiles();
		refreshCards();

		searchUsersBTN.setVisibility(View.GONE);
		searchUsersET.setVisibility(View.GONE);

		opponentProfilePicture.setVisibility(View.VISIBLE);
		opponentUsernameTV.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds both card slots from the first offered and first required card, showing an empty
	 * slot where a list is null or empty.
	 */
	@SuppressWarnings("deprecation")
	protected void refreshCards() {
		RelativeLayout playerContainer; 
		RelativeLayout opponentContainer;
		
		// The containers are swapped by the same sender test as in refreshProfiles, so a received
		// challenge shows the logged-in user's card in the other container.
		if(challenge != null && challenge.fromUserProfile != null && !challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
			opponentContainer  = (RelativeLayout) findViewById(R.id.playerCardContainerLayout);
			playerContainer = (RelativeLayout) findViewById(R.id.opponentCardContainerLayout);
		}else{
			opponentContainer = (RelativeLayout) findViewById(R.id.opponentCardContainerLayout);
			playerContainer = (RelativeLayout) findViewById(R.id.playerCardContainerLayout);
		}
		
		targetStep3 = new  ViewTarget(playerContainer);
			
		if(checkTutorialStep() == 3){
			initializeTutorial(targetStep3,false,true,3,getResources().getString(R.string.tutorial_challenge_creator_step_3_text),null);
		}
				
		// Opens the picker on the logged-in user's own cards in the chosen collection, passing the
		// opponent when there is one and any offered card already picked so it shows as selected.
		OnClickListener offeredListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (challenge.collection != null){
					if(showcaseView != null && showcaseView.isShowing()){
						PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_3_DONE,true,ChallengeCreatorActivity.this);
						showcaseView.hide();
					}
					
					Intent i = new Intent(view.getContext(), SelectCardFromCollectionActivity.class);
					DoccCollection collection = new DoccCollection();
					collection.eid = challenge.collection.eid;
					collection.name = challenge.collection.name;
					i.putExtra("collection", collection);
					i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_LOGGED_USER_CARDS);
					i.putExtra("firstUser", Backend.getInstance().getLoggedUser());
					if (challenge.toUserProfile != null){
						DoccUser toUserProfile = new DoccUser();
						toUserProfile.id = challenge.toUserProfile.userId;
						toUserProfile.username = challenge.toUserProfile.username;
						toUserProfile.image = challenge.toUserProfile.image;

						i.putExtra("secondUser", toUserProfile);
					}
					if (challenge.offeredCards != null && challenge.offeredCards.size() > 0) {
						ArrayList<DoccCollection.CardsItemContT> selectedCards = new ArrayList<DoccCollection.CardsItemContT>();
						for (DoccChallenge.OfferedCardsItemContT card : challenge.offeredCards) {
							DoccCollection.CardsItemContT newCard = collection.new CardsItemContT();
							newCard.eid = card.eid;
							newCard.name = card.name;
							newCard.number = card.number;
							newCard.image = card.image;
							newCard.count = card.count;
							newCard.reservedCount = card.reservedCount;
							newCard.needed = card.needed; 
							newCard.type = card.type;
							selectedCards.add(newCard);
						}
						i.putExtra("selectedCards", selectedCards);
					}
					// Only one card may be picked; the scroll position comes from the slot's tag,
					// which this method always sets to 0.
					i.putExtra("cardToSelect", 1);
					i.putExtra("scrollToSelectedCardAt", ((Integer) view.getTag()).intValue());
					startActivityForResult(i, SELECT_OFFERED_CARDS);
				}
			}
		};

		// The same margins and right alignment are used by both slots, and each call builds a new
		// params object.
		int marginOnPixels = getResources().getDimensionPixelSize(R.dimen.challenge_creator_margin);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(marginOnPixels, marginOnPixels, marginOnPixels, marginOnPixels);

		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The view added on the previous call is removed first.
		playerContainer.removeView(playerCardView);

		if (challenge.offeredCards != null && !challenge.offeredCards.isEmpty()) {
			DoccChallenge.OfferedCardsItemContT playerCard = challenge.offeredCards.get(0);
			
			DoccCollection col = new DoccCollection();
			DoccCollection.CardsItemContT docCard = col.new CardsItemContT();
			docCard.image = playerCard.image;
			docCard.count = playerCard.count;
			docCard.reservedCount = playerCard.reservedCount;
			docCard.name = playerCard.name;
			docCard.number = playerCard.number;
			docCard.needed = playerCard.needed; 
			docCard.type = playerCard.type;
			
			MelvedexThumbnailView view = new MelvedexThumbnailView(getApplicationContext());
			
			view.setCard(docCard);
			view.getNeeditIV().setImageResource(R.drawable.img_neesdit);
			view.setGrayOutMissingCards(false);
			view.setLayoutParams(lp);

			playerContainer.addView(view);
			view.setTag(0);
			view.setOnClickListener(offeredListener);
			// Kept so that the next call can remove this view.
			playerCardView = view;
		} else {
			FrameLayout emptyMelvedex = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_trade_creator_empty_slot, playerContainer,
					false);
			emptyMelvedex.setLayoutParams(lp);
			playerContainer.addView(emptyMelvedex);
			emptyMelvedex.setOnClickListener(offeredListener);
			emptyMelvedex.setTag(0);
			playerCardView = emptyMelvedex;
		}

		///////////////////////////
		// Handle wanted
		///////////////////////////
		OnClickListener requiredListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (challenge.collection != null){
					if(showcaseView != null && showcaseView.isShowing()){
						PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_CHALLENGE_CREATOR_STEP_2_DONE,true,ChallengeCreatorActivity.this);
						showcaseView.hide();
					}
					
					Intent i = new Intent(view.getContext(), SelectCardFromCollectionActivity.class);
					DoccCollection collection = new DoccCollection();
					collection.eid = challenge.collection.eid;
					collection.name = challenge.collection.name;
					i.putExtra("collection", collection);
					// With an opponent the picker shows the opponent's cards first and the
					// logged-in user second; choosing a new opponent clears this pick in
					// setSelectedUser.
					if(challenge.toUserProfile != null){
						i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_OTHER_CARDS);
						DoccUser toUserProfile = new DoccUser();
						toUserProfile.id = challenge.toUserProfile.userId;
						toUserProfile.username = challenge.toUserProfile.username;
						toUserProfile.image = challenge.toUserProfile.image;
						i.putExtra("firstUser", toUserProfile);
						i.putExtra("secondUser", Backend.getInstance().getLoggedUser());
					}else{
						// Without an opponent the picker shows all cards, with only the logged-in
						// user.
						i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_ALL_CARDS);
						i.putExtra("firstUser", Backend.getInstance().getLoggedUser());
					}
					if (challenge.requireCards != null && challenge.requireCards.size() > 0) {
						ArrayList<DoccCollection.CardsItemContT> selectedCards = new ArrayList<DoccCollection.CardsItemContT>();
						for (DoccChallenge.RequireCardsItemContT card : challenge.requireCards) {
							DoccCollection.CardsItemContT newCard = collection.new CardsItemContT();

							newCard.eid = card.eid;
							newCard.name = card.name;
							newCard.number = card.number;
							newCard.image = card.image;
							newCard.count = card.count;
							newCard.reservedCount = card.reservedCount;
							newCard.needed = card.needed; 
							newCard.type = card.type;

							selectedCards.add(newCard);
						}
						i.putExtra("selectedCards", selectedCards);
					}
					i.putExtra("cardToSelect", 1);
					i.putExtra("scrollToSelectedCardAt", ((Integer) view.getTag()).intValue());
					startActivityForResult(i, SELECT_REQUIRED_CARDS);
				}
			}
		};
		// As above, the previous view is removed before the new one is added.
		opponentContainer.removeView(opponentCardView);

		if (challenge.requireCards != null && !challenge.requireCards.isEmpty()) {
			DoccChallenge.RequireCardsItemContT opponentCard = challenge.requireCards.get(0);
			
			DoccCollection col = new DoccCollection();
			DoccCollection.CardsItemContT docCard = col.new CardsItemContT();
			docCard.image = opponentCard.image;
			docCard.count = opponentCard.count;
			docCard.reservedCount = opponentCard.reservedCount;
			docCard.name = opponentCard.name;
			docCard.number = opponentCard.number;
			docCard.needed = opponentCard.needed; 
			docCard.type = opponentCard.type;
			
			MelvedexThumbnailView view = new MelvedexThumbnailView(getApplicationContext());
			
			view.setCard(docCard);
			view.setGrayOutMissingCards(false);
			view.setLayoutParams(lp);

			opponentContainer.addView(view);
			view.setTag(0);
			view.setOnClickListener(requiredListener);
			opponentCardView = view;
		} else {
			// The empty slot is inflated with playerContainer as its parent but not attached, then
			// added to opponentContainer.
			FrameLayout emptyMelvedex = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_trade_creator_empty_slot, playerContainer,
					false);

			emptyMelvedex.setLayoutParams(lp);
			opponentContainer.addView(emptyMelvedex);
			emptyMelvedex.setOnClickListener(requiredListener);
			emptyMelvedex.setTag(0);
			opponentCardView = emptyMelvedex;
		
			// Tutorial step 2 points at the empty required-card slot
			targetStep2 = new ViewTarget(opponentCardView);
			
			if(checkTutorialStep() == 2){
				initializeTutorial(targetStep2,false,true,2, getResources().getString(R.string.tutorial_challenge_creator_step_2_text),null);
			}
		}
	}
	
	/**
	 * Gets the game settings from the backend, fills beginChallengeReq with the picks and
	 * settings, and starts the game; the request is only sent later, once the game returns a
	 * score.
	 */
	protected void beginChallenge() {
		// Disabled at once so a second tap cannot start a second game; on failure it is enabled
		// again.
		playBtn.setEnabled(false);
		ChallengeGameParametersReq req = new ChallengeGameParametersReq();
		Backend.getInstance().retrieveChallengeGameParameters(req, new OnWSResponseListener<DoccChallengeGameParameters>() {
			@Override
			public void onWSResponse(DoccChallengeGameParameters response) {

				Random rand = new Random();
				// The scenery number is 1, 2 or 3, since nextInt(3) gives 0 to 2; the seed can be
				// any int.
				int scenary = rand.nextInt(3) + 1;
				int randomSeed = rand.nextInt();
				
				beginChallengeReq = new BeginChallengeReq();
				// Reads the opponent and the first card of each list without checks;
				// refreshButtonsState only enables play when all of them are present, so tapping
				// play implies they are.
				beginChallengeReq.collectionId = challenge.collection.eid;
				beginChallengeReq.toUserIds = new ArrayList<String>();
				beginChallengeReq.toUserIds.add(challenge.toUserProfile.userId);
				beginChallengeReq.requireCards = new ArrayList<String>();
				beginChallengeReq.requireCards.add(challenge.requireCards.get(0).eid);
				beginChallengeReq.offeredCards = new ArrayList<String>();
				beginChallengeReq.offeredCards.add(challenge.offeredCards.get(0).eid);
				beginChallengeReq.scenary = scenary;
				beginChallengeReq.scenaryRandomSeed = randomSeed;
				
				beginChallengeReq.numberOfCards = response.numberOfCards;
				beginChallengeReq.scoreMultiplierNormal = response.scoreMultiplierNormal;
				beginChallengeReq.scoreMultiplierBronce = response.scoreMultiplierBronce;
				beginChallengeReq.scoreMultiplierSilver = response.scoreMultiplierSilver;
				beginChallengeReq.scoreMultiplierGold = response.scoreMultiplierGold;

				Intent intent = new Intent(ChallengeCreatorActivity.this, SlideUnityActivity.class);

				JSONObject unityJson = new JSONObject();

				try {
					String player1ImageURL = Backend.getInstance().getUrlForImage(challenge.offeredCards.get(0).image, 512, 512);
					String cardType = challenge.offeredCards.get(0).type;
					unityJson.put("cardImageURL", player1ImageURL);
					unityJson.put("numberOfCards", response.numberOfCards);
					unityJson.put("scenaryNumber", scenary);

					// The offered card's type picks the score multiplier: "n" normal, "b" the
					// Bronce field, "p" silver and "g" gold; any other type leaves the
					// scoreMultiplier key out.
					if (cardType.equals("n"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierNormal);
					if (cardType.equals("b"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierBronce);
					if (cardType.equals("p"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierSilver);
					if (cardType.equals("g"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierGold);

					unityJson.put("randomSeed", randomSeed);

					unityJson.put("isChallenger", true);

				} catch (JSONException e) {
					// A JSON error is only logged, and the game still starts with the keys put
					// before it.
					e.printStackTrace();
				}

				// The game receives its settings as one JSON string, with the player's id and the
				// game type as separate extras.
				intent.putExtra("unityInitJson", unityJson.toString());
				intent.putExtra("playerId", Backend.getInstance().getLoggedUser().id);
				intent.putExtra("gameType", "slide_challenge");

				startActivityForResult(intent, START_GAME);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				playBtn.setEnabled(true);
			}

		});
	}

	protected void setUsersList(ArrayList<DoccUser> users) {
		this.users = users;
	}

	/**
	 * Enables play only when the challenge has a collection, an opponent, a sender and at least
	 * one offered and one required card; it also dims the empty required slot until a collection
	 * and an opponent are set.
	 */
	protected void refreshButtonsState() {
		if (challenge == null || challenge.collection == null || challenge.toUserProfile == null || challenge.requireCards == null
				|| challenge.requireCards.size() == 0 || challenge.fromUserProfile == null || challenge.offeredCards == null || challenge.offeredCards.size() == 0) {
			playBtn.setEnabled(false);
		} else {
			playBtn.setEnabled(true);
		}
		
		// These images exist only when opponentCardView is the inflated empty slot; a card
		// thumbnail does not contain them, so both come back null and the slot styling below is
		// skipped.
		ImageView emptyMelvedexBackground = (ImageView) opponentCardView.findViewById(R.id.emptyMelvedexBackground);
		ImageView emptyMelvedexAdd = (ImageView) opponentCardView.findViewById(R.id.emptyMelvedexAdd);
		
		// Handle empty Melvedex background and plus button
		if (emptyMelvedexAdd != null || emptyMelvedexBackground != null) {
			if (challenge == null || challenge.collection == null || challenge.toUserProfile == null ) {
				opponentCardView.setEnabled(false);
				emptyMelvedexBackground.setImageResource(R.drawable.img_figguempty_shape_blocked);
				emptyMelvedexAdd.setImageResource(R.drawable.btn_plusbig_dim);
			} else {
				opponentCardView.setEnabled(true);
				emptyMelvedexBackground.setImageResource(R.drawable.img_figguempty_shape);
				emptyMelvedexAdd.setImageResource(R.drawable.btn_plusbig_selector);
			}
		}
		
	}
	
	/**
	 * All three views are shown or hidden together, and while contentLayout is hidden
	 * initializeTutorial shows no overlay.
	 */
	protected void showContent(){
		contentLayout.setVisibility(View.VISIBLE);
		bottomButtonsLayout.setVisibility(View.VISIBLE);
		vsView.setVisibility(View.VISIBLE);
	}
	
	protected void hideContent(){
		contentLayout.setVisibility(View.GONE);
		bottomButtonsLayout.setVisibility(View.GONE);
		vsView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_OFFERED_CARDS) {
			if (resultCode == RESULT_OK) {

				@SuppressWarnings("unchecked")
				ArrayList<DoccCollection.CardsItemContT> selectedCards = (ArrayList<DoccCollection.CardsItemContT>) data
						.getSerializableExtra("selectedCards");

				// The list is replaced, not appended to, and holds at most the first picked card;
				// an empty pick leaves it empty, which disables play again.
				challenge.offeredCards = new ArrayList<DoccChallenge.OfferedCardsItemContT>();

				if (selectedCards.size() > 0) {
					DoccCollection.CardsItemContT card = selectedCards.get(0);
					DoccChallenge.OfferedCardsItemContT newCard = challenge.new OfferedCardsItemContT();

					newCard.eid = card.eid;
					newCard.name = card.name;
					newCard.number = card.number;
					newCard.image = card.image;
					newCard.count = card.count;
					newCard.needed = card.needed; 
					newCard.type = card.type;

					challenge.offeredCards.add(newCard);
				}

				// After a pick the slots and play button are redrawn and the next unfinished
				// tutorial step is shown.
				refreshCards();
				refreshButtonsState();
				executeNextTutorialStep();
			}

		} else if (requestCode == SELECT_REQUIRED_CARDS) {

			if (resultCode == RESULT_OK) {

				@SuppressWarnings("unchecked")
				ArrayList<DoccCollection.CardsItemContT> selectedCards = (ArrayList<DoccCollection.CardsItemContT>) data
						.getSerializableExtra("selectedCards");

				// Same as the offered branch: only the first picked card is kept, and an empty
				// pick clears the list.
				challenge.requireCards = new ArrayList<DoccChallenge.RequireCardsItemContT>();

				if (selectedCards.size() > 0) {
					DoccCollection.CardsItemContT card = selectedCards.get(0);
					DoccChallenge.RequireCardsItemContT newCard = challenge.new RequireCardsItemContT();
					newCard.eid = card.eid;
					newCard.name = card.name;
					newCard.number = card.number;
					newCard.image = card.image;
					newCard.count = card.count;
					newCard.needed = card.needed; 
					newCard.type = card.type;

					challenge.requireCards.add(newCard);
				}

				refreshCards();
				refreshButtonsState();
				executeNextTutorialStep();
			}

		} else if (requestCode == START_GAME) {
			// The score is read whatever the result code, with 0 when absent; setting the flag
			// makes onResume send the challenge.
			long score = data.getLongExtra("score", 0);
			beginChallengeReq.score = score;
			sendChallenge = true;

		}
	}

	/**
	 * Spinner adapter over the user's collections that shows each collection's name in both the
	 * closed spinner and the drop-down.
	 */
	public class SpinAdapter extends ArrayAdapter<DoccCollection> {
		protected Context context;
		/**
		 * A reference to the list passed in is kept, and all of count, item, id and text are read
		 * from it.
		 */
		protected ArrayList<DoccCollection> values;

		public SpinAdapter(Context context, int textViewResourceId, ArrayList<DoccCollection> values) {
			super(context, textViewResourceId, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public DoccCollection getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the collection object's hash code.
			return values.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused when given; otherwise the platform's simple spinner item
			// layout is inflated.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			view.setText(values.get(position).name);
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Same as getView, but with the platform's drop-down item layout.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}

			view.setText(values.get(position).name);
			return view;
		}

	}
}
