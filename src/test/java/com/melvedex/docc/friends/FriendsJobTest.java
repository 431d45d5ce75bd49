/*
 * Drives the friends drawer in HomeActivity, the user profile screen and the Facebook friend flows
 * against GameServer through Robolectric. The drawer helpers wait until the RecyclerView has both
 * the expected number of items and the same number of laid-out children, because the rows are only
 * found as child views. Each check that has to see the server's real state clears WSCache before
 * it calls Backend. The Facebook test sets a current AccessToken and a preset GameRequestDialog
 * result, and tearDown clears that result so it does not carry over into other tests.
 */
package com.melvedex.docc.friends;

import static com.melvedex.docc.TestSupport.next;
import static com.melvedex.docc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bt.mapper.DoccUser;
import com.bt.mapper.RemoveFriendReq;
import com.bt.mapper.UserFriendsReq;
import com.facebook.AccessToken;
import com.facebook.share.widget.GameRequestDialog;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.TestSupport;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.WSCache;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.profile.MelvedexDeckActivity;
import com.melvedex.docc.trade.SelectCardFromCollectionActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.GameServer;

/** The friends drawer, a user's profile, Facebook friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		// The result set by the Facebook test would otherwise stay in place for the tests that run
		// after it.
		GameRequestDialog.setTestResult(null, null);
	}

	private static FriendsRecyclerAdapter drawer(HomeActivity home, int rows) {
		RecyclerView list = (RecyclerView) home.findViewById(R.id.friendsRV);
		// Checking the child count as well as the adapter count makes sure that row() can reach
		// every row as a laid-out view.
		waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
		return (FriendsRecyclerAdapter) list.getAdapter();
	}

	private static View row(HomeActivity home, int position, int id) {
		// getChildAt gives null for a position that is not laid out yet, so row() returns null in
		// that case and waitFor can keep polling.
		View row = ((RecyclerView) home.findViewById(R.id.friendsRV)).getChildAt(position);
		return row == null ? null : row.findViewById(id);
	}

	/** The server's friends of the logged user, asked afresh. */
	private static ArrayList<DoccUser> serverFriends() {
		// Without clearing the cache, the friend list could come from the saved answer rather than
		// the server.
		WSCache.clearSavedCache();
		return TestSupport.<Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>>call(l -> Backend.getInstance().retrieveUserFriends(new UserFriendsReq(), l)).first;
	}

	@Test
	public void drawerListsFriendsSearchesUsersAndOpensAProfile() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		// The drawer starts with five rows, and the friend is the row at position 3.
		assertEquals("Anna", drawer(home, 5).getUsertAtPosition(3).username);
		EditText search = (EditText) home.findViewById(R.id.rightMenuSearchBox);
		search.setText("ben");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search results replace the rows, and the search is done once the row at position 4
		// shows the user found.
		waitFor(() -> row(home, 4, R.id.usernameTV) != null && ((TextView) row(home, 4, R.id.usernameTV)).getText().toString().equals("Ben"));
		((RecyclerView) home.findViewById(R.id.friendsRV)).getChildAt(4).performClick();
		// Clicking a user row starts UserProfileActivity, and the whole DoccUser is passed as the
		// serializable extra user.
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Ben", ((DoccUser) profile.getSerializableExtra("user")).username);
	}

	@Test
	public void profileShowsTheUserAndItsButtonsWork() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		drawer(home, 5);
		((RecyclerView) home.findViewById(R.id.friendsRV)).getChildAt(3).performClick();
		UserProfileActivity profile = next(home, UserProfileActivity.class);
		RecyclerView rows = (RecyclerView) profile.findViewById(R.id.collectionsRV);
		// The profile shows four rows: the header, the badges, and one per collection that
		// follows.
		waitFor(() -> rows.getChildCount() == 4);
		assertEquals("Anna", ((TextView) rows.getChildAt(0).findViewById(R.id.usernameTV)).getText().toString());
		assertTrue(((RecyclerView) rows.getChildAt(1).findViewById(R.id.badgesRV)).getAdapter().getItemCount() > 0);

		Button friend = (Button) profile.findViewById(R.id.addFriendBtn);
		friend.performClick();
		// Removing a friend goes through a confirmation dialog, and the label turns to + only
		// after the server has answered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> friend.getText().toString().equals("+"));
		assertTrue(serverFriends().isEmpty());
		// Adding asks for no confirmation, and the label turns back to - once the friend is
		// stored.
		friend.performClick();
		waitFor(() -> friend.getText().toString().equals("-"));
		assertEquals("Anna", serverFriends().get(0).username);

		rows.getChildAt(2).findViewById(R.id.collectionThumbnail).performClick();
		// The collection's thumbnail opens the card picker in the mode that shows the other user's
		// cards.
		assertEquals(SelectCardFromCollectionActivity.MODE_SHOW_OTHER_CARDS, next(profile, SelectCardFromCollectionActivity.class).getIntent().getIntExtra("mode", 0));
		rows.getChildAt(2).findViewById(R.id.playBtn).performClick();
		next(profile, ChallengeCreatorActivity.class);
		rows.getChildAt(2).findViewById(R.id.tradeBtn).performClick();
		TradeCreatorActivity trade = next(profile, TradeCreatorActivity.class);
		assertEquals("Anna", ((TextView) trade.findViewById(R.id.wantedUsernameTV)).getText().toString());
		rows.getChildAt(3).findViewById(R.id.startCollectingBtn).performClick();
		// Starting a collection opens the deck only after the server answers, so the test waits
		// for the activity to be started.
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		next(profile, MelvedexDeckActivity.class);
	}

	@Test
	public void facebookFriendsAreSynchronisedAndInvited() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		RemoveFriendReq remove = new RemoveFriendReq();
		remove.userId = GameServer.id("anna");
		// Removing the existing friend first leaves the drawer with four rows, so the two Facebook
		// friends added later make it six.
		TestSupport.<Void>call(l -> Backend.getInstance().removeFriend(remove, l));
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		drawer(home, 4);
		// A current token has to be set, or the connect button has no Facebook session to use.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token-tester", "fb-1000"));
		row(home, 2, R.id.connectFacebookFriendsBTN).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "2 Facebook friends added".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// After the sync, the drawer grows from four rows to six.
		drawer(home, 6);

		home = TestSupport.home("test@example.com", "secret1");
		drawer(home, 6);
		assertEquals(View.VISIBLE, row(home, 0, R.id.facebookInviteFriendsBTN).getVisibility());
		// The preset result stands in place of the real dialog and names two invited ids, and the
		// toast reports that count.
		GameRequestDialog.setTestResult("reqId", Arrays.asList("fb1", "fb2"));
		row(home, 0, R.id.facebookInviteFriendsBTN).performClick();
		waitFor(() -> "2 friends invited".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, GameServer.hits("add_facebook_invited_friends.php"));

		// Closing the invite banner keeps it hidden on every HomeActivity opened afterwards.
		row(home, 0, R.id.facebookInviteCloseBtn).performClick();
		home = TestSupport.home("test@example.com", "secret1");
		drawer(home, 6);
		assertEquals(View.GONE, row(home, 0, R.id.facebookInviteFriendsBTN).getVisibility());
	}
}
