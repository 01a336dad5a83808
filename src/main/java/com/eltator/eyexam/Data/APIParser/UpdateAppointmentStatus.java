/*
 * Sends a new status for one appointment to the doctor SOAP service. When the service returns
 * "true", it confirms the cancellation and reloads the patient's appointment list. onPreExecute
 * shows a progress dialog, which onPostExecute dismisses before it parses the reply. A "nowifi"
 * reply shows the network alert. Any other reply is read as the cancellation outcome, and pressing
 * OK on the success alert starts GetPatientAppointments.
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

public class UpdateAppointmentStatus extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so constructing another instance replaces the context for all of them.
	 */
	private static Context uiContext;
	private Dialog mDialog;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Intent nextActivity;
	private SharedPreferences userSharePref;
	
	public UpdateAppointmentStatus(Context con) {
		uiContext = con;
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
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();			
		result = new Vector<SoapObject>();			

		// execute() needs the appointment id, then the status value, in that order.
		lHashMap.put("app_id", params[0]);
		lHashMap.put("app_status", params[1]);
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));

		new SOAPConnection(uiContext);

		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_UpdateAppointmentStatus), lHashMap);
		return result;
	}	

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// Runs before the try block, so the progress dialog closes even when parsing fails.
		mDialog.dismiss();
		try {				
			String mMessage = result.toString();			
			
			SoapObject soap = result.elementAt(0);	
			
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
				// Reads return without a hasProperty check; if reading fails, the catch below
				// prints the exception and no alert appears.
				mMessage = soap.getProperty("return").toString();

				// Only a case-insensitive "true" counts as success; "false" or any other text
				// shows the failure alert.
				if (mMessage.equalsIgnoreCase(new String("true")))
				{								
					builder = Config.AlertBoxCustom(uiContext, "Cancel Appointment", "Appointment has been cancelled");
					builder.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
						private String[] params;

						public void onClick(DialogInterface dialog, int which) 
						{
							// Assigns the enclosing task's userSharePref field from inside the
							// listener.
							userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
							params = new String[2];
							// The logged-in user id defaults to "" when none is stored, and "new"
							// is the second parameter. The list reloads only after the user
							// presses OK.
							params[0] = userSharePref.getString("LoggedInUser", "");
							params[1] = String.valueOf("new");
							//update the appointment list
							GetPatientAppointments objAppointments = new GetPatientAppointments(uiContext, 1);
							objAppointments.execute(params);								
						}
					});
					alertDialog = builder.create();
					alertDialog.show();																
				}
				else
				{
					Config.AlertBox(uiContext, "Cancel Appointment", "Could not cancel appointment");
				}
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();					
		}			
	}	
}
