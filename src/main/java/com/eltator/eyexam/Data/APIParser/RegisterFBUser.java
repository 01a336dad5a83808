/*
 * Registers a user from Facebook profile data through the auth SOAP service and reports the result
 * in dialogs. SetContext must be called before execute, which takes five strings: first name, last
 * name, email, Facebook id and UDID. onPostExecute dismisses the busy dialog and branches on the
 * "return" property of the first SOAP object. "nowifi" offers the Settings screen, and "0" reports
 * an existing account with that email. Any other value sets the "registered" preference and, after
 * OK, fetches user details with that value; a missing property asks the user to retry.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class RegisterFBUser extends AsyncTask<String, Integer, Vector<SoapObject>> {
	private static Context 				uiContext;
	private AlertDialog.Builder 		builder;
	private AlertDialog 				alertDialog;
	private SharedPreferences 			userSharePref;
	private SharedPreferences.Editor 	mEditor;
	private Dialog 						mDialog;
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> 			result;
	private Intent 						mNextIntent;
	/**
	 * Slot 0 carries the value returned by the service into the user-details fetch; slot 1 stays
	 * null.
	 */
	private String[] 					params;

	@Override
	protected Vector<SoapObject> doInBackground(String... args) {

		lHashMap = new LinkedHashMap<String, String>();

		result   = new Vector<SoapObject>();

		lHashMap.put("user_fname" , args[0]);
		lHashMap.put("user_lname" , args[1]);
		lHashMap.put("user_email" , args[2]);
		lHashMap.put("FBId", args[3]);
		// Exactly five arguments are read; fewer makes doInBackground throw.
		lHashMap.put("UDID", args[4]);

		SOAPConnection mConn =  new SOAPConnection(uiContext);

		// This call uses the auth endpoint, namespace and method from string resources rather than
		// the doctor ones.
		result = mConn.SOAPConnect(uiContext.getResources().getString(R.string.auth_api_url), 
				uiContext.getResources().getString(R.string.auth_soap_namespace), 
				uiContext.getResources().getString(R.string.auth_method_RegisterFBUser),
				lHashMap);

		return result;
	}

	public static void SetContext(Context context) {
		uiContext = context;
	}

	@Override
	protected void onPreExecute() {
		 LayoutInflater mInflater = LayoutInflater.from(uiContext);
		 View text_entry_view = mInflater.inflate(R.layout.main_dialog, null);

		 mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);

		 mDialog.setContentView(text_entry_view);

		 //Blur the Background
		 mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		 mDialog.show();
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);

		try {
			// Any exception in this block, including one from a null or empty result, is caught
			// and printed below with no alert shown.
			Config.LogV("data", result.toString());
			mDialog.dismiss();

			SoapObject obj = result.get(0);
			// The "nowifi" check ignores case; any other value, including "0", goes to
			// CheckFBRegisterResults.
			if (obj.hasProperty("return") && obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))) {

				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent toSettings = new Intent(Settings.ACTION_SETTINGS);
						toSettings.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						// Starts the Settings activity from the static context when OK is pressed.
						uiContext.startActivity(toSettings);
					}
				});

				alertDialog = builder.create();
				alertDialog.show();	

			} else  {

				CheckFBRegisterResults(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void CheckFBRegisterResults(Vector<SoapObject> result) {
		SoapObject obj = result.get(0);

		if (obj.hasProperty("return")) 
		{
			// "0" is the service's signal that another account already uses this email; no
			// preference is written in that case.
			if (obj.getProperty("return").toString().equalsIgnoreCase("0")) 
			{
				Config.AlertBox(uiContext, uiContext.getResources().getString(R.string.title_ActivityUserRegisterFacebook), "Registration failed. Another account exist with the same email address");  
				Config.LogV("FB Register", "Registration failed");
			} else 
			{
				Config.LogV("FB Register", "Registered successfully");

				userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
				mEditor = userSharePref.edit(); 

				// The flag is committed synchronously to the default preferences before the
				// success dialog is shown.
				mEditor.putBoolean("registered", true);

				mEditor.commit();

				params = new String[2];    
				params[0] = obj.getProperty("return").toString();


				builder = Config.AlertBoxCustom(uiContext, uiContext.getString(R.string.title_ActivityUserRegisterFacebook), "Registered successfully, password sent to your email");

				// GetUserDetails gets the context and params only when OK is pressed.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Get user details

						GetUserDetails.SetContext(uiContext);
						(new GetUserDetails()).execute(params);
					}
				});

				alertDialog = builder.create();
				alertDialog.show();	

			}
		} else {
			Config.LogV("result", "try again");
			Config.AlertBox(uiContext, uiContext.getString(R.string.title_ActivityUserRegisterFacebook), "Could not complete please try after some time");
		}

	}
}
