/*
 * Changes a user's password through the authentication SOAP service and reports the outcome in an
 * alert. SetContext stores a static context that onPreExecute, doInBackground and the alerts all
 * use, so it must be called before execute. execute takes the user id, the new password and the
 * old password in that order. onPostExecute closes the waiting dialog, shows the no-network alert
 * on "nowifi", and otherwise lets CheckNewPasswordOk pick the message.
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
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class ChangePassword extends AsyncTask<String, Integer, Vector<SoapObject>> {
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private LinkedHashMap<String, String> lHashMap;
    private Dialog mDialog;
    private static Context mContext;

    /**
     * Although an instance method, it writes a static field, so the context is shared by every
     * ChangePassword instance.
     */
    public void SetContext(Context context) {
        mContext = context;
    }
    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        Vector<SoapObject> result;
        result = new Vector<SoapObject>();
        lHashMap = new LinkedHashMap<String, String>();
        // Argument order matters: params[0] user id, params[1] new password, params[2] old
        // password; the map is sent in this insertion order with the device key last.
        lHashMap.put("user_id", params[0]);
        lHashMap.put("new_password", params[1]);
        lHashMap.put("old_password", params[2]);
        lHashMap.put("UDID", Config.GetApplicationKey(mContext));
        new SOAPConnection(mContext);
        result = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.auth_api_url),
                mContext.getResources().getString(R.string.auth_soap_namespace),
                mContext.getResources().getString(R.string.auth_method_ChangePassword),
                lHashMap);
        return result;
    }

    @Override
    protected void onPreExecute() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View customDialog = mInflater.inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(mContext,
                R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.show();
    }

    //Runs on UI thread so don't allow for longer processing.
    @Override
    protected void onPostExecute(Vector<SoapObject> result) {
        super.onPostExecute(result);
        try {
            mDialog.dismiss();
            // Only the first returned object is inspected; an empty vector throws here and the
            // catch just prints the trace.
            SoapObject so = result.get(0);
            if (so.hasProperty("return")
                    && so.getProperty("return").toString()
                    .equalsIgnoreCase(new String("nowifi"))) {
                Config.LogV("No wifi", "message got");
                builder = Config.AlertBoxCustom(mContext, mContext
                        .getResources().getString(
                                R.string.title_NetworkConnection), mContext
                        .getResources().getString(R.string.title_NoNetwork));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent settingsIntent = new Intent(
                                        android.provider.Settings.ACTION_SETTINGS);
                                settingsIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                mContext.startActivity(settingsIntent);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                CheckNewPasswordOk(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the message from the "return" property: "false" in any letter case gives the mismatch
     * message, any other value the success message, and a missing property the try-again message.
     * For example, a reply of "1" is reported as a successful change.
     */
    private void CheckNewPasswordOk(Vector<SoapObject> result) {
        SoapObject so = result.get(0);
        if (so.hasProperty("return")) {
            if (so.getProperty("return").toString()
                    .equalsIgnoreCase("false")) {
                Config.AlertBox(
                        mContext,
                        mContext.getString(R.string.title_ActivityUserChangePassword),
                        "Password do not match!");

            } else {
                Config.AlertBox(
                        mContext,
                        mContext.getString(R.string.title_ActivityUserChangePassword),
                        "Password changesd successfully");
            }
        } else {
            Config.LogV("result", "try again");
            Config.AlertBox(
                    mContext,
                    mContext.getString(R.string.title_ActivityUserChangePassword),
                    "Could not update password please try after some time");
        }
    }
}
