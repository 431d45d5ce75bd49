// Stand-in for the Facebook SDK's AccessToken. There is no current token unless a test sets one with
// AccessToken.setCurrentAccessToken(new AccessToken("tok", "userId")); LoginManager.logOut clears it.
package com.facebook;

import java.util.Date;

public class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Date expires;

	/** A token that never expires. */
	public AccessToken(String token, String userId) {
		this(token, userId, null);
	}

	public AccessToken(String token, String userId, Date expires) {
		this.token = token;
		this.userId = userId;
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean isExpired() {
		return expires != null && new Date().after(expires);
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
