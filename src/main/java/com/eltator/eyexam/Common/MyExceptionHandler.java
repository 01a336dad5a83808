/*
 * Handles uncaught exceptions on any thread it is installed for: it builds an HTML-wrapped XML
 * crash report, logs it, hands it to the CrashHandle activity and then ends the process. The
 * constructor only keeps the context; all work happens in uncaughtException, which reads the
 * package version and the logged-in user's fields from the default shared preferences.
 */
package com.eltator.eyexam.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eltator.eyexam.CrashHandle;
import com.eltator.eyexam.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
	private final Context myContext;
	private SharedPreferences userSharePref;
	
	public MyExceptionHandler(Context context){
		myContext = context; 
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		final StringWriter stackTrace = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stackTrace);
		exception.printStackTrace(printWriter);
		String versionName = "";
		try {
			// If the package lookup fails, the version set through Config.SetApplicationVersion is
			// used instead, which is null until set.
			versionName = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = Config.GetApplicationVersion();
		}

		userSharePref = PreferenceManager.getDefaultSharedPreferences(myContext);
		

		// Missing preferences fall back to "0" for the user id and to empty names, giving a
		// username of a single space; contact and description always stay empty.
		final String textData = "<html><head><title>Crash Report EyeXam</title></head><body>" 
									+ "<crash>"
									+ "<applicationname>"+myContext.getResources().getString(R.string.app_name)+"</applicationname>"
									+ "<bundleidentifier>" + this.getClass().getPackage().getName() + "</bundleidentifier>"
									+ "<systemversion>" + Build.VERSION.RELEASE + "</systemversion>"
									+ "<platform>" + "Android" + "</platform>"
									+ "<senderversion>" + versionName + "</senderversion>"
									+ "<version>" + versionName + "</version>"
									+ "<log>" + stackTrace.toString() + "</log>"
									+ "<userid>" + userSharePref.getString("LoggedInUser", "0") + "</userid>"
									+ "<username>" + userSharePref.getString("user_fname", "") + " " + userSharePref.getString("user_lname", "") + "</username>"
									+ "<contact></contact>"
									+ "<description></description>"
								+ "</crash>"
	    						+ "</body></html>";
		Log.e("error = ", "exception = " + textData);
	
		// The activity is started before the process is killed, so the report travels only in the
		// extras "uncaughtException" (the exception's toString) and "log_data" (the full report).
		Intent intent = new Intent(myContext, CrashHandle.class);
		intent.putExtra("uncaughtException", exception.toString());
		intent.putExtra("log_data", textData);
		myContext.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
