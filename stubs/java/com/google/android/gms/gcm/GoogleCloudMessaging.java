// Stand-in for Google Play services' GoogleCloudMessaging: the message type comes from the intent's
// "message_type" extra (a plain message when absent), and register derives a registration id from the app's
// package name and the sender ids; nothing is sent to a server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/**
	 * A new object each call; Play services keeps one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String getMessageType(Intent intent) {
		if (intent.getExtras() == null) return null;
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) throw new IOException("MISSING_SENDER");
		return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}
}
