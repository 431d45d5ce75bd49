// Stand-in for Google Play services' AppInviteReferral: reads an invitation's id and deep link from an intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
	static final String EXTRA_INVITATION_ID = "appinvite.invitation_id";
	static final String EXTRA_DEEP_LINK = "appinvite.deep_link";

	public static boolean hasReferral(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_INVITATION_ID);
	}

	public static String getInvitationId(Intent intent) {
		return hasReferral(intent) ? intent.getStringExtra(EXTRA_INVITATION_ID) : null;
	}

	public static String getDeepLink(Intent intent) {
		return hasReferral(intent) ? intent.getStringExtra(EXTRA_DEEP_LINK) : null;
	}
}
