/*
 * Login screen: it checks the email and password locally, sends a login request with the client
 * hash and app version, and on success opens the home screen and finishes with RESULT_OK. The
 * sign-up button opens registration for a result under request code 1; when registration returns
 * RESULT_OK, this screen also finishes with RESULT_OK. A forgot-password dialog sends a
 * new-password request and reports the outcome in a toast. Analytics sessions are started in
 * onStart and stopped in onStop.
 */
package com.melvedex.docc.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.DoccUser;
import com.bt.mapper.LoginV3Req;
import com.bt.mapper.RequestNewPasswordReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;

public class LoginActivity extends FragmentActivity {

	// UI references.
	private EditText emailET;
	private EditText passwordET;

	private Button signInBtn;
	private Button signUpBtn;

	private TextView forgotPasswrodTV;
	private TextView labelTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("TESTING", getLocalClassName() + " onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		getActionBar().hide();
		// Set up the login form.

		emailET = (EditText) findViewById(R.id.emailET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		signInBtn = (Button) findViewById(R.id.signInBtn);
		signUpBtn = (Button) findViewById(R.id.signUpBtn);
		forgotPasswrodTV = (TextView) findViewById(R.id.forgotPasswordTV);
		labelTV = (TextView) findViewById(R.id.textView1);

		signInBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		signUpBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		forgotPasswrodTV
				.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
		labelTV.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());
		emailET.setTypeface(TypefaceHelper.getInstance(this).getGillSansMTPro());
		passwordET.setTypeface(TypefaceHelper.getInstance(this)
				.getGillSansMTPro());
		// The label is upper-cased at run time from whatever text the layout gives it.
		forgotPasswrodTV.setText(forgotPasswrodTV.getText().toString()
				.toUpperCase());	
		
		
		signInBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attempLogin();
			}
		});
		
		
		signUpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(getApplicationContext(),
						RegisterActivity.class);
				// Request code 1 is the value onActivityResult matches to treat the result as a
				// finished registration.
				startActivityForResult(i, 1);
			}
		});
		
		forgotPasswrodTV.setOnClickListener(new OnClickListener()
		{ 
			@Override
			public void onClick(View v)
			{
				forgotPassClick(v);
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
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	private void attempLogin() {
		Log.d("Login","attempLogin");
		// Store values at the time of the login attempt.
		String email = emailET.getText().toString();
		String password = passwordET.getText().toString();

		// Reset errors.
		emailET.setError(null);
		passwordET.setError(null);

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(password)) {
			passwordET.setError(getString(R.string.error_field_required));
			focusView = passwordET;
			cancel = true;
		} else if (password.length() < 4) {
			passwordET.setError(getString(R.string.error_invalid_password));
			focusView = passwordET;
			cancel = true;
		}

		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			emailET.setError(getString(R.string.error_field_required));
			focusView = emailET;
			cancel = true;
		} else if (!email.contains("@")) {
			emailET.setError(getString(R.string.error_invalid_email));
			focusView = emailET;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// The loading dialog stays up until one of the login callbacks dismisses it.
			final MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();
			melvedexLoadingDialog.show(getSupportFragmentManager(), "dialog");	
			final LoginV3Req req = new LoginV3Req();
			req.email = email;
			req.password = password; 
			req.clientHash = Backend.getInstance().getClientHash();
			// If the package lookup fails, clientVersion is left unset and the request is still
			// sent.
			try {
				req.clientVersion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (Exception e) {

			}
			Backend.getInstance().login(req,
					new OnWSResponseListener<DoccUser>() {

						@Override
						public void onWSResponse(DoccUser user) {

							Analytics.eventLogin(getApplicationContext(), 0,
									user.email);

							Intent i = new Intent(LoginActivity.this,
									HomeActivity.class);
							// setResult(RESULT_OK) tells whoever started this screen that login
							// succeeded before it finishes.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							melvedexLoadingDialog.dismiss();
							startActivity(i);
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onWSFail(long errorCode, String errorMsg) {
							// Every failure code shows the same incorrect-credentials error on the
							// password field.
							passwordET.setEnabled(true);
							emailET.setEnabled(true);
							passwordET
									.setError(getString(R.string.error_incorrect_user_or_password));
							passwordET.requestFocus();
							melvedexLoadingDialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * Prompts for an email in an alert dialog and applies the same "@" check used for login.
	 * Invalid input only shows a toast and sends nothing. Error code 12 from the backend gets its
	 * own message; every other failure gets the generic recovery-failed message.
	 */
	public void forgotPassClick(View v) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getResources().getString(R.string.action_forgot_password));
		alert.setMessage(getResources().getString(R.string.prompt_email));

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		alert.setView(input);

		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						String email = input
								.getEditableText()
								.toString();
						if (TextUtils.isEmpty(email)
								|| !email
										.contains("@")) {
							Toast.makeText(
									LoginActivity.this, getResources().getString(R.string.error_invalid_email),
									Toast.LENGTH_SHORT)
									.show();
						} else {
							RequestNewPasswordReq req = new RequestNewPasswordReq();
							req.email = email;
							req.clientHash = Backend
									.getInstance()
									.getClientHash();
							try {
								req.clientVersion = getPackageManager()
										.getPackageInfo(
												getPackageName(),
												0).versionName;
							} catch (Exception e) {

							}
							Backend.getInstance()
									.requestNewPassword(
											req,
											new OnWSResponseListener<Void>() {

												@Override
												public void onWSResponse(
														Void r) {
													Toast.makeText(
															LoginActivity.this,
															getResources().getString(R.string.email_sended),
															Toast.LENGTH_LONG)
															.show();
												}

												@Override
												public void onWSFail(
														long errorCode,
														String errorMsg) {
													if (errorCode == 12) {
														Toast.makeText(
																LoginActivity.this,
																getResources().getString(R.string.inexistent_user_email),
																Toast.LENGTH_LONG)
																.show();
													} else {
														Toast.makeText(
																LoginActivity.this,
																getResources().getString(R.string.password_recovery_failed),
																Toast.LENGTH_LONG)
																.show();
													}
												}
											});
						}
					}
				});

		alert.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the registration request (code 1) closes this screen; any other
		// result leaves the login form open.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
