/*
 * Fetches the states of one country from the doctor SOAP service on a background thread while a
 * translucent progress dialog is shown. When the reply is done, it either shows a no-network alert
 * whose OK button opens the system settings, or builds an id-to-state-name map, hands it to
 * EditProfile and starts that activity. All three lifecycle methods read the static context, so
 * SetContext must be called before execute.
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
import com.eltator.eyexam.Users.EditProfile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetCountryStates extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	/*
	 *  Context required to set where to display the dialog.
	 */
	private static Context muiContext;
	private Vector<SoapObject> result;
	private Dialog mDialog;
	private LinkedHashMap<String, String> lHashMap;
	private LinkedHashMap<String, String> stateLHashMap;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private Intent activityEditProfile;
	
	/**
	 * Stores the context in a static field shared by every instance, so the most recent call
	 * applies to all tasks, including ones already running.
	 */
	public static void SetContext(Context context)
	{
		muiContext = context;
	}
	
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground; the dialog created here is dismissed first
		// thing in onPostExecute, whatever the outcome.
		View v= LayoutInflater.from(muiContext).inflate(R.layout.main_dialog,null);
		mDialog = new Dialog(muiContext,R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		
		// params[0] must hold the country code; the insertion-ordered map sends the parameters in
		// the order countrycode, then UDID.
		lHashMap.put("countrycode", params[0]);
		lHashMap.put("UDID", Config.GetApplicationKey(muiContext));
		new SOAPConnection(muiContext);  
		result = SOAPConnection.SOAPConnect(muiContext.getResources().getString(R.string.doctor_api_url), 
	    										muiContext.getResources().getString(R.string.doctor_soap_namespace),
	    										muiContext.getResources().getString(R.string.doctor_method_GetCountryStates), lHashMap);
		
		return (result); 
	}

	
	@Override
	protected void onPostExecute(Vector<SoapObject> result)
	{
		super.onPostExecute(result);
		try
		{
			mDialog.dismiss();
			// Only the first element is checked for the "nowifi" marker; a null or empty result
			// throws here and is swallowed by the catch below, so nothing appears after the dialog
			// closes.
			SoapObject soap = result.get(0);
			if (soap.hasProperty("return") &&  soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				
				builder= Config.AlertBoxCustom(muiContext, muiContext.getResources().getString(R.string.title_NetworkConnection),
                								muiContext.getResources().getString(R.string.title_NoNetwork));
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
									    	Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
									    	// Resets the existing task if needed, so the user
									    	// lands on the system settings screen.
									    	myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									    	muiContext.startActivity(myIntent);
										}
									});
				alertDialog = builder.create();
				alertDialog.show();
				
			}
			else
			{
				SetCountrlStates(result);	
			}
		}
		catch(Exception aException)
		{
			aException.printStackTrace();
		}
	}
	
	private void SetCountrlStates(Vector<SoapObject> result)
	{
		SoapObject soap;
		Iterator<SoapObject> soapItr 		= result.iterator();
		// Duplicate ids keep their first position but take the last state name, because
		// LinkedHashMap.put replaces a value without reordering the key.
		stateLHashMap = new LinkedHashMap<String, String>();
		
		// Repeat until don't have anymore objects.
		while (soapItr.hasNext())
		{	
			soap = (SoapObject) soapItr.next();
			//Adds the states to the list.
			stateLHashMap.put(soap.getProperty("id").toString(), soap.getProperty("state").toString());
		}
		
		//Sets the states to the EditProfile
		new EditProfile().SetUserStates(stateLHashMap);
		// The map is passed to EditProfile before the activity is started, so the states are
		// handed over ahead of the screen opening.
		activityEditProfile	= new Intent(muiContext, EditProfile.class);
		muiContext.startActivity(activityEditProfile);
	}
}
