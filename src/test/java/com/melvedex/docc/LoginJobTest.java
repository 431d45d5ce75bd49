/*
 * Tests the email paths from the connect screen: sign-in, registration and forgot password. setUp
 * opens connect, taps email and builds LoginActivity from the intent connect started for result.
 * Each test then checks field errors, server hit counts and toasts. When sign-in succeeds,
 * reachesHome and connectGetsLoginResult check the chain back: the screen opens Home, answers
 * RESULT_OK and finishes, and connect then finishes on that result.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.login.LoginActivity;
import com.melvedex.docc.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Email login, register and forgot password, from the connect screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private Activity connect;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		connect = TestSupport.launch().get();
		connect.findViewById(R.id.connectWithEmailBtn).performClick();
		IntentForResult started = shadowOf(connect).getNextStartedActivityForResult();
		// Request code 1 is what connect and the result lookup later in this file expect from the
		// email login screen.
		assertEquals(1, started.requestCode);
		login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
	}

	@Test
	public void emailLogin() {
		// An empty email is caught on the client before the password is considered.
		fill(login, R.id.emailET, "", R.id.passwordET, "secret1");
		login.findViewById(R.id.signInBtn).performClick();
		assertEquals(login.getString(R.string.error_field_required), error(login, R.id.emailET));
		fill(login, R.id.emailET, "test.example.com");
		login.findViewById(R.id.signInBtn).performClick();
		assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.emailET));
		// Both bad emails were rejected without any request reaching the server.
		assertEquals(0, GameServer.hits("login_v3.php"));

		fill(login, R.id.emailET, "test@example.com", R.id.passwordET, "wrong1");
		login.findViewById(R.id.signInBtn).performClick();
		// A wrong password is only known after the server answers, so the error is awaited, and
		// the screen stays open.
		TestSupport.waitFor(() -> login.getString(R.string.error_incorrect_user_or_password).equals(error(login, R.id.passwordET)));
		assertFalse(login.isFinishing());

		fill(login, R.id.passwordET, "secret1");
		login.findViewById(R.id.signInBtn).performClick();
		reachesHome(login);
		assertEquals("test@example.com", Backend.getInstance().getLoggedUser().email);
		assertEquals(0, GameServer.plainHits("login_v3.php"));
		connectGetsLoginResult();
	}

	@Test
	public void registerOpensHomeWhenThePasswordsMatch() {
		login.findViewById(R.id.signUpBtn).performClick();
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

		fill(register, R.id.emailET, "new@example.com", R.id.usernameET, "Newbie", R.id.passwordET, "secret9");
		fill(register, R.id.confirmPasswordET, "secret8");
		register.findViewById(R.id.signUpBtn).performClick();
		// Mismatched passwords are refused on the client, and nothing is sent to the server.
		assertEquals(register.getString(R.string.error_passwords_dont_match), error(register, R.id.confirmPasswordET));
		assertEquals(0, GameServer.hits("register_v3.php"));

		fill(register, R.id.emailET, "test@example.com", R.id.confirmPasswordET, "secret9");
		register.findViewById(R.id.signUpBtn).performClick();
		// A taken email is refused by the server with a toast, not with a field error.
		TestSupport.waitFor(() -> "That email is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		fill(register, R.id.emailET, "new@example.com");
		register.findViewById(R.id.signUpBtn).performClick();
		reachesHome(register);
		assertEquals("Newbie", Backend.getInstance().getLoggedUser().username);
		// Passes the register screen's RESULT_OK back to login, which then finishes too.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		connectGetsLoginResult();
	}

	@Test
	public void forgotPasswordAnswersKnownAndUnknownEmails() {
		forgotPassword("test@example.com");
		// Each email gets its own toast: one for a known address and one for an unknown one.
		TestSupport.waitFor(() -> login.getString(R.string.email_sended).equals(ShadowToast.getTextOfLatestToast()));
		forgotPassword("nobody@example.com");
		TestSupport.waitFor(() -> login.getString(R.string.inexistent_user_email).equals(ShadowToast.getTextOfLatestToast()));
	}

	private void forgotPassword(String email) {
		login.findViewById(R.id.forgotPasswordTV).performClick();
		// The dialog's custom view is the email field that gets filled before the positive button
		// is pressed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(email);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The screen started Home, answered RESULT_OK and finished. */
	private void reachesHome(final Activity screen) {
		TestSupport.waitFor(() -> screen.isFinishing());
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	private void connectGetsLoginResult() {
		// An intent for LoginActivity is passed so Robolectric can match it to the pending request
		// started in setUp.
		shadowOf(connect).receiveResult(new Intent(connect, LoginActivity.class), Activity.RESULT_OK, null);
		assertTrue(connect.isFinishing());
	}

	private static void fill(Activity a, Object... idsAndTexts) {
		// Arguments go in id and text pairs. An odd count or a non-Integer id throws.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Null when the field shows no error, so the assertions can tell no error from an empty
		// one.
		return e == null ? null : e.toString();
	}
}
