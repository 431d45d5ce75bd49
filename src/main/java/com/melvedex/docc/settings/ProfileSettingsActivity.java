/*
 * Edits the logged user's username, date of birth, gender and password and sends them in one
 * update request. onCreate fills the form from the cached user, and the date field is set only
 * through a date picker. The save button validates fields in order, stopping at the first error
 * and focusing its field. While the request runs a loading dialog is shown. Success marks the
 * profile as needing an update and closes the screen; failure shows the server's message and keeps
 * the form.
 */
package com.melvedex.docc.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bt.mapper.DoccUser;
import com.bt.mapper.UpdateProfileReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;
import com.melvedex.docc.utils.customviews.IconTextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Keeps no state besides its views; the chosen date is held by the IconTextView and read back on
 * save.
 */
public class ProfileSettingsActivity extends FragmentActivity {

	private EditText usernameET;
	private IconTextView dateOfBirthITV;
	private RadioGroup genderRG;
	private EditText passwordET;
	private EditText confirmPasswordET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_settings);

		usernameET = (EditText) findViewById(R.id.usernameET);
		dateOfBirthITV = (IconTextView) findViewById(R.id.dateOfBirthITV);
		genderRG = (RadioGroup) findViewById(R.id.genderRG);
		passwordET = (EditText) findViewById(R.id.passwordET);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		Button saveBtn = (Button) findViewById(R.id.saveBtn);

		// The date of birth travels as seconds since the epoch, in a string.
		DoccUser user = Backend.getInstance().getLoggedUser();
		if (user != null) {
			usernameET.setText(user.username);
			// Accepts only all-digit strings and skips "0"; e.g. "86400" becomes 86400000 ms.
			if (user.dateOfBirth != null && user.dateOfBirth.matches("\\d+") && !user.dateOfBirth.equals("0")) {
				GregorianCalendar date = new GregorianCalendar();
				// The product is computed as a long, so large second counts do not overflow int.
				date.setTimeInMillis(Long.parseLong(user.dateOfBirth) * 1000);
				setDate(date);
			}
			// Any other gender value leaves both radio buttons unchecked.
			if ("m".equals(user.gender)) {
				genderRG.check(R.id.maleRB);
			} else if ("f".equals(user.gender)) {
				genderRG.check(R.id.femaleRB);
			}
		}

		dateOfBirthITV.disableText();
		dateOfBirthITV.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no date set the picker falls back to a fixed default; Calendar months count
				// from 0, so the 0 here is the first month.
				GregorianCalendar date = dateOfBirthITV.getDate() != null ? dateOfBirthITV.getDate() : new GregorianCalendar(2000, 0, 1);
				new DatePickerDialog(ProfileSettingsActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is also zero-based, so it goes straight into
						// GregorianCalendar, giving local midnight of that day.
						setDate(new GregorianCalendar(year, month, day));
					}
				}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		saveBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attemptSave();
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

	private void setDate(GregorianCalendar date) {
		// Stores the calendar for saving and shows it in the device's short date format.
		dateOfBirthITV.setDate(date);
		dateOfBirthITV.setText(DateFormat.getDateFormat(this).format(date.getTime()));
	}

	/**
	 * Sends the form; the password is changed only when one is typed, and then it needs the
	 * login form's length and an equal confirmation.
	 */
	private void attemptSave() {
		String username = usernameET.getText().toString().trim();
		String password = passwordET.getText().toString();
		String confirmPassword = confirmPasswordET.getText().toString();

		// Clears old errors first so only the current failure is marked.
		usernameET.setError(null);
		passwordET.setError(null);
		confirmPasswordET.setError(null);

		if (TextUtils.isEmpty(username)) {
			usernameET.setError(getString(R.string.error_field_required));
			usernameET.requestFocus();
			return;
		}
		// An empty password skips this check; "abc" fails, "abcd" passes.
		if (!TextUtils.isEmpty(password) && password.length() < 4) {
			passwordET.setError(getString(R.string.error_invalid_password));
			passwordET.requestFocus();
			return;
		}
		// Also rejects a confirmation typed while the password is empty; two empty fields pass.
		if (!password.equals(confirmPassword)) {
			confirmPasswordET.setError(getString(R.string.error_passwords_dont_match));
			confirmPasswordET.requestFocus();
			return;
		}

		UpdateProfileReq req = new UpdateProfileReq();
		req.username = username;
		// Both may be empty strings, which are sent as they are.
		req.password = password;
		req.confirmPassword = confirmPassword;
		if (dateOfBirthITV.getDate() != null) {
			// Back to seconds by integer division, dropping the milliseconds: 86400500 ms gives
			// "86400".
			req.dateOfBirth = String.valueOf(dateOfBirthITV.getDate().getTimeInMillis() / 1000);
		}
		// With neither button checked, gender is left unset in the request.
		if (genderRG.getCheckedRadioButtonId() == R.id.maleRB) {
			req.gender = "m";
		} else if (genderRG.getCheckedRadioButtonId() == R.id.femaleRB) {
			req.gender = "f";
		}

		final MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();
		// Dismissed in both callbacks, so the form is usable again after a failure.
		melvedexLoadingDialog.show(getSupportFragmentManager(), "dialog");
		Backend.getInstance().updateProfile(req,
				new OnWSResponseListener<Void>() {

					@Override
					public void onWSResponse(Void r) {
						melvedexLoadingDialog.dismiss();
						Backend.getInstance().setUserProfileNeedsUpdate();
						Toast.makeText(ProfileSettingsActivity.this,
								getString(R.string.profile_saved), Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						melvedexLoadingDialog.dismiss();
						Toast.makeText(ProfileSettingsActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
