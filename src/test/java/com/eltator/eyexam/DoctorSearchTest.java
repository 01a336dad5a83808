/*
 * Tests the doctor search. DoctorFinder starts DoctorFinderMap with either the device position or
 * an entered zip, and the map screen shows results as a list and as pins. A result opens a doctor
 * profile, or for clinics and VSP locations their own doctor list. searchHere sets a position,
 * searches, checks that the intent asks for a location search and hands the intent to showResults,
 * which waits until the list has rows. rowName reads a result back as a GetDoctorsList by its
 * display name.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Data.APIParser.GetDoctorsList;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;
import com.eltator.eyexam.Users.Doctor.Search.ClinicDoctors;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DoctorSearchTest extends AppTestCase {

	private DoctorFinderMap searchHere() throws Exception {
		// The position is set before the finder is launched, so the search can run by location.
		locateDevice(30.2711, -97.7437);
		DoctorFinder finder = launch(DoctorFinder.class, new Intent());
		finder.findViewById(R.id.imgBtSearch).performClick();
		Intent map = waitForStarted(finder, DoctorFinderMap.class);
		assertEquals("location", map.getStringExtra("search_by"));
		return showResults(map);
	}

	private DoctorFinderMap showResults(Intent map) throws Exception {
		final DoctorFinderMap screen = launch(DoctorFinderMap.class, map);
		final ListView list = (ListView) screen.findViewById(R.id.lvDoctorList);
		// Results come in the background, and the adapter stays null or empty until then.
		waitFor("the doctor list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return screen;
	}

	private String rowName(DoctorFinderMap screen, int row) {
		return ((GetDoctorsList) ((ListView) screen.findViewById(R.id.lvDoctorList)).getAdapter().getItem(row)).GetDisplayName();
	}

	@Test
	public void searchByLocationListsTheNearbyDoctorsNearestFirstAndMarksThem() throws Exception {
		DoctorFinderMap map = searchHere();
		ListView list = (ListView) map.findViewById(R.id.lvDoctorList);
		// There are three nearby results, nearest first: a doctor, then a clinic.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Dr. Maya Patel", rowName(map, 0));
		assertEquals("Hill Country Eye Clinic", rowName(map, 1));

		// Pins are found by tag, and "m0" belongs to the first result. Tapping it opens a balloon
		// under the same parent, titled with the result name. Tapping the balloon opens that
		// profile.
		View pin = map.findViewById(R.id.map).getRootView().findViewWithTag("m0");
		pin.performClick();
		View window = ((View) pin.getParent()).findViewById(R.id.balloon_item_title);
		assertEquals("Dr. Maya Patel", ((TextView) window).getText().toString());
		((View) window.getParent()).performClick();
		Intent profile = waitForStarted(map, DoctorProfile.class);
		DoctorProfile screen = launch(DoctorProfile.class, profile);
		assertEquals("Dr. Maya Patel", ((TextView) screen.findViewById(R.id.txtDrName)).getText().toString());
	}

	@Test
	public void searchByZipRefusesInvalidZipsAndRemembersTheLastOne() throws Exception {
		// a zip search needs no position, so it runs with GPS off
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		DoctorFinder finder = launch(DoctorFinder.class, new Intent());
		finder.findViewById(R.id.imgBtZipCode).performClick();
		EditText zip = (EditText) finder.findViewById(R.id.txtZipCode);
		// "787" fails a local length check and never reaches geocoding. "00000" passes that check
		// but is refused after geocoding, which is why it appears in geocodedZips.
		zip.setText("787");
		finder.findViewById(R.id.imgBtSearch).performClick();
		assertEquals("Invalid Zip: Verify that the zip code you entered is correct", alertText());
		ShadowAlertDialog.reset();
		zip.setText("00000");
		finder.findViewById(R.id.imgBtSearch).performClick();
		assertEquals("Invalid Zip: Verify that the zip code you entered is correct", alertText());

		zip.setText("60601");
		// Pressing Go on the keyboard starts the search just as the search button does.
		zip.onEditorAction(EditorInfo.IME_ACTION_GO);
		Intent map = waitForStarted(finder, DoctorFinderMap.class);
		assertEquals("zipcode", map.getStringExtra("search_by"));
		// The latitude comes from geocoding the accepted zip.
		assertEquals("41.8858", map.getStringExtra("search_lattitude"));
		assertEquals(Arrays.asList("00000", "60601"), server.geocodedZips);
		// The accepted zip is stored under last_search_zip in the EyeXam preferences, and a new
		// finder fills it in again.
		assertEquals("60601", app.getSharedPreferences("EyeXam", Context.MODE_PRIVATE).getString("last_search_zip", ""));
		assertEquals("Dr. Ken Brooks", rowName(showResults(map), 0));

		DoctorFinder again = launch(DoctorFinder.class, new Intent());
		again.findViewById(R.id.imgBtZipCode).performClick();
		assertEquals("60601", ((EditText) again.findViewById(R.id.txtZipCode)).getText().toString());
	}

	@Test
	public void clinicsAndVspLocationsListTheirDoctors() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorFinderMap map = searchHere();
		ListView list = (ListView) map.findViewById(R.id.lvDoctorList);
		// Row 1 is a clinic and opens ClinicDoctors with the clinic's name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent clinic = waitForStarted(map, ClinicDoctors.class);
		assertEquals("Hill Country Eye Clinic", clinic.getStringExtra("clinic_name"));
		ClinicDoctors doctors = launch(ClinicDoctors.class, clinic);
		assertEquals(2, ((ListView) doctors.findViewById(R.id.lvDoctorList)).getAdapter().getCount());
		assertEquals("Sam Ortiz", appointmentName(doctors));

		// Row 2 is a VSP location, also listed through ClinicDoctors.
		list.performItemClick(list.getChildAt(2), 2, 2);
		ClinicDoctors vsp = launch(ClinicDoctors.class, waitForStarted(map, ClinicDoctors.class));
		assertEquals(2, ((ListView) vsp.findViewById(R.id.lvDoctorList)).getAdapter().getCount());
		assertEquals("Lee Chan", appointmentName(vsp));
	}

	/** Asks for an appointment with the first doctor of the list; returns the doctor name kept for the booking. */
	private String appointmentName(ClinicDoctors doctors) {
		ListView list = (ListView) doctors.findViewById(R.id.lvDoctorList);
		// The appointment button asks for confirmation. After the positive button, the main looper
		// is idled so the posted work runs before the stored doctor name is read from preferences.
		row(list, 0).findViewById(R.id.imBtAppointment).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return prefs().getString("appointment_dr_Name", "");
	}
}
