/*
 * Tests of which screen the launcher leads to, and of forced logouts. Each test starts from
 * TestSupport.start's reseeded server and fresh Backend. Calling freshBackend after a login acts
 * like an app restart: the new Backend picks up the session saved in preferences. A forced logout
 * must start a ConnectActivity with a "message" extra whose alert dialog shows the matching
 * string, and connectWithMessage checks for exactly that.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import login.ConnectActivity;
import standin.GameServer;

/** What the start shows, with and without a saved session, and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startShowsConnectWithoutSessionAndHomeWithOne() throws Exception {
		Activity connect = TestSupport.launch().get();
		assertTrue(connect instanceof ConnectActivity);
		assertFalse(connect.isFinishing());
		// With no saved session, the launcher stays open and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		TestSupport.login("test@example.com", "secret1");
		// The new Backend restores the session that login saved, as it would on a restart.
		TestSupport.freshBackend();
		connect = TestSupport.launch().get();
		// With a session, the launcher finishes and hands over to Home.
		assertTrue(connect.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// The username only appears once Home has loaded the profile from the server.
		TestSupport.waitFor(() -> "Tester".equals(((TextView) home.findViewById(R.id.usernameTV)).getText().toString()));
	}

	@Test
	public void expiredSessionLogsOutWithItsMessage() throws Exception {
		TestSupport.login("test@example.com", "secret1");
		// Resetting the server drops its sessions, so the saved key is rejected on Home's first
		// request.
		GameServer.reset();
		TestSupport.freshBackend();
		TestSupport.launch();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// That rejection logs the user out, which finishes Home.
		TestSupport.waitFor(() -> home.isFinishing());
		assertNull(Backend.getInstance().getSession());
		ConnectActivity connect = connectWithMessage(app.getString(R.string.session_expired_popup_message));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every activity started after the dialog's OK button; none may carry data, unlike
		// the store link in the version test.
		for (Intent i; (i = shadowOf(connect).getNextStartedActivity()) != null; ) {
			assertNull(i.getData());
		}
	}

	@Test
	public void oldVersionLogsOutAndOffersTheStore() throws Exception {
		// The server now asks for client version 99.0, so its reply to any request calls for the
		// logout.
		GameServer.minClientVersion("99.0");
		Activity start = TestSupport.launch().get();
		// Clicks through to a request that needs no session: email sign-in, forgot password, then
		// the email is typed and the request sent.
		start.findViewById(R.id.connectWithEmailBtn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.forgotPasswordTV).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("test@example.com");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ConnectActivity connect = connectWithMessage(app.getString(R.string.invalid_version_popup_message));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's OK button opens the store page for the app's own package.
		assertEquals("market://details?id=com.melvedex.docc", shadowOf(connect).getNextStartedActivity().getDataString());
	}

	/** Waits for the logout's ConnectActivity and shows it; its dialog must hold message. */
	private ConnectActivity connectWithMessage(String message) {
		TestSupport.waitFor(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			// Started activities that are not ConnectActivity are removed, so the next peek
			// reaches the one after them.
			if (i != null && !ConnectActivity.class.getName().equals(i.getComponent().getClassName())) shadowOf(app).getNextStartedActivity();
			// Only an intent with a "message" extra ends the wait; a ConnectActivity intent
			// without one stays at the head of the queue.
			return i != null && i.hasExtra("message");
		});
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The dialog built from that intent must show the given text.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return connect;
	}
}
