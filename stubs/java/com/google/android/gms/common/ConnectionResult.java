// Stand-in for Google Play services' ConnectionResult: why a client could not connect.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}
}
