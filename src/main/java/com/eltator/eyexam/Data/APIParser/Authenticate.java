/*
 * Signs a user in through the authentication SOAP service and, on success, starts loading that
 * user's details. SetContext must be called before execute or validateUser, because every UI step
 * reads the static context it stores. execute takes the user name and password; onPreExecute shows
 * a waiting dialog, doInBackground sends both values and remembers the user name, and
 * onPostExecute either shows the no-network alert or hands the result to isValidUser. The user
 * fields are static, so the setters and getters on any instance read and write one shared set of
 * values.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Authentication;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.ForgotPasswordDialog;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class Authenticate extends AsyncTask<String, Integer, Vector<SoapObject>> {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Dialog mDialog;
    private LayoutInflater mInflater;
    /**
     * Set in doInBackground and read later by isValidUser to prefill the forgot-password dialog,
     * so it holds the name from the most recent sign-in attempt.
     */
    private static String mUserName;
    private static String mUserId;
    private static String mUserFName;
    private static String mUserLName;
    private static String mUserEmail;
    private static String mUserGrpId;
    private static String mUserLoginFailedCount;
    private static String mUserLoginFailedDate;
    private static boolean isCancelled;
    private LinkedHashMap<String, String> lHashMap;
    private Vector<SoapObject> result;
    private static Context uiContext;
    private Authentication authenticationObj;
    private Authenticate authenticate;


    /**
     * Clears every stored user field except mUserName, which keeps the last attempted login name.
     */
    public void SetEmptyUser() {
        mUserId = null;
        mUserFName = null;
        mUserLName = null;
        mUserEmail = null;
        mUserGrpId = null;
        mUserLoginFailedCount = null;
        mUserLoginFailedDate = null;
    }
    public void SetUserId(String userId) {
        mUserId = userId;
    }

    public void SetUserFname(String Fname) {
        mUserFName = Fname;
    }

    public void SetUserLname(String Lname) {
        mUserLName = Lname;
    }

    public void SetUserEmail(String email) {
        mUserEmail = email;
    }

    public void SetUserGroupId(String groupId) {
        mUserGrpId = groupId;
    }

    public void SetUserLoginFailedCount(String loginFailedCount) {
        mUserLoginFailedCount = loginFailedCount;
    }

    public void SetUserLoginFailedDate(String loginFailesDate) {
        mUserLoginFailedDate = loginFailesDate;
    }

    public String GetUserId() {
        return mUserId;
    }

    public String GetUserFname() {
        return mUserFName;
    }

    public String GetUserLname() {
        return mUserLName;
    }

    public String GetUserEmail() {
        return mUserEmail;
    }

    public String GetUserGroupId() {
        return mUserGrpId;
    }

    public String GetUserLoginFailedCount() {
        return mUserLoginFailedCount;
    }

    public String GetUserLoginFailedDate() {
        return mUserLoginFailedDate;
    }

    //Sends the user name and password to the authentication service.
    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        lHashMap = new LinkedHashMap<String, String>();
        result = new Vector<SoapObject>();
        // params[0] is the user name and params[1] the password; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        mUserName = params[0];//username
        Config.LogV("Do in background user name :" + mUserName);
        lHashMap.put("user_username", params[0]);
        lHashMap.put("user_password", params[1]);
        new SOAPConnection(uiContext);
        // Blocks this worker thread until the service replies; the returned vector is what
        // onPostExecute receives.
        result = SOAPConnection
                .SOAPConnect(
                        uiContext.getResources().getString(
                                R.string.auth_api_url),
                        uiContext.getResources().getString(
                                R.string.auth_soap_namespace),
                        uiContext.getResources().getString(
                                R.string.auth_method_Authenticate), lHashMap);
        return result;
    }

    @Override
    protected void onPreExecute() {
        isCancelled = false;
        LayoutInflater mInflater = LayoutInflater.from(uiContext);
        final View customDialog = mInflater.inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext,
                R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    //Once the soap data object returned from the API call we will send it for user validation.
    @Override
    protected void onPostExecute(Vector<SoapObject> result) {
        super.onPostExecute(result);
        try {
            // Dismissing inside the try still closes the waiting dialog before any later step can
            // throw.
            mDialog.dismiss();
            Config.LogV("data", result.toString());
            // An empty result vector makes get(0) throw; the catch only prints the stack trace, so
            // the user sees no message.
            SoapObject so = result.get(0);
            /*
            * handling the no wifi /N/W for every event to validate
            * */
            if (so.hasProperty("return")
                    && so.getProperty("return").toString()
                    .equalsIgnoreCase(new String("nowifi"))) {
                Config.LogV("No wifi", "message got");
                builder = Config
                        .AlertBoxCustom(
                                uiContext,
                                uiContext
                                        .getResources()
                                        .getString(
                                                R.string.title_NetworkConnection),
                                uiContext.getResources().getString(
                                        R.string.title_NoNetwork));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent settingsIntent = new Intent(
                                        android.provider.Settings.ACTION_SETTINGS);
                                settingsIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                uiContext.startActivity(settingsIntent);

                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // Any reply other than "nowifi", including one without a return property, goes on
                // to user validation.
                isValidUser(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetContext(Context context) {
        uiContext = context;
    }

    /**
     * Turns the service reply into an Authenticate through Authentication.Authenticates and
     * branches on its user id; because the id is a static field, GetUserId on the returned object
     * reads the same value any instance would.
     */
    protected void isValidUser(Vector<SoapObject> result) {
        authenticationObj = new Authentication();
        authenticate = authenticationObj.Authenticates(result);
        //if authentication fails show the login failure alert.
        if (authenticate.GetUserId().equals(new String("0"))) {
            builder = Config.AlertBoxCustom(uiContext, "Sign In Error",
                    "The username or password you entered is incorrect.");
            ForgotPasswordDialog forgot=new ForgotPasswordDialog(uiContext);
            Config.LogV("Authenticate UserName:"+ mUserName);
            // The static user name is copied into the dialog's static field so the forgot-password
            // view can use the name just tried.
            ForgotPasswordDialog.sUserName= mUserName;
            builder.setView(forgot);
            builder.setPositiveButton("ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.show();
        } else {
            // On success the context is handed on and a new GetUserDetails task is started with
            // the user id, so the sign-in flow continues there.
            GetUserDetails.SetContext(uiContext);
            new GetUserDetails().execute(authenticate.GetUserId());
        }
        // end of if..else
    }

    /**
     * Static check run before starting the task; returns true only when both values contain
     * something other than whitespace, otherwise shows one alert naming what is missing. For
     * example, user name "  " with password "abc" fails the first test because the password is
     * present, matches the second, and shows "Please provide username". It uses the static
     * context, so SetContext must have been called first.
     */
    public static boolean validateUser(String sUserName, String sPassword) {
        boolean bReturn = false;
        if ((sUserName == null || sUserName.trim().equalsIgnoreCase(""))
                && (sPassword == null || sPassword.trim().equalsIgnoreCase(""))) {
            Config.AlertBox(uiContext,
                    uiContext.getString(R.string.title_UserMissingInfo)
                            .toString(), "Please provide username and password");
        } else if (sUserName == null || sUserName.trim().equalsIgnoreCase("")) {
            Config.AlertBox(uiContext,
                    uiContext.getString(R.string.title_UserMissingInfo)
                            .toString(), "Please provide username");
        } else if (sPassword == null || sPassword.trim().equalsIgnoreCase("")) {
            Config.AlertBox(uiContext,
                    uiContext.getString(R.string.title_UserMissingInfo)
                            .toString(), "Please provide password");
        } else {
            bReturn = true;
        }
        return bReturn;
    }
}
