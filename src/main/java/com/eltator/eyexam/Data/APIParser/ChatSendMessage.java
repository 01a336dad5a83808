/*
 * Sends a chat message through the chat SOAP service in the background and hands the service reply
 * to Messaging. A caller constructs it with a context, which is stored statically and shared with
 * every instance, then calls execute with two user values, the text and a request hash. No waiting
 * dialog is shown. onPostExecute shows the no-network alert on "nowifi"; any other return value is
 * passed as a string to Messaging.messageSendResponse, and a reply without a return property is
 * dropped without notice.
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

public class ChatSendMessage extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {

    private Vector<SoapObject> result;
    private LinkedHashMap<String, String> lHashMap;
    private static Context uiContext;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Dialog mDialog;

    /**
     * Leaves the static context unchanged, so a task built this way uses whatever context an
     * earlier constructor stored; with none stored, doInBackground fails on the null context.
     */
    public ChatSendMessage() {

    }

    public ChatSendMessage(Context context) {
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
        // Four arguments are required in this order: first user, second user, message text,
        // request hash; the device key is appended last.
        lHashMap.put("user1", params[0]);
        lHashMap.put("user2", params[1]);
        lHashMap.put("chat_text", params[2]);
        lHashMap.put("chat_request_hash", params[3]);
        lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
        new SOAPConnection(uiContext);
        result = SOAPConnection
                .SOAPConnect(
                        uiContext.getResources().getString(
                                R.string.chat_api_url),
                        uiContext.getResources().getString(
                                R.string.chat_soap_namespace),
                        uiContext.getResources().getString(
                                R.string.chat_method_SendMessage), lHashMap);
        return result;
    }

	/*
        * Shows a network error or passes the service response to Messaging
        * */

    @Override
    protected void onPostExecute(Vector<SoapObject> result) {
        super.onPostExecute(result);
        try {
            Config.LogV("data", result.toString());
            // Only the first object is read; an empty vector throws here and the exception is only
            // printed.
            SoapObject so = result.get(0);
            //if the wifi connection is not there show network connection failure message.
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
                // The hasProperty check keeps a reply without a return value from reaching
                // Messaging.
                if (so.hasProperty("return")) {
                    Messaging.messageSendResponse(so.getProperty("return").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
