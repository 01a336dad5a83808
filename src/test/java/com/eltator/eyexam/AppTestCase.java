package com.eltator.eyexam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;
import com.eltator.eyexam.Users.Signin;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.SoapServer;

/** Runs each test against a freshly seeded SOAP server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected SoapServer server;
	protected Context app;

	@Before
	public void startServer() throws Exception {
		server = SoapServer.start();
		app = RuntimeEnvironment.getApplication();
		// a device has its own id
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@After
	public void stopServer() {
		// Pending layout passes run before Robolectric tears the windows down.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the activity to start another (of the target class, or any when null) and returns its intent. */
	protected Intent waitForStarted(final Activity from, final Class<?> target) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(target == null ? "a started activity" : target.getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (target == null || next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the button and returns the screen of the target class that it starts. */
	protected <T extends Activity> T follow(Activity from, int button, Class<T> target) throws Exception {
		from.findViewById(button).performClick();
		return launch(target, waitForStarted(from, target));
	}

	/** A row of the list, bound by its adapter as the list would show it. */
	protected View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for an alert and returns its "title: message". */
	protected String alertText() throws Exception {
		final AlertDialog[] dialog = new AlertDialog[1];
		waitFor("an alert", () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing());
		return shadowOf(dialog[0]).getTitle() + ": " + shadowOf(dialog[0]).getMessage();
	}

	/** Runs the first start, registers the patient and signs in through Signin; returns Home's intent. */
	protected Intent signIn(String email, String first, String last) throws Exception {
		Splash splash = launch(Splash.class, new Intent());
		waitFor("the first start", () -> shadowOf(splash).getNextStartedActivity() != null);
		registerPatient(splash, email, "secret1", first, last);
		Signin signin = launch(Signin.class, new Intent());
		((EditText) signin.findViewById(R.id.txtUserName)).setText(email);
		((EditText) signin.findViewById(R.id.txtUserPassword)).setText("secret1");
		signin.findViewById(R.id.btnUserSignIn).performClick();
		return waitForStarted(signin, Home.class);
	}

	/** Connects the device to Wi-Fi, or takes it off every network. */
	protected void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Puts the device at the given place, with GPS on. */
	protected void locateDevice(double latitude, double longitude) {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(locations).simulateLocation(here);
	}

	/** Searches near the seeded Austin doctors and opens the row's profile or clinic. */
	protected Intent openRow(int row, Class<? extends Activity> target) throws Exception {
		locateDevice(30.2711, -97.7437);
		DoctorFinder finder = launch(DoctorFinder.class, new Intent());
		DoctorFinderMap map = follow(finder, R.id.imgBtSearch, DoctorFinderMap.class);
		final ListView list = (ListView) map.findViewById(R.id.lvDoctorList);
		waitFor("the doctor list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		return waitForStarted(map, target);
	}

	/** Registers a patient with the server through the app's own SOAP connection; returns the id. */
	protected String registerPatient(Activity activity, String email, String password, String first, String last) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_username", email);
		params.put("user_password", password);
		params.put("user_email", email);
		params.put("user_fname", first);
		params.put("user_lname", last);
		params.put("user_gender", "");
		params.put("user_insurance", "");
		params.put("UDID", Config.GetApplicationKey(app));
		new SOAPConnection(activity);
		return SOAPConnection.SOAPConnect(app.getString(R.string.doctor_api_url), app.getString(R.string.doctor_soap_namespace),
				app.getString(R.string.doctor_method_PatientRegistration), params).get(0).getProperty("return").toString();
	}
}
