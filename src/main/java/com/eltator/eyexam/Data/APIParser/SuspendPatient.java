/*
 * Asks the auth SOAP service to suspend the current patient, identified only by the application
 * key, and re-registers the Facebook user when the service agrees. SetContext must be called
 * before execute(), because onPreExecute, doInBackground and every dialog read the static
 * uiContext and no constructor sets it. onPreExecute shows a progress dialog, doInBackground calls
 * SOAPConnect, and onPostExecute either shows the no-network alert or hands the reply to
 * Checksuspension.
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
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SuspendPatient extends AsyncTask<Void, Integer, Vector<SoapObject>>
{
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private CheckFBUser objCheckFBUser;
	private String[] params;		
	/**
	 * Shared by every instance, so the last SetContext call decides which context all tasks use.
	 */
	private static Context uiContext;	
	private Dialog mDialog;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;

	public static void SetContext(Context context)
	{
		uiContext = context;
	}	

	@Override
	protected void onPreExecute()
	{			
        View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
 
        //create and show dialog
        mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
	}		
	
	@Override
	protected Vector<SoapObject> doInBackground(Void... params) {
		lHashMap = new LinkedHashMap<String, String>();			
		result = new Vector<SoapObject>();			

		// The request carries this single parameter, so the task takes no execute() arguments.
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));

		new SOAPConnection(uiContext);

		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.auth_api_url),
				uiContext.getResources().getString(R.string.auth_soap_namespace),
				uiContext.getResources().getString(R.string.auth_method_SuspendPatient), lHashMap);
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {	
			Config.LogV("data", result.toString());
			String mMessage = result.toString();
			mDialog.dismiss();
			// get(0) throws on an empty vector; the catch below prints the exception and no alert
			// is shown.
			SoapObject soap = result.get(0);	
			
			//Check for wifi
			if (soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(intent);			
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{			
				Checksuspension(result);	      
			}
		} catch (Exception ex) {
			ex.printStackTrace();					
		}		
	}		

	/**
	 * Reads only the first SoapObject of the reply. A return of "true" in any case starts
	 * RegisterFBUser with five values: first name, last name, email and id from CheckFBUser, then
	 * the application key. If return exists but holds anything else, such as "false", nothing
	 * happens. Only a reply with no return property shows the "could not suspend" alert.
	 */
	private void Checksuspension(Vector<SoapObject> result) 
	{
		SoapObject soap = result.get(0);
		
		if(soap.hasProperty("return"))
		{
			if (soap.getProperty("return").toString().equalsIgnoreCase("true"))
			{
				objCheckFBUser = new CheckFBUser();
				params = new String[5];
				params[0] = objCheckFBUser.GetFBUserFirstName();
				params[1] = objCheckFBUser.GetFBUserLastName();
				params[2] = objCheckFBUser.GetFBEmail();
				params[3] = objCheckFBUser.GetFBId();
				params[4] = Config.GetApplicationKey(uiContext);
				
				// The context is handed on before execute(), the same SetContext-then-execute
				// order this task needs.
				RegisterFBUser.SetContext(uiContext);
				new RegisterFBUser().execute(params);
			}
		}
		else
		{
        Config.LogV("result", "try again");

        Config.AlertBox(uiContext, uiContext.getString(R.string.title_ActivityUserSuspend), "Could not suspend please try after some time");
		}
	}
}
