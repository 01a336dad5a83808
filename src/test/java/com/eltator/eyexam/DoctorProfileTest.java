/*
 * Drives the doctor profile screen and the screens reached from it: favourites, email to a friend,
 * sign-in on demand, promotions, the profile page's didtap links, clinic sponsor dialogs, the
 * random offer on the search map and the Facebook screen. Tests start from a search result row or
 * from Home. They read the next started intent off the Robolectric shadow and launch that screen
 * themselves, because Robolectric records started activities without running them. Background work
 * is awaited with waitFor and a condition.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.ThirdParty.Facebook;
import com.eltator.eyexam.ThirdParty.FriendsAdapter;
import com.eltator.eyexam.Users.Favorites;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;
import com.eltator.eyexam.Users.Doctor.EmailToFriend;
import com.eltator.eyexam.Users.Doctor.PromotionDetails;
import com.eltator.eyexam.Users.Doctor.Promotions;
import com.eltator.eyexam.Users.Doctor.Search.ClinicDoctors;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;
import com.eltator.eyexam.Users.OfferDetails;
import com.eltator.eyexam.Users.Signin;
import com.facebook.StandInUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DoctorProfileTest extends AppTestCase {

	/**
	 * Each call builds a new Favorites screen from Home, so a test can compare the list before and
	 * after a change made on a profile.
	 */
	private Favorites openFavorites() throws Exception {
		Home home = launch(Home.class, new Intent());
		return follow(home, R.id.imgbtFavorites, Favorites.class);
	}

	@Test
	public void favouriteAddedFromTheProfileIsListedOpenedAndRemoved() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Favorites none = openFavorites();
		// A signed-in user with no saved favourites sees the empty-list message.
		assertEquals(View.VISIBLE, none.findViewById(R.id.txtMessageNoFav).getVisibility());

		final DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		// The profile checks whether the doctor is already a favourite while an alert may be
		// showing, so the button is read only after no alert dialog is showing.
		waitFor("the favourite check", () -> ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(profile.findViewById(R.id.imBtFavorites).isEnabled());
		// Before saving, the button is enabled and shows the favour drawable. When the profile is
		// reopened from the list below, the button is expected to be disabled.
		assertEquals(R.drawable.favour, shadowOf(((ImageButton) profile.findViewById(R.id.imBtFavorites)).getDrawable()).getCreatedFromResId());
		profile.findViewById(R.id.imBtFavorites).performClick();
		// Saving shows a dialog, and its dismissal marks the save as finished.
		waitFor("the favourite saved", () -> !ShadowDialog.getLatestDialog().isShowing());

		Favorites favorites = openFavorites();
		ListView list = (ListView) favorites.findViewById(R.id.lvFavoriteList);
		assertEquals(1, list.getAdapter().getCount());
		// With one saved row, the edit button btRight is visible.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.btRight).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Clicking a row only records an intent, so the test launches the profile from it.
		final DoctorProfile again = launch(DoctorProfile.class, shadowOf(favorites).getNextStartedActivity());
		waitFor("the profile to know its favourite", () -> !again.findViewById(R.id.imBtFavorites).isEnabled());

		// Edit mode reveals a delete icon on each row. The delete asks for confirmation, which is
		// answered with the positive button.
		favorites.findViewById(R.id.btRight).performClick();
		waitFor("the delete icons", () -> list.getChildAt(0).findViewById(R.id.imgDelete).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the row removed", () -> list.getAdapter().getCount() == 0);
		// After the last row is removed, a new favourites screen shows the empty message again.
		assertEquals(View.VISIBLE, openFavorites().findViewById(R.id.txtMessageNoFav).getVisibility());
	}

	@Test
	public void emailToAFriendRefusesEmptyFieldsAndSends() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		profile.findViewById(R.id.imBtEmail).performClick();
		EmailToFriend email = launch(EmailToFriend.class, shadowOf(profile).getNextStartedActivity());
		// Sending with both fields empty is refused with an alert naming the missing email
		// address.
		email.findViewById(R.id.btSend).performClick();
		assertTrue(alertText().endsWith("Please provide email Address"));
		// reset forgets the recorded dialogs, so the next latest alert belongs to the next send.
		ShadowAlertDialog.reset();
		((EditText) email.findViewById(R.id.txtName)).setText("Gus");
		((EditText) email.findViewById(R.id.txtEmail)).setText("gus@example.com");
		// While offline, the send fails and the screen reports "Mail cannot send". The test waits
		// for it because the failure is not reported at once.
		setOnline(false);
		email.findViewById(R.id.btSend).performClick();
		waitFor("the failure told", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Mail cannot send".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		setOnline(true);
		ShadowAlertDialog.reset();
		// Back online, the same filled form is sent and confirmed.
		email.findViewById(R.id.btSend).performClick();
		assertTrue(alertText().contains("Email has been send to your friend"));
	}

	@Test
	public void signInFromTheProfileIsSeenWhenTheUserComesBack() throws Exception {
		// Not signed in, a tap on the favourite button opens Signin instead of saving.
		final DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		profile.findViewById(R.id.imBtFavorites).performClick();
		waitForStarted(profile, Signin.class);
		// The user signs in while the profile stays open. The second tap then saves, and the icon
		// turns to favour_off.
		signIn("fay@example.com", "Fay", "Hill");
		profile.findViewById(R.id.imBtFavorites).performClick();
		waitFor("the favourite saved", () -> shadowOf(((ImageButton) profile.findViewById(R.id.imBtFavorites)).getDrawable())
				.getCreatedFromResId() == R.drawable.favour_off);
	}

	@Test
	public void promotionsOfTheDoctorAreCountedListedAndShown() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		Promotions promotions = follow(profile, R.id.imBtPromo, Promotions.class);
		ListView list = (ListView) promotions.findViewById(R.id.lvPromoList);
		// The doctor in row 0 has two promotions from the server.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(promotions).getNextStartedActivity();
		assertEquals(PromotionDetails.class.getName(), details.getComponent().getClassName());
		// The details screen receives a url carrying the promotion id and a UDID parameter.
		assertTrue(details.getStringExtra("url").contains("?promotion_id=701&UDID="));
		// Launching the details screen from that intent must not throw.
		launch(PromotionDetails.class, details);
	}

	@Test
	public void profilePageLinksCallMapAndMiru() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		final DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		WebView page = (WebView) profile.findViewById(R.id.webViewProfile);
		// The page loaded is the one for the doctor of row 0, whose dr_id is in the url.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("dr_id=301"));
		// The didtap links are handled by the page's WebViewClient, so calling
		// shouldOverrideUrlLoading directly acts as a tap on a link.
		WebViewClient client = shadowOf(page).getWebViewClient();

		client.shouldOverrideUrlLoading(page, "didtap://phone");
		// The phone link asks for confirmation first. The positive button then starts ACTION_CALL
		// with the doctor's tel URI.
		assertTrue(alertText().endsWith("Do you really want to call \nthis doctor ?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = waitForStarted(profile, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5125550101", call.getDataString());

		client.shouldOverrideUrlLoading(page, "didtap://map");
		// The map link starts an intent with a geo URI at the doctor's coordinates.
		assertTrue(shadowOf(profile).getNextStartedActivity().getDataString().startsWith("geo:30.2700,-97.7420"));

		// The Miru link needs Config.MiruURL, which is filled in the background, so the test waits
		// until it is non-empty.
		waitFor("the Miru address", () -> !Config.MiruURL.equals(""));
		client.shouldOverrideUrlLoading(page, "didtap://miru");
		assertTrue(shadowOf(profile).getNextStartedActivity().getDataString().endsWith("/web/miru.html"));
	}

	@Test
	public void sponsoredClinicDoctorShowsTheSponsor() throws Exception {
		// Row 1 of the search result is a clinic and opens ClinicDoctors.
		Intent clinic = openRow(1, ClinicDoctors.class);
		ClinicDoctors doctors = launch(ClinicDoctors.class, clinic);
		ListView list = (ListView) doctors.findViewById(R.id.lvDoctorList);
		// The clinic's second doctor has a sponsor, and that profile shows a sponsor dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		DoctorProfile profile = launch(DoctorProfile.class, shadowOf(doctors).getNextStartedActivity());
		Dialog sponsor = null;
		// Several dialogs may have been shown, and the loop keeps the last one that holds the
		// sponsor website view.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			sponsor = shown.findViewById(R.id.txtSponsorWebsite) != null ? shown : sponsor;
		}
		assertTrue(((TextView) sponsor.findViewById(R.id.txtSponsorWebsite)).getText().toString().endsWith("/web/sponsor55.html"));
		// Tapping the ad starts an intent whose data is the sponsor page shown in the dialog.
		sponsor.findViewById(R.id.adLayoutOuter).performClick();
		assertTrue(shadowOf(profile).getNextStartedActivity().getDataString().endsWith("/web/sponsor55.html"));
		// a doctor without a sponsor: the page's offer link opens nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		DoctorProfile unsponsored = launch(DoctorProfile.class, shadowOf(doctors).getNextStartedActivity());
		WebView page = (WebView) unsponsored.findViewById(R.id.webViewProfile);
		// For the clinic's first doctor, the offer link is consumed (returns true) but starts no
		// activity.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "didtap://offer") && shadowOf(unsponsored).getNextStartedActivity() == null);
	}

	@Test
	public void randomOfferOnTheMapLeadsToTheOffer() throws Exception {
		locateDevice(30.2711, -97.7437);
		DoctorFinder finder = launch(DoctorFinder.class, new Intent());
		// Clearing the cached offers makes the search fetch a new random offer, which the test
		// waits for before opening the map.
		Config.mRandomSpecialOffers = null;
		finder.findViewById(R.id.imgBtSearch).performClick();
		Intent found = waitForStarted(finder, DoctorFinderMap.class);
		waitFor("the random offer", () -> Config.mRandomSpecialOffers != null);
		DoctorFinderMap map = launch(DoctorFinderMap.class, found);
		Dialog offer = null;
		// Keeps the last shown dialog that contains the offer image.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			offer = shown.findViewById(R.id.imgOffer) != null ? shown : offer;
		}
		TextView company = (TextView) offer.findViewById(R.id.txtCompany);
		// The offer dialog has one of two forms. If it names a company, its layout leads to
		// OfferDetails with the offer id. Otherwise its image opens the offer page.
		if (company != null) {
			assertEquals("ClearView Optics", company.getText().toString());
			// the ad's outer layout carries the offer id as its view id
			offer.findViewById(601).performClick();
			Intent details = waitForStarted(map, OfferDetails.class);
			assertEquals("601", String.valueOf(details.getExtras().get("OfferId")));
		} else {
			offer.findViewById(R.id.imgOffer).performClick();
			assertTrue(waitForStarted(map, null).getDataString().endsWith("/web/offer602.html"));
		}
	}

	@Test
	public void facebookFromAProfileShowsThePictureAndFindsFriends() throws Exception {
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		profile.findViewById(R.id.imBtFacebook).performClick();
		final Facebook facebook = launch(Facebook.class,
				waitForStarted(profile, Facebook.class));
		// The screen shows the user name of StandInUser.
		assertEquals(StandInUser.USERNAME, ((TextView) facebook.findViewById(R.id.userName)).getText().toString());
		// The picture loads in the background and is ready once the image view holds a
		// BitmapDrawable.
		waitFor("the picture", () -> ((ImageView) facebook.findViewById(R.id.profilePic)).getDrawable() instanceof BitmapDrawable);
		final ListView friends = (ListView) facebook.findViewById(R.id.friendsList);
		final EditText search = (EditText) facebook.findViewById(R.id.searchText);
		// The search text is set again on each poll, so the filter still runs if the friends
		// arrive later. The filter "ann" leaves two friends.
		waitFor("the friends", () -> {
			search.setText("ann");
			return friends.getAdapter() != null && friends.getAdapter().getCount() == 2;
		});
		assertEquals("Annie Ward", ((FriendsAdapter) friends.getAdapter().getItem(0)).getUserName());
	}
}
