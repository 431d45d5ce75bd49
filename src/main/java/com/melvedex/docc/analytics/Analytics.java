/*
 * Counts the screens that are between a SessionStart and a SessionStop call, and writes each
 * session change and each named event as one info line under the "Analytics" tag. Each eventX
 * method passes a fixed event name and its arguments, in order, to event. The Context and
 * application arguments are not read by the code shown here.
 */
package com.melvedex.docc.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melvedex.docc.DoccApplication;

/**
 * No analytics service is reachable: sessions and events are written to the app's log.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	// Screens (activities, fragments, dialogs) currently between SessionStart and SessionStop
	private static int openSessions = 0;

	/**
	 * Both session methods lock on the class, so the counter stays consistent when starts and
	 * stops come from different threads.
	 */
	public static synchronized void SessionStart(DoccApplication app, Activity activity) {
		openSessions++;
		Log.i(TAG, "session start " + activity.getClass().getSimpleName() + " open=" + openSessions);
	}

	public static synchronized void SessionStop(DoccApplication app, Activity activity) {
		// The counter never goes below zero. A stop with no matching start logs open=0, not -1.
		if (openSessions > 0) {
			openSessions--;
		}
		Log.i(TAG, "session stop " + activity.getClass().getSimpleName() + " open=" + openSessions);
	}

	/**
	 * Each value is appended after a single space using its string form, so a null value prints as
	 * "null". For example, event("tradeSent", "a@b", "X", 2, 1, "c@d") logs "tradeSent a@b X 2 1
	 * c@d".
	 */
	private static void event(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name);
		for (Object v : values) {
			sb.append(' ').append(v);
		}
		Log.i(TAG, sb.toString());
	}

	// method: 0 email, 1 Facebook
	public static void eventLogin(Context context, int method, String email) {
		// The method code is logged unchanged, so an email login logs "login 0" followed by the
		// email.
		event("login", method, email);
	}

	public static void eventRegister(Context context, int method, String email) {
		event("register", method, email);
	}

	public static void eventBadge(Context context, String badgeName, String email) {
		event("badge", badgeName, email);
	}

	public static void eventReward(Context context, String rewardName, String email) {
		event("reward", rewardName, email);
	}

	public static void eventStartCollecting(Context context, String collectionName, String email) {
		event("startCollecting", collectionName, email);
	}

	public static void eventChallengeSent(Context context, String collectionName, String email, String toEmail) {
		event("challengeSent", collectionName, email, toEmail);
	}

	public static void eventTradeSent(Context context, String email, String collectionName, int offeredCards,
			int requiredCards, String toEmail) {
		event("tradeSent", email, collectionName, offeredCards, requiredCards, toEmail);
	}

	public static void eventUserClickWatchVideoAd(Context context, String email, String from) {
		event("watchVideoAd", email, from);
	}

	public static void eventCoinsGameEnded(Context context, String email, int score) {
		event("coinsGameEnded", email, score);
	}

	public static void eventShared(Context context, String collectionName, String email, String packageName,
			int itemToShare) {
		event("shared", collectionName, email, packageName, itemToShare);
	}
}
