// Stand-in for Google Play services' AppInvite. No invitation is found unless a test has called
// AppInvite.setTestInvitation("invitationId", "deepLink"); the next getInvitation answers it once (status 0),
// other calls answer "not found" (status 13). The deep link is never launched.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
	public static final Api API = new Api("AppInvite.API");
	private static Intent pending;

	public static synchronized void setTestInvitation(String invitationId, String deepLink) {
		pending = invitationId == null ? null : new Intent()
				.putExtra(AppInviteReferral.EXTRA_INVITATION_ID, invitationId)
				.putExtra(AppInviteReferral.EXTRA_DEEP_LINK, deepLink);
	}

	public static final AppInviteApi AppInviteApi = new AppInviteApi() {
		@Override
		public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
			if (!client.hasApi(API)) throw new IllegalStateException("AppInvite.API was not added to the client");
			Intent intent;
			synchronized (AppInvite.class) {
				intent = pending;
				pending = null;
			}
			return new PendingResult<AppInviteInvitationResult>(
					new AppInviteInvitationResult(new Status(intent != null ? 0 : 13), intent));
		}
	};
}
