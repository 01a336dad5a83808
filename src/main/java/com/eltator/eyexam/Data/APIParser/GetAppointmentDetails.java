/*
 * Fetches one appointment's details from the doctor SOAP service without blocking the UI thread,
 * then either asks the user to open system settings or opens the details screen. The caller
 * constructs it with a Context and calls execute with the appointment id. onPreExecute shows a
 * progress dialog, doInBackground builds the request map and calls SOAPConnection.SOAPConnect, and
 * onPostExecute dismisses the dialog and picks a path from the reply. On the data path,
 * SetAppointmentDetails copies the first returned SoapObject into a PatientAppointments and starts
 * AppointmentDetails with it.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.PatientAppointments;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.AppointmentDetails;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetAppointmentDetails extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private Dialog mDialog;	
	private static String mType;
	public static String[] availDates;
	/**
	 * Static, so every instance of this task shares it, and each new construction replaces the
	 * context they all use for dialogs, resources and starting activities.
	 */
	private static Context uiContext;
	private Builder builder;
	private AlertDialog alertDialog;
	private Intent nextActivity;	
	
	public GetAppointmentDetails(Context context) {
		uiContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		// Inflates main_dialog into a translucent-theme Dialog with a transparent window
		// background and shows it before the request starts; onPostExecute dismisses it.
		View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		
		// The instance is not kept; only its construction with the context runs before the static
		// SOAPConnect call below.
		new SOAPConnection(uiContext);		
		
		// The first execute argument is the appointment id, sent as app_id, so execute needs at
		// least one argument.
		lHashMap.put("app_id", params[0]);
		
		// Endpoint URL, namespace and method name come from string resources, and the returned
		// Vector replaces the empty one made above.
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
												uiContext.getResources().getString(R.string.doctor_soap_namespace),
													uiContext.getResources().getString(R.string.doctor_method_GetAppointmentsDetails),
														lHashMap);		
		
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// Dismissed before the result is inspected, so the progress dialog closes even when the
		// checks below throw.
		mDialog.dismiss();
		
		try {
			// Throws on a null result, and elementAt(0) throws on an empty one; both land in the
			// catch, which only prints the trace, so the user sees nothing.
			result.toString();
			SoapObject mSoap = result.elementAt(0);
			if (mSoap.hasProperty("return")) {
				// A return property equal to nowifi, ignoring case, marks a failed connection
				// rather than appointment data; any other value, or no return property at all,
				// goes to SetAppointmentDetails.
				if(mSoap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));				
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	 // The OK button opens the device settings screen so the user can turn
		                	 // on a network.
		                	 Intent setIntent = new Intent(Settings.ACTION_SETTINGS); 
		                	 setIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                	 uiContext.startActivity(setIntent);
		                }
		            });				
					alertDialog = builder.create();
					alertDialog.show();	
				}
				else {
					SetAppointmentDetails(result);
				}
			}
			else {
				SetAppointmentDetails(result);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
					
	/**
	 * Reads only the first SoapObject, since count stays 0. Each property is copied only when it
	 * is present and non-null, so a missing one leaves that PatientAppointments field unset; for
	 * example, a reply without work_address2 still opens the details screen.
	 */
	private void SetAppointmentDetails(Vector<SoapObject> result) {
		if (result != null) {
			Config.LogV("Appointment details", result.toString());
			
			PatientAppointments mAppointmentDetails = new PatientAppointments();
			int count = 0;
					
			try {
						
					SoapObject mObj = result.get(count);
					
					if(mObj.hasProperty("app_id")) {
						if(mObj.getProperty("app_id")!=null)
							mAppointmentDetails.SetmAppId(mObj.getProperty("app_id").toString());
					}
					if(mObj.hasProperty("user_fname")) {
						if(mObj.getProperty("user_fname")!=null)
							mAppointmentDetails.SetmUserFname(mObj.getProperty("user_fname").toString());
					}
					if(mObj.hasProperty("user_lname")) {
						if(mObj.getProperty("user_lname")!=null)
							mAppointmentDetails.SetmUserLname(mObj.getProperty("user_lname").toString());
					}
					if(mObj.hasProperty("app_date")) {
						if(mObj.getProperty("app_date")!=null)
							mAppointmentDetails.SetmAppDate(mObj.getProperty("app_date").toString());
					}
					if(mObj.hasProperty("app_status")) {
						if(mObj.getProperty("app_status")!=null)
							mAppointmentDetails.SetmAppStatus(mObj.getProperty("app_status").toString());
					}
					if(mObj.hasProperty("from_time")) {
						if(mObj.getProperty("from_time")!=null)
							mAppointmentDetails.SetmFromTime(mObj.getProperty("from_time").toString());
					}
					if(mObj.hasProperty("to_time")) {
						if(mObj.getProperty("to_time")!=null)
							mAppointmentDetails.SetmToTime(mObj.getProperty("to_time").toString());
					}
					if(mObj.hasProperty("work_address1")) {
						if(mObj.getProperty("work_address1")!=null)
							mAppointmentDetails.SetmWorkAddress1(mObj.getProperty("work_address1").toString());
					}
					if(mObj.hasProperty("work_address2")) {
						if(mObj.getProperty("work_address2")!=null)
							mAppointmentDetails.SetmWorkAddress2(mObj.getProperty("work_address2").toString());
					}
					if(mObj.hasProperty("dr_fname")) {
						if(mObj.getProperty("dr_fname")!=null)
							mAppointmentDetails.SetmDrFname(mObj.getProperty("dr_fname").toString());
					}
					if(mObj.hasProperty("dr_lname")) {
						if(mObj.getProperty("dr_lname")!=null)
							mAppointmentDetails.SetmDrLname(mObj.getProperty("dr_lname").toString());
					}
					if(mObj.hasProperty("display_name")) {
						if(mObj.getProperty("display_name")!=null)
							mAppointmentDetails.SetmDisplayName(mObj.getProperty("display_name").toString());
					}
					if(mObj.hasProperty("local_time_abbr")) {
						if(mObj.getProperty("local_time_abbr")!=null)
							mAppointmentDetails.SetmLocalTimeAbbr(mObj.getProperty("local_time_abbr").toString());
					}
					if(mObj.hasProperty("work_city")) {
						if(mObj.getProperty("work_city")!=null)
							mAppointmentDetails.SetmWorkCity(mObj.getProperty("work_city").toString());
					}
					if(mObj.hasProperty("work_zip")) {
						if(mObj.getProperty("work_zip")!=null)
							mAppointmentDetails.SetmWorkZip(mObj.getProperty("work_zip").toString());
					}
					if(mObj.hasProperty("work_phone")) {
						if(mObj.getProperty("work_phone")!=null)
							mAppointmentDetails.SetmWorkPhone(mObj.getProperty("work_phone").toString());
					}
				
					Bundle mBundle = new Bundle();
					// The filled PatientAppointments reaches AppointmentDetails as a Serializable
					// extra under the key AppointmentDetails.
					mBundle.putSerializable("AppointmentDetails", mAppointmentDetails);
					
					Intent mIntent = new Intent(uiContext, AppointmentDetails.class);
					mIntent.putExtras(mBundle);
					uiContext.startActivity(mIntent);					
											
			}
			catch(Exception exeption) {
				exeption.printStackTrace();
			}
		}
	}	
}
