/*
 * Asks the authentication SOAP service whether a Facebook login matches an existing account, then
 * routes the outcome to the next task. The caller sets the Facebook fields and SetContext, then
 * executes with email, device id and Facebook id. onPreExecute shows a loading dialog,
 * doInBackground sends the request, and onPostExecute either reports no network or hands the
 * result to CheckFBResults. That method branches on the returned code to start RegisterFBUser,
 * SuspendPatient or GetUserDetails. The context and Facebook fields are static, so every instance
 * and the shared yes/no listener read the values set most recently.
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
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

//Class to check whether this user has already facebook account linked or not
public class CheckFBUser extends AsyncTask<String, Integer, Vector<SoapObject>>{

	private static Context uiContext;
	//Common 
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Dialog mDialog;
	private static String mFBId;
	private static String mUDID;
	private static String mFBEmail;
	private static String mFBUserFirstName;
	private static String mFBUserLastName;
	private SharedPreferences userSharePref;
	private SharedPreferences.Editor userSharePrefEditor;
	private boolean mSuperUser;
	private String [] params;
	private boolean isLoggedIn;
	
	public void SetDeviceId(String mId)
	{
		mUDID = mId;
	}
	
	public void SetFBUserFirstName(String mName)
	{
		mFBUserFirstName = mName;
	}
	
	public void SetFBUserLastName(String mName)
	{
		mFBUserLastName = mName;
	}
	
	public void SetFBId(String mId)
	{
		mFBId = mId;
	}
	
	public void SetFBEmail(String mEmail)
	{
		mFBEmail = mEmail;
	}
	
	public String GetDeviceId()
	{
		return mUDID;
	}
	
	public String GetFBId()
	{
		return mFBId;
	}
	
	public String GetFBEmail()
	{
		return mFBEmail;
	}
	
	public String GetFBUserFirstName()
	{
		return mFBUserFirstName;
	}
	
	public String GetFBUserLastName()
	{
		return mFBUserLastName;
	}
	
	/**
	 * Static listener shared by both buttons of the "-1" dialog; Yes starts SuspendPatient with
	 * the context current at click time, and No only closes the dialog.
	 */
	public static DialogInterface.OnClickListener dialogYesNoClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int button) {
	        switch (button){
	        case DialogInterface.BUTTON_POSITIVE:
	            //Yes button clicked
	        	SuspendPatient suspend_patient = new SuspendPatient();
				SuspendPatient.SetContext(uiContext);
				suspend_patient.execute();
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked do nothing
	            break;
	        }
	    }
	};
			
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result  = new Vector<SoapObject>(); // creating a new vector
		//authenticaton related parameters
		lHashMap.put("user_email", params[0]);
		// Params must hold email, device id and Facebook id in that order; the device id here
		// comes from the caller, not from Config.
		lHashMap.put("UDID", params[1]);
		lHashMap.put("FBId", params[2]);
		SOAPConnection soap = new SOAPConnection(uiContext);
		result = soap.SOAPConnect(uiContext.getResources().getString
				(R.string.auth_api_url), uiContext.getResources().getString
				(R.string.auth_soap_namespace), uiContext.getResources().getString
				(R.string.auth_method_CheckFBUser), lHashMap);
    	return result;
	}

	@Override
	protected void onPreExecute() {
		View v = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try{
			// Closing the progress dialog
			mDialog.dismiss();
			// Dismissal happens before logging and parsing, so a null or empty result still closes
			// the dialog before the exception is caught and printed.
			Config.LogV("data", result.toString());
			// Parsing data
			SoapObject obj = result.get(0);
			// Checked before CheckFBResults, so that method never sees "nowifi" when reached from
			// here; the match ignores case.
			if(obj.hasProperty("return") && obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Open the device settings
							Intent I = new Intent(android.provider.Settings.ACTION_SETTINGS);
							I.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							uiContext.startActivity(I);
						}
					});
				// Showing Alert Message
				alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{
				      CheckFBResults(result);
			}
     	}catch(Exception e){
     		e.printStackTrace();
     	}
	}
	
	//Retrieving the checks
	public void CheckFBResults(Vector<SoapObject> result)
	{
		// Reads only the first SoapObject and throws on an empty vector; being public, it has no
		// surrounding try when called from elsewhere.
		SoapObject obj = result.get(0);
		if(obj.hasProperty("return")){
			// Codes are compared as strings ignoring case: "0" starts registration, "1" only logs,
			// "-1" asks whether to suspend, and any other value is forwarded unchanged to
			// GetUserDetails.
			if(obj.getProperty("return").toString().equalsIgnoreCase("0"))
			{
				Config.LogV("FB Login", "Proceed with registration");
				RegisterFBUser();
			}
			else if(obj.getProperty("return").toString().equalsIgnoreCase("1"))
			{
				Config.LogV("FB Login", "Account already exists");
			}
			else if(obj.getProperty("return").toString().equalsIgnoreCase("-1"))
			{
				builder = Config.AlertBoxCustom(uiContext, uiContext.getString(R.string.title_ActivityUserRegisterFacebook), "Another acount already exists . Do you want to suspend?");
				builder.setPositiveButton("Yes", dialogYesNoClickListener);
				builder.setNegativeButton("No", dialogYesNoClickListener);
		        alertDialog = builder.create();
		   	    alertDialog.show();
			}
			else
			{
				// Only the first of two slots is filled, so a return of "42" runs GetUserDetails
				// with {"42", null}.
				params = new String [2];
				params[0] = obj.getProperty("return").toString();
				GetUserDetails userdetails = new GetUserDetails();
				GetUserDetails.SetContext(uiContext);
				userdetails.execute(params);
			}
		}
		else{
			Config.LogV("result", "try again");
			// A response without "return" gets a retry alert instead of being parsed.
			Config.AlertBox(uiContext, uiContext.getString(R.string.title_ActivityUserRegisterFacebook), "Could not check please try after some time");
		}

	}

	/**
	 * Must be called before execute, since onPreExecute inflates its dialog with this context and
	 * the result handlers build alerts and child tasks from it.
	 */
	public static void SetContext(Context mContext)
	{
		uiContext = mContext;
	}
	
	//Register fb users
	public void RegisterFBUser()
	{
		// Sends first name, last name, email, Facebook id and the device key from Config in that
		// order; the Facebook values are whatever the static setters last stored, null if never
		// set.
		params = new String [5];
		params[0] = mFBUserFirstName;
		params[1] = mFBUserLastName;
		params[2] = mFBEmail;
		params[3] = mFBId;
		params[4] = Config.GetApplicationKey(uiContext);
		RegisterFBUser RegisterUser = new RegisterFBUser();
		RegisterFBUser.SetContext(uiContext);
		RegisterUser.execute(params);
	}
}
