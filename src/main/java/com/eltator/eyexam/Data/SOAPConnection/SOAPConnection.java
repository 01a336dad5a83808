/*
 * Sends one SOAP 1.1 request through ksoap2 and returns the server's reply as a Vector of
 * SoapObject, posting alert dialogs on the caller's Activity when there is no network or the call
 * times out. All state is static: the constructor stores the Context that the static SOAPConnect
 * and disConnectSOAP later use, so an instance must be built with an Activity before either is
 * called. SOAPConnect sets Config.isUrlLoading before the call and clears it once the reply
 * arrives. disConnectSOAP acts only while that flag is still set, shows a no-signal dialog and
 * then clears it. SOAPConnect blocks on the network, so every dialog is posted through
 * runOnUiThread.
 */
package com.eltator.eyexam.Data.SOAPConnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.TimeOutHandler;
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
 * Every field is static, so a second constructor call replaces the Context for all callers, and
 * overlapping SOAPConnect calls overwrite each other's URL, action and transport fields.
 */
public class SOAPConnection {

    /** Soap namespace is passed as namespace */
    private static String SOAP_NAMESPACE;

    /** Soap method name is passed as method */
    private static String SOAP_METHOD;

    /** Soap action name is passed as action */
    private static String SOAP_ACTION;

    /** Soap url name is passed as url */
    public static String SOAP_URL;

    /** AlertDialogs */
    private static AlertDialog alertDialog;
    /**
     * With alertDialog above, this holds the most recently built dialog; button listeners dismiss
     * whatever alertDialog holds at click time rather than the dialog they were given.
     */
    private static AlertDialog.Builder builder;

    /** Application appContext */
    private static Context appContext = null;

    private static Dialog mDialog;

    /** SoapConnections allow you to contact and communicate with WebServices */
    private static HttpTransportSE androidHttpTransport;

    /** SOAPConnections server response is stored in data variable */
    private static String data;

    /** Soap Connections timer */
    private static int mTimer = 0;
    /**
     * One TimeOutHandler shared by all calls; disConnectSOAP calls setStop on it before posting
     * its dialog.
     */
    private static TimeOutHandler tHandler = new TimeOutHandler();
    /**
     * ****************************************************************************************************
     * SOAPConnection(Context context)
     *
     * @param context
     *            - current application window context
     *
     *            This is SOAPConnection class constructor
     *
     *******************************************************************************************************
     */
    public SOAPConnection(Context context) {
        // The last constructed instance decides which Activity receives the dialogs, and the later
        // casts to Activity require an Activity here, not an application context.
        appContext = context;
    }

    /**
     * ****************************************************************************************************
     * SOAPConnect(String url, String namespace, String method, LinkedHashMap<String, String> SOAP_PARAMS)
     *
     * @param url
     *            - URL to be passed to servers
     * @param namespace
     *            - Namespace to be passed to servers
     * @param method
     *            - Method to be passed to servers
     * @param SOAP_PARAMS
     *            - parameters to be passed to server
     *
     * @return vectorOfSoapObject - Vector of Soapobject (result is returned from server )
     *******************************************************************************************************
     */

    public static Vector<SoapObject> SOAPConnect(String url, String namespace,
                                                 String method, LinkedHashMap<String, String> SOAP_PARAMS) {
        /** Assigning URL - namespace - method and action to global variables */
        SOAP_URL = url;
        SOAP_NAMESPACE = namespace;
        SOAP_METHOD = method;
        // Example: namespace "urn:eye" and method "getData" give the action "urn:eye#getData",
        // which ksoap2 sends as the SOAPAction of the HTTP request.
        SOAP_ACTION = namespace + "#" + method;

        // The flag marks a call in flight for disConnectSOAP; it is cleared after the reply, but
        // stays set when the URL is empty, when there is no network, or when an exception is
        // thrown.
        Config.isUrlLoading = true;

        Config.LogV(" SOAP ACTION =  " + SOAP_ACTION);

        Config.LogV("Tracking Signal strength" + Config.sSignalStrength);
        /**
         * Catch exceptions
         */
        try {
                // An empty URL skips the request and falls through to return null; a null URL is
                // not equal to "" and goes on to the request.
                if (!"".equals(url)) {
                Vector<SoapObject> vectorOfSoapObject = null;
                /**
                 * Check network available or not if available do the process
                 * otherwise show only alert box.
                 */
                if (Config.IsNetworkAvailable(appContext)) {
                    Config.LogV("Network", "Available");

                    /**
                     * SoapObject request = new SoapObject(namespace, method)
                     * Using this constructor you create a new SoapObject with
                     * wsdl namespace and the method within this wsdl you want
                     * to call
                     */
                    final SoapObject request = new SoapObject(SOAP_NAMESPACE,
                            SOAP_METHOD);
                    // LinkedHashMap keeps insertion order, so the parameter elements go out in the
                    // order the caller added them; an empty map sends the method element with no
                    // children, and a null map throws into the generic catch and ends in null.
                    for (String key : SOAP_PARAMS.keySet()) {
                        String value = SOAP_PARAMS.get(key);
                        request.addProperty(key, value);
                        Config.LogV(key + ":" + value);
                    }

                    // SOAP 1.1 envelope with adornments and the .NET-specific handling both turned
                    // off.
                    final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.setOutputSoapObject(request);
                    envelope.setAddAdornments(false);
                    envelope.dotNet = false;

                    // The second argument is ksoap2's timeout in milliseconds: a server that does
                    // not answer within 50 seconds raises SocketTimeoutException, which the catch
                    // below turns into a dialog. The transport is kept in a static field and
                    // replaced on every call.
                    androidHttpTransport = new HttpTransportSE(SOAP_URL,50000);

                    // With debug on, ksoap2 keeps the raw request and response text on the
                    // transport.
                    androidHttpTransport.debug = true;

                    // Blocks until the server replies; on success ksoap2 parses the reply into
                    // envelope.bodyIn, and a SOAP fault or I/O failure throws into the catch.
                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    // Cleared as soon as the call returns, so a later disConnectSOAP finds nothing
                    // in flight and shows no dialog.
                    Config.isUrlLoading = false;

                    // getResponse gives the body's single property, a Vector when the body has
                    // several, or null when it has none.
                    final Object response = envelope.getResponse(); // Get Response

                    // The result is always handed back as a Vector. For String, SoapPrimitive,
                    // Boolean and Integer results the whole response body is wrapped, not the
                    // value, so callers read the value as a property of that body.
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
                    // A null response means the body had no properties; the body itself is still
                    // wrapped, so callers get a one-element Vector rather than null.
                    if (response == null) {
                                Config.LogV("response = Null Data");
                                SoapObject sopbj = (SoapObject) envelope.bodyIn;
                                vectorOfSoapObject = new Vector<SoapObject>();
                                vectorOfSoapObject.add(sopbj);
                    } else {
                                Config.LogV("response = "
                                        + vectorOfSoapObject.toString());
                    }
                    Config.isUrlLoading = false;
                            // The only return with a value; empty URL, no network and every caught
                            // exception end at the return null below.
                            return vectorOfSoapObject;
                } else {
                    Config.LogV("Network", "Not available or week");
                    // Records the no-network outcome in the shared data field; the method still
                    // returns null.
                    data = "return=nowifi";
                    Config.LogV("No wifi ");
                    /*
					 * This method is used when the url loading done without
					 * network access and in this case alert box is shown to
					 * enable or disable the network i.e wifi , mobile data.
					 */
                    ((Activity) appContext).runOnUiThread(new Runnable() {
                        // Availability is checked again on the UI thread, so the dialog reflects
                        // the state at that moment: still down gives the settings dialog with OK
                        // and Cancel, back up gives the weak-network dialog with OK only.
                        public void run() {
                            String mMsgTitle;

                            /** check if there is network access is available or not */
                            boolean availability = Config.IsNetworkAvailable(appContext);

							/* If there is no network access show the alert for no network */
                            if (availability == false) {
                                mMsgTitle = appContext.getResources().getString(R.string.title_NoNetwork);
                                builder = Config.AlertBoxCustom(appContext,
                                        appContext
                                                .getResources()
                                                .getString(
                                                        R.string.title_NetworkConnection),
                                        mMsgTitle);

                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

											/*
                                             * open the android mobile settings page when it cilcked
											 */
                                                Intent intent = new Intent(
                                                        Settings.ACTION_SETTINGS);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                appContext
                                                        .startActivity(intent);
                                            }
                                        });

                                builder.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Dismisses through the static field, which at click
                                                // time holds the dialog created just below unless
                                                // another dialog has been built since.
                                                alertDialog.dismiss();
                                            }
                                        });
                                // create runs after both buttons are set, because the dialog is
                                // built from the builder's settings at this point.
                                alertDialog = builder.create();
                                alertDialog.show();

                            } else {
                                /*
                                 * If there is network access but the signal is
								 * weak then show the week network alert for
								 * mobile network.
								 */
                                mMsgTitle = appContext
                                        .getResources()
                                        .getString(R.string.title_WeekNetwork);
                                builder = Config.AlertBoxCustom(
                                        appContext,
                                        appContext
                                                .getResources()
                                                .getString(
                                                        R.string.title_NetworkConnection),
                                        mMsgTitle);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    });
                }
            } else {
                Config.LogV("Throwing Exception");
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            Config.LogV("Exceptions caught in soap connection", ex.toString()
                    + "");
            // Timeouts are recognised by the exception's text, so the 50 second transport limit
            // shows the timeout dialog; any other failure, such as a SOAP fault, is only logged.
            if (ex.toString().contains("java.net.SocketTimeoutException")) {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder = Config.AlertBoxCustom(appContext, appContext
                                        .getResources().getString(
                                                R.string.title_NetworkConnection),
                                "Connection to server timed out due to low signal strength.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        alertDialog.dismiss();
                                    }
                                });

                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        }
        // Reached for an empty URL, no network, or any caught exception.
        return null;
    }
    
	/* Disconnect soap */
    public static void disConnectSOAP() {
        // Acts only while Config.isUrlLoading is set: it stops the shared TimeOutHandler, posts a
        // no-signal dialog, and clears the flag on the UI thread, so repeated calls show nothing
        // more until SOAPConnect sets it again. appContext must already be set, since the class
        // lookup below runs outside the try.
        Config.LogV("Disconnect called");
        // Class.toString gives "class " plus the full class name, so the Splash test below matches
        // any context whose package or class name contains Splash.
        final String parentActivity = appContext.getClass().toString();
        Config.LogV("Parent Activity" + parentActivity);
        try {
            /**
             * setting tHandler properties
             */
            if (Config.isUrlLoading == true) {
                tHandler.setStop(); // for stoping the timer.

                ((Activity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Splash context gets an Exit/Cancel dialog where Exit also finishes the
                        // Activity; any other context gets a single OK dialog with the timed-out
                        // message.
                        if (parentActivity.contains(new String("Splash"))) {
                            builder = Config.AlertBoxCustom(appContext,
                                    appContext.getResources().getString(
                                            R.string.title_NoStrength),
                                    appContext.getResources().getString(
                                            R.string.message_error_connecting));
                            builder.setPositiveButton("Exit",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            alertDialog.dismiss();
                                            ((Activity) appContext).finish();
                                        }
                                    });
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            alertDialog.dismiss();
                                        }
                                    });

                            // On the Splash screen the dialog is built at most once per setting of
                            // Config.isSplashLoaded, because the flag is cleared after this pass
                            // whether or not the dialog was shown.
                            if (Config.isSplashLoaded) {
                                alertDialog = builder.create();
                                // Checked again on the UI thread, since SOAPConnect may have
                                // cleared the flag between posting this block and running it; in
                                // that case no dialog is shown.
                                if (Config.isUrlLoading == true) {
                                    Config.setMobileDataEnabled(appContext,
                                            false);
                                    Config.setMobileDataEnabled(appContext,
                                            true);
                                    // The sleeping thread runs on its own, so the show() below
                                    // does not wait for it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                    alertDialog.show();
                                }
                                Config.isSplashLoaded = false;
                            }
                        }

                        else {
                            builder = Config.AlertBoxCustom(appContext,
                                    appContext.getResources().getString(
                                            R.string.title_NoStrength),
                                    appContext.getResources().getString(
                                            R.string.message_timed_out));
                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            alertDialog.dismiss();
                                        }
                                    });

                            alertDialog = builder.create();
                            // Same recheck as in the Splash branch: a reply that arrived after the
                            // post suppresses the dialog.
                            if (Config.isUrlLoading == true) {
                                Config.setMobileDataEnabled(appContext, false);
                                Config.setMobileDataEnabled(appContext, true);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                alertDialog.show();
                            }
                        }

                        // Cleared whichever branch ran, so later disConnectSOAP calls do nothing
                        // until the next SOAPConnect.
                        Config.isUrlLoading = false;
                    }
                });

            }
        } catch (Exception ex) {
            // Only exceptions raised before the post are caught here; anything thrown inside the
            // posted Runnable happens later on the UI thread, outside this try.
            Config.LogV("Exception got" + ex.toString());
        }
    }
}
