// Stand-in for Apptentive: no interaction or message center is ever shown and there are no unread messages,
// so the listener is kept but never called; the user's email is kept.
package com.apptentive.android.sdk;

import android.content.Context;

import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;

public class Apptentive {
	private static String initialUserEmail;
	private static UnreadMessagesListener unreadMessagesListener;

	/** Returns whether an interaction was shown: never. */
	public static boolean engage(Context context, String event) {
		return false;
	}

	public static synchronized void setInitialUserEmail(Context context, String email) {
		initialUserEmail = email;
	}

	public static synchronized String getInitialUserEmail() {
		return initialUserEmail;
	}

	public static synchronized void setUnreadMessagesListener(UnreadMessagesListener listener) {
		unreadMessagesListener = listener;
	}

	/** Returns whether the message center was shown: never. */
	public static boolean showMessageCenter(Context context) {
		return false;
	}
}
