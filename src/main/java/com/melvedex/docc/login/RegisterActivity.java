/*
 * Registration screen. It reads four fields, checks them locally, and sends a RegisterV3Req
 * through Backend. A loading dialog covers the request and is dismissed in both callbacks. On
 * success it reports the registration, opens HomeActivity and finishes with RESULT_OK. On failure
 * it shows the server's message and the form stays filled in. Screen sessions are reported to
 * Analytics from onStart and onStop.
 */
package com.melvedex.docc.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bt.mapper.DoccUser;
import com.bt.mapper.RegisterV3Req;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;

public class RegisterActivity extends FragmentActivity {

	private EditText emailET;
	private EditText usernameET;
	private EditText passwordET;
	private EditText confirmPasswordET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		getActionBar().hide();

		emailET = (EditText) findViewById(R.id.emailET);
		usernameET = (EditText) findViewById(R.id.usernameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		Button signUpBtn = (Button) findViewById(R.id.signUpBtn);

		signUpBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attemptRegister();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Analytics.SessionStart((DoccApplication)getApplication(), this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Analytics.SessionStop((DoccApplication)getApplication(), this);
	}

	/**
	 * Checks the form as the login form does, plus a user name and two equal passwords, and
	 * registers the account. The first field with an error gets the focus and nothing is sent.
	 */
	private void attemptRegister() {
		final String email = emailET.getText().toString();
		String username = usernameET.getText().toString();
		String password = passwordET.getText().toString();
		String confirmPassword = confirmPasswordET.getText().toString();

		// Errors from an earlier attempt are cleared first, so a field that is now valid does not
		// keep an old message.
		emailET.setError(null);
		usernameET.setError(null);
		passwordET.setError(null);
		confirmPasswordET.setError(null);

		View focusView = null;

		// The checks run from the last field up to the first, and each failing check overwrites
		// focusView. For example, an empty email with mismatched passwords marks both fields, but
		// the focus goes to the email.
		if (!password.equals(confirmPassword)) {
			confirmPasswordET.setError(getString(R.string.error_passwords_dont_match));
			focusView = confirmPasswordET;
		}

		if (TextUtils.isEmpty(password)) {
			passwordET.setError(getString(R.string.error_field_required));
			focusView = passwordET;
		} else if (password.length() < 4) {
			passwordET.setError(getString(R.string.error_invalid_password));
			focusView = passwordET;
		}

		if (TextUtils.isEmpty(username)) {
			usernameET.setError(getString(R.string.error_field_required));
			focusView = usernameET;
		}

		if (TextUtils.isEmpty(email)) {
			emailET.setError(getString(R.string.error_field_required));
			focusView = emailET;
		} else if (!email.contains("@")) {
			emailET.setError(getString(R.string.error_invalid_email));
			focusView = emailET;
		}

		if (focusView != null) {
			focusView.requestFocus();
			return;
		}

		final MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();
		melvedexLoadingDialog.show(getSupportFragmentManager(), "dialog");
		RegisterV3Req req = new RegisterV3Req();
		req.email = email;
		req.username = username;
		req.password = password;
		req.confirmPassword = confirmPassword;
		req.clientHash = Backend.getInstance().getClientHash();
		// If the version lookup throws, clientVersion is left unset and the request is still sent.
		try {
			req.clientVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception e) {

		}
		Backend.getInstance().register(req,
				new OnWSResponseListener<DoccUser>() {

					@Override
					public void onWSResponse(DoccUser user) {

						// Method code 0 marks an email registration, matching the codes in
						// Analytics.
						Analytics.eventRegister(getApplicationContext(), 0, email);

						Intent i = new Intent(RegisterActivity.this,
								HomeActivity.class);
						// If HomeActivity is already in the task, the activities above it are
						// removed.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						melvedexLoadingDialog.dismiss();
						startActivity(i);
						// The result is set before finish so that the screen which started this
						// one for a result receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						// The dialog is dismissed so the user can correct the form and try again.
						melvedexLoadingDialog.dismiss();
						Toast.makeText(RegisterActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
