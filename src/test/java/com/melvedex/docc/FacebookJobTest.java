/*
 * Covers Facebook sign-in from the connect screen and accepting an app invitation on launch,
 * checked against the local GameServer's hit counts. The first test moves from no token, to an
 * empty token, to a known user and then a new one, and checks the Analytics log entry each sign-in
 * writes. AccessToken and AppInvite hold static state, so tearDown clears both for the next test.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bt.mapper.AcceptFirebaseInvitationReq;
import com.bt.mapper.AddFirebaseInvitedFriendsReq;
import com.facebook.AccessToken;
import com.google.android.gms.appinvite.AppInvite;
import com.melvedex.docc.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import standin.GameServer;

/** Facebook login through the Facebook stand-in, and accepting an app invitation. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		// The current token and the test invitation are static, and without this reset they would
		// leak into the next test.
		AccessToken.setCurrentAccessToken(null);
		AppInvite.setTestInvitation(null, null);
	}

	@Test
	public void facebookLoginReachesHomeOnlyWithAToken() throws Exception {
		Activity connect = TestSupport.launch().get();
		connect.findViewById(R.id.connectWithFacebookBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no token set, the click starts nothing and sends nothing to the server.
		assertNull(shadowOf(connect).getNextStartedActivity());
		assertEquals(0, GameServer.hits("login_facebook_v3.php"));
		// An empty token sends nothing, and the loading dialog goes away again.
		AccessToken.setCurrentAccessToken(new AccessToken("", "fb-user"));
		connect.findViewById(R.id.connectWithFacebookBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, GameServer.hits("login_facebook_v3.php"));

		facebookLogin(connect, "fb-token-ben");
		assertEquals("ben@example.com", Backend.getInstance().getLoggedUser().email);
		assertTrue(logged("login 1 ben@example.com"));

		// A fresh backend makes the next sign-in start from no session.
		TestSupport.freshBackend();
		facebookLogin(TestSupport.launch().get(), "fb-token-newcomer");
		// An unknown token creates a new user, so the logged-in email differs from Ben's.
		assertFalse(Backend.getInstance().getLoggedUser().email.equals("ben@example.com"));
		assertTrue(logged("register 1 " + Backend.getInstance().getLoggedUser().email));
	}

	@Test
	public void acceptsTheInvitationTheAppWasInstalledFrom() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		final AddFirebaseInvitedFriendsReq invite = new AddFirebaseInvitedFriendsReq();
		invite.firebaseInvitationIds = new ArrayList<>();
		invite.firebaseInvitationIds.add("inv-1");
		// Registers inv-1 on the server under the test user, so the launch below has an invitation
		// to accept.
		TestSupport.<Void>call(l -> Backend.getInstance().addFirebaseInvitedFriends(invite, l));
		Backend.getInstance().logout();

		// The launch now behaves as if the app had been installed from inv-1.
		AppInvite.setTestInvitation("inv-1", "http://collect.example/discover");
		TestSupport.launch();
		TestSupport.waitFor(() -> GameServer.hits("accept_firebase_invitation.php") == 1);

		// The server took it: a second acceptance is refused as already accepted.
		final long[] code = new long[1];
		AcceptFirebaseInvitationReq again = new AcceptFirebaseInvitationReq();
		again.firebaseInvitationId = "inv-1";
		Backend.getInstance().accepFirebaseInvitation(again, new Backend.OnWSResponseListener<Void>() {
			@Override
			public void onWSResponse(Void r) {
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				code[0] = errorCode;
			}
		});
		// This only ends on a nonzero error code. A success would leave it at 0 until waitFor
		// gives up.
		TestSupport.waitFor(() -> code[0] != 0);
		// 96 is the server's refusal for an invitation that was already accepted.
		assertEquals(96, code[0]);
	}

	/** Logs in with a Facebook token on the given connect screen; Home opens and the screen finishes. */
	private static void facebookLogin(final Activity connect, String token) {
		AccessToken.setCurrentAccessToken(new AccessToken(token, "fb-user"));
		connect.findViewById(R.id.connectWithFacebookBtn).performClick();
		TestSupport.settle();
		// Home opening is not enough; the connect screen must also have finished so that it does
		// not stay on the back stack.
		assertTrue(connect.isFinishing());
		Intent home = shadowOf(connect).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Backend.getInstance().getSession() != null);
	}

	private static boolean logged(String event) {
		// Analytics events are read back from Robolectric's captured log under the tag "Analytics"
		// and compared by exact message text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			if (item.msg.equals(event)) return true;
		}
		return false;
	}
}
