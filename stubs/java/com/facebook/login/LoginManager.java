// Stand-in for the Facebook SDK's LoginManager: grants no login unless a test has set a current token
// (AccessToken.setCurrentAccessToken(new AccessToken("tok", "userId"))). The answer reaches the activity's
// onActivityResult on the main looper; its CallbackManager then calls onSuccess, or onCancel when there is no
// unexpired token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
	public static final int REQUEST_CODE = 0xface;
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (resultCode == Activity.RESULT_OK && token != null) {
					// The permissions reported as granted are the ones asked for, whereas the SDK
					// reports those the user actually granted.
					callback.onSuccess(new LoginResult(token, new HashSet<String>(data.getStringArrayListExtra("permissions"))));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		boolean granted = token != null && !token.isExpired();
		Intent data = new Intent().putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		CallbackManager.deliverResult(activity, REQUEST_CODE, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
