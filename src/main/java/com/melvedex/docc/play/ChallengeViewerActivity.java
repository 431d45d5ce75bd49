/*
 * Reuses the challenge creator screen for a challenge that was already sent. It adds a status line
 * and a reject button, drops opponent selection and card taps, and lets the play button work only
 * for the receiver of an open challenge. Playing first fetches game parameters, then starts
 * SlideUnityActivity. The score that comes back is sent with endChallenge, and on success
 * ChallengeResultActivity opens. Rejecting sends a RejectChallengeReq. Both successful paths
 * finish with RESULT_OK.
 */
package com.melvedex.docc.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.ChallengeGameParametersReq;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccChallengeGameParameters;
import com.bt.mapper.EndChallengeReq;
import com.bt.mapper.RejectChallengeReq;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.games.SlideUnityActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a sent challenge (any status but "a") on the creator's screen, with its cards and opponent
 * fixed. The receiver of an open challenge plays it or rejects it.
 */
public class ChallengeViewerActivity extends ChallengeCreatorActivity {

	private TextView statusTV;
	private Button rejectBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.title_activity_challenge_viewer);

		// With attachToRoot set to true, the buttons are added into bottomButtonsLayout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(this).inflate(R.layout.view_challenge_viewer_buttons, bottomButtonsLayout, true);
		statusTV = (TextView) findViewById(R.id.challengeStatusTV);
		rejectBtn = (Button) findViewById(R.id.rejectChallengeBtn);
		rejectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rejectChallenge();
			}
		});

		// Status codes "r", "c" and "e" have their own text. "o" and any other code show as open,
		// so an unknown code such as "x" reads as open.
		int status = R.string.challenge_status_open;
		if (challenge.status.equals("r")) {
			status = R.string.challenge_status_rejected;
		} else if (challenge.status.equals("c")) {
			status = R.string.challenge_status_cancelled;
		} else if (challenge.status.equals("e")) {
			status = R.string.challenge_status_expired;
		}
		statusTV.setText(status);

		// When the user cannot answer, the buttons are hidden rather than disabled.
		if (!isOpenForLoggedUser()) {
			playBtn.setVisibility(View.GONE);
			rejectBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the receiver of an open challenge may answer it.
	 */
	private boolean isOpenForLoggedUser() {
		// The sender of an open challenge gets false here, because only toUserProfile is compared
		// with the logged user.
		return challenge.status.equals("o") && challenge.toUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id);
	}

	@Override
	protected void setupSelectUser() {
		// The opponent of a sent challenge is fixed.
	}

	@Override
	protected void refreshCards() {
		super.refreshCards();
		// The cards of a sent challenge are fixed.
		playerCardView.setOnClickListener(null);
		opponentCardView.setOnClickListener(null);
	}

	@Override
	protected void refreshButtonsState() {
		super.refreshButtonsState();
		// This runs after the parent's rule, so the sender never gets an enabled play button.
		playBtn.setEnabled(isOpenForLoggedUser());
	}

	/**
	 * Plays the sender's game again (same scenario and seed) with the receiver's own card.
	 */
	@Override
	protected void beginChallenge() {
		// Disabled so a second game cannot start while the parameters load; it is re-enabled if
		// the request fails.
		playBtn.setEnabled(false);
		Backend.getInstance().retrieveChallengeGameParameters(new ChallengeGameParametersReq(), new OnWSResponseListener<DoccChallengeGameParameters>() {
			@Override
			public void onWSResponse(DoccChallengeGameParameters response) {
				// Only the first required card is played.
				DoccChallenge.RequireCardsItemContT card = challenge.requireCards.get(0);
				JSONObject unityJson = new JSONObject();

				try {
					unityJson.put("cardImageURL", Backend.getInstance().getUrlForImage(card.image, 512, 512));
					unityJson.put("numberOfCards", response.numberOfCards);
					unityJson.put("scenaryNumber", challenge.scenary);

					// Card types "n", "b", "p" and "g" each select one multiplier. Any other type
					// leaves scoreMultiplier out of the JSON.
					if (card.type.equals("n"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierNormal);
					if (card.type.equals("b"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierBronce);
					if (card.type.equals("p"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierSilver);
					if (card.type.equals("g"))
						unityJson.put("scoreMultiplier", response.scoreMultiplierGold);

					unityJson.put("randomSeed", challenge.scenaryRandomSeed);
					// False marks this player as the receiver, not the creator.
					unityJson.put("isChallenger", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(ChallengeViewerActivity.this, SlideUnityActivity.class);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than the game's go to the creator screen. A game result with data closes
		// the challenge with its "score" extra, which is 0 if that extra is missing.
		if (requestCode != START_GAME) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (data != null) {
			// The receiver's score closes the challenge, instead of the creator's beginChallenge.
			endChallenge(data.getLongExtra("score", 0));
		} else {
			// With no data, this re-enables the play button that beginChallenge disabled, as long
			// as the challenge is still open for this user.
			refreshButtonsState();
		}
	}

	private void endChallenge(final long score) {
		EndChallengeReq req = new EndChallengeReq();
		req.challengeId = challenge.eid;
		req.score = score;
		Backend.getInstance().endChallenge(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				// The played challenge shows as a result: both scores and who won.
				challenge.toUserProfile.score = score;
				// "a" is the status this viewer does not show; the updated challenge is handed on
				// to the result screen.
				challenge.status = "a";
				Intent i = new Intent(ChallengeViewerActivity.this, ChallengeResultActivity.class);
				i.putExtra("challenge", challenge);
				startActivity(i);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(ChallengeViewerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				// On failure the score is not kept, and the play button is re-enabled while the
				// challenge stays open.
				refreshButtonsState();
			}
		});
	}

	private void rejectChallenge() {
		// Disabled while the request is in flight and re-enabled if it fails, so only one reject
		// is sent at a time.
		rejectBtn.setEnabled(false);
		RejectChallengeReq req = new RejectChallengeReq();
		req.challengeId = challenge.eid;
		Backend.getInstance().rejectChallenge(req, new OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void response) {
				Toast.makeText(ChallengeViewerActivity.this, getString(R.string.challenge_rejected), Toast.LENGTH_LONG).show();
				// Reports RESULT_OK to the screen that started this one.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(ChallengeViewerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				rejectBtn.setEnabled(true);
			}
		});
	}
}
