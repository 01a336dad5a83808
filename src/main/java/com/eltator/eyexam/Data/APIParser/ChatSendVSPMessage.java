/*
 * Sends a message carrying sender, recipient and practice contact details through the doctor SOAP
 * service and passes the reply to Messaging. The static context set by the constructor is shared
 * with every instance and used for resources and alerts. No waiting dialog is shown. onPostExecute
 * shows the no-network alert on "nowifi" and forwards any other return value to
 * Messaging.messageSendResponse, as ChatSendMessage does for ordinary chat messages.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class ChatSendVSPMessage extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {

    private Vector<SoapObject> result;
    private LinkedHashMap<String, String> lHashMap;
    private static Context uiContext;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Dialog mDialog;

    /**
     * Keeps whatever static context an earlier constructor stored; with none stored,
     * doInBackground fails on a null context.
     */
    public ChatSendVSPMessage() {

    }

    public ChatSendVSPMessage(Context context) {
        uiContext = context;
    }

    @Override
    protected void onPreExecute() {
    }

    /*
    * SOAP call runs in background*/
    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        lHashMap = new LinkedHashMap<String, String>();
        result = new Vector<SoapObject>();

        // execute needs eleven arguments in this fixed order: sender, recipient, hash key,
        // message, doctor, practice, address, city, state, zip and phone; fewer throws
        // ArrayIndexOutOfBoundsException. Unlike ChatSendMessage, no device key is added.
        lHashMap.put("from_user", params[0]);
        lHashMap.put("to_user", params[1]);
        lHashMap.put("hash_key", params[2]);
        lHashMap.put("message", params[3]);
        lHashMap.put("doctor_name", params[4]);
        lHashMap.put("practice_name", params[5]);
        lHashMap.put("address", params[6]);
        lHashMap.put("city", params[7]);
        lHashMap.put("state", params[8]);
        lHashMap.put("zip", params[9]);
        lHashMap.put("phone_number", params[10]);

        new SOAPConnection(uiContext);
        // Uses the doctor service URL and namespace rather than the chat service ones, with the
        // method name taken from a string resource.
        result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
                uiContext.getResources().getString(R.string.doctor_soap_namespace),
                uiContext.getResources().getString(R.string.doctor_method_sendVSPMessage),
                lHashMap);
        return result;
    }

    /*
    * Shows a network error or passes the service response to Messaging
    * */
    @Override
    protected void onPostExecute(Vector<SoapObject> result) {
        super.onPostExecute(result);
        try {
            // An empty reply vector throws here and is only printed by the catch, so nothing is
            // shown to the user.
            SoapObject so = result.get(0);
            //if the wifi connection is not there show network connection failure message.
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
                // Replies without a return property are dropped without notifying Messaging.
                if (so.hasProperty("return")) {
                    Messaging.messageSendResponse(so.getProperty("return").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
