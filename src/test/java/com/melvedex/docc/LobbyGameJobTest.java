/*
 * Plays the lobby game against a second player, Ben, whose requests go straight to the local
 * GameServer over HTTP. Ben's session key, got once through post, is stored in benKey and added by
 * ben to every request. That lets the test invite, accept, reject and poll from Ben's side while
 * the app runs its own lobby. The app's timed lobby refresh is moved forward by advancing the main
 * looper's clock. The game screen's messages are read through ChallengeJobTest's helpers.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.mapper.DoccGameLobby;
import com.bt.mapper.DoccUser;
import com.bt.mapper.RegisterV3Req;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.games.SlideUnityActivity;
import com.melvedex.docc.play.ChooseCollectionForLobbyActivity;
import com.melvedex.docc.play.LobbyActivity;
import com.unity3d.player.UnityPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The lobby game, from choosing a collection to playing against another player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class LobbyGameJobTest {
	/**
	 * Kept for its port, which post needs to reach the server.
	 */
	private GameServer server;
	/**
	 * Set by the lobby test before any call to ben; ben would send a null key without it.
	 */
	private String benKey;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.start();
		UnityPlayer.sentMessages.clear();
	}

	@Test
	public void withoutCollectionsTheChooserAsksToStartCollecting() throws Exception {
		RegisterV3Req req = new RegisterV3Req();
		req.email = "new@example.com";
		req.username = "Newbie";
		req.password = req.confirmPassword = "secret9";
		req.clientHash = Backend.getInstance().getClientHash();
		// A freshly registered user owns no collections, which is the case the chooser is tested
		// with.
		TestSupport.<DoccUser>call(l -> Backend.getInstance().register(req, l));
		// The host starts the chooser with an explicit intent, which the manifest must let in.
		Intent start = new Intent().setClassName("com.melvedex.docc", "com.melvedex.docc.play.ChooseCollectionForLobbyActivity");
		// exported must be true, or another app's explicit intent could not open the chooser.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0).activityInfo.exported);
		ChooseCollectionForLobbyActivity chooser = Robolectric.buildActivity(ChooseCollectionForLobbyActivity.class, start).setup().get();
		TestSupport.waitFor(() -> chooser.findViewById(R.id.chooseCollectionNoCollectionsRL).getVisibility() == View.VISIBLE);
		chooser.findViewById(R.id.startCollectingBtn).performClick();
		// 1001 is the result code the chooser returns for its start collecting button.
		assertEquals(1001, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void lobbyListsPlayersInvitesAnswersAndPlays() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		// Ben signs in with his own clientHash, separate from the app's, so the two sessions don't
		// share a device identity.
		benKey = post("login_v3.php", new JSONObject().put("email", "ben@example.com").put("password", "secret3").put("clientHash", "ben"))
				.getJSONObject("data").getString("sessionKey");
		// Ben lists the lobby holding a card, so the lobby below finds him as its one player.
		ben("lobby_list.php", new JSONObject().put("cardId", GameServer.id("animals-01")));

		ActivityController<ChooseCollectionForLobbyActivity> chooser = Robolectric.buildActivity(ChooseCollectionForLobbyActivity.class).setup();
		TestSupport.waitFor(() -> chooser.get().findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE);
		chooser.get().findViewById(R.id.selectCardIV).performClick();
		Intent open = shadowOf(chooser.get()).getNextStartedActivity();
		// The card click passes the chosen lobby in the intent, and its collection is Wild
		// Animals.
		assertEquals("Wild Animals", ((DoccGameLobby) open.getSerializableExtra("lobbyItem")).collection.name);
		shadowOf(chooser.get()).clickMenuItem(android.R.id.home);
		assertEquals(HomeActivity.class.getName(), shadowOf(chooser.get()).getNextStartedActivity().getComponent().getClassName());

		ActivityController<LobbyActivity> controller = Robolectric.buildActivity(LobbyActivity.class, open).setup();
		LobbyActivity lobby = controller.get();
		ListView players = lobby.findViewById(R.id.lobbyPlayersLV);
		TestSupport.waitFor(() -> players.getChildCount() == 1);
		assertEquals(lobby.getString(R.string.lobby_choose_card), status(lobby));
		// Picking a card moves the status from choose card to waiting.
		ChallengeJobTest.pickCard(controller, lobby.findViewById(R.id.lobbyCardIV), "Giraffe");
		TestSupport.waitFor(() -> lobby.getString(R.string.lobby_waiting).equals(status(lobby)));

		// The user invites Ben, who accepts; the next refresh starts the game, which the user wins.
		players.performItemClick(players.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> "Invitation sent to Ben".equals(ShadowToast.getTextOfLatestToast()));
		// Ben reads the first game offer, which is the invitation the app just sent, and takes its
		// session id from it.
		String id = ben("lobby_list.php", new JSONObject()).getJSONArray("gameOffers").getJSONObject(0).getString("gameSessionId");
		ben("accept_game.php", new JSONObject().put("gameSessionId", id).put("cardId", GameServer.id("animals-01")));
		Intent game = refreshUntilGame(controller);
		assertEquals(id, game.getStringExtra("gameSessionId"));
		assertEquals(GameServer.id("ben"), game.getStringExtra("oponentId"));
		assertEquals(Backend.READ_MSG_GAME_URL, new JSONObject(game.getStringExtra("unityInitJson")).getString("readMsgWSURL"));
		// The user sent the invitation, so the user is the host. The second game, started from
		// Ben's invitation, is not.
		assertTrue(new JSONObject(game.getStringExtra("unityInitJson")).getBoolean("isHost"));
		SlideUnityActivity.endGame("{\"winGame\": \"true\"}");
		// After a win the game is sent ShowClose as its first message.
		ChallengeJobTest.sent(0, "ShowClose");
		SlideUnityActivity.closeGame();
		ChallengeJobTest.returnFromGame(controller, game);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.shareBtn) != null);
		Dialog won = ShadowDialog.getLatestDialog();
		assertEquals("Ben", ((TextView) won.findViewById(R.id.usernamePlayer2TV)).getText().toString());
		assertEquals(R.drawable.ic_won, shadowOf(((ImageView) won.findViewById(R.id.resultPlayer1IV)).getDrawable()).getCreatedFromResId());
		won.findViewById(R.id.okBtn).performClick();

		// Ben invites the user, who rejects, then accepts the next invitation; that game is left (error 5101).
		ChallengeJobTest.pickCard(controller, lobby.findViewById(R.id.lobbyCardIV), "Lion");
		TestSupport.waitFor(() -> lobby.getString(R.string.lobby_waiting).equals(status(lobby)));
		JSONObject invite = new JSONObject().put("toUserId", GameServer.id("tester")).put("cardId", GameServer.id("animals-08"));
		ben("invite_game.php", invite);
		invitation(lobby, "Ben invites you to play").findViewById(R.id.cancelBtn).performClick();
		TestSupport.waitFor(() -> GameServer.hits("reject_game.php") == 1);
		// Ben's lobby list shows the rejection with status "r".
		assertEquals("r", ben("lobby_list.php", new JSONObject()).getJSONArray("offersResponses").getJSONObject(0).getString("status"));
		// The same invite object is sent again. ben's puts overwrite the same keys, so the request
		// is unchanged.
		ben("invite_game.php", invite);
		invitation(lobby, "Ben invites you to play").findViewById(R.id.okBtn).performClick();
		game = ChallengeJobTest.startGame(controller);
		assertFalse(new JSONObject(game.getStringExtra("unityInitJson")).getBoolean("isHost"));
		// 5101 ends the game by leaving. The app reports leave_game, and end_game stays at the
		// single call from the won game.
		SlideUnityActivity.endGame("{\"errorCode\": \"5101\"}");
		ChallengeJobTest.returnFromGame(controller, game);
		TestSupport.waitFor(() -> GameServer.hits("leave_game.php") == 1);
		assertEquals(1, GameServer.hits("end_game.php"));

		lobby.onBackPressed();
		// Leaving the lobby is reported to the server once the lobby pauses after back.
		controller.pause();
		TestSupport.waitFor(() -> GameServer.hits("leave_lobby.php") == 1);
	}

	private static String status(LobbyActivity lobby) {
		return ((TextView) lobby.findViewById(R.id.lobbyStatusTV)).getText().toString();
	}

	/** Lets the lobby's timed refresh run until it starts a game; returns the game's intent. */
	private static Intent refreshUntilGame(ActivityController<LobbyActivity> controller) {
		// Moves the main looper's clock forward five seconds so that a pending timed refresh runs
		// before the game intent is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return ChallengeJobTest.startGame(controller);
	}

	/** Lets the lobby's timed refresh run until it offers an invitation with title; returns the dialog. */
	private static Dialog invitation(LobbyActivity lobby, String title) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The dialog must be showing and have an ok button. That separates an invitation from
		// other dialogs, such as the earlier result dialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
		return dialog;
	}

	/** Ben's device: q with Ben's session and the Wild Animals collection, sent straight to the stand-in server. */
	private JSONObject ben(String endpoint, JSONObject q) throws Exception {
		// Puts into q itself, so the caller's object also gains these three fields. An error reply
		// fails the test and prints the whole reply.
		JSONObject reply = post(endpoint, q.put("clientHash", "ben").put("sessionKey", benKey).put("collectionId", GameServer.id("animals")));
		assertEquals(reply.toString(), 0, reply.getLong("errorCode"));
		return reply;
	}

	private JSONObject post(String endpoint, JSONObject q) throws Exception {
		// NO_PROXY keeps the loopback request from being sent through any system proxy.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/gs/" + endpoint).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		// The body must be fully written and the stream closed before the reply is read. For an
		// error HTTP status, getInputStream throws instead.
		try (OutputStream out = c.getOutputStream()) {
			out.write(q.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
