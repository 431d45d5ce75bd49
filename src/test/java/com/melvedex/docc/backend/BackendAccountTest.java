/*
 * Account-level Backend tests against GameServer: login and register, profile caching, forced
 * logout on a rejected session, replies that fail their schema, coins from promo codes and
 * purchases, and requests that must reach the server every time. Setup and the helpers Answer, ok,
 * id and coins come from BackendTesting. GameServer.hits counts the requests that actually reached
 * the server, which separates network calls from cached answers, and GameServer.answerNext
 * replaces a single reply.
 */
package com.melvedex.docc.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bt.mapper.ConfirmIabv3PurchaseReq;
import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccUser;
import com.bt.mapper.LoginV3Req;
import com.bt.mapper.RegisterV3Req;
import com.bt.mapper.RequestNewPasswordReq;
import com.bt.mapper.SellCardReq;
import com.bt.mapper.SpendPromotionalCodeReq;
import com.bt.mapper.UpdateGcmRegidReq;
import com.bt.mapper.UpdateProfileReq;
import com.melvedex.docc.R;
import com.melvedex.docc.TestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import login.ConnectActivity;
import standin.GameServer;

public class BackendAccountTest extends BackendTesting {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The session key is read from these default preferences under "key", and the coins under
	 * "coinsLong".
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Requests the profile through retrieveUserProfile and returns what the Answer yields.
	 */
	private DoccUser profile() {
		Answer<DoccUser> a = new Answer<>();
		b.retrieveUserProfile(a);
		return a.get();
	}

	@Test
	public void loginSavesTheSessionAndWrongPasswordFails() {
		assertEquals(id("tester"), me.id);
		assertEquals(500, me.coins);
		// The session key is stored in preferences under "key".
		assertEquals(b.getSession().key, prefs.getString("key", null));
		LoginV3Req req = new LoginV3Req();
		req.email = "test@example.com";
		// secret2 is a different user's password, so this sign-in must be rejected; the test
		// asserts a result of 10.
		req.password = "secret2";
		req.clientHash = b.getClientHash();
		Answer<DoccUser> wrong = new Answer<>();
		b.login(req, wrong);
		assertEquals(10, wrong.fail());
	}

	@Test
	public void registerSignsInTheNewUser() {
		RegisterV3Req req = new RegisterV3Req();
		req.email = "dave@example.com";
		req.username = "Dävid";
		req.password = req.confirmPassword = "secret5";
		req.clientHash = b.getClientHash();
		Answer<DoccUser> a = new Answer<>();
		b.register(req, a);
		DoccUser u = a.get();
		assertEquals("dave@example.com", u.email);
		assertEquals(u.id, b.getSession().userId);
		// coins() reads 200 for the new account.
		assertEquals(200, coins());
		Answer<DoccUser> again = new Answer<>();
		b.register(req, again);
		// Registering the same request again is rejected, and the test asserts a result of 11.
		assertEquals(11, again.fail());
	}

	@Test
	public void profileIsCachedUntilClearedAndShowsTheUpdate() {
		DoccUser u = profile();
		assertEquals("Tester", u.username);
		assertEquals(7, u.cardsCount);
		UpdateProfileReq up = new UpdateProfileReq();
		up.username = "Testy";
		ok(up, b::updateProfile);
		// The update succeeds, but the cached profile still says "Tester" and the server has had
		// only one profile request.
		assertEquals("Tester", profile().username);
		assertEquals(1, GameServer.hits("user_profile_v3.php"));
		// Once the profile is marked stale, the next fetch goes to the server (2 hits) and returns
		// the new name.
		b.setUserProfileNeedsUpdate();
		assertEquals("Testy", profile().username);
		assertEquals(2, GameServer.hits("user_profile_v3.php"));
		// The logged-in user is updated from the same fetch.
		assertEquals("Testy", b.getLoggedUser().username);
	}

	@Test
	public void badSessionLogsOut() throws Exception {
		// The coins are saved before the logout, so their removal below can be checked.
		assertTrue(prefs.contains("coinsLong"));
		final boolean[] got = new boolean[1];
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = true;
			}
		}, new IntentFilter("com.bt.ACTION_LOGOUT"));
		// After the reset the server no longer knows the session key, so the next request counts
		// as a bad session.
		GameServer.reset();
		Answer<ArrayList<DoccAchievement>> a = new Answer<>();
		b.retrieveAchievements(a);
		// Logging out sends the local com.bt.ACTION_LOGOUT broadcast; the test waits for it.
		TestSupport.waitFor(() -> got[0]);
		assertNull(b.getSession());
		assertNull(prefs.getString("key", null));
		// Logging out removes both the saved session key and the saved coins.
		assertFalse(prefs.contains("coinsLong"));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ConnectActivity.class.getName(), i.getComponent().getClassName());
		// The ConnectActivity it starts carries BAD_SESSION in its "action" extra.
		assertEquals((int) Backend.BAD_SESSION, i.getIntExtra("action", 0));
	}

	@Test
	public void replyFailingItsSchemaReachesOnWSFail() {
		// The next sell_card reply has the text "many" where coinsObtained should be a number, so
		// parsing fails.
		GameServer.answerNext("sell_card.php", "{\"errorCode\":0,\"displayMsg\":\"OK\",\"coinsObtained\":\"many\"}");
		SellCardReq req = new SellCardReq();
		req.collectionId = id("animals");
		req.cardId = id("animals-01");
		Answer<Long> a = new Answer<>();
		b.sellCard(req, a);
		assertEquals(1, a.fail());
		// A parse failure gives a result of 1 with the parsing-fail string as its message.
		assertEquals(app.getString(R.string.btmapper_parsing_fail), a.message());
	}

	@Test
	public void promoCodeAndPurchaseAddCoinsOnce() {
		SpendPromotionalCodeReq code = new SpendPromotionalCodeReq();
		code.code = "WELCOME100";
		Answer<Long> a = new Answer<>();
		b.spendPromotionalCode(code, a);
		// WELCOME100 adds 100 coins on first use.
		assertEquals(100L, (long) a.get());
		Answer<Long> used = new Answer<>();
		b.spendPromotionalCode(code, used);
		// A second use of the same code is rejected, with a result of 61.
		assertEquals(61, used.fail());
		ConfirmIabv3PurchaseReq buy = new ConfirmIabv3PurchaseReq();
		// The coins_550 product adds 550 coins.
		buy.iabResponseData = "{\"productId\":\"coins_550\",\"purchaseToken\":\"purchase-token-1\"}";
		buy.iabSignature = "signature";
		Answer<Long> bought = new Answer<>();
		b.confirmPurchase(buy, bought);
		assertEquals(550L, (long) bought.get());
		// The total is 500 + 100 + 550 = 1150.
		assertEquals(1150, coins());
	}

	@Test
	public void gcmIdAndPasswordMailReachTheServerEachTime() {
		// Both rounds send the same values, and each must still reach the server, giving 2 hits
		// per endpoint.
		for (int i = 0; i < 2; i++) {
			UpdateGcmRegidReq gcm = new UpdateGcmRegidReq();
			gcm.gcmRegistrationId = "gcm-id-1";
			ok(gcm, b::updateGCMRegID);
			RequestNewPasswordReq mail = new RequestNewPasswordReq();
			mail.email = "test@example.com";
			ok(mail, b::requestNewPassword);
		}
		assertEquals(2, GameServer.hits("update_gcm_regid.php"));
		assertEquals(2, GameServer.hits("request_new_password.php"));
	}
}
