/*
 * Loads a patient's appointments from the doctor SOAP service and publishes them as
 * PatientAppointments objects in a static array that AppointmentListing reads. The constructor
 * stores the context in a static field and keeps a status flag, and execute takes the user id and
 * a type. onPreExecute shows a progress dialog. doInBackground sends user_id, type and the
 * application key as UDID. onPostExecute dismisses the dialog and either shows a settings prompt
 * for "nowifi" or converts the reply through SetPatientAppointments. With status 1 the listing
 * screen is started; otherwise the already open listing is refreshed.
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
import com.eltator.eyexam.Data.PatientAppointments;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.AppointmentListing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetPatientAppointments extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so each new instance replaces the context for all instances, including the settings
	 * button listener.
	 */
	private static Context uiContext;
	private Intent mNextActivity;
	private Dialog mDialog;
	/**
	 * 1 starts AppointmentListing; any other value refreshes the open listing through its static
	 * ShowAppointments.
	 */
	private int mStatus;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;

	public GetPatientAppointments(Context context, int status) {
		uiContext = context;
		mStatus = status;
	}

	@Override
	protected void onPreExecute() {
		// Show progress dialog
		View v = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {

		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();

		// execute must receive the user id as params[0] and the type as params[1].
		lHashMap.put("user_id", params[0]);
		lHashMap.put("type", params[1]);
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));

		new SOAPConnection(uiContext);
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_GetPatientAppointments), lHashMap);

		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);

		// Dismissed outside the try, so the dialog closes before any parsing exception can occur.
		mDialog.dismiss();

		try {
			
			SoapObject soap = r.elementAt(0);
			// There are three paths. A "return" of "nowifi" shows the prompt. A "return" property
			// holding null clears the list by passing null. Otherwise every element, including one
			// with another "return" value, is parsed as an appointment record.
			if(soap.hasProperty("return"))
			{
				
				r.toString();
    			if(soap.getProperty("return") != null)
    			{
    				/*************** if NO WiFi Present **************/
    	    		if( soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
    	    		{
    	    			Config.LogV("No wifi", "message got");
    	    			builder = Config.AlertBoxCustom(uiContext, 
    	    					uiContext.getResources().getString(R.string.title_NetworkConnection), 
    	    					uiContext.getResources().getString(R.string.title_NoNetwork));
    	    		
    	    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	    		
    	    				public void onClick(DialogInterface dialog, int which)
    	    				{
    	    					Intent intent = new Intent("android.settings.SETTINGS");
    	    					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	    					uiContext.startActivity(intent);
    	    				}
    	    			});
    	    			
    	    			alertDialog = builder.create();
    	    			alertDialog.show();
    	    		}
    	    		else
    	    		{
    	    			SetPatientAppointments(r);
    	    		}
    				
    			}
    			else
    			{
    				SetPatientAppointments(null);
    			}
			}
			else
			{
				SetPatientAppointments(r);
			}
			
		} catch (Exception e) {
		
			e.printStackTrace();
			
		}
	}

	/**
	 * Builds one PatientAppointments per SoapObject, in reply order, copying only the properties
	 * that exist and are non-null; absent fields keep the object's defaults. For example, a reply
	 * of 3 records gives a list of 3. A null r leaves the list null. The list is then stored and
	 * the listing is opened or refreshed.
	 */
	private void SetPatientAppointments(Vector<SoapObject> r) {

		ArrayList<PatientAppointments> mAppointmentsList = null;
		
		if(r != null) {

			// Sized to the reply so the list does not need to grow while it is filled.
			mAppointmentsList = new ArrayList<PatientAppointments>(r.size());
			
			for (int i = 0; i < r.size(); i++) {
				PatientAppointments objPatientAppointment = new PatientAppointments();
				SoapObject soap = r.get(i);
				if(soap.hasProperty("user_id") && soap.getProperty("user_id") != null)
					objPatientAppointment.SetmUserId(soap.getProperty("user_id").toString());
				if(soap.hasProperty("user_fname") && soap.getProperty("user_fname") != null)
					objPatientAppointment.SetmUserFname(soap.getProperty("user_fname").toString());
				if(soap.hasProperty("user_lname") && soap.getProperty("user_lname") != null)
					objPatientAppointment.SetmUserLname(soap.getProperty("user_lname").toString());
				if(soap.hasProperty("app_date") && soap.getProperty("app_date") != null)
					objPatientAppointment.SetmAppDate(soap.getProperty("app_date").toString());
				if(soap.hasProperty("app_status") && soap.getProperty("app_status") != null)
					objPatientAppointment.SetmAppStatus(soap.getProperty("app_status").toString());
				if(soap.hasProperty("app_id") && soap.getProperty("app_id") != null)
					objPatientAppointment.SetmAppId(soap.getProperty("app_id").toString());
				if(soap.hasProperty("date_added") && soap.getProperty("date_added") != null)
					objPatientAppointment.SetmDateAdded(soap.getProperty("date_added").toString());
				if(soap.hasProperty("from_time") && soap.getProperty("from_time") != null)
					objPatientAppointment.SetmFromTime(soap.getProperty("from_time").toString());
				if(soap.hasProperty("to_time") && soap.getProperty("to_time") != null)
					objPatientAppointment.SetmToTime(soap.getProperty("to_time").toString());
				if(soap.hasProperty("work_address1") && soap.getProperty("work_address1") != null)
					objPatientAppointment.SetmWorkAddress1(soap.getProperty("work_address1").toString());
				if(soap.hasProperty("work_address2") && soap.getProperty("work_address2") != null)
					objPatientAppointment.SetmWorkAddress2(soap.getProperty("work_address2").toString());
				if(soap.hasProperty("dr_fname") && soap.getProperty("dr_fname") != null)
					objPatientAppointment.SetmDrFname(soap.getProperty("dr_fname").toString());
				if(soap.hasProperty("dr_lname") && soap.getProperty("dr_lname") != null)
					objPatientAppointment.SetmDrLname(soap.getProperty("dr_lname").toString());
				if(soap.hasProperty("work_phone") && soap.getProperty("work_phone") != null)
					objPatientAppointment.SetmWorkPhone(soap.getProperty("work_phone").toString());
				if(soap.hasProperty("user_grp_id") && soap.getProperty("user_grp_id") != null)
					objPatientAppointment.SetmUserGrp_id(soap.getProperty("user_grp_id").toString());
				
				if(soap.hasProperty("dr_id") && soap.getProperty("dr_id") != null)
					objPatientAppointment.SetmDrId(soap.getProperty("dr_id").toString());
				
				if(soap.hasProperty("local_time_abbr") && soap.getProperty("local_time_abbr") != null)
					objPatientAppointment.SetmLocalTimeAbbr(soap.getProperty("local_time_abbr").toString());
				if(soap.hasProperty("display_name") && soap.getProperty("display_name") != null)
					objPatientAppointment.SetmDisplayName(soap.getProperty("display_name").toString());
				
				mAppointmentsList.add(objPatientAppointment);
				
			}
			
		}

		// Stored even when null, which replaces any earlier list.
		PatientAppointments.setObjPatientAppointmentArray(mAppointmentsList);

		if(mStatus == 1) {

			mNextActivity = new Intent(uiContext, AppointmentListing.class);
			uiContext.startActivity(mNextActivity);
		
		} else
			AppointmentListing.ShowAppointments();
		

	}

}
