/*
 * Serves as the app's main menu screen: onCreate binds the tile buttons and the sign-in label, and
 * onClick sends each tile either to another activity or to a background API task. Signed-in state
 * comes from the "LoggedInUser" preference, parsed to an int where 0 means signed out. onCreate,
 * onStart and onResume each re-read it, so the online indicator and the gated tiles follow a
 * sign-in or logout done on other screens. Profile, inbox, favorites and appointments need a
 * signed-in user and otherwise open Signin. Static fields keep the preferences, context and inbox
 * badge of the latest instance, so the static unread-count and crash-upload methods can be called
 * without an instance.
 */
package com.eltator.eyexam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Common.MyExceptionHandler;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.Data.APIParser.Authenticate;
import com.eltator.eyexam.Data.APIParser.GetDoctorSpecialOffers;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.Data.APIParser.GetPatientAppointments;
import com.eltator.eyexam.Data.APIParser.GetPatientInbox;
import com.eltator.eyexam.Data.APIParser.GetProvisionedUser;
import com.eltator.eyexam.Data.APIParser.GetRandomOffer;
import com.eltator.eyexam.Data.APIParser.GetResponseStringUser;
import com.eltator.eyexam.Data.APIParser.GetSettingAPIValues;
import com.eltator.eyexam.Data.APIParser.GetStaticUrls;
import com.eltator.eyexam.Data.APIParser.GetUnreadCount;
import com.eltator.eyexam.Data.APIParser.GetUserDetails;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.Users.Doctor.General.Help;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Signin;
import com.eltator.eyexam.VisionTest.Disclaimer;
import com.eltator.eyexam.VisionTest.VisionTestHome;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class Home extends BaseActivity implements View.OnClickListener
{
    /**
     * Static so the static helpers below can read preferences without an instance. It is set in
     * onCreate, onStart and onResume, so those helpers need a Home to have been created first or
     * they dereference null.
     */
    private static SharedPreferences userSharePref;
    /**
     * Latest Home instance, used as context by the static uploadTestFile and by tasks started from
     * this screen.
     */
    private static Context mContext;
    /**
     * Inbox badge. Only SetInBoxUnreadCount makes it visible, and nothing in this class hides it
     * again.
     */
    private static TextView mTxtInboxCount;
    /**
     * Timestamp pattern for params[3] sent to GetStaticUrls: four-digit year, month and day, then
     * 24-hour time with seconds. It is used only from onClick on the UI thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Reused argument array whose length depends on the task: 8 for static URL lookups, 2 for
     * appointments and 1 for the unread count.
     */
    private String[] params;
    private ImageButton mImgBtDoctorSearch, mImgBtVisionTest, mImgBtEyeWiki, mImgBtBenefits, mImgBtMyProfile, mImgBtInbox, mImgBtHelp,
            mImgBtSettings, mImgBtFavorites, mImgBtOffers, mImgBtAppointments;
    /**
     * Request code for the storage permission request made at the end of onCreate.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    private ImageButton mImageBtnMyProfile;
    private UserDetails objUserDetails;
    /**
     * User id parsed from "LoggedInUser". The default 0 means signed out, and any other value is
     * taken as the signed-in user's id.
     */
    private int isLoggedIn;
    private Button mBtnUserDisplayName;
    private ImageView mImageUserOnlineStatus;
    protected Intent mIntent;
    private TextView mtvLogout;
    private Intent mActivitySignIn;
    private SharedPreferences mSharedPreference;
    private SharedPreferences.Editor mEditor;
    private Authenticate objAuthenticate;
    private String mLastLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Runs on every onCreate and replaces the process-wide default handler, so uncaught
        // exceptions on any thread go to MyExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        mImgBtDoctorSearch = (ImageButton) findViewById(R.id.imgbtDoctorFinder);
        mImgBtVisionTest = (ImageButton) findViewById(R.id.imgbtVisionTest);
        mImgBtEyeWiki = (ImageButton) findViewById(R.id.imgbtEyeWiki);
        mImgBtBenefits = (ImageButton) findViewById(R.id.imgbtBenefits);
        mImgBtMyProfile = (ImageButton) findViewById(R.id.imgbtMyProfile);
        mImgBtInbox = (ImageButton) findViewById(R.id.imgbtInbox);
        mImgBtHelp = (ImageButton) findViewById(R.id.imgbtHelp);
        mImgBtSettings = (ImageButton) findViewById(R.id.imgbtSettings);
        mImgBtFavorites = (ImageButton) findViewById(R.id.imgbtFavorites);
        mImgBtOffers = (ImageButton) findViewById(R.id.imgbtOffers);
        mImgBtAppointments = (ImageButton) findViewById(R.id.imgbtAppointments);
        mtvLogout = (TextView) findViewById(R.id.tvLogout);
        // Must be set before SetInBoxUnreadCount or uploadTestFile read the static fields.
        mContext = this;
        mTxtInboxCount = (TextView) findViewById(R.id.txtInboxCount);

        new GoogleAnalytics(mContext, "/HomeScreen");
        try
        {
            objUserDetails = new UserDetails(mContext);
            userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
            // parseInt throws on a non-numeric stored id. Here the catch below absorbs it, which
            // skips the rest of this block.
            isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
            Config.LogV("Session = " + userSharePref.getString("LoggedInUser", "0"));
            Config.LogV("Super User = " + userSharePref.getString("superuserId", "0"));
            mImageUserOnlineStatus = (ImageView) findViewById(R.id.imgUserOnlineStatus);
            mBtnUserDisplayName = (Button) findViewById(R.id.btUserDisplayName);
            mImageBtnMyProfile = (ImageButton) findViewById(R.id.imgbtMyProfile);
            mBtnUserDisplayName.setOnClickListener(this);
            mImageBtnMyProfile.setOnClickListener(this);
            // Signed in: show the online icon and first name, and fetch a random offer for this
            // user id.
            if(isLoggedIn != 0)
            {
                objUserDetails = new UserDetails(mContext);
                mImageUserOnlineStatus.setImageResource(R.drawable.onn_but);
                mBtnUserDisplayName.setText(userSharePref.getString("user_fname", "") + " " + "Online");
                new GetRandomOffer(mContext).execute(String.valueOf(isLoggedIn));
                
            }
            else
            {   
                mBtnUserDisplayName.setText("Sign in");
                mBtnUserDisplayName.setClickable(true);
                // The logout link's visibility is set only here, so it reflects the sign-in state
                // at the time the activity was created.
                mtvLogout.setVisibility(View.INVISIBLE);
                mImageUserOnlineStatus.setImageResource(R.drawable.off_but);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // onclick listener definitions
        mImgBtDoctorSearch.setOnClickListener(this);
        mImgBtVisionTest.setOnClickListener(this);
        mImgBtEyeWiki.setOnClickListener(this);
        mImgBtBenefits.setOnClickListener(this);
        mImgBtMyProfile.setOnClickListener(this);
        mImgBtInbox.setOnClickListener(this);
        mImgBtHelp.setOnClickListener(this);
        mImgBtSettings.setOnClickListener(this);
        mImgBtFavorites.setOnClickListener(this);
        mImgBtOffers.setOnClickListener(this);
        mBtnUserDisplayName.setOnClickListener(this);
        mImgBtAppointments.setOnClickListener(this);
        mtvLogout.setOnClickListener(this);
        // External storage write access is needed by PostFileDummy, which writes crashLog.html
        // there before uploading it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]
                { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Send the app to the home screen instead of closing this activity
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        // Starting the launcher with NEW_TASK puts the app in the background while this activity
        // stays alive, so onStart and onResume run again when the user comes back.
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

    /**
     * Dispatches by comparing the clicked view with each stored button reference. A view that
     * matches none of them does nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mImgBtVisionTest)
        {
            // When Splash.VISIONTEST_DISCLAIMER is true the user goes straight to the test;
            // otherwise the Disclaimer screen comes first.
            if (Splash.VISIONTEST_DISCLAIMER)
            {   
                mIntent = new Intent(getApplicationContext(), VisionTestHome.class);
                startActivity(mIntent);
            }
            else
            {   
                mIntent = new Intent(getApplicationContext(), Disclaimer.class);
                startActivity(mIntent);
            }
        }
        else if (v == mImgBtDoctorSearch)
        {

            mIntent = new Intent(getApplicationContext(), DoctorFinder.class);
            startActivity(mIntent);
        }
        else if (v == mImgBtEyeWiki)
        {
            // getting location
            Tracker gps = new Tracker(this);
            // check if GPS enabled
            if (gps.canGetLocation())
            {
                Date fromdate = new Date();
                GetStaticUrls.SetContext(v.getContext());
                // The eight slots are the application key, email, page name, timestamp, an empty
                // slot, latitude, longitude and platform.
                params = new String[8];// all param Udid,email,page,
                // The application key is created on first use from the device's Android id and
                // stored through Config. Later clicks reuse the stored value.
                if (Config.GetApplicationKey(mContext).equals(""))
                {
                    String address = Config.GetApplicationKey(v.getContext());
                    Config.SetApplicationKey(address, v.getContext());
                }
                params[0] = Config.GetApplicationKey(mContext);
                params[1] = objUserDetails.GetUserEmail();
                // Page name. The benefits branch below builds the same array with "benefit" in
                // this slot.
                params[2] = "eyeWiki";
                params[3] = sdf.format(fromdate);
                params[4] = "";
                // Coordinates come from the Tracker created above and are read only after
                // canGetLocation returned true.
                params[5] = String.valueOf(gps.getLatitude());
                params[6] = String.valueOf(gps.getLongitude());
                params[7] = "Android";
                new GetStaticUrls().execute(params);
            }
            else
            {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }

        }
        else if (v == mImgBtBenefits)
        {
            // Same flow as the EyeWiki branch, differing only in the page name in params[2].
            Tracker gps = new Tracker(this);
            // check if GPS enabled
            if (gps.canGetLocation())
            {
                Date fromdate = new Date();
                GetStaticUrls.SetContext(v.getContext());

                params = new String[8];// all param Udid,email,page,
                if (Config.GetApplicationKey(mContext).equals(""))
                {
                    String address = Config.GetApplicationKey(v.getContext());
                    Config.SetApplicationKey(address, v.getContext());
                }
                params[0] = Config.GetApplicationKey(mContext);
                params[1] = objUserDetails.GetUserEmail();
                params[2] = "benefit";
                params[3] = sdf.format(fromdate);
                params[4] = "";
                params[5] = String.valueOf(gps.getLatitude());
                params[6] = String.valueOf(gps.getLongitude());
                params[7] = "Android";
                new GetStaticUrls().execute(params);
            }
            else
            {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
        else if (v == mImgBtMyProfile || v == mBtnUserDisplayName)
        {
            // The profile tile and the name button share this branch. A signed-in user gets the
            // profile through GetUserDetails; a signed-out user goes to Signin.
            if (isLoggedIn != 0)
            {
                new GetUserDetails(mContext, "profile").execute(userSharePref.getString("LoggedInUser", "0"));
            }
            else
            {
                signIn();
            }
        }
        else if (v == mImgBtInbox)
        {
            if (isLoggedIn != 0)
            {
                // The context is set statically on the task class before execute, because its
                // no-argument constructor takes none.
                GetPatientInbox.SetContext(this);
                new GetPatientInbox().execute(userSharePref.getString("LoggedInUser", "0"));
            }
            else
            {
                signIn();
            }

        }
        else if (v == mImgBtHelp)
        {
            mIntent = new Intent(getApplicationContext(), Help.class);
            startActivity(mIntent);
        }

        else if (v == mImgBtSettings)
        {

            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(v.getContext().getApplicationContext());
            String mProvisionedUser;
            mProvisionedUser = mSharedPreference.getString("provisioned_user", "");
            mProvisionedUser="";
            // A signed-in user goes through a provisioned-user lookup or a settings API call
            // before any settings screen opens. A signed-out user opens Settings directly.
            if (isLoggedIn != 0)
            {
                if(mProvisionedUser=="")
                {
                    new GetProvisionedUser(mContext).execute("");
                }
                else
                {
                    
                    new GetSettingAPIValues(this).execute();
                }
            
            }
            else
            {
                Intent intent = new Intent(mContext, Settings.class);
                mContext.startActivity(intent);
            }
        }
        else if (v == mtvLogout)
        {
            // Logout stores the current email as lastLoggedInUser, clears the user through
            // Authenticate and UserDetails, and writes the id Authenticate reports afterwards as
            // LoggedInUser, which onStart and onResume parse later.
            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(v.getContext().getApplicationContext());
            mEditor = mSharedPreference.edit();

            objAuthenticate = new Authenticate();
            // Read before SetEmptyUserDetails runs below, so it captures the signed-in user's
            // email.
            mEditor.putString("lastLoggedInUser", objUserDetails.GetUserEmail());
            objAuthenticate.SetEmptyUser();
            objUserDetails.SetEmptyUserDetails();
            mEditor.putString("LoggedInUser", objAuthenticate.GetUserId());
            // commit writes synchronously, so the new LoggedInUser value is already stored when
            // Signin starts.
            mEditor.commit();
            mActivitySignIn =new Intent(v.getContext(), Signin.class);
            // CLEAR_TOP removes the activities above an existing Signin instance in the task, if
            // there is one.
            mActivitySignIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mActivitySignIn);
        }
        else if (v == mImgBtFavorites)
        {
            if(isLoggedIn != 0)
            {
                new GetFavorites(this).execute(userSharePref.getString("LoggedInUser", "0"));
            }
            else{
                signIn(); 
            }
        }
        else if (v == mImgBtOffers)
        {
            // Offers are fetched whether or not a user is signed in.
            GetDoctorSpecialOffers.SetContext(mContext);
            new GetDoctorSpecialOffers().execute("");
        }
        else if (v == mImgBtAppointments)
        {
            if (isLoggedIn != 0)
            {
               
                userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
                // Two arguments: the stored user id and the literal "new". The 1 given to the
                // constructor is passed through to GetPatientAppointments.
                params = new String[2];
                params[0] = userSharePref.getString("LoggedInUser", "");
                params[1] = String.valueOf("new");
                new GetPatientAppointments(mContext,1).execute(params);
            }
            else 
            {
                signIn();
            }
        }

    }

 
    @Override
    public void onResume()
    {
        // Refreshes sign-in state on every return to the screen. When signed in, it also starts an
        // unread-count fetch for the inbox badge.
        super.onResume();
        userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // This parseInt is not inside a try, so a non-numeric stored id throws here.
        isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
        
        if (isLoggedIn != 0)
        {
            mImageUserOnlineStatus.setImageResource(R.drawable.onn_but);
            mBtnUserDisplayName.setText(userSharePref.getString("user_fname", "") + " " + "Online");
            params = new String[1];
            params[0] = String.valueOf(isLoggedIn);
            GetUnreadCount.SetContext(this);
            new GetUnreadCount().execute(params);
        }
        else
        {
            mImageUserOnlineStatus.setImageResource(R.drawable.off_but);
            mBtnUserDisplayName.setText("Sign in");

        } 
        
        // One-shot flag: a stored "1" triggers one last-launch report and is then reset to "2". A
        // missing key defaults to "2", so nothing is sent.
        mLastLaunch=userSharePref.getString("LastUpdateLaunch", "2");
        if (mLastLaunch.equalsIgnoreCase(new String("1")))
        {
            UpdateLastlaunchDate();
            userSharePref.edit().putString("LastUpdateLaunch", "2").commit();
        }   

    }

    /**
     * Shows the stored unread count on the badge when it is above zero; a count of zero leaves the
     * badge as it was. Needs onCreate to have set the static fields.
     */
    public static void SetInBoxUnreadCount()
    {
        if (userSharePref.getInt("inbox_unread_count", 0) > 0)
        {
            mTxtInboxCount.setText(String.valueOf(userSharePref.getInt("inbox_unread_count", 0)));
            mTxtInboxCount.setVisibility(View.VISIBLE);
            mTxtInboxCount.invalidate();
        }
    }

    public static String getInBoxUnreadCount()
    {
        // Returns "3" for a stored 3, and "0" for zero or any negative value.
        return (userSharePref.getInt("inbox_unread_count", 0) > 0) ? String.valueOf(userSharePref.getInt("inbox_unread_count", 0)) : "0";
    }
    /**
     * Sends the method name from resources plus the device's application key as UDID.
     * LinkedHashMap keeps the parameters in insertion order.
     */
    private void UpdateLastlaunchDate()
    {
        LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();
        lHashMapMethod.put("method", mContext.getResources().getString(R.string.user_method_UpdateLastLaunchDate));
        lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
        new GetResponseStringUser(this).execute(lHashMapMethod, lHashMapParams);
        
    }

    @Override
    public void onStart()
    {
        // Refreshes only the online icon; onResume, which follows, also updates the name label.
        super.onStart();
        userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
        isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
        Config.LogV("resumed session", userSharePref.getString("LoggedInUser", "0"));
        if (isLoggedIn != 0)
        {
            mImageUserOnlineStatus.setImageResource(R.drawable.onn_but);
        }
        else
        {
            mImageUserOnlineStatus.setImageResource(R.drawable.off_but);
        }
    }

    /**
     * Wraps crash text in an HTML page whose crash element carries the app name, package, OS
     * release, user id and full name, then hands it to PostFileDummy to write and upload. mXMLData
     * is inserted as is, without escaping.
     */
    public static void uploadTestFile(String mXMLData)
    {
        Config.LogV("uploading test file...");
        String xmlString = "<html><head><title>Crash Report Test EyeXam</title></head><body>" + "<crash><applicationname>"
                + mContext.getResources().getString(R.string.app_name) + "</applicationname>"

                + "<bundleidentifier>"
                + mContext.getClass().getPackage().getName() + "</bundleidentifier>" + "<systemversion>" + android.os.Build.VERSION.RELEASE + "</systemversion>"

                + "<platform>Android</platform>" + "<userid>" + userSharePref.getString("LoggedInUser", "0") + "</userid>" + "<username>"
                + userSharePref.getString("user_fname", "") + " " + userSharePref.getString("user_lname", "") + "</username>" + "<contact></contact>" + "<description>" + mXMLData
                + "</description>" + "</crash></body></html>";

        Log.e("error = ", "exception = " + xmlString);
        // Only index 0 is filled, and PostFileDummy reads only that element.
        String[] mParams = new String[2];
        mParams[0] = xmlString;
        new PostFileDummy(mContext).execute(mParams);
    }

    /**
     * Opens Signin on top of this screen without flags, so pressing back returns here.
     */
    private void signIn()
    {
        Intent signIn = new Intent();
        signIn.setClass(this, Signin.class);
        startActivity(signIn);
    }
}
