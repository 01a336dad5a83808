/*
 * Loads the bookable dates for one month, doctor, clinic and location from the doctor SOAP service
 * and stores them in the static availDates array. doInBackground sends the request along with the
 * device key and today's date. onPostExecute passes the result vector's string form to
 * SetAvailDates, which splits it into trimmed entries and then either opens Appointments in
 * calendar view (type "1") or refreshes its custom calendar (type "0").
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.Appointments;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetAppointmentCalendar extends AsyncTask<String, Integer, Vector<SoapObject>>{
	
	private Context uiContext;
	private String mType;
	private Dialog mDialog;
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	private Intent nextActivity;
	private Class parentActivity;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	/**
	 * Public and static, so each completed load replaces the array for every reader;
	 * SetEmptyAvaildates resets it to zero length.
	 */
	public static String [] availDates;
	
	public GetAppointmentCalendar(Context mContext,String type)
	{
		uiContext = mContext;
		mType = type;
	}
	@Override
	protected void onPreExecute() {
		View v = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
		// Both branches only log; the type changes behaviour only after the result arrives.
		if(mType.equalsIgnoreCase(new String("1"))) //If not on click of dates
		{
			Config.LogV("Context", "Context");
		}
		else
		{
			Config.LogV("Context", "No Context");
		}
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result  = new Vector<SoapObject>(); 
		//add the date today
		Calendar c = Calendar.getInstance(); 
		System.out.println("Current time => "+c.getTime());

		// Today's date is sent as zero-padded month/day followed by a four-digit year, using the
		// device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = df.format(c.getTime());
		Config.LogV("Today", formattedDate);
		// Requires at least five params in this order: month, year, doctor id, clinic id, location
		// id.
		lHashMap.put("month", params[0]);
		lHashMap.put("year", params[1]);
		lHashMap.put("dr_id", params[2]);
		lHashMap.put("clinic_id", params[3]);
		lHashMap.put("location_id", params[4]);
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
		lHashMap.put("date_today", formattedDate);
		SOAPConnection soap = new SOAPConnection(uiContext);
		result = soap.SOAPConnect(uiContext.getResources().getString
				(R.string.doctor_api_url), uiContext.getResources().getString
				(R.string.doctor_soap_namespace), uiContext.getResources().getString
				(R.string.doctor_method_GetAppointmentCalendar), lHashMap);
    	
		return result;
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try{
			String dData = "";
			Config.LogV("CalData", result.toString());
			// Parses the output of Vector.toString rather than the SoapObjects' properties;
			// parsing and any activity start happen before the dialog is dismissed.
			dData = result.toString();
			//parse the data and show calendar
			SetAvailDates(dData);
			//close Dialog
			mDialog.dismiss();
		}
		catch(Exception e){
     		e.printStackTrace();
     	}
		
	}
	
	private void SetAvailDates(String dData) {
		String dateData = dData.trim();
		// Drops the first and last characters, the brackets Vector.toString puts around its
		// elements; for example "[a, b]" becomes "a, b", which splits and trims to {"a", "b"},
		// while an empty vector's "[]" yields one empty entry.
		dateData = dateData.substring(1, dateData.length() - 1);
		Config.LogV("AvailableDates", dateData.toString());
		availDates = dateData.split(",");
		for(int i=0;i<availDates.length;i++)
		{
			availDates[i] = availDates[i].trim(); 
			Config.LogV("availDates["+i+"]=", availDates[i]);
		}
		if(mType.equalsIgnoreCase(new String("1"))) //If not on click of dates
		{
			// The calling context's simple class name goes along as CallingActivity, together with
			// the calendar view and an empty SelectedDate.
			parentActivity  = uiContext.getClass();
			nextActivity = new Intent(uiContext, Appointments.class);
			nextActivity.putExtra("ShowView","calendar");
			nextActivity.putExtra("SelectedDate", "");
			nextActivity.putExtra("CallingActivity", parentActivity.getSimpleName().toString());
			uiContext.startActivity(nextActivity);
		}
		// Type "0" refreshes the existing calendar instead of starting an activity; any other type
		// only updates availDates.
		if(mType.equalsIgnoreCase(new String("0")))
		{
			//Refresh Calendar Object
			Config.LogV("Update Calendar", "yes");
			//For updating the appointments calendar view
		   Appointments.RefreshCustomCalendar();
		}
		
	}
	
	public void SetEmptyAvaildates()
	{
		availDates = new String [0];
	}

}
