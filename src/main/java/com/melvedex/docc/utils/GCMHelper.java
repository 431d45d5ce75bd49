/*
 * Gets a push registration id on a background thread and, back on the main thread, sends it to the
 * backend in an UpdateGcmRegidReq. Failures at either step are only logged. One shared instance is
 * created when the class loads.
 */
package com.melvedex.docc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bt.mapper.UpdateGcmRegidReq;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melvedex.docc.backend.Backend;

import java.io.IOException;

/**
 * Registers the device for push messages and sends the registration id to the backend.
 */
public class GCMHelper {

	private static final String TAG = "GCM";

	// Project number of the push sender (none is named elsewhere in the app)
	public static final String SENDER_ID = "000000000000";

	private static GCMHelper INSTANCE = new GCMHelper();
	private GCMHelper(){}

	public static GCMHelper getInstance() {
		return INSTANCE;
	}

	public void registerForGCM(Activity activity) {
		// The application context outlives the activity, so the background task keeps no reference
		// to the activity itself.
		final Context context = activity.getApplicationContext();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
				} catch (IOException e) {
					Log.e(TAG, "register failed: " + e.getMessage());
					// Null here tells onPostExecute there is nothing to send.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				if (regId == null || regId.isEmpty()) {
					return;
				}
				UpdateGcmRegidReq req = new UpdateGcmRegidReq();
				req.gcmRegistrationId = regId;
				// Neither outcome retries; calling registerForGCM again is the only way to send
				// the id again.
				Backend.getInstance().updateGCMRegID(req, new Backend.OnWSResponseListener<Void>() {
					@Override
					public void onWSResponse(Void response) {
						Log.i(TAG, "registration id sent");
					}

					@Override
					public void onWSFail(long errorCode, String errorMessage) {
						Log.e(TAG, "registration id not sent: " + errorMessage);
					}
				});
			}
		}.execute();
	}
}
