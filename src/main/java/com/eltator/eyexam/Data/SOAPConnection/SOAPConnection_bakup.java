/*
 * Sends a SOAP 1.1 request with ksoap2 and returns the reply as a Vector of SoapObject, posting
 * alert dialogs on the caller's Activity when something fails. Static fields hold the Context
 * given to the constructor along with the latest URL, action and dialog, so the constructor must
 * run with an Activity before SOAPConnect. After a call returns, a main-thread Handler waits 30
 * seconds and, if the reply was empty, picks a dialog from network state and
 * Config.sSignalStrength. When the call throws, the catch block makes the same three-way choice at
 * once.
 */
package com.eltator.eyexam.Data.SOAPConnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All fields are static, so every instance shares one Context, one dialog slot and the details of
 * the most recent request.
 */
public class SOAPConnection_bakup {

    /** Soap namespace is passed as namespace */
    private static String SOAP_NAMESPACE;

    /** Soap method name is passed as method */
    private static String SOAP_METHOD;

    /** Soap action name is passed as action */
    private static String SOAP_ACTION;

    /** Soap url name is passed as url */
    private static String SOAP_URL;

    /** AlertDialogs */
    private static AlertDialog alertDialog;
    /**
     * Together with alertDialog above, this holds the dialog most recently built; OK, Cancel and
     * No listeners dismiss whatever alertDialog holds when they are clicked.
     */
    private static AlertDialog.Builder builder;

    /** Application appContext */
    private static Context appContext = null;

    /** SOAPConnections server response is stored in data variable */
    private static String data;

    /**
     * ****************************************************************************************************
     * SOAPConnection(Context context)
     *
     * @param context
     *            - current application window context
     *            <p>
     *            This is SOAPConnection class constructor
     *
     *******************************************************************************************************
     */
    public SOAPConnection_bakup(Context context) {
        // The last constructed instance decides which Activity receives the dialogs; the later
        // casts to Activity fail for any other kind of Context.
        appContext = context;

    }

    /**
     * ****************************************************************************************************
     * SOAPConnect(String url, String namespace, String method,
     * LinkedHashMap<String, String> SOAP_PARAMS)
     *
     * @param url
     *            - URL to be passed to servers
     * @param namespace
     *            - Namespace to be passed to servers
     * @param method
     *            - Method to be passed to servers
     * @param SOAP_PARAMS - parameters to be passed to server
     *
     * @return vectorOfSoapObject - Vector of Soapobject (result is returned from server )
     *******************************************************************************************************
     */

    public static Vector<SoapObject> SOAPConnect(String url, String namespace,
                                                 String method, LinkedHashMap<String, String> SOAP_PARAMS) {

        SOAP_URL = url;
        SOAP_NAMESPACE = namespace;
        SOAP_METHOD = method;
        // Example: namespace "urn:eye" and method "getData" give "urn:eye#getData", sent by ksoap2
        // as the request's SOAPAction.
        SOAP_ACTION = namespace + "#" + method;

        Config.LogV(" SOAP ACTION =  " + SOAP_ACTION);

        Config.LogV("Tracking Signal strength" + Config.sSignalStrength);
        try {

            // Stays null unless a reply is turned into a Vector below.
            Vector<SoapObject> vectorOfSoapObject = null;

            // A request is sent only when Config.IsNetworkAvailable reports true; otherwise the
            // settings dialog is posted and null is returned.
            if (Config.IsNetworkAvailable(appContext)) {

                Config.LogV("Network", "Available");

                SoapObject request = new SoapObject(SOAP_NAMESPACE,
                        SOAP_METHOD);
                // Parameters are added in the map's insertion order; an empty map sends the method
                // element with no children, and a null map throws into the generic catch.
                for (String key : SOAP_PARAMS.keySet()) {
                    String value = SOAP_PARAMS.get(key);
                    request.addProperty(key, value);
                    Config.LogV(key + ":" + value);
                }

                // SOAP 1.1 envelope with adornments and the .NET-specific handling turned off.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.setAddAdornments(false);
                envelope.dotNet = false;

                // No timeout argument is given, so ksoap2's default applies, and the transport is
                // local to this call.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);

                // Bound to the main Looper, so a worker thread without one can send the request.
                final Handler handler = new Handler(Looper.getMainLooper()); // Timer Mechanism.

                androidHttpTransport.debug = true;

                // Blocks until the reply is parsed into envelope.bodyIn; timeouts, I/O errors and
                // SOAP faults throw here, so the delayed check below is never scheduled for them.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // getResponse gives the body's single property, a Vector when there are several,
                // or null when the body has none.
                final Object response = envelope.getResponse(); // Get Response


                // Posted only after the call has returned, and run on the main thread 30 seconds
                // later; response is already fixed by then, so this block reacts only to an empty
                // reply, never to a call that is still waiting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null response makes the posted block do nothing.
                        if (response == null) {
                            try {
                                // The thrown exception is caught at once by its own catch, so that
                                // catch body is simply the empty-reply handler.
                                throw (new Exception("exception from thread"));
                            } catch (Exception ex) {
                                Config.LogV("Exception got from", "response thread");
                                // Three-way choice in this order: no network, then
                                // Config.sSignalStrength below 5, then server down. Example:
                                // network up with strength 3 gives the feeble-network dialog,
                                // while strength 5 is not below 5 and gives the server-down
                                // dialog.
                                if (!Config.IsNetworkAvailable(appContext)) {
                                    ((Activity) appContext)
                                            .runOnUiThread(new Runnable() {
                                                // This already runs on the main thread, where
                                                // runOnUiThread executes the Runnable immediately.
                                                public void run() {
                                                    builder = Config.AlertBoxCustom(appContext,
                                                                    appContext
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.title_NetworkConnection),
                                                                    appContext.getResources().getString(
                                                                            R.string.title_NoNetwork));
                                                    // OK opens the system Settings screen; this dialog
                                                    // has no Cancel button.
                                                    builder.setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {

                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                                    appContext.startActivity(intent);
                                                                }
                                                            });

                                                    alertDialog = builder.create();
                                                    alertDialog.show();
                                                }
                                            });
                                } else if (Config.sSignalStrength < 5) {
                                    ((Activity) appContext)
                                            .runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // Shown when the network is up but the stored signal
                                                    // strength is 4 or lower.
                                                    builder = Config
                                                            .AlertBoxCustom(
                                                                    appContext,
                                                                    appContext
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.title_NoStrength),
                                                                    appContext
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.message_FeebleNetwork));
                                                    builder.setPositiveButton(
                                                            "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    alertDialog.dismiss();
                                                                }
                                                            });

                                                    alertDialog = builder
                                                            .create();
                                                    alertDialog.show();
                                                }
                                            });
                                } else {
                                    ((Activity) appContext)
                                            .runOnUiThread(new Runnable() {
                                                public void run() {
                                                    builder = Config
                                                            .AlertBoxCustom(
                                                                    appContext,
                                                                    appContext
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.title_ServerDown),
                                                                    appContext
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.message_ServerDown));
                                                    // Yes dismisses the dialog and opens a chooser for a
                                                    // mail with a fixed recipient, subject and body; No
                                                    // only dismisses.
                                                    builder.setPositiveButton(
                                                            "Yes",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    alertDialog.dismiss();
                                                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                                                    emailIntent.setType("plain/text");
                                                                    String msg = "Eyexam server is down,"
                                                                            + " please take action";
                                                                    emailIntent
                                                                            .putExtra(
                                                                                    Intent.EXTRA_EMAIL,
                                                                                    new String[]{"contact@mail.example"});
                                                                    emailIntent
                                                                            .putExtra(
                                                                                    Intent.EXTRA_SUBJECT,
                                                                                    "Server Down");
                                                                    emailIntent
                                                                            .putExtra(
                                                                                    Intent.EXTRA_TEXT,
                                                                                    msg);
                                                                    // createChooser lets the user pick which app sends
                                                                    // the mail, and the chooser is started from
                                                                    // appContext.
                                                                    appContext
                                                                            .startActivity(Intent
                                                                                    .createChooser(
                                                                                            emailIntent,
                                                                                            "Send mail..."));
                                                                }
                                                            });
                                                    builder.setNegativeButton(
                                                            "No",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    alertDialog.dismiss();
                                                                }
                                                            });

                                                    alertDialog = builder
                                                            .create();
                                                    alertDialog.show();
                                                }
                                            });
                                }
                            }

                        }


                    }
                }, 30000);

                // The result is always returned as a Vector. For String, SoapPrimitive, Boolean and
                // Integer results the whole response body is wrapped instead of the value, so
                // callers read it as a property of that body.
                if ((response instanceof Vector<?>)) {

                    // Reached when the body carries more than one property.
                    vectorOfSoapObject = (Vector<SoapObject>) response;

                } else if ((response instanceof SoapObject)) {
                    SoapObject sopbj = (SoapObject) response;
                    vectorOfSoapObject = new Vector<SoapObject>();
                    vectorOfSoapObject.add(sopbj);
                } else if ((response instanceof String) || (response instanceof SoapPrimitive)) {
                    SoapObject sopbj = (SoapObject) envelope.bodyIn;
                    vectorOfSoapObject = new Vector<SoapObject>();
                    vectorOfSoapObject.add(sopbj);
                } else if ((response instanceof Boolean)) {
                    SoapObject sopbj = (SoapObject) envelope.bodyIn;
                    vectorOfSoapObject = new Vector<SoapObject>();
                    vectorOfSoapObject.add(sopbj);
                } else if ((response instanceof Integer)) {
                    SoapObject sopbj = (SoapObject) envelope.bodyIn;
                    vectorOfSoapObject = new Vector<SoapObject>();
                    vectorOfSoapObject.add(sopbj);
                }
                // A null response means the body had no properties; the body is wrapped and
                // returned at once, and the delayed check above will still find response null and
                // show a dialog 30 seconds later.
                if (response == null) {
                    Config.LogV("response = Null Data");
                    SoapObject sopbj = (SoapObject) envelope.bodyIn;
                    vectorOfSoapObject = new Vector<SoapObject>();
                    vectorOfSoapObject.add(sopbj);
                    return vectorOfSoapObject;
                } else
                    Config.LogV("response = " + vectorOfSoapObject.toString());

                // For a non-empty reply the delayed block finds response non-null and shows
                // nothing.
                return vectorOfSoapObject;
            } else {
                // No request is sent: the data field records the outcome, a settings dialog is
                // posted and null is returned.
                Config.LogV("Network", "Not Available");

                data = "return=nowifi";
                Config.LogV("No wifi ");
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    // This dialog is built without checking availability again, unlike the one
                    // inside the catch block.
                    public void run() {
                        builder = Config.AlertBoxCustom(appContext,
                                appContext.getResources().getString(
                                        R.string.title_NetworkConnection),
                                appContext.getResources().getString(
                                        R.string.title_NoNetwork));
                        // OK opens the system Settings screen; there is no Cancel button.
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        appContext.startActivity(intent);
                                    }
                                });

                        // create runs after the button is set, because the dialog is built from
                        // the builder's settings at this point.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }

                });

            }

        } catch (XmlPullParserException e) {
            // Malformed XML is only printed: no dialog appears and null is returned.
            e.printStackTrace();
        } catch (final Exception e1) {
            e1.printStackTrace();
            // Any other failure, including ksoap2 SOAP faults and socket errors, chooses a dialog
            // from the state at this moment, in the same order as the delayed check: no network,
            // signal below 5, otherwise server down.
            Config.LogV("error timeout", e1.toString());

            if (!Config.IsNetworkAvailable(appContext)) {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        builder = Config.AlertBoxCustom(appContext, appContext
                                        .getResources().getString(
                                                R.string.title_NetworkConnection),
                                appContext.getResources().getString(
                                        R.string.title_NoNetwork));
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        appContext.startActivity(intent);
                                    }
                                });

                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }

            else if (Config.sSignalStrength < 5) {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    // Shown when the network is up but Config.sSignalStrength is 4 or lower; OK
                    // only dismisses.
                    public void run() {
                        builder = Config.AlertBoxCustom(
                                appContext,
                                appContext.getResources().getString(
                                        R.string.title_NoStrength),
                                appContext.getResources().getString(
                                        R.string.message_FeebleNetwork));
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });

                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            } else {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        builder = Config
                                .AlertBoxCustom(
                                        appContext,
                                        appContext.getResources()
                                                .getString(
                                                        R.string.title_ServerDown),
                                        appContext.getResources()
                                                .getString(
                                                        R.string.message_ServerDown));
                        // Yes dismisses the dialog and opens a mail chooser with fixed recipient,
                        // subject and body text.
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("plain/text");
                                        String msg = "Eyexam server is down,"
                                                + " please take action";
                                        emailIntent
                                                .putExtra(
                                                        Intent.EXTRA_EMAIL,
                                                        new String[]{
                                                                "contact@mail.example"
                                                        });
                                        emailIntent
                                                .putExtra(
                                                        Intent.EXTRA_SUBJECT,
                                                        "Server Down");
                                        emailIntent.putExtra(
                                                Intent.EXTRA_TEXT,
                                                msg);
                                        appContext
                                                .startActivity(Intent
                                                        .createChooser(
                                                                emailIntent,
                                                                "Send mail..."));
                                    }
                                });
                        // No only dismisses, and nothing is sent.
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });

                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }

        }


        // Reached when there is no network and for every caught exception; on these paths the
        // Handler's delayed check is never scheduled.
        return null;
    }

}
