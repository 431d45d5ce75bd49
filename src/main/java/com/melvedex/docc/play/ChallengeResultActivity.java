/*
 * Shows the outcome of a finished card challenge read from the intent, with the logged-in user's
 * side as player 1 when they sent it and the recipient as player 1 otherwise. onCreate fills the
 * player fields from the challenge, binds them to the views and picks the won/lost icons and title
 * by comparing the two scores. The same fields are read later by the posted image-loading runnable
 * and by the share button. The rematch button builds a fresh challenge against the opponent and
 * opens ChallengeCreatorActivity with it.
 */
package com.melvedex.docc.play;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.ShareHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;

public class ChallengeResultActivity extends MelvedexBaseActivity {
	/**
	 * These player fields are set once in onCreate and read later by the click listeners and the
	 * posted runnable, so they must be filled before any of those run.
	 */
	private String player1Name = "";
	private String player1Image = "";
	private long player1Score = 0;
	/**
	 * Each player's card is a display copy of only the first card in the challenge's offered or
	 * required list.
	 */
	private DoccCollection.CardsItemContT player1Card = null;
	
	private String player2Name = "";
	private String player2Image = "";
	private long player2Score = 0;
	private DoccCollection.CardsItemContT player2Card = null;
	
	/**
	 * Read again when rematch and share are clicked, for its participants and collection.
	 */
	private DoccChallenge challenge = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_result);
		
		// Cleared because titleTV carries the win or lose message.
		getActionBar().setTitle("");
		
		// The caller must put a DoccChallenge under the key "challenge"; it is dereferenced right
		// away with no check.
		challenge = (DoccChallenge)getIntent().getSerializableExtra("challenge");
		
		
		
		TextView titleTV = (TextView)findViewById(R.id.titleTV);
		MelvedexThumbnailView cardPlayer1IV = (MelvedexThumbnailView)findViewById(R.id.cardPlayer1IV);
		MelvedexThumbnailView cardPlayer2IV = (MelvedexThumbnailView)findViewById(R.id.cardPlayer2IV);
		final ProfilePicture profilePicturePlayer1 = (ProfilePicture)findViewById(R.id.profilePicturePlayer1);
		final ProfilePicture profilePicturePlayer2 = (ProfilePicture)findViewById(R.id.profilePicturePlayer2);
		
		TextView usernamePlayer1TV = (TextView)findViewById(R.id.usernamePlayer1TV);
		TextView usernamePlayer2TV = (TextView)findViewById(R.id.usernamePlayer2TV);
		TextView scorePlayer1TV = (TextView)findViewById(R.id.scorePlayer1TV);
		TextView scorePlayer2TV = (TextView)findViewById(R.id.scorePlayer2TV);
		
		ImageView resultPlayer1IV = (ImageView)findViewById(R.id.resultPlayer1IV);
		ImageView resultPlayer2IV = (ImageView)findViewById(R.id.resultPlayer2IV);

		
		final Button shareBtn = (Button)findViewById(R.id.shareBtn);
		Button rematchBtn = (Button)findViewById(R.id.rematchBtn);
		
		
		// This collection only serves as the outer instance for the inner card objects.
		final DoccCollection collection = new DoccCollection();
		
		//if am player 1, set self as player 1 and the challenged as player 2
		if(challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)) {
			//player 1 data
			player1Name = challenge.fromUserProfile.username;
			player1Image = challenge.fromUserProfile.image;
			player1Score = challenge.fromUserProfile.score;
			// The card is an inner-class instance, so it is created through the throwaway
			// collection.
			player1Card = collection.new CardsItemContT();
			
			// Reads index 0, so offeredCards must hold at least one card.
			player1Card.eid = challenge.offeredCards.get(0).eid;
			player1Card.name = challenge.offeredCards.get(0).name;
			player1Card.image = challenge.offeredCards.get(0).image;
			// Count and needed are fixed values for display, not copied from the challenge card.
			player1Card.count = 1L;
			player1Card.needed = false;
			player1Card.number = challenge.offeredCards.get(0).number;
			player1Card.type = challenge.offeredCards.get(0).type;
			
			//player 2 data
			player2Name = challenge.toUserProfile.username;
			player2Image = challenge.toUserProfile.image;
			player2Score = challenge.toUserProfile.score;
			player2Card = collection.new CardsItemContT();
			
			// The opponent's card comes from requireCards, which must also be non-empty.
			player2Card.eid = challenge.requireCards.get(0).eid;
			player2Card.name = challenge.requireCards.get(0).name;
			player2Card.image = challenge.requireCards.get(0).image;
			player2Card.count = 1L;
			player2Card.needed = false;
			player2Card.number = challenge.requireCards.get(0).number;
			player2Card.type = challenge.requireCards.get(0).type;
		}else {//otherwise the challenged user is player 1 and the challenger is player 2
			//player 1 data
			player1Name = challenge.toUserProfile.username;
			player1Image = challenge.toUserProfile.image;
			player1Score = challenge.toUserProfile.score;
			player1Card = collection.new CardsItemContT();
			
			// Mirror of the branch above: the recipient shows the required card and the sender the
			// offered card.
			player1Card.eid = challenge.requireCards.get(0).eid;
			player1Card.name = challenge.requireCards.get(0).name;
			player1Card.image = challenge.requireCards.get(0).image;
			player1Card.count = 1L;
			player1Card.needed = false;
			player1Card.number = challenge.requireCards.get(0).number;
			player1Card.type = challenge.requireCards.get(0).type;
			
			//player 2 data
			player2Name = challenge.fromUserProfile.username;
			player2Image = challenge.fromUserProfile.image;
			player2Score = challenge.fromUserProfile.score;
			player2Card = collection.new CardsItemContT();
			
			player2Card.eid = challenge.offeredCards.get(0).eid;
			player2Card.name = challenge.offeredCards.get(0).name;
			player2Card.image = challenge.offeredCards.get(0).image;
			player2Card.count = 1L;
			player2Card.needed = false;
			player2Card.number = challenge.offeredCards.get(0).number;
			player2Card.type = challenge.offeredCards.get(0).type;
		}
		
		titleTV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		
		usernamePlayer1TV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		usernamePlayer2TV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		scorePlayer1TV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		scorePlayer2TV.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		shareBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		rematchBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		
		rematchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Create a rematch challenge against the other player
				DoccChallenge rematchChallenge = new DoccChallenge();
				rematchChallenge.requireCards = new ArrayList<>();
				rematchChallenge.offeredCards = new ArrayList<>();
				// The rematch keeps the same collection but starts with empty card lists.
				rematchChallenge.collection = challenge.collection;
				// A fresh profile is created here, but the first branch below replaces it with the
				// original recipient profile object itself.
				rematchChallenge.toUserProfile = rematchChallenge.new ToUserProfileContT();
				
				// If the logged-in user sent the original challenge, the opponent is its
				// recipient; otherwise the sender's id, email, image and username are copied into
				// the fresh profile, and the score is not copied.
				if(Backend.getInstance().getLoggedUser().id.equals(challenge.fromUserProfile.userId)) {
					rematchChallenge.toUserProfile = challenge.toUserProfile;
				}else {
					rematchChallenge.toUserProfile.userId = challenge.fromUserProfile.userId;
					rematchChallenge.toUserProfile.email = challenge.fromUserProfile.email;
					rematchChallenge.toUserProfile.image = challenge.fromUserProfile.image;
					rematchChallenge.toUserProfile.username = challenge.fromUserProfile.username;
					
				}
				
				Intent i = new Intent(ChallengeResultActivity.this, ChallengeCreatorActivity.class);
				// Passed under the same "challenge" key this activity reads.
				i.putExtra("challenge", rematchChallenge);
				ChallengeResultActivity.this.startActivity(i);
			}
		});
		
		cardPlayer1IV.setCard(player1Card);
		cardPlayer2IV.setCard(player2Card);
		
		// Posting defers the work until the views are laid out, so getWidth returns measured sizes
		// rather than zero.
		profilePicturePlayer2.post(new Runnable() {
			@Override
			public void run() {
		        Drawable dr = getResources().getDrawable(R.drawable.icon_non_photo_profile);
		        BitmapDrawable bd = (BitmapDrawable) dr;
		        // Both pictures load at the smallest of the two view widths and the placeholder
		        // bitmap width; views 300 and 280 wide with a 200-wide placeholder give 200. The
		        // cast requires the no-photo drawable to be a bitmap drawable.
		        int width = Math.min(profilePicturePlayer1.getWidth(), profilePicturePlayer2.getWidth());
		        width = Math.min(width, bd.getBitmap().getWidth());
		        // Both calls pass the same width and the same no-photo drawable that set the size.
		        Backend.getInstance().loadImage(width, 0, player1Image, profilePicturePlayer1, null, R.drawable.icon_non_photo_profile);
		        Backend.getInstance().loadImage(width, 0, player2Image, profilePicturePlayer2, null, R.drawable.icon_non_photo_profile);
			}
		});
		
		
		usernamePlayer1TV.setText(player1Name);
		usernamePlayer2TV.setText(player2Name);
		
		// The long score is concatenated directly, so 120 shows as "120 pts".
		scorePlayer1TV.setText(player1Score+" pts");
		scorePlayer2TV.setText(player2Score+" pts");
		
		// Only a strictly higher score counts as a player 1 win; a tie such as 50 to 50 marks
		// player 2 as the winner and shows the "too bad" title.
		if(player1Score>player2Score) {
			resultPlayer1IV.setImageResource(R.drawable.ic_won);
			resultPlayer2IV.setImageResource(R.drawable.ic_lost);
			titleTV.setText(R.string.congratulations);
		}else {
			resultPlayer1IV.setImageResource(R.drawable.ic_lost);
			resultPlayer2IV.setImageResource(R.drawable.ic_won);
			titleTV.setText(R.string.too_bad);
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper helper = new ShareHelper(ChallengeResultActivity.this);
				
				// Hidden first so the snapshot of the root layout does not include the button; it
				// is shown again once sharing has been called.
				shareBtn.setVisibility(View.INVISIBLE);
				View rootLayout = findViewById(R.id.rootLayout);
				Bitmap bmp = BitmapUtil.loadBitmapFromView(rootLayout);
				// The win branch uses the same score test as the result icons and names the
				// collection and the opponent's card; the lose branch shares only the snapshot.
				if(player1Score>player2Score) {
					helper.performShareWinChallenge(ChallengeResultActivity.this, challenge.collection.name, player2Card.name, bmp);
				}else {
					helper.performShareLoseChallenge(ChallengeResultActivity.this, bmp);
				}
				shareBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Up navigation finishes with RESULT_CANCELED; any other item goes to the base class, and that
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		
		return res;
	}
}
