/*
 * Sends a patient's phone number to the doctor SOAP service on a background thread and handles the
 * reply on the UI thread. onPreExecute shows a translucent progress dialog, doInBackground builds
 * the request parameters and calls SOAPConnection.SOAPConnect, and onPostExecute dismisses the
 * dialog before reading the first returned SoapObject. A "nowifi" reply opens a network alert, and
 * a "true" reply closes the phone dialog in Appointments.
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
import com.eltator.eyexam.Users.Appointments.Appointments;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SetPatientPhoneNumber extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so the context given to the most recently constructed task is the one every instance
	 * uses.
	 */
	private static Context mContext;
	private Dialog mDialog;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	public static boolean hasDOB;
	
	public SetPatientPhoneNumber(Context con) {
		mContext = con;
	}
	
	@Override
	protected void onPreExecute()
	{			
        View customDialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
 
        //create and show dialog
        mDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
	}		
	
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();			
		result = new Vector<SoapObject>();

		// execute() needs at least two strings: the user id first, then the phone number.
		lHashMap.put("user_id", params[0]);
		lHashMap.put("user_phone", params[1]);
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));
		
		// The new instance is not kept; only its constructor runs before the static SOAPConnect
		// call.
		new SOAPConnection(mContext);

		result = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url),
				mContext.getResources().getString(R.string.doctor_soap_namespace),
				mContext.getResources().getString(R.string.doctor_method_SetPatientPhoneNumber), lHashMap);
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// Runs before the try block, so the progress dialog closes even when reading the reply
		// throws.
		mDialog.dismiss();
		try {				
			Config.LogV("Phone Data", result.toString());
			String mMessage = result.toString();	
			SoapObject soap = result.elementAt(0);
			
			//Check for wifi
			if (soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(mContext, mContext.getResources().getString(R.string.title_NetworkConnection), mContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK opens the system Settings screen; setFlags replaces any existing
						// flags rather than adding to them.
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(intent);			
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{							      
				// A reply other than a case-insensitive "true", such as "false", leaves the phone
				// dialog open and shows nothing.
				if(soap.hasProperty("return") && soap.getProperty("return") != null)
				{
					String ret_value = soap.getProperty("return").toString();
					if(ret_value.equalsIgnoreCase(new String("true")))
					{
						Appointments.ClosePhoneDialog();
					}
				}
			}
		} 
		catch (Exception ex) {
			// A failure while reading the reply, such as an empty result vector, is printed and
			// otherwise ignored.
			ex.printStackTrace();					
		}			
	}
}
