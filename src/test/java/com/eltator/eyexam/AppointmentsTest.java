/*
 * Robolectric tests of booking and managing appointments against the seeded per-test server. A
 * booking opens a searched doctor through openRow and accepts the appointment prompt. It then
 * picks a day marked available on the calendar, a time slot and a reason, and gives date of birth
 * and phone only the first time. Other tests cover the listing, cancelling, archiving, accepting a
 * reschedule, booking a clinic's doctor through the office, and refusing days too close. Row 0 of
 * the search is a doctor with a profile and row 2 a clinic listing doctors. The expected names,
 * times and counts come from the server's seed data. The calendar helpers read the static
 * CalendarAdapter.dayString, which the code indexes in step with the grid's cells.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.eyexam.Data.Adapter.CalendarAdapter;
import com.eltator.eyexam.Users.Appointments.AppointmentDetails;
import com.eltator.eyexam.Users.Appointments.AppointmentListing;
import com.eltator.eyexam.Users.Appointments.AppointmentReschedule;
import com.eltator.eyexam.Users.Appointments.Appointments;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;
import com.eltator.eyexam.Users.Doctor.Search.ClinicDoctors;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AppointmentsTest extends AppTestCase {

	private Appointments openCalendar() throws Exception {
		return openCalendar(0);
	}

	/** Opens the doctor of the search row (for the VSP row, its first doctor) and asks to book. */
	private Appointments openCalendar(int row) throws Exception {
		// Row 0 opens DoctorProfile directly; any other row opens ClinicDoctors, and its first
		// doctor is tapped to reach the profile, as openCalendar(2) does.
		Intent opened = openRow(row, row == 0 ? DoctorProfile.class : ClinicDoctors.class);
		DoctorProfile profile;
		if (row == 0) {
			profile = launch(DoctorProfile.class, opened);
		} else {
			ClinicDoctors vsp = launch(ClinicDoctors.class, opened);
			((ListView) vsp.findViewById(R.id.lvDoctorList)).performItemClick(null, 0, 0);
			profile = launch(DoctorProfile.class, shadowOf(vsp).getNextStartedActivity());
		}
		// Resets alerts so the check below reads the appointment prompt and not an alert left from
		// signing in.
		ShadowAlertDialog.reset();
		profile.findViewById(R.id.btAppointment).performClick();
		assertEquals("Appointment: Would you like to schedule an EyeXam appointment?", alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent calendar = waitForStarted(profile, Appointments.class);
		// The calendar screen is told by its ShowView extra which view to show, and booking opens
		// it as "calendar".
		assertEquals("calendar", calendar.getStringExtra("ShowView"));
		return launch(Appointments.class, calendar);
	}

	/** Taps the first day marked available that lies more than two days ahead, going on to later months. */
	private void pickFreeDay(Appointments screen) throws Exception {
		pickFreeDay(screen, 3);
	}

	/**
	 * The L suffix makes the product a long, and zero-padded year-month-day strings sort in date
	 * order, so the compareTo below works as a date comparison. With the default of 3, a blue day
	 * one or two days ahead is passed over and the first blue day from three days ahead is taken.
	 */
	private void pickFreeDay(Appointments screen, int daysAhead) throws Exception {
		screen.findViewById(R.id.imgCal).performClick();
		String earliest = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + daysAhead * 86400000L);
		// Searches this month and at most two more, then fails with "no free day".
		for (int month = 0; month < 3; month++) {
			final GridView grid = (GridView) screen.findViewById(R.id.gridview);
			waitFor("the month", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
			Adapter days = grid.getAdapter();
			for (int i = 0; i < days.getCount(); i++) {
				View cell = days.getView(i, null, grid);
				// The date string at position i is the date of grid cell i, so colour and date are
				// checked for the same cell.
				String date = CalendarAdapter.dayString.get(i);
				if (((TextView) cell.findViewById(R.id.date)).getCurrentTextColor() == Color.BLUE && date.compareTo(earliest) >= 0) {
					grid.performItemClick(cell, i, i);
					return;
				}
			}
			// Moves to the next month; the sleep and the waitFor at the loop's top let the new
			// grid fill before it is read.
			screen.findViewById(R.id.next).performClick();
			Thread.sleep(200);
		}
		throw new AssertionError("no free day");
	}

	/** Answers the date-of-birth and phone questions that come with the reasons; returns the reasons. */
	private ListView giveDateOfBirthAndPhone(Appointments screen) throws Exception {
		final ListView reasons = (ListView) screen.findViewById(R.id.listReasons);
		// Four reasons appear only once a slot has been chosen, and the date-of-birth and phone
		// dialogs open with them.
		waitFor("the reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
		Dialog phone = null;
		Dialog birth = null;
		// Scans every shown dialog and keeps the last one holding a phone field and the last one
		// holding a date picker, since both are open together.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			phone = shown.findViewById(R.id.txtPhone) != null ? shown : phone;
			birth = shown.findViewById(R.id.dpResult) != null ? shown : birth;
		}
		final Dialog phoneDialog = phone;
		final Dialog birthDialog = birth;
		EditText number = (EditText) phoneDialog.findViewById(R.id.txtPhone);
		number.setText("5125550199");
		// The done action on the keyboard saves the phone, which closes its dialog.
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor("the phone saved", () -> !phoneDialog.isShowing());
		// Continuing with an empty date must raise the date-of-birth alert before the date is
		// typed.
		birthDialog.findViewById(R.id.btnContinue).performClick();
		assertEquals("Date of birth: Please enter date of birth", alertText());
		((EditText) birthDialog.findViewById(R.id.txtDate)).setText("01/15/1980");
		birthDialog.findViewById(R.id.btnContinue).performClick();
		waitFor("the date of birth saved", () -> !birthDialog.isShowing());

		return reasons;
	}

	@Test
	public void bookingAsksDateOfBirthAndPhoneOnceThenSendsTheRequest() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		final Appointments screen = openCalendar();
		pickFreeDay(screen);
		final ListView slots = (ListView) screen.findViewById(R.id.listSchedules);
		waitFor("the slots", () -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
		// The first free slot of the seeded doctor is 9:00 AM.
		assertEquals("9:00 AM", ((TextView) row(slots, 0).findViewById(R.id.btnPos1)).getText().toString());
		row(slots, 0).findViewById(R.id.btnPos1).performClick();

		ListView reasons = giveDateOfBirthAndPhone(screen);
		ShadowAlertDialog.reset();
		row(reasons, 0).findViewById(R.id.btnReason).performClick();
		assertTrue(alertText().endsWith(": Your appointment request has been sent to Dr. Maya Patel."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the calendar closed", screen::isFinishing);

		// the second booking asks neither again, and the slot taken is gone
		ShadowDialog.reset();
		// Forgetting the first booking's dialogs lets the scan below see only the dialogs this
		// second booking opens.
		final Appointments again = openCalendar();
		pickFreeDay(again);
		final ListView second = (ListView) again.findViewById(R.id.listSchedules);
		waitFor("the slots", () -> second.getAdapter() != null && second.getAdapter().getCount() > 0);
		// 9:00 AM was taken by the first booking, so the first slot offered is now 9:30 AM.
		assertEquals("9:30 AM", ((TextView) row(second, 0).findViewById(R.id.btnPos1)).getText().toString());
		row(second, 0).findViewById(R.id.btnPos1).performClick();
		final ListView reasons2 = (ListView) again.findViewById(R.id.listReasons);
		waitFor("the reasons", () -> reasons2.getAdapter() != null && reasons2.getAdapter().getCount() == 4);
		// A patient whose date of birth and phone are already stored gets neither dialog again.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown.findViewById(R.id.txtPhone) == null && shown.findViewById(R.id.dpResult) == null);
		}
	}

	@Test
	public void dayPickedWithoutNetworkLeavesNoLoaderOnScreen() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Appointments screen = openCalendar();
		// Going offline after the calendar has opened makes the day pick the first request that
		// meets no network.
		setOnline(false);
		pickFreeDay(screen);
		// After the no-network alert, the test waits until no dialog whose first content child
		// starts with a ProgressBar is still showing.
		assertEquals("Network Connection: " + app.getString(R.string.title_NoNetwork), alertText());
		// the loader is the dialog that shows only a progress bar
		waitFor("the loader closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown.isShowing()
				&& ((ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar));
	}

	private AppointmentListing openListing() throws Exception {
		Home home = launch(Home.class, new Intent());
		// Taps the appointments button on a fresh Home and opens the AppointmentListing it starts.
		return follow(home, R.id.imgbtAppointments, AppointmentListing.class);
	}

	@Test
	public void listingWithNoneSaysSo() throws Exception {
		signIn("gil@example.com", "Gil", "Ford");
		AppointmentListing empty = openListing();
		// A patient with no appointments sees the listing's message instead of a list.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.textViewsAppointmentListingMessage).getVisibility());
	}

	@Test
	public void appointmentIsOpenedCancelledAndArchived() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		AppointmentListing listing = openListing();
		ListView list = (ListView) listing.findViewById(R.id.listAppointments);
		// The seed gives this patient exactly one appointment, and its status shows as
		// RESCHEDULED.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		AppointmentDetails details = launch(AppointmentDetails.class, shadowOf(listing).getNextStartedActivity());
		assertEquals("RESCHEDULED", ((TextView) details.findViewById(R.id.btnStatus)).getText().toString());
		details.findViewById(R.id.btnCancelAppointment).performClick();
		assertTrue(alertText().endsWith("Appointment has been cancelled"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the cancellation returns to the listing, which now has nothing to list and
		// shows its message.
		AppointmentListing after = launch(AppointmentListing.class, waitForStarted(details, AppointmentListing.class));
		assertEquals(View.VISIBLE, after.findViewById(R.id.textViewsAppointmentListingMessage).getVisibility());

		// The archive view lists the cancelled appointment as its one entry.
		after.findViewById(R.id.btnArchiveAppointment).performClick();
		final ListView archived = (ListView) after.findViewById(R.id.listAppointments);
		waitFor("the archived appointments", () -> archived.getVisibility() == View.VISIBLE && archived.getAdapter().getCount() == 1);
	}

	@Test
	public void rescheduledTimeIsAccepted() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		AppointmentListing listing = openListing();
		ListView list = (ListView) listing.findViewById(R.id.listAppointments);
		list.performItemClick(row(list, 0), 0, 0);
		AppointmentDetails details = launch(AppointmentDetails.class, shadowOf(listing).getNextStartedActivity());
		AppointmentReschedule reschedule = follow(details, R.id.btnRescheduleAppointment, AppointmentReschedule.class);
		ListView times = (ListView) reschedule.findViewById(R.id.listReschedules);
		// The reschedule offers two times, and the second is accepted.
		assertEquals(2, times.getAdapter().getCount());
		row(times, 1).findViewById(R.id.btnSelect).performClick();
		assertTrue(alertText().endsWith("Reschedule accepted"));

		AppointmentListing again = openListing();
		ListView confirmed = (ListView) again.findViewById(R.id.listAppointments);
		confirmed.performItemClick(row(confirmed, 0), 0, 0);
		AppointmentDetails now = launch(AppointmentDetails.class, shadowOf(again).getNextStartedActivity());
		// After acceptance the appointment is CONFIRMED with the date and time of the accepted
		// proposal.
		assertEquals("CONFIRMED", ((TextView) now.findViewById(R.id.btnStatus)).getText().toString());
		assertEquals("12/09/2031", ((TextView) now.findViewById(R.id.txtScheduleDate)).getText().toString());
		assertEquals("2:00 PM - 2:30 PM", text(now, R.id.txtScheduleDTime));
	}

	@Test
	public void vspDoctorIsBookedForAnyDayThroughTheOffice() throws Exception {
		signIn("hal@example.com", "Hal", "Ives");
		// Row 2 is the clinic, so booking goes through the office, whose hours start at 8:00 AM
		// rather than the doctor's 9:00 AM.
		Appointments screen = openCalendar(2);
		pickFreeDay(screen);
		final ListView slots = (ListView) screen.findViewById(R.id.listSchedules);
		waitFor("the office hours", () -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
		assertEquals("8:00 AM", ((TextView) row(slots, 0).findViewById(R.id.btnPos1)).getText().toString());
		row(slots, 0).findViewById(R.id.btnPos1).performClick();
		ListView reasons = giveDateOfBirthAndPhone(screen);
		ShadowAlertDialog.reset();
		// The second reason is used here, and the answer says the request went to the office.
		row(reasons, 1).findViewById(R.id.btnReason).performClick();
		assertTrue(alertText().endsWith("Appointment has been sent to office"));
		View booked = row((ListView) openListing().findViewById(R.id.listAppointments), 0);
		// The listing row shows the doctor's name and an end time of 8:30 AM, half an hour after
		// the 8:00 AM slot.
		assertEquals("Lee 8:30 AM", ((TextView) booked.findViewById(R.id.txrDrName)).getText() + " " + ((TextView) booked.findViewById(R.id.txtToTime)).getText());
		assertEquals("Lakeside Vision", ((TextView) booked.findViewById(R.id.txtDispName)).getText().toString());
	}

	@Test
	public void dayWithinTwoDaysIsRefusedWithTheOfficePhone() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Appointments screen = openCalendar(2);
		screen.findViewById(R.id.imgCal).performClick();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		waitFor("the month", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
		// Tomorrow may lie in the next month, as on a month's last day, and then it is absent from
		// dayString until the next month is shown.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + 86400000L);
		int cell = CalendarAdapter.dayString.indexOf(tomorrow);
		if (cell < 0) {
			screen.findViewById(R.id.next).performClick();
			waitFor("next month", () -> CalendarAdapter.dayString.contains(tomorrow));
			cell = CalendarAdapter.dayString.indexOf(tomorrow);
		}
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		// A day inside the next 48 hours is refused with a message giving the office phone.
		assertTrue(alertText().contains("Scheduling appointment for next 48 hours is not possible"));
	}
}
