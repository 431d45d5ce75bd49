/*
 * End-to-end tests of the challenge flow, driven through real activities: one user builds a
 * challenge and plays it, and the other answers, rejects or reviews it. Each test starts the test
 * backend, logs in as one of two test users and drives the screens by clicking views, waiting with
 * TestSupport.waitFor for asynchronous replies. Started activities are never launched on their
 * own. The helpers take the next started intent from the shadow, build that activity with
 * Robolectric and hand results back with receiveResult. Game play is simulated through
 * SlideUnityActivity's static methods, and the messages they cause are read from
 * UnityPlayer.sentMessages.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.EndChallengeReq;
import com.bt.mapper.NotificationsReq;
import com.facebook.share.widget.ShareDialog;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.friends.UserProfileActivity;
import com.melvedex.docc.games.SlideUnityActivity;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.play.ChallengeResultActivity;
import com.melvedex.docc.play.ChallengeViewerActivity;
import com.melvedex.docc.profile.CollectionActivity;
import com.melvedex.docc.trade.SelectCardFromCollectionActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Create a challenge, answer it, see its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ChallengeJobTest {

	@Before
	public void setUp() throws Exception {
		// sentMessages is static, so clearing it keeps messages from earlier tests out of the
		// indices sent() reads.
		TestSupport.start();
		UnityPlayer.sentMessages.clear();
	}

	@Test
	public void createChallengeFromPlayTab() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		home.showPlay();
		// The play tab's content appears only after asynchronous loading, so the button may not
		// exist yet.
		TestSupport.waitFor(() -> home.findViewById(R.id.challengeBtn) != null);
		home.findViewById(R.id.challengeBtn).performClick();
		// The click only records an intent; setup builds the creator from it and takes it through
		// create, start and resume.
		ActivityController<ChallengeCreatorActivity> controller = Robolectric.buildActivity(ChallengeCreatorActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		ChallengeCreatorActivity creator = controller.get();
		TestSupport.waitFor(() -> creator.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		// The logged user is expected to have exactly one collection to challenge with.
		assertEquals(1, ((Spinner) creator.findViewById(R.id.collectionsSpinner)).getCount());

		creator.findViewById(R.id.wantedUsernameTV).performClick();
		RecyclerView users = creator.findViewById(R.id.usersRecyclerView);
		// Tapping the opponent's name opens the user list. Waiting for both rows first lets the
		// later wait for one row show that the search took effect.
		TestSupport.waitFor(() -> users.getChildCount() == 2);
		((EditText) creator.findViewById(R.id.searchUsersET)).setText("ann");
		creator.findViewById(R.id.searchUsersBTN).performClick();
		TestSupport.waitFor(() -> users.getChildCount() == 1);
		users.getChildAt(0).performClick();
		TestSupport.waitFor(() -> "Anna".equals(text(creator, R.id.wantedUsernameTV)));
		pickCard(controller, ((ViewGroup) creator.findViewById(R.id.playerCardContainerLayout)).getChildAt(0), "Lion");
		pickCard(controller, ((ViewGroup) creator.findViewById(R.id.opponentCardContainerLayout)).getChildAt(0), "Zebra");

		creator.findViewById(R.id.playBtn).performClick();
		Intent game = startGame(controller);
		// Simulates the game asking for its setup. Message 0 must be the challenge parameters; it
		// is captured before the game ends and checked after the creator resumes.
		SlideUnityActivity.sendInitialCredentials();
		JSONObject init = new JSONObject(sent(0, "SetChallengeGameParameters"));
		SlideUnityActivity.endChallengeGame("{\"score\": 120}");
		SlideUnityActivity.closeGame();
		returnFromGame(controller, game);
		assertEquals(6, init.getInt("numberOfCards"));
		assertTrue(init.getBoolean("isChallenger"));
		// The creator finishes once the challenge with the game's score of 120 has been sent.
		TestSupport.waitFor(() -> creator.isFinishing());
		assertEquals(creator.getString(R.string.challenge_sent), ShadowToast.getTextOfLatestToast());

		// Logs in as the opponent, whose received challenges, newest first, start with the one
		// just sent, carrying the score and both picked cards.
		TestSupport.login("anna@example.com", "secret2");
		DoccChallenge sent = challenges(false).get(0);
		assertEquals("120 Lion Zebra", sent.fromUserProfile.score + " " + sent.offeredCards.get(0).name + " " + sent.requireCards.get(0).name);
	}

	@Test
	public void myCollectionsAndAProfileOpenTheCreatorWithTheirCollectionAndOpponent() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		home.showMyCollections();
		TestSupport.waitFor(() -> home.findViewById(R.id.playBtn) != null);
		home.findViewById(R.id.playBtn).performClick();
		ChallengeCreatorActivity creator = Robolectric.buildActivity(ChallengeCreatorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The collection's play button is expected to preselect that collection in the creator.
		assertEquals("Wild Animals", ((Spinner) creator.findViewById(R.id.collectionsSpinner)).getSelectedItem());

		RecyclerView friends = home.findViewById(R.id.friendsRV);
		// The friends list fills asynchronously; row returns null until the friend's row is there.
		TestSupport.waitFor(() -> row(friends, "Anna") != null);
		row(friends, "Anna").performClick();
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The play button may exist before the profile has loaded, so its visibility is awaited
		// too.
		TestSupport.waitFor(() -> profile.findViewById(R.id.playBtn) != null && profile.findViewById(R.id.playBtn).isShown());
		profile.findViewById(R.id.playBtn).performClick();
		creator = Robolectric.buildActivity(ChallengeCreatorActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("Anna", text(creator, R.id.wantedUsernameTV));
	}

	@Test
	public void answerChallengeByPlayingOrRejecting() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		// Two challenges at score 100 from the first user. The second user then plays the newer
		// one (row 0) and rejects the other.
		send(100);
		send(100);
		HomeActivity home = TestSupport.home("anna@example.com", "secret2");

		ActivityController<ChallengeViewerActivity> controller = openChallenge(home, ChallengeViewerActivity.class, 0);
		ChallengeViewerActivity viewer = controller.get();
		assertEquals(viewer.getString(R.string.challenge_status_open), text(viewer, R.id.challengeStatusTV));
		assertEquals("Tester", text(viewer, R.id.wantedUsernameTV));
		viewer.findViewById(R.id.playBtn).performClick();
		Intent game = startGame(controller);
		SlideUnityActivity.sendInitialCredentials();
		JSONObject init = new JSONObject(sent(0, "SetChallengeGameParameters"));
		SlideUnityActivity.endChallengeGame("{\"score\": 150}");
		SlideUnityActivity.closeGame();
		returnFromGame(controller, game);
		assertFalse(init.getBoolean("isChallenger"));
		// The answerer plays with the seed the challenge was sent with in send().
		assertEquals(77, init.getLong("randomSeed"));
		TestSupport.waitFor(() -> viewer.isFinishing());
		Intent result = shadowOf(viewer).getNextStartedActivity();
		assertEquals(ChallengeResultActivity.class.getName(), result.getComponent().getClassName());
		// After playing, the viewer hands the challenge, now carrying the answerer's score of 150,
		// to the result screen.
		assertEquals(150, ((DoccChallenge) result.getSerializableExtra("challenge")).toUserProfile.score);

		ChallengeViewerActivity other = openChallenge(home, ChallengeViewerActivity.class, 1).get();
		other.findViewById(R.id.rejectChallengeBtn).performClick();
		TestSupport.waitFor(() -> other.isFinishing());
		assertEquals(other.getString(R.string.challenge_rejected), ShadowToast.getTextOfLatestToast());

		List<DoccChallenge> answered = challenges(true);
		// In the answerer's sent list, newest first, the rejection made last comes before the
		// played challenge, which kept its score of 150.
		assertEquals("r a 150", answered.get(0).status + " " + answered.get(1).status + " " + answered.get(1).toUserProfile.score);
	}

	@Test
	public void challengeResultShowsWinnerRematchAndShare() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		send(100);
		TestSupport.login("anna@example.com", "secret2");
		// The opponent ends the challenge through the backend directly, at 80 against the
		// challenger's 100, so no game screen is needed.
		EndChallengeReq end = new EndChallengeReq();
		end.challengeId = challenges(false).get(0).eid;
		end.score = 80;
		TestSupport.<Void>call(l -> Backend.getInstance().endChallenge(end, l));
		HomeActivity home = TestSupport.home("test@example.com", "secret1");

		ChallengeResultActivity result = openChallenge(home, ChallengeResultActivity.class, 0).get();
		// The challenger is player 1 and scored higher, so the title shows the congratulations
		// text.
		assertEquals("Tester 100 pts Anna 80 pts " + result.getString(R.string.congratulations), text(result, R.id.usernamePlayer1TV) + " "
				+ text(result, R.id.scorePlayer1TV) + " " + text(result, R.id.usernamePlayer2TV) + " " + text(result, R.id.scorePlayer2TV) + " " + text(result, R.id.titleTV));

		result.findViewById(R.id.rematchBtn).performClick();
		// A rematch is expected to target the previous opponent in the same collection.
		DoccChallenge rematch = (DoccChallenge) shadowOf(result).getNextStartedActivity().getSerializableExtra("challenge");
		assertEquals(GameServer.id("anna"), rematch.toUserProfile.userId);
		assertEquals("Wild Animals", rematch.collection.name);

		// Registers one activity that handles image sends, so the share dialog lists that target
		// and item 0 picks it.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.katana.Share";
		shadowOf(result.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), facebook);
		ShareDialog.shown.clear();
		result.findViewById(R.id.shareBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Picking that target is expected to open ShareDialog once and log the share with the
		// collection's name.
		assertEquals(1, ShareDialog.shown.size());
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("shared Wild Animals ")));
	}

	/** Sends Anna a challenge from the logged user: his Lion against her Zebra, at score. */
	private static void send(long score) {
		// Ids come from the test server by key: the collection, the recipient, the offered card
		// and the required card.
		BeginChallengeReq req = new BeginChallengeReq();
		req.collectionId = GameServer.id("animals");
		req.toUserIds = new ArrayList<>(Arrays.asList(GameServer.id("anna")));
		req.offeredCards = new ArrayList<>(Arrays.asList(GameServer.id("animals-01")));
		req.requireCards = new ArrayList<>(Arrays.asList(GameServer.id("animals-04")));
		req.numberOfCards = 6;
		req.scenary = 2;
		// Seed 77 is what the answering game later receives as randomSeed.
		req.scenaryRandomSeed = 77;
		req.score = score;
		TestSupport.<Void>call(l -> Backend.getInstance().beginChallenge(req, l));
	}

	/** The challenges of the logged user's received (or sent) notifications, newest first. */
	private static List<DoccChallenge> challenges(boolean sent) {
		NotificationsReq req = new NotificationsReq();
		req.sent = sent;
		req.type = "c";
		// Only the first page is read and the Integer in the pair is ignored; each notification's
		// custom data must be a DoccChallenge, or the cast fails.
		Pair<ArrayList<DoccNotification>, Integer> page = TestSupport.call(l -> Backend.getInstance().retrieveNotifications(req, l));
		List<DoccChallenge> out = new ArrayList<>();
		for (DoccNotification n : page.first) out.add((DoccChallenge) n.customData);
		return out;
	}

	/** Opens the row-th challenge (newest first) of Home's notification center in its screen. */
	private static <T extends Activity> ActivityController<T> openChallenge(HomeActivity home, Class<T> screen, int row) {
		home.showTrade();
		RecyclerView list = home.findViewById(R.id.notificationsRV);
		// Waits until the list shows at least row + 1 rows, for example two rows for row 1.
		TestSupport.waitFor(() -> list.getChildCount() > row);
		list.getChildAt(row).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup();
	}

	/** Builds the game the caller just started (the caller pauses, Unity's messages are cleared); returns its intent. */
	static Intent startGame(ActivityController<?> caller) {
		Activity from = (Activity) caller.get();
		// The game intent may come after an asynchronous step, so it is awaited before being
		// taken.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent game = shadowOf(from).getNextStartedActivity();
		// Pausing the caller mirrors the game covering it; returnFromGame resumes it.
		caller.pause();
		Robolectric.buildActivity(SlideUnityActivity.class, game).setup();
		// Clearing here makes index 0 in sent() the first message of this game, not one sent while
		// the game screen was built.
		UnityPlayer.sentMessages.clear();
		return game;
	}

	/** The index-th message the app sent to Unity, which must call method; returns its text. */
	static String sent(int index, String method) {
		// Each recorded message is an array whose entry 1 is the method called and entry 2 its
		// text. Messages may arrive asynchronously, hence the wait.
		TestSupport.waitFor(() -> UnityPlayer.sentMessages.size() > index);
		assertEquals(method, UnityPlayer.sentMessages.get(index)[1]);
		return UnityPlayer.sentMessages.get(index)[2];
	}

	/** Hands the closed game's result back to the caller, which resumes. */
	static void returnFromGame(ActivityController<?> caller, Intent game) {
		SlideUnityActivity activity = SlideUnityActivity.getInstance();
		// closeGame is expected to have finished the game. Its result code and intent are then
		// delivered to the caller as onActivityResult would receive them.
		assertTrue(activity.isFinishing());
		shadowOf((Activity) caller.get()).receiveResult(game, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		caller.resume();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's row showing text. */
	static View row(ViewGroup list, String text) {
		ArrayList<View> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// found gathers matches across rows, so the first row with any match is returned; the
			// match is a case-insensitive containment test on the text.
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) return list.getChildAt(i);
		}
		return null;
	}

	/** Taps slot, picks the card named name in the picker and hands the picker's result back. */
	static void pickCard(ActivityController<?> caller, View slot, String name) {
		Activity from = (Activity) caller.get();
		slot.performClick();
		// The caller stays paused while the picker is in front and is resumed once its result is
		// handed back.
		caller.pause();
		Intent i = shadowOf(from).getNextStartedActivity();
		SelectCardFromCollectionActivity picker = Robolectric.buildActivity(SelectCardFromCollectionActivity.class, i).setup().get();
		GridView grid = picker.findViewById(R.id.cardGridView);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		List<DoccCollection.CardsItemContT> cards = ((CollectionActivity.CardsAdapter) grid.getAdapter()).getFilteredCards();
		int position = -1;
		// name must be among the filtered cards. With duplicates the last match wins, and a
		// missing name leaves -1.
		for (int p = 0; p < cards.size(); p++) {
			if (name.equals(cards.get(p).name)) position = p;
		}
		// The child index is used as the adapter position, which holds while the grid shows its
		// first cells from the top.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The OK menu item confirms the pick and sets the picker's result.
		shadowOf(picker).clickMenuItem(R.id.action_ok);
		shadowOf(from).receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		caller.resume();
	}
}
