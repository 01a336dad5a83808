package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Users.Favorites;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;
import com.eltator.eyexam.Users.Doctor.EmailToFriend;
import com.eltator.eyexam.Users.Doctor.PromotionDetails;
import com.eltator.eyexam.Users.Doctor.Promotions;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DoctorProfileTest extends AppTestCase {

	/** Searches near the seeded Austin doctors and opens the row's profile or clinic. */
	private Intent openRow(int row, Class<? extends Activity> target) throws Exception {
		locateDevice(30.2711, -97.7437);
		DoctorFinder finder = launch(DoctorFinder.class, new Intent());
		finder.findViewById(R.id.imgBtSearch).performClick();
		DoctorFinderMap map = launch(DoctorFinderMap.class, waitForStarted(finder, DoctorFinderMap.class));
		final ListView list = (ListView) map.findViewById(R.id.lvDoctorList);
		waitFor("the doctor list", () -> list.getAdapter() != null && list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		return waitForStarted(map, target);
	}

	private Favorites openFavorites() throws Exception {
		Home home = launch(Home.class, new Intent());
		home.findViewById(R.id.imgbtFavorites).performClick();
		return launch(Favorites.class, waitForStarted(home, Favorites.class));
	}

	@Test
	public void favouriteAddedFromTheProfileIsListedOpenedAndRemoved() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Favorites none = openFavorites();
		assertEquals(View.VISIBLE, none.findViewById(R.id.txtMessageNoFav).getVisibility());

		final DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		waitFor("the favourite check", () -> ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(profile.findViewById(R.id.imBtFavorites).isEnabled());
		profile.findViewById(R.id.imBtFavorites).performClick();
		waitFor("the favourite saved", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		Favorites favorites = openFavorites();
		ListView list = (ListView) favorites.findViewById(R.id.lvFavoriteList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.btRight).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		final DoctorProfile again = launch(DoctorProfile.class, shadowOf(favorites).getNextStartedActivity());
		waitFor("the profile to know its favourite", () -> !again.findViewById(R.id.imBtFavorites).isEnabled());

		favorites.findViewById(R.id.btRight).performClick();
		waitFor("the delete icons", () -> list.getChildAt(0).findViewById(R.id.imgDelete).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the row removed", () -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, openFavorites().findViewById(R.id.txtMessageNoFav).getVisibility());
	}

	@Test
	public void emailToAFriendRefusesEmptyFieldsAndSends() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		profile.findViewById(R.id.imBtEmail).performClick();
		EmailToFriend email = launch(EmailToFriend.class, shadowOf(profile).getNextStartedActivity());
		email.findViewById(R.id.btSend).performClick();
		assertTrue(alertText().endsWith("Please provide email Address"));
		ShadowAlertDialog.reset();
		((EditText) email.findViewById(R.id.txtName)).setText("Gus");
		((EditText) email.findViewById(R.id.txtEmail)).setText("gus@example.com");
		email.findViewById(R.id.btSend).performClick();
		assertTrue(alertText().contains("Email has been send to your friend"));
	}

	@Test
	public void promotionsOfTheDoctorAreCountedListedAndShown() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		profile.findViewById(R.id.imBtPromo).performClick();
		Promotions promotions = launch(Promotions.class, waitForStarted(profile, Promotions.class));
		ListView list = (ListView) promotions.findViewById(R.id.lvPromoList);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(promotions).getNextStartedActivity();
		assertEquals(PromotionDetails.class.getName(), details.getComponent().getClassName());
		launch(PromotionDetails.class, details);
	}
}
