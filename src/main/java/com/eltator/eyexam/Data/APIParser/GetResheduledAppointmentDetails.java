/*
 * Loads the reschedule options for an appointment from the doctor SOAP service and opens the
 * AppointmentReschedule screen with them. execute takes a value in params[0], attached to every
 * entry, and the appointment id in params[1], which is sent with the UDID. A translucent progress
 * dialog covers the request and is dismissed as soon as the result arrives. A "nowifi" reply shows
 * a network alert with a settings button. Otherwise SetReScheduleDetails converts every SOAP
 * object into an AppointmentRescheduleDetails, publishes the list through
 * SetRescheduleAppointmentList and also passes it as a parcelable extra.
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
import com.eltator.eyexam.Data.AppointmentRescheduleDetails;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.AppointmentReschedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetResheduledAppointmentDetails extends AsyncTask<String,Integer, Vector<SoapObject>> {

	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	/**
	 * Static and shared by all instances, so the context from the latest constructor is the one
	 * used here and in the alert's settings button.
	 */
	private static Context uiContext;
	private Dialog mDialog;
	private static String mType;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private String mDrname;
	private Intent nextActivity;
	private ArrayList mAppointmentRescheduleList;
	public static String[] availDates=null;
	
	public GetResheduledAppointmentDetails(Context context){
		uiContext=context;
	}

	@Override
	protected void onPreExecute() {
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
		// Both params are required. params[0] is kept only to stamp each parsed entry, and
		// params[1] is the app_id sent to the service.
		mDrname=params[0];

		lHashMap.put("app_id", params[1]);
		lHashMap.put("UDID",Config.GetApplicationKey(uiContext));

		SOAPConnection obj = new SOAPConnection(uiContext);
		result = obj.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_GetResheduledAppointmentDetails),
				lHashMap);

		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> sData) {

		super.onPostExecute(sData);		
		// Dismissed before the try, so the dialog closes even when the result is null or empty and
		// the code below throws.
		mDialog.dismiss();
		
		try
		{	
			sData.toString();
			SoapObject obj = sData.elementAt(0);
			// The comparison ignores case, and only the first element is checked for the nowifi
			// marker before the whole vector is parsed.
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
				});

				alertDialog = builder.create(); // create an alert dialog
				alertDialog.show();
			}
			else 
			{
				SetReScheduleDetails(sData);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void SetReScheduleDetails(Vector<SoapObject> result){
		// Cleared first, so a null result leaves the list null and no screen opens.
		mAppointmentRescheduleList=null;
		if(result!=null){
			mAppointmentRescheduleList= new ArrayList();
			Config.LogV("Reschedule details", result.toString());
			try{
				// One entry is built per SOAP object, in response order. For example, three
				// objects give three entries, and because each is appended at index i, get(i)
				// below logs the entry just built.
				for(int i=0;i < result.size(); i++){
					AppointmentRescheduleDetails obAppointmentRescheduleDetails=new AppointmentRescheduleDetails();
					SoapObject object=result.get(i);
					// Each property is copied only when present and non-null; missing ones stay at
					// the AppointmentRescheduleDetails defaults.
					if(object.hasProperty("app_id") && object.getProperty("app_id")!= null) {
						obAppointmentRescheduleDetails.SetmAppId(object.getProperty("app_id").toString());						
					}
					if(object.hasProperty("reschedule_date") && object.getProperty("reschedule_date")!= null) {
						obAppointmentRescheduleDetails.SetmReScheduleDate(object.getProperty("reschedule_date").toString());						
					}

					if(object.hasProperty("schedule") && object.getProperty("schedule")!= null) {
						obAppointmentRescheduleDetails.SetmRescheduleSchedule(object.getProperty("schedule").toString());						
					}

					if(object.hasProperty("app_reschedule_id") && object.getProperty("app_reschedule_id")!= null) {
						obAppointmentRescheduleDetails.SetmAppRescheduleId(object.getProperty("app_reschedule_id").toString());						
					}
					// Every entry gets the same params[0] value, whatever the response holds.
					obAppointmentRescheduleDetails.SetmDoctorData(mDrname);
					mAppointmentRescheduleList.add(obAppointmentRescheduleDetails);
					Config.LogV("Reschedule", ((AppointmentRescheduleDetails) mAppointmentRescheduleList.get(i)).GetmReScheduleDate());
				}
				// The finished list is handed over twice: through this setter, called on a new
				// instance, and as the intent extra below.
				new AppointmentRescheduleDetails().SetRescheduleAppointmentList(mAppointmentRescheduleList);
				
				Intent intent=new Intent(uiContext, AppointmentReschedule.class);
				// putParcelableArrayListExtra needs each element to be Parcelable when the intent
				// is written. The raw ArrayList type does not check this at compile time.
				intent.putParcelableArrayListExtra("appointment_reschedule_details", mAppointmentRescheduleList);
				
				for(int i=0;i < mAppointmentRescheduleList.size(); i++){
					Config.LogV("Reschedule---", ((AppointmentRescheduleDetails) mAppointmentRescheduleList.get(i)).GetmReScheduleDate());
				}
				
				// Reached only after the list is built and published. An exception anywhere in the
				// loop is printed and skips the launch.
				uiContext.startActivity(intent);
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
