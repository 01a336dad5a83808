/*
 * Tests the inbox, message detail, chat and home-screen widget for a signed-in user. Inbox screens
 * are opened from Home, and messages are found in the list by id rather than by row. Chats are
 * reached from an inbox row or from a doctor profile. lastLine reads the newest chat line once the
 * history has loaded. send types text, presses the send key and waits until the field clears.
 * Every Inbox opened is recorded so that stopPolling can cancel its timer after each test.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Data.APIParser.GetChatCommunication;
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.Users.EmailDetail;
import com.eltator.eyexam.Users.Inbox;
import com.eltator.eyexam.Users.Chat.Messaging;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

public class InboxChatTest extends AppTestCase {

	/**
	 * Every Inbox screen opened during the current test, kept for stopPolling.
	 */
	private final List<Inbox> opened = new ArrayList<Inbox>();

	private Inbox openInbox() throws Exception {
		Home home = launch(Home.class, new Intent());
		Inbox inbox = follow(home, R.id.imgbtInbox, Inbox.class);
		opened.add(inbox);
		return inbox;
	}

	/** Each Inbox polls on a timer for the life of the process; the tests after this one run without it. */
	@After
	public void stopPolling() throws Exception {
		// myTimer is private and is read by reflection. Cancelling it stops the scheduled runs, so
		// they cannot fire into later tests.
		Field timer = Inbox.class.getDeclaredField("myTimer");
		timer.setAccessible(true);
		for (Inbox inbox : opened) {
			((Timer) timer.get(inbox)).cancel();
		}
	}

	private int position(ListView list, String id) {
		// Searches every row for the message id and fails the test with an AssertionError if it is
		// absent.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PatientInbox) list.getAdapter().getItem(i)).GetId().equals(id)) {
				return i;
			}
		}
		throw new AssertionError("no message " + id);
	}

	/** Opens the inbox message and returns the chat screen it leads to. */
	private Messaging chatFromInbox(String id) throws Exception {
		Inbox inbox = openInbox();
		ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
		int at = position(list, id);
		list.performItemClick(row(list, at), at, at);
		return launch(Messaging.class, waitForStarted(inbox, Messaging.class));
	}

	private String lastLine(Messaging chat) throws Exception {
		final ListView lines = (ListView) chat.findViewById(R.id.lvMessage);
		// The history loads in the background, and the last item of the adapter is the newest
		// line.
		waitFor("the chat history", () -> lines.getAdapter().getCount() > 0);
		return ((GetChatCommunication) lines.getAdapter().getItem(lines.getAdapter().getCount() - 1)).getChatText();
	}

	private void send(Messaging chat, String text) throws Exception {
		final EditText input = (EditText) chat.findViewById(R.id.txtMessageText);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The field is cleared once the message has been taken for sending.
		waitFor("the message sent", () -> input.getText().length() == 0);
	}

	@Test
	public void inboxListsMessagesAndOpeningOneMarksItRead() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Inbox inbox = openInbox();
		ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
		// Four messages are listed: 501 is marked unread and 503 is read.
		assertEquals(4, list.getAdapter().getCount());
		int unread = position(list, "501");
		assertEquals(View.VISIBLE, row(list, unread).findViewById(R.id.imgUnRead).getVisibility());
		assertEquals(View.INVISIBLE, row(list, position(list, "503")).findViewById(R.id.imgUnRead).getVisibility());

		list.performItemClick(row(list, unread), unread, unread);
		final EmailDetail detail = launch(EmailDetail.class, shadowOf(inbox).getNextStartedActivity());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webViewEmail)).getLastLoadedUrl().endsWith("/web/message501.html"));
		// Opening the message marks it read while a dialog shows. When the dialog closes, Home's
		// unread count drops to "1".
		waitFor("the message marked read", () -> !ShadowDialog.getLatestDialog().isShowing());
		final Home home = launch(Home.class, new Intent());
		waitFor("one unread message left", () -> "1".equals(((TextView) home.findViewById(R.id.txtInboxCount)).getText().toString()));

		// The detail screen's buttons lead to the sender's profile and to the chat with the same
		// doctor.
		DoctorProfile profile = follow(detail, R.id.imBtProfile, DoctorProfile.class);
		assertTrue(((TextView) profile.findViewById(R.id.txtDrName)).getText().toString().startsWith("Maya Patel"));
		Messaging chat = follow(detail, R.id.imBtMessage, Messaging.class);
		assertEquals("Your new lenses are ready for pick-up.", lastLine(chat));
	}

	@Test
	public void messagesAreDeletedInEditModeAndAnEmptyInboxSaysSo() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Inbox inbox = openInbox();
		for (int left = 4; left > 0; left--) {
			final ListView list = (ListView) inbox.findViewById(R.id.lvInbox);
			// btRight's tag is "done" while edit mode is on, so it is clicked only when not yet
			// editing. Each pass deletes the first row, confirms, and waits for the count to drop
			// by one.
			if (!"done".equals(inbox.findViewById(R.id.btRight).getTag())) {
				inbox.findViewById(R.id.btRight).performClick();
			}
			row(list, 0).findViewById(R.id.btnSelectDelete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final int expected = left - 1;
			waitFor("the message deleted", () -> list.getAdapter().getCount() == expected);
		}
		// Once every message is deleted, a new inbox shows the empty-inbox message.
		assertEquals(View.VISIBLE, openInbox().findViewById(R.id.textViewsInboxMessage).getVisibility());
	}

	@Test
	public void chatWithADoctorShowsTheHistoryAndKeepsWhatIsSent() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Messaging chat = chatFromInbox("502");
		assertEquals("Your new lenses are ready for pick-up.", lastLine(chat));
		// The chat list is at scroll position 0 after the history loads.
		assertEquals(0, chat.findViewById(R.id.lvMessage).getScrollY());
		ShadowAlertDialog.reset();
		EditText input = (EditText) chat.findViewById(R.id.txtMessageText);
		// Text made only of spaces is refused with an alert.
		input.setText("  ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("Message: Please enter valid text", alertText());
		send(chat, "I will come on Friday.");
		// The sent line is the newest one when the chat is opened again from the inbox.
		assertEquals("I will come on Friday.", lastLine(chatFromInbox("502")));
	}

	@Test
	public void clinicChatGoesToTheClinicAndVspChatToThePractice() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		Messaging clinic = chatFromInbox("504");
		// Message 504 leads to a clinic chat, whose intent carries the clinic's user id. Message
		// 503 leads to a VSP practice chat, whose intent carries a username instead.
		assertEquals("2002", clinic.getIntent().getStringExtra("dr_user_id"));
		assertEquals("Please bring your insurance card to your visit.", lastLine(clinic));

		Messaging vsp = chatFromInbox("503");
		assertEquals("LakesideVisionX5125550303", vsp.getIntent().getStringExtra("dr_username"));
		assertEquals("Thank you for visiting Lakeside Vision.", lastLine(vsp));
		send(vsp, "Can I move my visit?");
		assertEquals("Can I move my visit?", lastLine(chatFromInbox("503")));
	}

	@Test
	public void widgetShowsTheUnreadCount() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget marks it active and then shows the unread count "2" for the
		// signed-in user.
		final int id = widgets.createWidget(EyeXamWidget.class, R.layout.eyexam_widget);
		assertTrue(EyeXamWidget.isWidgetActive);
		waitFor("the widget's count", () -> "2".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.txtWidgetUnreadCount)).getText().toString()));
	}

	@Test
	public void messageLeftFromAProfileIsInTheChatHistory() throws Exception {
		signIn("fay@example.com", "Fay", "Hill");
		DoctorProfile profile = launch(DoctorProfile.class, openRow(0, DoctorProfile.class));
		Messaging chat = follow(profile, R.id.imBtMessage, Messaging.class);
		// Opening the chat from a profile first shows an alert asking for a message. The line sent
		// then appears in the inbox thread 502 with the same doctor.
		assertEquals("Message: Please leave your message", alertText());
		send(chat, "Do you fit contact lenses?");
		assertEquals("Do you fit contact lenses?", lastLine(chatFromInbox("502")));
	}
}
