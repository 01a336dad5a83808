/*
 * Checks what Splash does on a first run, where it records the device and opens Signin, and for a
 * user already stored as LoggedInUser, where it opens Home.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Users.Signin;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunRegistersTheDeviceAndOpensSignin() throws Exception {
		// A fixed ANDROID_ID is set so the UDID stored on the first run can be compared with it.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e27b4d680");
		Splash splash = launch(Splash.class, new Intent());
		waitForStarted(splash, Signin.class);
		assertFalse(prefs().getBoolean("firstrun", true));
		assertEquals(Config.GetApplicationKey(app), prefs().getString("app_key", ""));
		assertEquals("5f3a9c1e27b4d680", prefs().getString("UDID", ""));
	}

	@Test
	public void returningUserGetsDetailsAndOpensHome() throws Exception {
		Splash first = launch(Splash.class, new Intent());
		waitForStarted(first, Signin.class);
		String id = registerPatient(first, "ann@example.com", "secret1", "Ann", "Lee");
		prefs().edit().putString("LoggedInUser", id).commit();

		Splash splash = launch(Splash.class, new Intent());
		Intent home = waitForStarted(splash, Home.class);
		// Splash sends the loadInboxCount extra to Home, and Home shows the registered first name
		// followed by " Online".
		assertEquals("yes", home.getStringExtra("loadInboxCount"));
		Home screen = launch(Home.class, home);
		assertEquals("Ann Online", ((Button) screen.findViewById(R.id.btUserDisplayName)).getText().toString());
	}

}
