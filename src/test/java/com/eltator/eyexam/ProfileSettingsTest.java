package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltator.eyexam.Users.Appointments.AppointmentListing;
import com.eltator.eyexam.Users.Doctor.General.Help;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.EditProfile;
import com.eltator.eyexam.Users.Favorites;
import com.eltator.eyexam.Users.MyProfile;
import com.eltator.eyexam.Users.Offers;
import com.eltator.eyexam.Users.Signin;
import com.eltator.eyexam.Users.UpdatePassword;
import com.eltator.eyexam.VisionTest.VisionTestHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileSettingsTest extends AppTestCase {

	private Home signedInHome() throws Exception {
		return launch(Home.class, signIn("fay@example.com", "Fay", "Hill"));
	}

	private MyProfile openProfile(Home home) throws Exception {
		return follow(home, R.id.imgbtMyProfile, MyProfile.class);
	}

	@Test
	public void homeShowsTheUnreadMessageCountAndReportsTheLastLaunchOnce() throws Exception {
		launch(Home.class, signIn("fay@example.com", "Fay", "Hill"));
		// The first Home launch is done; the stored last launch is now set to "1", and the next
		// launch must turn it into "2".
		prefs().edit().putString("LastUpdateLaunch", "1").commit();
		final Home home = launch(Home.class, new Intent());
		assertEquals("2", prefs().getString("LastUpdateLaunch", ""));
		// The badge is polled for because it does not show at once; its text, 2, must equal the
		// count kept in the preferences under inbox_unread_count.
		waitFor("the unread badge", () -> home.findViewById(R.id.txtInboxCount).getVisibility() == View.VISIBLE);
		assertEquals("2", text(home, R.id.txtInboxCount));
		assertEquals(2, prefs().getInt("inbox_unread_count", 0));
	}

	@Test
	public void myProfileShowsTheStoredDetails() throws Exception {
		// Signs in, signs out through the logout link, then signs in again, so the profile below
		// is read after a full sign-out.
		signedInHome().findViewById(R.id.tvLogout).performClick();
		MyProfile profile = openProfile(signedInHome());
		assertEquals("Fay", text(profile, R.id.txtUserFirstName));
		assertEquals("fay@example.com", text(profile, R.id.txtUserEmail));
	}

	@Test
	public void editedProfileIsShownAgain() throws Exception {
		MyProfile profile = openProfile(signedInHome());
		EditProfile edit = follow(profile, R.id.btnEditUserProfile, EditProfile.class);
		((EditText) edit.findViewById(R.id.txtEditUserFirstName)).setText("");
		// With the first name emptied, saving is refused by an alert, and the same edit screen is
		// then filled in again for a valid save.
		edit.findViewById(R.id.btnSaveClose).performClick();
		assertTrue(alertText().endsWith("Please provide first name"));

		((EditText) edit.findViewById(R.id.txtEditUserFirstName)).setText("Faye");
		((EditText) edit.findViewById(R.id.txtEditUserCity)).setText("Austin");
		((EditText) edit.findViewById(R.id.txtEditUserCell)).setText("5125550111");
		Spinner states = (Spinner) edit.findViewById(R.id.spnEditUserState);
		// Scans every spinner entry and selects the one equal to "Texas"; equals is called on the
		// literal, so a null entry just compares false, and with no break a repeated entry would
		// leave the last match selected.
		for (int i = 0; i < states.getCount(); i++) {
			if ("Texas".equals(states.getItemAtPosition(i))) {
				states.setSelection(i);
			}
		}
		edit.findViewById(R.id.btnSaveClose).performClick();
		waitForStarted(edit, MyProfile.class);

		// A new Home and profile screen read the details back, so all four values must have been
		// stored, not only held by the edit screen.
		MyProfile again = openProfile(launch(Home.class, new Intent()));
		assertEquals("Faye", text(again, R.id.txtUserFirstName));
		assertEquals("Austin", text(again, R.id.txtUserCity));
		assertEquals("Texas", text(again, R.id.txtUserState));
		assertEquals("5125550111", text(again, R.id.txtUserCell));

		// a second edit keeps the cell number it does not touch, and leads on to the password
		EditProfile second = follow(again, R.id.btnEditUserProfile, EditProfile.class);
		// The password screen is started from this second edit screen, yet the edit screen is
		// still filled in and saved afterwards; the check below shows the untouched cell number
		// 5125550111 survives a save that changed only the city.
		follow(second, R.id.btnChangePassword, UpdatePassword.class);
		((EditText) second.findViewById(R.id.txtEditUserCity)).setText("Dallas");
		second.findViewById(R.id.btnSaveClose).performClick();
		waitForStarted(second, MyProfile.class);
		MyProfile third = openProfile(launch(Home.class, new Intent()));
		assertEquals("Dallas", text(third, R.id.txtUserCity));
		assertEquals("5125550111", text(third, R.id.txtUserCell));
	}

	private String changePassword(String current, String next) throws Exception {
		// Clears the recorded alerts so the text returned belongs to this attempt's dialog, not to
		// one left from an earlier call.
		ShadowAlertDialog.reset();
		UpdatePassword screen = launch(UpdatePassword.class, new Intent());
		((EditText) screen.findViewById(R.id.txtEditUserCurrentPassword)).setText(current);
		((EditText) screen.findViewById(R.id.txtEditUserNewPassword)).setText(next);
		screen.findViewById(R.id.btnSavePassword).performClick();
		return alertText();
	}

	@Test
	public void passwordChangesOnlyWithTheCurrentOneAndSixCharacters() throws Exception {
		signedInHome();
		// Order matters: "short" has five characters and is refused; a wrong current password is
		// refused; secret1 is then changed to newpass1, and the last call passes only if newpass1
		// was stored as the new current password.
		assertTrue(changePassword("secret1", "short").endsWith("Password length should be greater than 6"));
		assertTrue(changePassword("wrong11", "newpass1").endsWith("Incorrect old password!"));
		assertTrue(changePassword("secret1", "newpass1").endsWith("Password changesd successfully"));
		assertTrue(changePassword("newpass1", "another1").endsWith("Password changesd successfully"));
	}

	private Settings openSettings(Home home) throws Exception {
		return follow(home, R.id.imgbtSettings, Settings.class);
	}

	@Test
	public void settingsShowTheStoredNotificationChoices() throws Exception {
		Home home = signedInHome();
		Settings settings = openSettings(home);
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.togglePush);
		// Push starts on for this user; one click turns it off, and the save counts as done once
		// the latest dialog stops showing.
		assertTrue(push.isChecked());
		push.performClick();
		waitFor("the push setting saved", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Read back through a new Home and Settings: push is off, while email, left untouched, is
		// still on.
		Settings again = openSettings(launch(Home.class, new Intent()));
		assertFalse(((ToggleButton) again.findViewById(R.id.togglePush)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.toggleEmail)).isChecked());

		again.findViewById(R.id.imBtInfo).performClick();
		AboutEyeXam about = launch(AboutEyeXam.class, shadowOf(again).getNextStartedActivity());
		assertTrue(text(about, R.id.txtAppVersion).startsWith("EyeXam"));
	}

	@Test
	public void signedOutSettingsOpenDirectly() {
		// Without a sign-in, pressing the settings button starts Settings itself, as the component
		// of the started intent shows.
		Home home = launch(Home.class, new Intent());
		home.findViewById(R.id.imgbtSettings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eyeWikiOpensItsPageWhereLocationIsKnownElseAsksForLocation() throws Exception {
		Home home = signedInHome();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both the GPS and network providers off, Eye Wiki must show the alert offering the
		// location settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		home.findViewById(R.id.imgbtEyeWiki).performClick();
		assertEquals("Location settings: Location is not enabled. Do you want to go to the settings menu?", alertText());

		locateDevice(30.27, -97.74);
		home.findViewById(R.id.imgbtBenefits).performClick();
		// One-element array so the lambda can hand out the intent it finds; each poll takes the
		// next started activity and keeps it only if it is ACTION_VIEW, so starts of other kinds
		// are skipped.
		final Intent[] view = new Intent[1];
		waitFor("the benefits page", () -> {
			Intent next = shadowOf(home).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				view[0] = next;
			}
			return view[0] != null;
		});
		assertTrue(view[0].getDataString().endsWith("/web/benefit.html"));
	}

	@Test
	public void headerSeesASignInMadeAfterItsScreenOpened() throws Exception {
		Help help = launch(Help.class, new Intent());
		// The sign-in happens after Help is already open, so Favourites opens Favorites only if
		// the header reads the sign-in state when it is clicked.
		signIn("fay@example.com", "Fay", "Hill");
		help.findViewById(R.id.imgBtHeaderMenu).performClick();
		help.findViewById(R.id.imgBtFavourites).performClick();
		waitForStarted(help, Favorites.class);
	}

	@Test
	public void helpAndEachEntryOfTheHeaderMenuOpenTheirScreens() throws Exception {
		Home home = signedInHome();
		locateDevice(30.27, -97.74);
		home.findViewById(R.id.imgbtHelp).performClick();
		Help help = launch(Help.class,
				shadowOf(home).getNextStartedActivity());
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("help.html"));
		// Each row pairs a header menu entry with the screen it must start; Eye Wiki has null
		// because it is checked by the web page its intent carries, not by a screen class.
		Object[][] entries = { { R.id.imgBtHome, Home.class }, { R.id.imgBtDrSearch, DoctorFinder.class },
				{ R.id.imgBtVisionTest, VisionTestHome.class },
				{ R.id.imgBtHelp, Help.class }, { R.id.imgbtOffers, Offers.class },
				{ R.id.imgBtSettings, Settings.class }, { R.id.imgBtFavourites, Favorites.class },
				{ R.id.imgBtMyProfile, MyProfile.class }, { R.id.imgBtAppointments, AppointmentListing.class },
				{ R.id.imgBtEyeWiki, null } };
		for (Object[] entry : entries) {
			help.findViewById(R.id.imgBtHeaderMenu).performClick();
			help.findViewById((Integer) entry[0]).performClick();
			if (entry[1] != null) {
				waitForStarted(help, (Class<?>) entry[1]);
			} else {
				// Home's storage permission request may be started meanwhile: the page is looked for among the starts
				waitFor("the Eye Wiki page", () -> {
					Intent next = shadowOf(help).getNextStartedActivity();
					// String.valueOf turns a null data string into "null", so a start without data
					// is skipped instead of throwing.
					return next != null && String.valueOf(next.getDataString()).endsWith("/web/eyeWiki.html");
				});
			}
		}
	}
}
