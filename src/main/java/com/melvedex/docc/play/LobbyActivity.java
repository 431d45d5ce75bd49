/*
 * Keeps the user in one collection's lobby by calling retrieveLobbyList every five seconds while
 * the screen is resumed. Each reply carries the waiting players, invitations to the user, answers
 * to the user's own invitation, and the user's lobby status. Tapping a player sends an invitation,
 * which is held in invitedGame until its answer arrives. Incoming invitations are offered one at a
 * time in a dialog. An accepted outgoing invitation (as host) or an accepted offer (as guest)
 * launches SlideUnityActivity, and its result shows the winner and clears the chosen card.
 * leaveLobby is sent only when the screen pauses while finishing.
 */
package com.melvedex.docc.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.AcceptGameReq;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccGameLobby;
import com.bt.mapper.DoccGameSession;
import com.bt.mapper.DoccUser;
import com.bt.mapper.InviteGameReq;
import com.bt.mapper.LobbyListReq;
import com.bt.mapper.RejectGameReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.games.SlideUnityActivity;
import com.melvedex.docc.trade.SelectCardFromCollectionActivity;
import com.melvedex.docc.utils.MelvedexBaseFragmentActivity;
import com.melvedex.docc.utils.Quad;
import com.melvedex.docc.utils.customDialogs.GameInvitationDialog;
import com.melvedex.docc.utils.customDialogs.GameInvitationDialog.GameInvitationDialogListener;
import com.melvedex.docc.utils.customDialogs.GameWonDialog;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lobby of one collection: the players waiting there, invitations both ways and the games
 * started from them. The user waits in the lobby once a card to play for is chosen.
 */
public class LobbyActivity extends MelvedexBaseFragmentActivity {

	/**
	 * The request codes tell the card picker's result apart from the game's result in
	 * onActivityResult.
	 */
	private static final int SELECT_CARD = 1001;
	private static final int START_GAME = 1003;
	// The lobby is asked again this often while the screen is in front.
	private static final long REFRESH_MILLIS = 5000;

	/**
	 * Comes from the "lobbyItem" extra. Its card is set by the picker and cleared after a game,
	 * and it is the card sent with lobby, invite and accept requests.
	 */
	private DoccGameLobby lobbyItem;
	/**
	 * Shared with PlayersAdapter and replaced in full on each successful refresh.
	 */
	private ArrayList<DoccGameLobby> players = new ArrayList<DoccGameLobby>();
	private PlayersAdapter playersAdapter;

	private ImageView cardIV;
	private TextView statusTV;

	// The user's invitation waiting for an answer, and the game being played.
	private DoccGameSession invitedGame;
	private DoccGameSession game;

	/**
	 * Ids of offers already shown in a dialog. An offer that keeps appearing in later replies is
	 * not asked about again while this activity lives.
	 */
	private HashSet<String> answeredOffers = new HashSet<String>();
	/**
	 * Non-null while an invitation dialog is open; while it is set, no further offer is shown.
	 */
	private GameInvitationDialog invitationDialog;

	/**
	 * True between onResume and onPause. Replies that arrive after a pause are dropped and do not
	 * schedule another poll.
	 */
	private boolean refreshing = false;
	private Handler handler = new Handler();
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshLobby();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobby);

		lobbyItem = (DoccGameLobby) getIntent().getSerializableExtra("lobbyItem");
		setCustomTitle(lobbyItem.collection.name);

		cardIV = (ImageView) findViewById(R.id.lobbyCardIV);
		statusTV = (TextView) findViewById(R.id.lobbyStatusTV);
		cardIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectCard();
			}
		});

		ListView playersLV = (ListView) findViewById(R.id.lobbyPlayersLV);
		playersLV.setEmptyView(findViewById(R.id.lobbyEmptyTV));
		playersAdapter = new PlayersAdapter(this);
		playersLV.setAdapter(playersAdapter);
		playersLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				invite(players.get(position));
			}
		});

		// Only the card is drawn here; the first lobby request is made in onResume.
		refreshCard();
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
		// Set before the request so that its reply is accepted.
		refreshing = true;
		refreshLobby();
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshing = false;
		// Removing the callback stops the queued poll; a request already in flight is ignored
		// through the refreshing flag.
		handler.removeCallbacks(refreshRunnable);
		// A pause for the card picker or the game does not finish the activity, so the user stays
		// in the lobby. The outcome of leaveLobby is ignored.
		if (isFinishing()) {
			Backend.getInstance().leaveLobby(new OnWSResponseListener<Void>() {
				@Override
				public void onWSResponse(Void response) {
				}

				@Override
				public void onWSFail(long errorCode, String errorMsg) {
				}
			});
		}
	}

	private void selectCard() {
		Intent i = new Intent(this, SelectCardFromCollectionActivity.class);
		DoccCollection collection = new DoccCollection();
		collection.eid = lobbyItem.collection.eid;
		collection.name = lobbyItem.collection.name;
		i.putExtra("collection", collection);
		i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_LOGGED_USER_CARDS);
		i.putExtra("firstUser", Backend.getInstance().getLoggedUser());
		i.putExtra("cardToSelect", 1);
		startActivityForResult(i, SELECT_CARD);
	}

	private void refreshCard() {
		if (lobbyItem.card != null) {
			Backend.getInstance().loadImage(0, 240, lobbyItem.card.image, cardIV, null);
		} else {
			cardIV.setImageResource(R.drawable.btn_plusbig_selector);
		}
	}

	/**
	 * With a card chosen, the request also puts the user in the lobby as a waiting player.
	 */
	private void refreshLobby() {
		// The queued poll is removed first, so at most one is ever pending, even when onResume
		// calls this while a delayed run is waiting.
		handler.removeCallbacks(refreshRunnable);
		LobbyListReq req = new LobbyListReq();
		req.collectionId = lobbyItem.collection.eid;
		req.cardId = lobbyItem.card != null ? lobbyItem.card.eid : "";
		req.searchKey = "";
		Backend.getInstance().retrieveLobbyList(req,
				new OnWSResponseListener<Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String>>() {
			@Override
			public void onWSResponse(Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String> response) {
				if (!refreshing) {
					return;
				}
				players.clear();
				players.addAll(response.first);
				playersAdapter.notifyDataSetChanged();
				// The fourth value is the user's lobby status: "w" shows the waiting text, and any
				// other value asks the user to choose a card.
				statusTV.setText("w".equals(response.fourth) ? R.string.lobby_waiting : R.string.lobby_choose_card);

				// Answers to the user's own invitation are handled before new offers, and either
				// can lead to a game.
				checkAnswers(response.third);
				showOffer(response.second);

				// The next poll is scheduled only after a reply, five seconds later, so lobby
				// requests never overlap.
				handler.postDelayed(refreshRunnable, REFRESH_MILLIS);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				if (refreshing) {
					Toast.makeText(LobbyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					// While resumed, polling goes on at the same interval after a failure.
					handler.postDelayed(refreshRunnable, REFRESH_MILLIS);
				}
			}
		});
	}

	private void invite(final DoccGameLobby player) {
		// An invitation needs a card, because the card's id is the user's stake in the request.
		if (lobbyItem.card == null) {
			Toast.makeText(this, getString(R.string.lobby_choose_card), Toast.LENGTH_SHORT).show();
			return;
		}
		InviteGameReq req = new InviteGameReq();
		req.toUserId = player.playerProfile.userId;
		req.collectionId = lobbyItem.collection.eid;
		req.cardId = lobbyItem.card.eid;
		Backend.getInstance().inviteUserToPlay(req, new OnWSResponseListener<DoccGameSession>() {
			@Override
			public void onWSResponse(DoccGameSession response) {
				// Kept until a lobby refresh brings the invited player's answer.
				invitedGame = response;
				// The reply is filled in with the invited player's profile and card from the list
				// entry, because startGame and showWinner read opponentPlayerProfile and
				// opponentCard. A newer invitation replaces an earlier one that is still waiting.
				invitedGame.opponentPlayerProfile = invitedGame.new OpponentPlayerProfileContT();
				invitedGame.opponentPlayerProfile.userId = player.playerProfile.userId;
				invitedGame.opponentPlayerProfile.username = player.playerProfile.username;
				invitedGame.opponentPlayerProfile.image = player.playerProfile.image;
				invitedGame.opponentCard = invitedGame.new OpponentCardContT();
				invitedGame.opponentCard.name = player.card.name;
				invitedGame.opponentCard.image = player.card.image;
				Toast.makeText(LobbyActivity.this, getString(R.string.lobby_invitation_sent, player.playerProfile.username), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(LobbyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void checkAnswers(ArrayList<DoccGameSession> answers) {
		for (DoccGameSession answer : answers) {
			// Only the answer whose eid matches invitedGame counts. "a" starts the game as host,
			// and "r" shows a toast. invitedGame is cleared after any matching answer, whatever
			// its status.
			if (invitedGame != null && answer.eid.equals(invitedGame.eid)) {
				if (answer.status.equals("a")) {
					startGame(invitedGame, true);
				} else if (answer.status.equals("r")) {
					Toast.makeText(this, getString(R.string.lobby_invitation_rejected), Toast.LENGTH_SHORT).show();
				}
				invitedGame = null;
			}
		}
	}

	/**
	 * Offers one invitation at a time; each offer is asked about once.
	 */
	private void showOffer(ArrayList<DoccGameSession> offers) {
		for (final DoccGameSession offer : offers) {
			// Offers are skipped while a dialog is open, once already shown, or when their status
			// is not "o". For example, with two open offers in one reply, the first is shown and
			// the second waits for a later refresh after the dialog closes.
			if (invitationDialog != null || answeredOffers.contains(offer.eid) || !offer.status.equals("o")) {
				continue;
			}
			// Marked as soon as it is shown, so it is never offered again, whichever way the
			// dialog ends.
			answeredOffers.add(offer.eid);
			invitationDialog = GameInvitationDialog.newInstance();
			invitationDialog.setTitle(getString(R.string.lobby_invites_you, offer.opponentPlayerProfile.username));
			invitationDialog.setProfilePictureId(offer.opponentPlayerProfile.image);
			invitationDialog.setCardImageId(offer.opponentCard.image);
			invitationDialog.setListener(new GameInvitationDialogListener() {
				@Override
				public void onAccept() {
					// Cleared before the request so the next refresh can offer another invitation.
					invitationDialog = null;
					acceptOffer(offer);
				}

				@Override
				public void onCancel() {
					invitationDialog = null;
					rejectOffer(offer);
				}
			});
			invitationDialog.show(getSupportFragmentManager(), "gameInvitation");
		}
	}

	private void acceptOffer(final DoccGameSession offer) {
		AcceptGameReq req = new AcceptGameReq();
		req.gameSessionId = offer.eid;
		req.collectionId = lobbyItem.collection.eid;
		req.cardId = lobbyItem.card != null ? lobbyItem.card.eid : "";
		Backend.getInstance().acceptGameInvitation(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				// The accepting side plays as guest.
				startGame(offer, false);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(LobbyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void rejectOffer(DoccGameSession offer) {
		RejectGameReq req = new RejectGameReq();
		req.gameSessionId = offer.eid;
		Backend.getInstance().rejectGameInvitation(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(LobbyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void startGame(DoccGameSession session, boolean isHost) {
		// Kept for onActivityResult and showWinner.
		game = session;
		Intent intent = new Intent(this, SlideUnityActivity.class);
		JSONObject unityJson = new JSONObject();

		try {
			unityJson.put("gameType", "slide_multiplayer");
			// The session's client hash and key go to the game together with the message service
			// URLs.
			unityJson.put("clientHash", Backend.getInstance().getSession().clientHash);
			unityJson.put("sessionKey", Backend.getInstance().getSession().key);
			unityJson.put("writeMsgWSURL", Backend.WRITE_MSG_GAME_URL);
			unityJson.put("readMsgWSURL", Backend.READ_MSG_GAME_URL);
			unityJson.put("player1ImageURL", Backend.getInstance().getUrlForImage(Backend.getInstance().getLoggedUser().image, 512, 512));
			unityJson.put("isHost", isHost);
			unityJson.put("gameSessionId", session.eid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.putExtra("unityInitJson", unityJson.toString());
		intent.putExtra("gameSessionId", session.eid);
		// The "oponentId" key is used exactly as spelled here.
		intent.putExtra("oponentId", session.opponentPlayerProfile.userId);
		intent.putExtra("playerId", Backend.getInstance().getLoggedUser().id);
		intent.putExtra("gameType", "slide_multiplayer");

		startActivityForResult(intent, START_GAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker was asked for one card, so only the first selected card is used. onResume
		// follows this result and refreshes the lobby with the new card.
		if (requestCode == SELECT_CARD && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<DoccCollection.CardsItemContT> selectedCards = (ArrayList<DoccCollection.CardsItemContT>) data
					.getSerializableExtra("selectedCards");
			// An empty selection keeps the previous card.
			if (selectedCards.size() > 0) {
				DoccCollection.CardsItemContT card = selectedCards.get(0);
				lobbyItem.card = lobbyItem.new CardContT();
				lobbyItem.card.eid = card.eid;
				lobbyItem.card.name = card.name;
				lobbyItem.card.image = card.image;
				lobbyItem.card.number = card.number;
				lobbyItem.card.type = card.type;
			}
			refreshCard();
		} else if (requestCode == START_GAME && game != null) {
			// winnerId is empty when the game was left or its end did not reach the server.
			String winnerId = data != null ? data.getStringExtra("winnerId") : null;
			// For example, a winnerId equal to the user's id shows a win. A null or empty winnerId
			// shows no dialog.
			if (winnerId != null && !winnerId.isEmpty()) {
				// showWinner reads game and lobbyItem.card, so it must run before both are cleared
				// below.
				showWinner(winnerId);
			}
			// The stakes may have changed hands, so a card is chosen again before waiting.
			lobbyItem.card = null;
			// Clearing game makes any later START_GAME result with no game in progress do nothing.
			game = null;
			refreshCard();
		}
	}

	private void showWinner(String winnerId) {
		DoccUser user = Backend.getInstance().getLoggedUser();
		// The user won only if the server's winnerId equals the logged user's id.
		boolean won = winnerId.equals(user.id);
		GameWonDialog dialog = GameWonDialog.newInstance();
		dialog.setPlayer1Name(user.username);
		dialog.setPlayer1Image(user.image);
		dialog.setPlayer2Name(game.opponentPlayerProfile.username);
		dialog.setPlayer2Image(game.opponentPlayerProfile.image);
		dialog.setPlayer1won(won);
		// The card shown is the stake that changed hands.
		dialog.setCardImageId(won ? game.opponentCard.image : lobbyItem.card.image);
		// On a win the opponent's card is shown; on a loss the user's own card is shown.
		dialog.setCardName(won ? game.opponentCard.name : lobbyItem.card.name);
		dialog.setCollectionName(lobbyItem.collection.name);
		dialog.show(getSupportFragmentManager(), "gameWon");
	}

	/**
	 * Reads the outer players list directly and uses positions as item ids.
	 */
	private class PlayersAdapter extends BaseAdapter {
		private final Context context;

		public PlayersAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return players.size();
		}

		@Override
		public DoccGameLobby getItem(int position) {
			return players.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// A recycled row view is reused, and a new one is inflated only when none is
				// given.
				v = LayoutInflater.from(context).inflate(R.layout.item_list_lobby_player, parent, false);
			}
			DoccGameLobby player = players.get(position);
			ProfilePicture pictureIV = (ProfilePicture) v.findViewById(R.id.lobbyPlayerPicture);
			ImageView playerCardIV = (ImageView) v.findViewById(R.id.lobbyPlayerCardIV);
			((TextView) v.findViewById(R.id.lobbyPlayerNameTV)).setText(player.playerProfile.username);
			// The drawable shown when the player has no picture is passed as the placeholder.
			Backend.getInstance().loadImage(0, 96, player.playerProfile.image, pictureIV, null, R.drawable.icon_non_photo_profile);
			Backend.getInstance().loadImage(0, 128, player.card.image, playerCardIV, null);
			return v;
		}
	}
}
