// Stand-in for Apptentive's Log: writes errors to the Android log.
package com.apptentive.android.sdk;

public class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}
}
