/*
 * Builds or displays a card trade between the logged user and another user or a set of users. The
 * trade arrives serialized in the intent or is created empty, and whether it is new decides the
 * screen's mode. A new trade gets a collection choice, clickable card slots and a send button. An
 * existing one shows its status and, while open, an answer button for the receiver or a cancel
 * button for the sender. Picker results replace a whole side's list in onActivityResult, which
 * then redraws cards and buttons. Sending goes straight to the backend when a receiver is set,
 * otherwise through SelectUserActivity, whose success result is passed back to this screen's
 * caller.
 */
package com.melvedex.docc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.AcceptTradeReq;
import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.CancelTradeReq;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.RejectTradeReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.utils.MelvedexBaseFragmentActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.TwoOptionsDialog;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;

/**
 * Creates a trade (offered and wanted cards of one collection, then the receivers) or shows an
 * existing one, which its receiver can accept or reject and its sender can cancel while open.
 */
public class TradeCreatorActivity extends MelvedexBaseFragmentActivity {

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	protected static final int SELECT_OFFERED_CARDS = 1001;
	protected static final int SELECT_REQUIRED_CARDS = 1002;
	protected static final int SELECT_USERS = 1003;
	/**
	 * Slots shown per side of a new trade, and the selection limit passed to the card picker.
	 */
	protected static final int CARDS_TO_SELECT = 3;
	/**
	 * Passed to SelectUserActivity as the number of users that can be picked.
	 */
	protected static final int USERS_TO_SELECT = 5;

	/**
	 * Edited in place by every step; onCreate makes the sender profile and both card lists
	 * non-null before anything reads them.
	 */
	protected DoccTrade trade;
	// An existing trade comes with its status; a new one has the mapper's empty status.
	protected boolean isNewTrade;

	/**
	 * Filled by retrieveUserCollections in the same order as the spinner entries, so spinner
	 * positions index it.
	 */
	protected ArrayList<DoccCollection> collections;

	protected ViewGroup contentLayout;
	protected ViewGroup bottomButtonsLayout;
	protected Spinner collectionsSpinner;

	protected ProfilePicture offeredProfilePicture;
	protected TextView offeredUsernameTV;
	protected ProfilePicture wantedProfilePicture;
	protected TextView wantedUsernameTV;

	protected LinearLayout offeredCardsLayout;
	protected LinearLayout wantedCardsLayout;

	protected TextView statusTV;
	protected Button sendBtn;
	protected Button answerBtn;
	protected Button cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_creator);

		setCustomTitle(R.string.title_activity_trade_creator);

		trade = (DoccTrade) getIntent().getSerializableExtra("trade");
		if (trade == null) {
			trade = new DoccTrade();
		}
		// Set only here, so a trade keeps its mode for the whole life of the activity.
		isNewTrade = trade.status == null || trade.status.isEmpty();

		// A missing sender is filled from the logged user, so the offered side always has a
		// profile to show.
		if (trade.fromUserProfile == null){
			trade.fromUserProfile = trade.new FromUserProfileContT();
			trade.fromUserProfile.email = Backend.getInstance().getLoggedUser().email;
			trade.fromUserProfile.image = Backend.getInstance().getLoggedUser().image;
			trade.fromUserProfile.userId = Backend.getInstance().getLoggedUser().id;
			trade.fromUserProfile.username = Backend.getInstance().getLoggedUser().username;
		}
		// Empty lists instead of null let refreshCards and the send check iterate without guards.
		if (trade.offeredCards == null){
			trade.offeredCards = new ArrayList<DoccTrade.OfferedCardsItemContT>();
		}
		if (trade.requireCards == null){
			trade.requireCards = new ArrayList<DoccTrade.RequireCardsItemContT>();
		}

		contentLayout = (ViewGroup) findViewById(R.id.contentLayout);
		bottomButtonsLayout = (ViewGroup) findViewById(R.id.bottomButtonsLayout);
		offeredProfilePicture = (ProfilePicture) findViewById(R.id.offeredProfilePicture);
		offeredUsernameTV = (TextView) findViewById(R.id.offeredUsernameTV);
		wantedProfilePicture = (ProfilePicture) findViewById(R.id.wantedProfilePicture);
		wantedUsernameTV = (TextView) findViewById(R.id.wantedUsernameTV);
		offeredCardsLayout = (LinearLayout) findViewById(R.id.offeredCardsLayout);
		wantedCardsLayout = (LinearLayout) findViewById(R.id.wantedCardsLayout);
		statusTV = (TextView) findViewById(R.id.statusTV);

		offeredUsernameTV.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());
		wantedUsernameTV.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());

		sendBtn = (Button) findViewById(R.id.sendTradeBtn);
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTrade();
			}
		});

		answerBtn = (Button) findViewById(R.id.answerTradeBtn);
		answerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAnswerDialog();
			}
		});

		cancelBtn = (Button) findViewById(R.id.cancelTradeBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelTrade();
			}
		});

		// Order matters: the spinner setup may hide the content, and the refresh calls read the
		// trade fields prepared above.
		setupCollectionsSpinner();

		refreshProfiles();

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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home leaves with RESULT_CANCELED, so the caller sees no change.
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

		if (trade.collection != null){
			// A given collection is fixed: a single-entry, disabled spinner shows it.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String [] {trade.collection.name});
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			collectionsSpinner.setAdapter(adapter);
			collectionsSpinner.setEnabled(false);
		}else{
			// Cards can only be picked within a collection, so the rest waits for one.
			hideContent();

			collectionsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Cards belong to a collection, so choosing another one clears them.
					DoccCollection col = collections.get(position);
					// Copies only the collection fields the trade keeps into the trade's own
					// collection type.
					trade.collection = trade.new CollectionContT();
					trade.collection.name = col.name;
					trade.collection.eid = col.eid;
					trade.collection.coverImage = col.coverImage;
					trade.collection.envelopeImage = col.envelopeImage;
					trade.collection.headerImage = col.headerImage;

					trade.offeredCards = new ArrayList<DoccTrade.OfferedCardsItemContT>();
					trade.requireCards = new ArrayList<DoccTrade.RequireCardsItemContT>();

					// Slots are redrawn empty, the content is shown, and send stays disabled until
					// both sides have cards.
					refreshCards();
					showContent();
					refreshButtonsState();
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			// Disabled until the list arrives, so no selection can index a null collections list.
			collectionsSpinner.setEnabled(false);
			Backend.getInstance().retrieveUserCollections(
				new OnWSResponseListener<ArrayList<DoccCollection>>() {
					@Override
					public void onWSResponse(ArrayList<DoccCollection> response) {
						collections = response;
						ArrayList<String> names = new ArrayList<String>();
						for (DoccCollection col : response) {
							names.add(col.name);
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(TradeCreatorActivity.this, android.R.layout.simple_spinner_item, names);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						collectionsSpinner.setAdapter(adapter);
						// With a single collection the selection is set to it straight away.
						if (response.size() == 1){
							collectionsSpinner.setSelection(0);
						}
						collectionsSpinner.setEnabled(true);
					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						// The spinner stays disabled and the content hidden.
					}
				});
		}
	}

	protected void refreshProfiles() {
		// The sender is on the offered side and the receiver on the wanted side.
		offeredUsernameTV.setText(trade.fromUserProfile.username);
		Backend.getInstance().loadImage(offeredProfilePicture.getWidth(), 0, trade.fromUserProfile.image,
				offeredProfilePicture, null, R.drawable.icon_non_photo_profile);

		if (trade.toUserProfile != null) {
			wantedUsernameTV.setText(trade.toUserProfile.username);
			Backend.getInstance().loadImage(wantedProfilePicture.getWidth(), 0, trade.toUserProfile.image,
					wantedProfilePicture, null, R.drawable.icon_non_photo_profile);
		} else {
			// Without a receiver the trade goes to the users chosen on sending.
			wantedUsernameTV.setText(getString(R.string.trade_all_users));
			wantedProfilePicture.setImageResource(R.drawable.img_allusers_trade);
		}
	}

	/**
	 * Builds a DoccUser from the receiver's profile for the picker's extras; needs toUserProfile
	 * non-null, which both callers check first.
	 */
	protected DoccUser getToUser() {
		DoccUser toUser = new DoccUser();
		toUser.id = trade.toUserProfile.userId;
		toUser.username = trade.toUserProfile.username;
		toUser.image = trade.toUserProfile.image;
		toUser.email = trade.toUserProfile.email;
		return toUser;
	}

	/**
	 * Converts both trade lists into collection card objects, the type the thumbnails and the
	 * picker use, copying the same seven fields; col only serves as the outer instance for the
	 * inner card class.
	 */
	protected void refreshCards() {
		ArrayList<DoccCollection.CardsItemContT> offered = new ArrayList<DoccCollection.CardsItemContT>();
		DoccCollection col = new DoccCollection();
		for (DoccTrade.OfferedCardsItemContT card : trade.offeredCards) {
			DoccCollection.CardsItemContT newCard = col.new CardsItemContT();
			newCard.eid = card.eid;
			newCard.name = card.name;
			newCard.number = card.number;
			newCard.image = card.image;
			newCard.count = card.count;
			newCard.needed = card.needed;
			newCard.type = card.type;
			offered.add(newCard);
		}
		ArrayList<DoccCollection.CardsItemContT> wanted = new ArrayList<DoccCollection.CardsItemContT>();
		for (DoccTrade.RequireCardsItemContT card : trade.requireCards) {
			DoccCollection.CardsItemContT newCard = col.new CardsItemContT();
			newCard.eid = card.eid;
			newCard.name = card.name;
			newCard.number = card.number;
			newCard.image = card.image;
			newCard.count = card.count;
			newCard.needed = card.needed;
			newCard.type = card.type;
			wanted.add(newCard);
		}

		fillSlots(offeredCardsLayout, offered, SELECT_OFFERED_CARDS);
		fillSlots(wantedCardsLayout, wanted, SELECT_REQUIRED_CARDS);
	}

	/**
	 * Shows the cards of one side; a new trade also gets empty slots up to CARDS_TO_SELECT, and every
	 * slot opens the card picker for that side.
	 */
	protected void fillSlots(LinearLayout container, final ArrayList<DoccCollection.CardsItemContT> cards, final int requestCode) {
		container.removeAllViews();

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is the slot index, passed on so the picker scrolls to that card.
				selectCards(requestCode, cards, ((Integer) view.getTag()).intValue());
			}
		};

		// A new trade with 2 offered cards shows 2 thumbnails and 1 empty slot and never more than
		// three slots; an existing trade with 4 shows exactly 4, none clickable.
		int slots = isNewTrade ? CARDS_TO_SELECT : cards.size();
		for (int i = 0; i < slots; i++) {
			View slot;
			if (i < cards.size()) {
				MelvedexThumbnailView view = new MelvedexThumbnailView(getApplicationContext());
				view.setCard(cards.get(i));
				if (requestCode == SELECT_OFFERED_CARDS) {
					view.getNeeditIV().setImageResource(R.drawable.img_neesdit);
				}
				view.setGrayOutMissingCards(false);
				slot = view;
			} else {
				// Inflated with the container for layout params but not attached, since addView
				// follows.
				slot = LayoutInflater.from(this).inflate(R.layout.view_trade_creator_empty_slot, container, false);
			}
			container.addView(slot);
			if (isNewTrade) {
				slot.setTag(i);
				slot.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Only the collection's eid and name are sent, with the selection so far and the three-card
	 * limit.
	 */
	protected void selectCards(int requestCode, ArrayList<DoccCollection.CardsItemContT> selectedCards, int position) {
		Intent i = new Intent(this, SelectCardFromCollectionActivity.class);
		DoccCollection collection = new DoccCollection();
		collection.eid = trade.collection.eid;
		collection.name = trade.collection.name;
		i.putExtra("collection", collection);
		// The offered side lists the logged user's cards, with the receiver second when known; the
		// wanted side lists the receiver's cards, with the logged user second.
		if (requestCode == SELECT_OFFERED_CARDS) {
			i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_LOGGED_USER_CARDS);
			i.putExtra("firstUser", Backend.getInstance().getLoggedUser());
			if (trade.toUserProfile != null) {
				i.putExtra("secondUser", getToUser());
			}
		} else if (trade.toUserProfile != null) {
			i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_OTHER_CARDS);
			i.putExtra("firstUser", getToUser());
			i.putExtra("secondUser", Backend.getInstance().getLoggedUser());
		} else {
			// Without a receiver any card of the collection can be wanted.
			i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_ALL_CARDS);
			i.putExtra("firstUser", Backend.getInstance().getLoggedUser());
		}
		// An empty selection sends no selectedCards extra at all.
		if (!selectedCards.isEmpty()) {
			i.putExtra("selectedCards", selectedCards);
		}
		i.putExtra("cardToSelect", CARDS_TO_SELECT);
		i.putExtra("scrollToSelectedCardAt", position);
		startActivityForResult(i, requestCode);
	}

	protected void refreshButtonsState() {
		// Everything is hidden first, then only what the mode allows is shown.
		sendBtn.setVisibility(View.GONE);
		answerBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		statusTV.setVisibility(View.GONE);

		if (isNewTrade) {
			sendBtn.setVisibility(View.VISIBLE);
			// Send needs a collection and at least one card on each side.
			sendBtn.setEnabled(trade.collection != null && !trade.offeredCards.isEmpty() && !trade.requireCards.isEmpty());
		} else {
			statusTV.setVisibility(View.VISIBLE);
			statusTV.setText(getStatusText());
			String loggedUserId = Backend.getInstance().getLoggedUser().id;
			// Only an open trade can be answered by its receiver or cancelled by its sender.
			if (trade.status.equals("o")) {
				// Anyone else viewing an open trade gets neither button.
				if (trade.toUserProfile != null && loggedUserId.equals(trade.toUserProfile.userId)) {
					answerBtn.setVisibility(View.VISIBLE);
				} else if (loggedUserId.equals(trade.fromUserProfile.userId)) {
					cancelBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Any status not listed, "o" included, shows the open text.
	 */
	protected String getStatusText() {
		int id = R.string.trade_status_open;
		if (trade.status.equals("a")) {
			id = R.string.trade_status_accepted;
		} else if (trade.status.equals("r")) {
			id = R.string.trade_status_rejected;
		} else if (trade.status.equals("c")) {
			id = R.string.trade_status_cancelled;
		} else if (trade.status.equals("e")) {
			id = R.string.trade_status_expired;
		}
		return getString(id);
	}

	protected void sendTrade() {
		// No receiver yet: SelectUserActivity takes the trade, the user limit and the flag to
		// begin the trade itself; its result comes back under SELECT_USERS.
		if (trade.toUserProfile == null) {
			Intent i = new Intent(this, SelectUserActivity.class);
			i.putExtra("trade", trade);
			i.putExtra("usersToSelect", USERS_TO_SELECT);
			i.putExtra("beginTradeOnFinish", true);
			startActivityForResult(i, SELECT_USERS);
			return;
		}

		// The receiver is already chosen, so the trade is sent from here.
		sendBtn.setEnabled(false);
		// The request carries only card ids, in list order, and the single receiver id.
		BeginTradeReq req = new BeginTradeReq();
		req.collectionId = trade.collection.eid;
		req.offeredCards = new ArrayList<String>();
		for (DoccTrade.OfferedCardsItemContT card : trade.offeredCards) {
			req.offeredCards.add(card.eid);
		}
		req.requireCards = new ArrayList<String>();
		for (DoccTrade.RequireCardsItemContT card : trade.requireCards) {
			req.requireCards.add(card.eid);
		}
		req.toUserIds = new ArrayList<String>();
		req.toUserIds.add(trade.toUserProfile.userId);
		Backend.getInstance().beginTrade(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				Analytics.eventTradeSent(getApplicationContext(), Backend.getInstance().getLoggedUser().email, trade.collection.name, trade.offeredCards.size(), trade.requireCards.size(), trade.toUserProfile.email);
				Toast.makeText(TradeCreatorActivity.this, getString(R.string.trade_sent), Toast.LENGTH_SHORT).show();
				// The caller gets the same result code as after the user-selection path.
				setResult(SelectUserActivity.RESULT_NEW_TRADE_CREATED);
				finish();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(TradeCreatorActivity.this, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
				// Redrawing the buttons re-enables send, since the trade still has its collection
				// and cards.
				refreshButtonsState();
			}
		});
	}

	protected void showAnswerDialog() {
		// Left is accept and right is reject; cancelling the dialog does nothing.
		TwoOptionsDialog dialog = TwoOptionsDialog.newInstance()
				.setTitle(getString(R.string.trade_answer_title))
				.setLeftButton(getString(R.string.trade_accept), R.drawable.ic_statusok)
				.setRightButton(getString(R.string.trade_reject), R.drawable.ic_statusbad)
				.setListener(new TwoOptionsDialog.TwoOptionsDialogListener() {
					@Override
					public void onLeftOptionSelected() {
						answerTrade(true);
					}

					@Override
					public void onRightOptionSelected() {
						answerTrade(false);
					}

					@Override
					public void onCancel() {
					}
				});
		dialog.show(getSupportFragmentManager(), "answerTrade");
	}

	protected void answerTrade(final boolean accept) {
		// Disabled during the request to block a second answer; only failure re-enables it.
		answerBtn.setEnabled(false);
		OnWSResponseListener<Void> listener = new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				Toast.makeText(TradeCreatorActivity.this, getString(accept ? R.string.trade_accepted : R.string.trade_rejected), Toast.LENGTH_SHORT).show();
				if (accept) {
					// Only an accepted trade moves cards, so only then are cards and profile
					// marked for update.
					Backend.getInstance().setUserCardsNeedsUpdate();
					Backend.getInstance().setUserProfileNeedsUpdate();
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(TradeCreatorActivity.this, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
				answerBtn.setEnabled(true);
			}
		};
		// Both endpoints share one listener; accept only picks which one is called.
		if (accept) {
			AcceptTradeReq req = new AcceptTradeReq();
			req.tradeId = trade.eid;
			Backend.getInstance().acceptTrade(req, listener);
		} else {
			RejectTradeReq req = new RejectTradeReq();
			req.tradeId = trade.eid;
			Backend.getInstance().rejectTrade(req, listener);
		}
	}

	protected void cancelTrade() {
		// Disabled during the request; only failure re-enables it.
		cancelBtn.setEnabled(false);
		CancelTradeReq req = new CancelTradeReq();
		req.tradeId = trade.eid;
		Backend.getInstance().cancelTrade(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				Toast.makeText(TradeCreatorActivity.this, getString(R.string.trade_cancelled), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(TradeCreatorActivity.this, "Error: " + errorMsg, Toast.LENGTH_LONG).show();
				cancelBtn.setEnabled(true);
			}
		});
	}

	protected void showContent(){
		contentLayout.setVisibility(View.VISIBLE);
		bottomButtonsLayout.setVisibility(View.VISIBLE);
	}

	protected void hideContent(){
		contentLayout.setVisibility(View.GONE);
		bottomButtonsLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A card result replaces that side's list wholesale with the picker's selection, converted
		// back to trade card objects; a non-OK result leaves it as it was.
		if (requestCode == SELECT_OFFERED_CARDS && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<DoccCollection.CardsItemContT> selectedCards = (ArrayList<DoccCollection.CardsItemContT>) data
					.getSerializableExtra("selectedCards");

			trade.offeredCards = new ArrayList<DoccTrade.OfferedCardsItemContT>();
			for (DoccCollection.CardsItemContT card : selectedCards) {
				DoccTrade.OfferedCardsItemContT newCard = trade.new OfferedCardsItemContT();
				newCard.eid = card.eid;
				newCard.name = card.name;
				newCard.number = card.number;
				newCard.image = card.image;
				newCard.count = card.count;
				newCard.needed = card.needed;
				newCard.type = card.type;
				trade.offeredCards.add(newCard);
			}
			refreshCards();
			refreshButtonsState();
		} else if (requestCode == SELECT_REQUIRED_CARDS && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<DoccCollection.CardsItemContT> selectedCards = (ArrayList<DoccCollection.CardsItemContT>) data
					.getSerializableExtra("selectedCards");

			trade.requireCards = new ArrayList<DoccTrade.RequireCardsItemContT>();
			for (DoccCollection.CardsItemContT card : selectedCards) {
				DoccTrade.RequireCardsItemContT newCard = trade.new RequireCardsItemContT();
				newCard.eid = card.eid;
				newCard.name = card.name;
				newCard.number = card.number;
				newCard.image = card.image;
				newCard.count = card.count;
				newCard.needed = card.needed;
				newCard.type = card.type;
				trade.requireCards.add(newCard);
			}
			refreshCards();
			refreshButtonsState();
		} else if (requestCode == SELECT_USERS && resultCode == SelectUserActivity.RESULT_NEW_TRADE_CREATED) {
			setResult(SelectUserActivity.RESULT_NEW_TRADE_CREATED);
			finish();
		}
	}
}
