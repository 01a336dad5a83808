/*
 * Sends a forgot-password request for one email address to the auth SOAP service on a background
 * thread and reports the outcome in an alert dialog. The caller must set the static context with
 * SetContext before execute, because onPreExecute, doInBackground and onPostExecute all read it;
 * SetUserEmail followed by ValidateUser can check the address format beforehand. onPreExecute
 * shows a translucent progress dialog. onPostExecute dismisses it and branches on the first
 * SoapObject's "return" value: "nowifi" opens a prompt leading to the system settings, and any
 * other reply goes to CheckrequestPasswordOk.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

public class GetForgotPassword extends AsyncTask<String, Integer, Vector<SoapObject>> {

    /**
     * Static, so every instance shares the most recently set context; it must be set before
     * execute, since every phase of the task reads it.
     */
    public static Context muiContext;
    /**
     * Static, so the last address set is seen by all instances; ValidateUser reads it, while
     * doInBackground uses the execute argument instead.
     */
    private static String mUserEmail;
    private LinkedHashMap<String, String> lHashMap;
    private Vector<SoapObject> result;
    private Dialog mDialog;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public void SetUserEmail(String user_email) {
        mUserEmail = user_email;
    }

    public String GetUserEmail() {
        return mUserEmail;
    }

    public static void SetContext(Context context) {
        muiContext = context;
    }

    @Override
    protected void onPreExecute() {
        // Show progress dialog
        View v = LayoutInflater.from(muiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(muiContext, R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(v);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        
    }

    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        lHashMap = new LinkedHashMap<String, String>();
        result = new Vector<SoapObject>();

        // The email must be passed as the first argument to execute; the request carries this
        // single parameter.
        lHashMap.put("user_email", params[0]);

        // The instance is not kept; it is only constructed with the context before the static
        // SOAPConnect call.
        new SOAPConnection(muiContext);
        result = SOAPConnection.SOAPConnect(muiContext.getResources().getString(R.string.auth_api_url),
                muiContext.getResources().getString(R.string.auth_soap_namespace),
                muiContext.getResources().getString(R.string.auth_method_ForgotPassword), lHashMap);

        return result;
    }

    @Override
    protected void onPostExecute(Vector<SoapObject> r) {
        super.onPostExecute(r);
        try {
            // Dismissed first, so the spinner closes even when r.get(0) throws on an empty reply
            // and control jumps to the catch.
            mDialog.dismiss();

      		// Only the first element of the reply carries the status value.
      		SoapObject soap = r.get(0);
      		
      		/*************** if NO WiFi Present **************/
    		
    		if(soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
    		{
    			Config.LogV("No wifi", "message got");
    			builder = Config.AlertBoxCustom(muiContext, 
    					muiContext.getResources().getString(R.string.title_NetworkConnection), 
    					muiContext.getResources().getString(R.string.title_NoNetwork));
    		
    			// Pressing OK opens the system settings screen so the user can turn on a network
    			// connection.
    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
    			{
    		
    				public void onClick(DialogInterface dialog, int which)
    				{
    					Intent intent = new Intent("android.settings.SETTINGS");
    					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    					muiContext.startActivity(intent);
    				}
    			});
    			
    			alertDialog = builder.create();
    			alertDialog.show();
    		}
    		
    		else
    		{
    			CheckrequestPasswordOk(r);
    		}
      		
      		
            

        } catch (Exception e) {
        	// Any failure here, such as an empty or null reply, is only printed, and the user sees
        	// no alert.
        	e.printStackTrace();
        }
    }

    /**
     * Maps the "return" value to a message. An exact, case-insensitive "not_exists" means an
     * unknown email. A value containing "user_blocked" means a blocked account. A value containing
     * the checked success token means the mail was sent. Anything else, or a missing "return",
     * gives the generic failure. For example, "USER_BLOCKED_2" lowercases to "user_blocked_2",
     * which contains "user_blocked", so the blocked message is shown.
     */
    private void CheckrequestPasswordOk(Vector<SoapObject> r) {
        SoapObject soap = r.get(0);
        if (soap.hasProperty("return")) {
        	// Lowercased once so that the contains checks below ignore case.
        	String resp=soap.getProperty("return").toString().toLowerCase();
        	if(soap.getProperty("return").toString().equalsIgnoreCase("not_exists")){
        		Config.LogV("result", "already exists" + soap.getProperty("return").toString());
                Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "The email you provided does not exist!");
        	}
        	else if(resp.contains(new String("user_blocked")))
        	{
        		Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "The user has been blocked");
        	}
        	else if(resp.contains(new String("successs"))){
        		 Config.LogV("result", "success" + soap.toString());
                Config.LogV("result", "success" + soap.getProperty("return").toString());
                Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "You will receive an email shortly with the new password. Please add support@mail.example to your safe list so that your mails will not be in spam.");
        	}
        	else {
        		Config.LogV("result", "try again");
                Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "Sending password failed please try after some time");
			}
            
        } else {
            Config.LogV("result", "try again");
            Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "Sending password failed please try after some time");
        }
    }

    public boolean ValidateUser() {
        Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher m = p.matcher(GetUserEmail().toString());
        boolean matchFound = m.matches();
        if (!matchFound) {
            Config.AlertBox(muiContext, muiContext.getString(R.string.title_ActivityUserForgotPassword), "Please provide a valid email address");
            return false;
        } else {
            return true;
        }

    }

}
