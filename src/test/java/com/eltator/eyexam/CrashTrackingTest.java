/*
 * Checks two reporting paths. A crash screen launched with an exception message and a log shows
 * the message and, when Send is tapped, uploads the log body to the test server. Opening the
 * vision test home adds a screen view to the server's tracked screens.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eltator.eyexam.VisionTest.VisionTestHome;

import org.junit.Test;

public class CrashTrackingTest extends AppTestCase {

	@Test
	public void crashReportIsShownAndUploaded() throws Exception {
		Intent crash = new Intent(app, CrashHandle.class).putExtra("uncaughtException", "java.lang.IllegalStateException: boom")
				.putExtra("log_data", "<html><body><crash>boom</crash></body></html>");
		CrashHandle screen = launch(CrashHandle.class, crash);
		assertTrue(((TextView) screen.findViewById(R.id.txtCrashMessage)).getText().toString().endsWith("IllegalStateException: boom"));
		screen.findViewById(R.id.btnSendReport).performClick();
		// The upload is not done when performClick returns, so the test waits until the server has
		// recorded a report.
		waitFor("the report uploaded", () -> !server.crashReports.isEmpty());
		// trim ignores surrounding whitespace that the upload may add around the log body.
		assertEquals("<html><body><crash>boom</crash></body></html>", server.crashReports.get(0).trim());
	}

	@Test
	public void screenViewsReachTheTrackingServer() throws Exception {
		launch(VisionTestHome.class, new Intent());
		waitFor("the screen tracked", () -> !server.trackedScreens.isEmpty());
		assertTrue(server.trackedScreens.get(0).contains("screen_name=Vision+Test+Home"));
	}
}
