/*
 * Robolectric tests that follow GCM pushes from the server to the device's notifications and
 * Home's badge. annaSends signs in as a second user to create trades and challenges aimed at the
 * tester, then signs back in and fetches from GameServer the pushes queued for this device's
 * registration id. push and deliver turn each payload into a RECEIVE broadcast to
 * GcmBroadcastReceiver, then run GcmIntentService by hand on the service intent it started. The
 * tests read posted notifications from the shadow NotificationManager and the per-kind counters
 * from PersistenceHelper.
 */
package com.melvedex.docc;

import static com.melvedex.docc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.BeginTradeReq;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.GCMHelper;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.customDialogs.NewCoinsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.GameServer;

/** Push messages, and GCM registration on Home's start. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	private Context app;

	/**
	 * Runs before each test so that server state and the Backend from an earlier test do not carry
	 * over.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Anna sends tester trades, then challenges; returns the pushes the server sent to this device. */
	private List<Map<String, String>> annaSends(int trades, int challenges) throws Exception {
		// Anna must be signed in so that the trades and challenges below are sent under her
		// session and addressed to the tester.
		TestSupport.login("anna@example.com", "secret2");
		// All trades go first, then all challenges, so the pushes list keeps that order; with
		// annaSends(2, 2), indexes 0 and 1 are trades and 2 and 3 are challenges.
		for (int i = 0; i < trades + challenges; i++) {
			BeginTradeReq t = new BeginTradeReq();
			BeginChallengeReq c = new BeginChallengeReq();
			// Both requests are filled on every pass, but only one of them is sent, picked by i <
			// trades.
			c.collectionId = t.collectionId = GameServer.id("animals");
			c.requireCards = t.requireCards = TestSupport.ids("animals-01");
			c.toUserIds = t.toUserIds = TestSupport.ids("tester");
			t.offeredCards = TestSupport.ids("animals-04");
			c.offeredCards = TestSupport.ids();
			if (i < trades) TestSupport.<Void>call(l -> Backend.getInstance().beginTrade(t, l));
			else TestSupport.<Void>call(l -> Backend.getInstance().beginChallenge(c, l));
		}
		// Signs back in as the tester, so later Backend calls in the test run under the tester's
		// session.
		TestSupport.login("test@example.com", "secret1");
		// Pushes are looked up by the registration id this device gets for SENDER_ID, so only
		// pushes sent to the id Home reported are returned.
		return GameServer.pushes(GoogleCloudMessaging.getInstance(app).register(GCMHelper.SENDER_ID));
	}

	/** Hands an intent to GcmBroadcastReceiver, as the system does, and runs the service it starts. */
	private void deliver(Intent intent) {
		// The explicit component makes the broadcast go to this receiver alone, with no
		// intent-filter matching.
		intent.setClass(app, GcmBroadcastReceiver.class);
		app.sendBroadcast(intent);
		// waitFor idles the main looper until the receiver has started its service.
		waitFor(() -> shadowOf((android.app.Application) app).peekNextStartedService() != null);
		Intent work = shadowOf((android.app.Application) app).getNextStartedService();
		// The broadcast only records the service start, so the test builds GcmIntentService itself
		// and calls onHandleIntent on this thread.
		Robolectric.buildIntentService(GcmIntentService.class, work).create().get().onHandleIntent(work);
	}

	private void push(Map<String, String> extras) {
		// This is the action GCM uses for an incoming message; each payload entry becomes a string
		// extra.
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (Map.Entry<String, String> e : extras.entrySet()) i.putExtra(e.getKey(), e.getValue());
		deliver(i);
	}

	private Notification posted(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The trade and the challenge notification counts. */
	private String counts() {
		PersistenceHelper p = PersistenceHelper.getInstance();
		// Joins both counts with a space; for example, 2 trades and 1 challenge give "2 1".
		return p.getIntValue(PersistenceHelper.TRADE_NOTIFICATIONS_COUNT, app) + " " + p.getIntValue(PersistenceHelper.CHALLENGE_NOTIFICATIONS_COUNT, app);
	}

	@Test
	public void gcmRegistrationOnHomeReachesTheServer() throws Exception {
		TestSupport.home("test@example.com", "secret1");
		// Home sends its registration id in the background, so the test waits until the server has
		// seen update_gcm_regid.php.
		waitFor(() -> GameServer.hits("update_gcm_regid.php") > 0);
		// Exactly one push for one trade shows that the server holds this device's id.
		assertEquals(1, annaSends(1, 0).size());
	}

	@Test
	public void pushesPostNotificationsCountThemAndUpdateHome() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		waitFor(() -> GameServer.hits("update_gcm_regid.php") > 0);
		List<Map<String, String>> pushes = annaSends(2, 2);
		// Delivers the first three pushes: two trades and one challenge.
		for (int i = 0; i < 3; i++) push(pushes.get(i));
		// Both trades share one notification id, and its number of 2 shows that they stack.
		assertEquals(2, posted(GcmIntentService.TRADE_NOTIFICATION_ID).number);
		assertEquals("2 1", counts());
		TabHost.TabSpec tradeTab = shadowOf((TabHost) home.findViewById(android.R.id.tabhost)).getSpecByTag("trade");
		TextView badge = (TextView) shadowOf(tradeTab).getIndicatorAsView().findViewById(R.id.badgeBubble);
		// The badge reaches 3, which matches 2 trades plus 1 challenge.
		waitFor(() -> badge.getText().toString().equals("3"));

		// Delivering the challenge notification's deleteIntent, as a swipe-away would, clears only
		// the challenge count.
		deliver(shadowOf(posted(GcmIntentService.CHALLENGE_NOTIFICATION_ID).deleteIntent).getSavedIntent());
		assertEquals("2 0", counts());
		push(pushes.get(3));
		// The fourth push is a challenge, so its count goes back to 1.
		assertEquals("2 1", counts());
		Intent open = shadowOf(posted(GcmIntentService.CHALLENGE_NOTIFICATION_ID).contentIntent).getSavedIntent();
		// Opening the challenge notification's content intent shows Home on tab 3 and clears the
		// challenge count.
		assertEquals(3, Robolectric.buildActivity(HomeActivity.class, open).create().get().getCurrentTab());
		assertEquals("2 0", counts());
		deliver(shadowOf(posted(GcmIntentService.TRADE_NOTIFICATION_ID).deleteIntent).getSavedIntent());
		// The trade deleteIntent then clears the trade count as well.
		assertEquals("0 0", counts());

		// A videoReward payload is built here rather than taken from the server; its 50 coins must
		// bring up a NewCoinsDialog.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notificationType", "videoReward").putExtra("coins", "50"));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewCoinsDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
