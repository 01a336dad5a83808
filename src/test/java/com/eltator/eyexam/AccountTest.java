/*
 * Robolectric tests of the account flows against the per-test server from AppTestCase. They cover
 * sign-in, registration, password reset, Facebook connect, logout, the registration explainer and
 * skipping. Users are usually created straight through registerPatient, and screens are then
 * driven by clicks. Outcomes are read from the latest alert's "title: message" and from the
 * LoggedInUser preference, where "0" means nobody is signed in. ShadowAlertDialog.reset is called
 * between alerts because alertText returns the latest dialog, and an earlier one still showing
 * would otherwise be read again.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.eyexam.Users.ForgotPassword;
import com.eltator.eyexam.Users.Registration;
import com.eltator.eyexam.Users.ShowWebData;
import com.eltator.eyexam.Users.Signin;
import com.facebook.StandInUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestCase {

	/**
	 * Launches a fresh Signin, fills both fields and taps sign-in without waiting, so the caller
	 * decides whether to wait for Home or for an alert.
	 */
	private Signin signin(String user, String password) {
		Signin signin = launch(Signin.class, new Intent());
		((EditText) signin.findViewById(R.id.txtUserName)).setText(user);
		((EditText) signin.findViewById(R.id.txtUserPassword)).setText(password);
		signin.findViewById(R.id.btnUserSignIn).performClick();
		return signin;
	}

	@Test
	public void signInOpensHomeWithTheUsersName() throws Exception {
		// The account is created on the server directly, so only the sign-in screen is under test
		// here.
		registerPatient(launch(Signin.class, new Intent()), "bo@example.com", "secret1", "Bo", "Ray");
		Signin signin = signin("bo@example.com", "secret1");
		Intent home = waitForStarted(signin, Home.class);
		// A successful sign-in stores the user's id, so anything other than the "0" default shows
		// someone is signed in.
		assertNotEquals("0", prefs().getString("LoggedInUser", "0"));
		Home screen = launch(Home.class, home);
		// The header shows the first name given at registration followed by " Online".
		assertEquals("Bo Online", ((TextView) screen.findViewById(R.id.btUserDisplayName)).getText().toString());
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
		registerPatient(launch(Signin.class, new Intent()), "bo@example.com", "secret1", "Bo", "Ray");
		signin("", "");
		assertEquals(app.getString(R.string.title_UserMissingInfo) + ": Please provide username and password", alertText());
		// Without this reset, the next alertText would return the empty-fields alert, which is
		// still the latest one.
		ShadowAlertDialog.reset();
		Signin failed = signin("bo@example.com", "wrong");
		assertEquals("Sign In Error: The username or password you entered is incorrect.", alertText());
		assertEquals("0", prefs().getString("LoggedInUser", "0"));
		// the dialog's link asks for a new password for the e-mail typed
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The error alert carries a custom view whose forgot-password link starts ForgotPassword
		// with the e-mail typed in user_name.
		shadowOf(error).getView().findViewById(R.id.txtUserForgotPassword).performClick();
		Intent reset = waitForStarted(failed, ForgotPassword.class);
		assertEquals("bo@example.com", reset.getStringExtra("user_name"));
	}

	@Test
	public void registrationSignsTheNewUserIn() throws Exception {
		Registration form = launch(Registration.class, new Intent());
		((EditText) form.findViewById(R.id.txtUserFirstName)).setText("Cy");
		((EditText) form.findViewById(R.id.txtUserLastName)).setText("Dunn");
		((EditText) form.findViewById(R.id.txtUserEmail)).setText("cy@example.com");
		((EditText) form.findViewById(R.id.txtUserPassword)).setText("ab");
		// "ab" is under six characters, so the form answers with the length alert and registers no
		// one.
		form.findViewById(R.id.btnUserJoin).performClick();
		assertTrue(alertText().endsWith("Password should be atleast 6 characters long"));
		ShadowAlertDialog.reset();
		((EditText) form.findViewById(R.id.txtUserPassword)).setText("secret1");
		form.findViewById(R.id.btnUserJoin).performClick();
		assertTrue(alertText().endsWith("User registration completed successfully"));
		// Accepting the success alert is what moves the new user on to Home and sets the
		// registered flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStarted(form, Home.class);
		assertTrue(prefs().getBoolean("registered", false));

		ShadowAlertDialog.reset();
		// The same form is submitted again with the same e-mail, which must now be refused as a
		// duplicate.
		form.findViewById(R.id.btnUserJoin).performClick();
		assertTrue(alertText().endsWith("Email already exists!"));
	}

	@Test
	public void registrationLinksOpenTheAgreementAndPolicy() throws Exception {
		Registration form = launch(Registration.class, new Intent());
		form.findViewById(R.id.txtUserAgreement).performClick();
		Intent agreement = shadowOf(form).getNextStartedActivity();
		assertEquals(ShowWebData.class.getName(), agreement.getComponent().getClassName());
		// online the page comes from the server, and a redirected load leaves no loader behind
		WebView page = (WebView) launch(ShowWebData.class, agreement).findViewById(R.id.webView);
		assertEquals(agreement.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Two page starts before a single finish play out a redirect, and the loop then requires
		// every dialog ever shown to be closed, including any second loader.
		client.onPageStarted(page, agreement.getStringExtra("url"), null);
		client.onPageStarted(page, agreement.getStringExtra("url"), null);
		client.onPageFinished(page, agreement.getStringExtra("url"));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
		// offline the copy that comes with the app
		setOnline(false);
		form.findViewById(R.id.txtUserPrivacyPolicy).performClick();
		Intent policy = shadowOf(form).getNextStartedActivity();
		assertEquals(ShowWebData.class.getName(), policy.getComponent().getClassName());
		assertEquals("file:///android_asset/terms.html",
				shadowOf((WebView) launch(ShowWebData.class, policy).findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/**
	 * Resets alerts first so the returned text belongs to this screen, and passes the e-mail in
	 * user_name just as the sign-in error link does.
	 */
	private String forgotPassword(String email) throws Exception {
		ShadowAlertDialog.reset();
		ForgotPassword screen = launch(ForgotPassword.class, new Intent().putExtra("user_name", email));
		screen.findViewById(R.id.btnUserForgotPassword).performClick();
		return alertText();
	}

	@Test
	public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
		registerPatient(launch(Signin.class, new Intent()), "di@example.com", "secret1", "Di", "Fox");
		assertTrue(forgotPassword("di@example.com").contains("You will receive an email shortly"));
		// An e-mail never registered gets the does-not-exist answer rather than the reset notice.
		assertTrue(forgotPassword("nobody@example.com").endsWith("The email you provided does not exist!"));
		// the old password no longer signs in
		ShadowAlertDialog.reset();
		// The reset replaced the password, so the one given at registration now fails with the
		// sign-in error.
		signin("di@example.com", "secret1");
		assertTrue(alertText().startsWith("Sign In Error"));
	}

	@Test
	public void facebookSignInRegistersANewUserThenLetsItBackIn() throws Exception {
		Signin signin = launch(Signin.class, new Intent());
		signin.findViewById(R.id.btnUserFBConnect).performClick();
		// The first Facebook connect finds no account and registers one, and accepting that alert
		// leads to Home.
		assertTrue(alertText().contains("Registered successfully"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStarted(signin, Home.class);
		String id = prefs().getString("LoggedInUser", "0");

		// Writing "0" signs out without the UI, and commit saves it at once, so the second connect
		// has to find the same account and restore its id.
		prefs().edit().putString("LoggedInUser", "0").commit();
		Signin again = launch(Signin.class, new Intent());
		again.findViewById(R.id.btnUserFBConnect).performClick();
		waitForStarted(again, Home.class);
		assertEquals(id, prefs().getString("LoggedInUser", "0"));
	}

	@Test
	public void facebookSignInWithAnEmailTakenOffersToSuspendThatAccount() throws Exception {
		Signin signin = launch(Signin.class, new Intent());
		// Registering StandInUser.EMAIL first means the Facebook connect meets an account already
		// holding that e-mail.
		registerPatient(signin, StandInUser.EMAIL, "secret1", "Old", "Account");
		signin.findViewById(R.id.btnUserFBConnect).performClick();
		assertTrue(alertText().contains("Do you want to suspend?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The suspend answer is followed by a second alert, so this reset makes alertText wait for
		// the registration alert instead of rereading the suspend prompt.
		ShadowAlertDialog.reset();
		assertTrue(alertText().contains("Registered successfully"));
		// A reset notice for that e-mail shows an account with it still exists after the
		// suspension.
		assertTrue(forgotPassword(StandInUser.EMAIL).contains("You will receive an email shortly"));
	}

	@Test
	public void logoutReturnsToSigninWithTheLastEmail() throws Exception {
		registerPatient(launch(Signin.class, new Intent()), "ed@example.com", "secret1", "Ed", "Gray");
		Signin signin = signin("ed@example.com", "secret1");
		Home home = launch(Home.class, waitForStarted(signin, Home.class));
		home.findViewById(R.id.tvLogout).performClick();
		// Logout starts Signin, clears LoggedInUser and hands over the last e-mail, which the new
		// Signin shows in its user-name field.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Signin.class.getName(), next.getComponent().getClassName());
		assertEquals("0", String.valueOf(prefs().getString("LoggedInUser", "0")));
		Signin back = launch(Signin.class, next);
		assertEquals("ed@example.com", ((EditText) back.findViewById(R.id.txtUserName)).getText().toString());
	}

	@Test
	public void whyRegisterDialogAndSkip() throws Exception {
		Signin signin = launch(Signin.class, new Intent());
		signin.findViewById(R.id.txtWhyDoIRegister).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.lbInstruction)).getText().toString().startsWith("Registering lets you"));
		// Skipping goes to Home without any sign-in.
		signin.findViewById(R.id.lblSkipr).performClick();
		assertEquals(Home.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
	}
}
