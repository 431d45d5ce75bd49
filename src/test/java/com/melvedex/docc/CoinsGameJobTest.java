/*
 * Plays the coins game from Home's Play tab from start to end. It checks the lives sent to the
 * game screen, the coins credited after five games, and the ad shown on return. It then checks
 * that with no lives left a countdown appears instead of a new game. UnityPlayer and VunglePub
 * keep static lists of what they were sent, so setUp empties them before each test.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bt.mapper.DoccUser;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.games.SlideUnityActivity;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The coins game from the Play tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class CoinsGameJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		// These lists are static and outlive a test, so they are cleared to keep the message
		// positions read below starting at zero.
		UnityPlayer.sentMessages.clear();
		VunglePub.getInstance().calls.clear();
	}

	@Test
	public void coinsGameStartsWithLivesReportsEachEndAndCountsDownWithout() throws Exception {
		ActivityController<HomeActivity> controller = TestSupport.homeController("test@example.com", "secret1");
		HomeActivity home = controller.get();
		TestSupport.settle();
		// Coins are read before any play so that the credit can be checked as a difference.
		long coins = Backend.getInstance().getLoggedUser().coins;
		home.showPlay();
		TestSupport.waitFor(() -> home.findViewById(R.id.playLivesAndCounterTV) != null && "x5".equals(lives(home)));
		home.findViewById(R.id.playForCoinsBtn).performClick();
		TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent game = shadowOf(home).getNextStartedActivity();
		// Home only records the start request, so the game screen is built here from the captured
		// intent.
		Robolectric.buildActivity(SlideUnityActivity.class, game).setup();

		SlideUnityActivity.sendInitialCredentials();
		JSONObject init = new JSONObject(ChallengeJobTest.sent(0, "SetCoinsGameParametersFirstTime"));
		assertEquals(5, init.getInt("numberOfLives"));
		assertEquals(12, init.getInt("numberOfCards"));
		// Each ended game sends one more message. Game 1 is read at position 1 and shows 4 lives,
		// and game 5 shows 0.
		for (int played = 1; played <= 5; played++) {
			SlideUnityActivity.endCoinsGame("{\"score\": 40}");
			assertEquals(5 - played, new JSONObject(ChallengeJobTest.sent(played, "SetCoinsGameParameters")).getInt("numberOfLives"));
		}
		// Forces a fresh profile fetch so that the coins come from the server and not from the
		// cached user.
		Backend.getInstance().setUserProfileNeedsUpdate();
		DoccUser user = TestSupport.call(l -> Backend.getInstance().retrieveUserProfile(l));
		// After five games of score 40, the user has 100 coins more than before.
		assertEquals(coins + 100, user.coins);

		SlideUnityActivity.closeGame();
		Activity closed = SlideUnityActivity.getInstance();
		// Hands the closed game's result and data back to Home, as Android would on return.
		shadowOf(home).receiveResult(game, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		assertTrue(VunglePub.getInstance().calls.contains("playAd:plain"));

		home.findViewById(R.id.playForCoinsBtn).performClick();
		// With no lives left, the label switches to an mm:ss countdown and no game opens.
		TestSupport.waitFor(() -> lives(home).matches("\\d\\d:\\d\\d"));
		assertNull(shadowOf(home).getNextStartedActivity());

		// The countdown's end asks for the lives again; the answer comes after Home is gone and starts no countdown
		// that would end with no activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		controller.pause().stop().destroy();
		TestSupport.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
	}

	private static String lives(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.playLivesAndCounterTV)).getText().toString();
	}
}
