/*
 * Sends a request to accept a rescheduled appointment to the doctor SOAP service and reports the
 * outcome in an alert. A caller constructs it with a UI context and calls execute with the
 * reschedule id. onPreExecute shows a translucent waiting dialog, doInBackground builds the
 * request map and blocks on the SOAP call, and onPostExecute dismisses that dialog and reads the
 * first returned object. A "nowifi" return leads to an alert whose OK opens system settings;
 * otherwise the return value picks an accepted or not-accepted message, and OK on that alert
 * finishes the calling activity.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.Activity;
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

public class AcceptRescheduledAppointment extends AsyncTask<String, Integer, Vector<SoapObject>> {
    private Vector<SoapObject> result;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * The context is static, so each new instance replaces the one every other instance of this
     * class uses; the last constructed task's context drives all dialogs and resource lookups.
     */
    private static Context uiContext;
    private Intent nextActivity;
    private static String mType;
    private LinkedHashMap<String, String> lHashMap;
    private Dialog mDialog;
    public static String[] availDates;

    public AcceptRescheduledAppointment(Context context) {
        uiContext = context;
    }

    /*
    *	Before calling the service display the small UI Dialog.
    * */
    @Override
    protected void onPreExecute() {
        LayoutInflater mInflater = LayoutInflater.from(uiContext);
        final View customDialog = mInflater.inflate(R.layout.main_dialog, null);
        // Built on the UI thread before the background work starts, and kept in a field so
        // onPostExecute can dismiss the same dialog.
        mDialog = new Dialog(uiContext,
                R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    /*
    * SOAP call runs in background*/
    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        lHashMap = new LinkedHashMap<String, String>();

        result = new Vector<SoapObject>();

        // params[0] must be the reschedule id; the map keeps insertion order, so it is sent before
        // the device key.
        lHashMap.put("app_reschedule_id", params[0]);

        lHashMap.put("UDID", Config.GetApplicationKey(uiContext));

        new SOAPConnection(uiContext);
        // The endpoint URL, namespace and method name come from string resources, so pointing at
        // another service means changing those resources.
        result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
                uiContext.getResources().getString(R.string.doctor_soap_namespace),
                uiContext.getResources().getString(R.string.doctor_method_AcceptRescheduledAppointment),
                lHashMap);
        return result;
    }

    /*
    * Shows a network error or whether the reschedule was accepted
    * */
    @Override
    protected void onPostExecute(Vector<SoapObject> result) {
        super.onPostExecute(result);
        // Dismissed before any parsing so the waiting dialog closes even when reading the result
        // throws.
        mDialog.dismiss();
        try {
            String sMessage = "";
            result.toString();
            // Only the first object is read; an empty vector makes elementAt throw, which the
            // catch below prints without showing any alert.
            SoapObject so = result.elementAt(0);
            if (so.hasProperty("return") && so.getProperty("return").toString()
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
                // The comparison is exact and case-sensitive, so only "true" counts as accepted;
                // "TRUE" or any other value shows the not-accepted message.
                if (so.getProperty("return").toString().equals("true")) {
                    sMessage = "Reschedule accepted";
                } else {
                    sMessage = "Reschedule not accepted";
                }
                builder = Config.AlertBoxCustom(uiContext, "", sMessage);
                builder.setTitle(null);
                // Pressing OK finishes the calling activity, so the context passed in must be an
                // Activity for this cast to succeed.
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ((Activity) uiContext).finish();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
