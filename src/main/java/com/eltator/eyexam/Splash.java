/*
 * Runs the launch screen. It sets up app and device details, registers a new install with the
 * server or restores a returning one, then moves on. onCreate only shows the layout, and all the
 * work happens in onResume. There, if the network is up, LoadBackgroundData compares the stored
 * app version with the installed one and wipes local data on an upgrade. On first run it registers
 * the app through SetApplication; otherwise it fetches user details for a logged-in user, or opens
 * Signin after a fixed delay. With no network, a dialog offers to close the app.
 */
package com.eltator.eyexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.MyExceptionHandler;
import com.eltator.eyexam.Data.APIParser.GetUserDetails;
import com.eltator.eyexam.Data.APIParser.SetApplication;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Users.Signin;

import java.io.File;

public class Splash extends BaseActivity {

    public static boolean APP_RESUMES_MENU = false;
    public static boolean APP_RESUMES_HOME = false;
    public static boolean VISIONTEST_DISCLAIMER = false;
    private static Context cContext;

    String mVersionName;
    private SharedPreferences.Editor mEditor;
    private Context context;
    private String address;
    private String version;
    private String app_paltform;
    private String app_paltform_version;
    private boolean firstrun;
    private static Float app_version_old;
    private static Float app_version_new;
    private SharedPreferences userSharePref;
    private int isLoggedIn;
    private static AlertDialog.Builder builder;
    private static AlertDialog alertDialog;
    private String[] params;

    // Splash screen timer
    private long SPLASH_DISPLAY_TIME = 2000;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept statically so the no-network dialog's button handler can finish this activity.
        cContext = this;

        if (Config.IsNetworkAvailable(this)) {
            // 10 is written only when a network is found; otherwise the shared value is left as it
            // was.
            Config.sSignalStrength = 10;
            Config.LogV("NETWORK AVIALBLE");
        }
        // finish if the activity was only brought to the front of an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.splash);
        }
    }

    /**
     * Needs a live network, which onResume checks first, because it creates the SOAP connection
     * and starts server calls. It runs on every resume, so returning to this screen repeats
     * registration or the user lookup.
     */
    private void LoadBackgroundData() {

        try {

            context = this;
            new SOAPConnection(context);

            userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
            // The default of 0 makes any installed version count as newer on a fresh install or
            // after preferences were cleared.
            app_version_old = userSharePref.getFloat("current_app_version", 0);
            Config.LogV("APP_VERSION" + app_version_old);
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;


            Config.LogV("CURRENT_APP_VERSION" + version);
            Config.SetApplicationVersion(version);

            // The version name is read as one decimal number, so "1.2" gives 1.2. A name such as
            // "1.2.3" is not a valid float, and parseFloat then throws NumberFormatException,
            // which the catch below does not handle.
            app_version_new = Float.parseFloat(version);

            // On an upgrade, for example stored 1.1 against installed 1.2, app files and every
            // preference are erased, and only the new version is written back. The "firstrun"
            // entry is then absent and reads as true below, so the app registers again with the
            // server.
            if (app_version_new > app_version_old) {
                Config.LogV("Clear All Cache");
                clearApplicationData();
                // Clearing preferences also drops the stored app key and logged-in user, so the
                // upgraded app starts as a new, signed-out install.
                userSharePref.edit().clear().commit();
                mEditor = userSharePref.edit();
                mEditor.putFloat("current_app_version", app_version_new);
                mEditor.commit();
            }


            app_paltform = "Android";
            Config.SetApplicationPlatform(app_paltform);
            app_paltform_version = Build.VERSION.RELEASE;
            Config.SetApplicationPlatformVersion(app_paltform_version);
            // To set device token
            Config.SetDeviceToken(new String("0"));

            firstrun = userSharePref.getBoolean("firstrun", true);

            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
            if (firstrun) {
                // The device's Android id becomes the application key sent to the server and used
                // by later API calls.
                address = Config.GetApplicationKey(context);
                builder = Config.AlertBoxCustom(context, "Splash", "address" + address);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();

                Config.LogV("unique-id-first-time", address);
                Config.SetApplicationKey(address, context);

                // To set application version to server
                // To set application key to server

                params = new String[5];
                params[0] = Config.GetApplicationKey(context);
                params[1] = Config.GetApplicationVersion();
                params[2] = Config.GetApplicationPlatform();
                params[3] = Config.GetApplicationPlatformVersion();
                params[4] = Config.GetDeviceToken();

                SetApplication.SetContext(context);
                new SetApplication().execute(params);

            } else {

                // On later runs the key comes from the "app_key" preference instead of being
                // derived again. If it is missing, the literal string "null" is used.
                address = userSharePref.getString("app_key", "null");

                Config.LogV("unique-id-from-shared-preference", address);
                Config.SetApplicationKey(address, context);

                isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));

                if (isLoggedIn != 0) {

                    GetUserDetails.SetContext(this);
                    // To get the User Details
                    new GetUserDetails().execute(userSharePref.getString("LoggedInUser", "0"));


                } else {
                    // The delay keeps the splash visible for SPLASH_DISPLAY_TIME (2000 ms) before
                    // Signin opens. finish then removes the splash from the back stack.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            // This method will be executed once the timer is over
                            // Start the sign-in screen
                            Intent mainIntent = new Intent(getApplicationContext(), Signin.class);
                            startActivity(mainIntent);

                            // close this activity
                            finish();
                        }
                    }, SPLASH_DISPLAY_TIME);
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    private Bundle getSharedPreference(String key,int value) {
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.splash, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.LogV("SPLASH Resuming...");
        if (Config.IsNetworkAvailable(this)) {
            LoadBackgroundData();
        } else {
            builder = Config.AlertBoxCustom(cContext, "Could not connect to server",
                    "Do you want to close the application?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            ((Activity) cContext).finish();
                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();

        }
    }

    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        // The parent of the cache directory is the app's private data directory, so every entry
        // there except "lib", including preferences and databases, is deleted.
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                    Config.LogV("TAG", "**************** File /data/data/APP_PACKAGE/" + fileName + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth-first: the children go first, because a directory can only be removed once it
     * is empty. It stops and returns false at the first child that fails, leaving the rest in
     * place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

}
