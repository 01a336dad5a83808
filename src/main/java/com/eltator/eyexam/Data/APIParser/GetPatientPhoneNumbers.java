/*
 * Fetches a patient's phone number from the doctor SOAP service in the background and records
 * whether one exists. A translucent progress dialog is shown before the request and dismissed when
 * the result arrives on the UI thread. A "nowifi" reply opens a network alert whose OK button
 * launches the system settings screen. Any other reply goes to SetPatientPhoneNumbers, which sets
 * the static mHasPhone flag and then calls Appointments.ShowReasons.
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

public class GetPatientPhoneNumbers extends AsyncTask<String,Integer, Vector<SoapObject>> {

	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	/**
	 * Static, so it is shared by every instance: the context passed to the most recent constructor
	 * is the one all running tasks use.
	 */
	private static Context uiContext;
	private Dialog mDialog;
	/**
	 * Public and static so other code can read the outcome once ShowReasons runs; it holds the
	 * value from the most recent response.
	 */
	public static boolean mHasPhone;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private LinkedHashMap<String,String> mScheduleLHashMap;
	private Intent nextActivity;

	public GetPatientPhoneNumbers(Context context) {
		uiContext=context;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, and the dialog stays up until onPostExecute
		// dismisses it.
		View custom_dialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(custom_dialog);
		mDialog.getWindow()
		.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();			
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		
		// params[0] is required as the user id; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		lHashMap.put("user_id", params[0]);
		lHashMap.put("UDID",Config.GetApplicationKey(uiContext));
		
		SOAPConnection obj = new SOAPConnection(uiContext);
		result = obj.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_GetPatientPhoneNumbers),
				lHashMap);
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> sData) {
		super.onPostExecute(sData);
		try{
			mDialog.dismiss();			
			Config.LogV("data", sData.toString());
			// Only the first object is inspected. A null or empty result throws before either
			// branch runs and is only printed by the catch below.
			SoapObject obj = sData.get(0);
			// The comparison ignores case, so a return value of "NOWIFI" also selects the network
			// alert.
			if(obj.hasProperty("return") && 
					obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext,
					uiContext.getResources().getString(R.string.title_NetworkConnection),
					uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            uiContext.startActivity(i);
						}
					}
				);
		                		
				alertDialog = builder.create(); // create an alert dialog
	       		alertDialog.show();
			}
			else
			{
				SetPatientPhoneNumbers(sData);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void SetPatientPhoneNumbers(Vector<SoapObject> sData){
		
		SoapObject patient_obj=sData.get(0);	
		String PatientsPhone = String.valueOf(patient_obj.getProperty("user_phone"));
		
		if(PatientsPhone!=null){
			PatientsPhone=PatientsPhone.trim();
		}
				
		// The phone counts as present only when the property exists, is non-null and its trimmed
		// text is non-empty; for example "  " trims to "" and sets mHasPhone to false.
		if(patient_obj.hasProperty("user_phone") && patient_obj.getProperty("user_phone")!= null
				&& !"".equals(PatientsPhone)) {			
			mHasPhone=true;
			Config.LogV("has phone", "true");
		}	
		else{			
			mHasPhone=false;
		}
		
		// Called on both paths after the flag is set, so ShowReasons runs with the current value.
		Appointments.ShowReasons();
	}
}
