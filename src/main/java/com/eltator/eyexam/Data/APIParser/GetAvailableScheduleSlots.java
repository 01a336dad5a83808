/*
 * Loads the open appointment slots for one location, date, day and doctor from the doctor SOAP
 * service while a progress dialog is shown. Each returned slot is stored by index in
 * AppointmentSchedules. setTwoConsecutiveSchedules then runs, and Appointments.ShowSchedule is
 * told to display the result. SetEmptyAvailSchedules fills the same store from a fixed list of
 * times instead of a reply. A nowifi reply shows a dialog that offers the device settings screen
 * in place of any slots.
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
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.AppointmentSchedules;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.Appointments;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetAvailableScheduleSlots extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private String parentClass;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private LinkedHashMap<String, String> lScheduleHashMap;
	private AppointmentSchedules objSchedule;
	private LinkedHashMap<String, String> mScheduleLHashMap;
	private Dialog mDialog;	
	private String mselectedDate;
	private static Context uiContext;
	private Builder builder;
	private AlertDialog alertDialog;
	private Intent nextActivity;	
		
	public GetAvailableScheduleSlots(Context context) {
		uiContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		// execute needs six arguments in this order: location_id, id, date, day, dr_id, then a
		// parent class name that is kept but not sent. UDID is added from the application key.
		parentClass = params[5];
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		mselectedDate = params[2];
				
		lHashMap.put("location_id", params[0]);
		lHashMap.put("id", params[1]);
		lHashMap.put("date", params[2]);
		lHashMap.put("day", params[3]);
		lHashMap.put("dr_id", params[4]);
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
		
		new SOAPConnection(uiContext);
			
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
												uiContext.getResources().getString(R.string.doctor_soap_namespace),
													uiContext.getResources().getString(R.string.doctor_method_GetAvailableScheduleSlots),
														lHashMap);
		
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {
			mDialog.dismiss();
			Config.LogV("Schedule Data", result.toString());
			result.toString();
			SoapObject mSoap = result.elementAt(0);
			if (mSoap.hasProperty("return")) {
				if(mSoap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));				
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	 Intent setIntent = new Intent(Settings.ACTION_SETTINGS); 
		                	 setIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                	 uiContext.startActivity(setIntent);
		                }
		            });				
					alertDialog = builder.create();
					alertDialog.show();	
				}
				else { 
					mDialog.dismiss();
					SetAvailSchedules(result);
				}
			}
			else
			{
				mDialog.dismiss();
				SetAvailSchedules(result);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
					
	/**
	 * Copies id, from_time and local_time_abbr from each reply item, skipping any that are absent
	 * or null. Item n goes to static index n, so the array order follows the reply order.
	 */
	private void SetAvailSchedules(Vector<SoapObject> result) {
		
		Iterator<SoapObject> mIterator = result.iterator();
		
		new AppointmentSchedules(result.size());
		int i = 0;
					
		while(mIterator.hasNext()){
			objSchedule = new AppointmentSchedules();
			SoapObject mObj = (SoapObject) mIterator.next();
			if(mObj.hasProperty("id")) {
				if(mObj.getProperty("id")!=null)
					objSchedule.SetId(mObj.getProperty("id").toString());
			}			
			if(mObj.hasProperty("from_time")) {
				if(mObj.getProperty("from_time")!=null)
					objSchedule.SetFromTime(mObj.getProperty("from_time").toString());
			}
			if(mObj.hasProperty("local_time_abbr")) {
				if(mObj.getProperty("local_time_abbr")!=null)
					objSchedule.SetAbbrevation(mObj.getProperty("local_time_abbr").toString());
			}
			AppointmentSchedules.setObjAppointmentSchedulesArray(objSchedule,i);			
			i++;			
		}
		// Both static calls run only after every slot has been stored, so they see the full array
		// for this date.
		AppointmentSchedules.setTwoConsecutiveSchedules();
		Appointments.ShowSchedule();		
	}
	
	/**
	 * Builds a schedule without the service: 14 half-hour times from 8:00 AM to 3:30 PM, with 1:00
	 * and 1:30 PM left out. LinkedHashMap keeps insertion order, so the indexes follow clock
	 * order.
	 */
	public void SetEmptyAvailSchedules() {
		
		lScheduleHashMap = new LinkedHashMap<String, String>();
		lScheduleHashMap.put("8:00 AM", "AM");
		lScheduleHashMap.put("8:30 AM", "AM");
		lScheduleHashMap.put("9:00 AM", "AM");
		lScheduleHashMap.put("9:30 AM", "AM");
		lScheduleHashMap.put("10:00 AM", "AM");
		lScheduleHashMap.put("10:30 AM", "AM");
		lScheduleHashMap.put("11:00 AM", "AM");
		lScheduleHashMap.put("11:30 AM", "AM");
		lScheduleHashMap.put("12:00 PM", "PM");
		lScheduleHashMap.put("12:30 PM", "PM");
		lScheduleHashMap.put("2:00 PM", "PM");
		lScheduleHashMap.put("2:30 PM", "PM");
		lScheduleHashMap.put("3:00 PM", "PM");
		lScheduleHashMap.put("3:30 PM", "PM");
		
		// Each key is a time and its value is the AM or PM abbreviation; for example, index 8 is
		// 2:00 PM with PM.
		Iterator<String> mIterator = lScheduleHashMap.keySet().iterator();
		new AppointmentSchedules(lScheduleHashMap.size());
		int i = 0;
		
		while(mIterator.hasNext()) {
			String mTime = mIterator.next();
			String mAbbr = lScheduleHashMap.get(mTime);
			Config.LogV(mTime+"::::"+mAbbr);
			objSchedule = new AppointmentSchedules();
			// The id is the loop index as text, so ids run from "0" to "13".
			objSchedule.SetId(String.valueOf(i));
			objSchedule.SetFromTime(mTime);
			objSchedule.SetAbbrevation(mAbbr);
			AppointmentSchedules.setObjAppointmentSchedulesArray(objSchedule,i);			
			i++;			
		}
		AppointmentSchedules.setTwoConsecutiveSchedules();
		Appointments.ShowSchedule();		
	}
	
}
