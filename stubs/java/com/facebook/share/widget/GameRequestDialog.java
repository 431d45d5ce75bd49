// Stand-in for the Facebook SDK's GameRequestDialog: sends no request. show() answers through the activity's
// onActivityResult (posted to the main looper): cancelled, unless a test has called
// GameRequestDialog.setTestResult("requestId", recipients), then a Result with that id and those recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
	public static final int REQUEST_CODE = 0xface + 1;
	private static String testRequestId;
	private static ArrayList<String> testRecipients;

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: what the user "sends" from the next dialogs; null recipients make them cancel again. */
	public static synchronized void setTestResult(String requestId, List<String> recipients) {
		testRequestId = requestId;
		testRecipients = recipients == null ? null : new ArrayList<String>(recipients);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent data = new Intent();
		synchronized (GameRequestDialog.class) {
			if (testRecipients != null) {
				data.putExtra("request", testRequestId).putStringArrayListExtra("to", testRecipients);
			}
		}
		CallbackManager.deliverResult(activity, REQUEST_CODE, data.hasExtra("to") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	public static class Result {
		private final String requestId;
		private final List<String> recipients;

		public Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
