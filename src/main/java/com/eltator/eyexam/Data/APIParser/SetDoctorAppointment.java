/*
 * Books an appointment through the doctor SOAP service and reports the outcome in an alert whose
 * OK button finishes the calling activity. The static doctor type set by SetDoctorType picks the
 * request. Type 2 sends a twelve-field office appointment to the SetVSPAppointment method, and any
 * other type sends six caller fields plus the UDID to SetDoctorAppointment. Because mDrType and
 * uiContext are static, SetDoctorType must be called before execute, and its value carries over to
 * later tasks. The loading dialog is dismissed as soon as the reply arrives, before the reply is
 * checked.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.Activity;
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

public class SetDoctorAppointment extends AsyncTask<String, Integer, Vector<SoapObject>> {
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so the constructor overwrites the context shared by all instances, including the one
	 * the OK handler later casts to an Activity.
	 */
	private static Context uiContext;
	private Vector<SoapObject> result;
	private Dialog mDialog;
	private Intent nextActivity;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private static String mType;
	/**
	 * Stays 0 until SetDoctorType is called, which sends the request down the non-type-2 path.
	 */
	private static int mDrType;
	public static String[] availDates;

	public SetDoctorAppointment(Context uiCntext) {
		uiContext = uiCntext;
	}

	public static void SetDoctorType(int doctor_type){
		mDrType = doctor_type;
	}
	
	@Override
	protected void onPreExecute() {
		LayoutInflater li = LayoutInflater.from(uiContext);
		View customDialog = li.inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// For type 2, params needs twelve entries, with index 10 supplying phone_number and index
		// 11 supplying state, so callers must order them that way.
		if(mDrType == 2){
			lHashMap.put("user_id", params[0]);
			lHashMap.put("dr_id", params[1]);
			lHashMap.put("app_date", params[2]);
			lHashMap.put("app_time", params[3]);
			lHashMap.put("app_reason", params[4]);
			lHashMap.put("doctor_name", params[5]); 
			lHashMap.put("practice_name", params[6]); 
			lHashMap.put("address", params[7]); 
			lHashMap.put("city", params[8]);
			lHashMap.put("zip", params[9]); 
			lHashMap.put("state", params[11]); 
			lHashMap.put("phone_number", params[10]);
			SOAPConnection sConn = new SOAPConnection(uiContext);
			result = sConn.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
					uiContext.getResources().getString(R.string.doctor_soap_namespace),
					uiContext.getResources().getString(R.string.doctor_method_SetVSPAppointment), lHashMap);
			
		}else{
			// Here params needs six entries, with the doctor's id at index 4 and the reason at
			// index 5; UDID comes from Config.GetApplicationKey.
			lHashMap.put("user_id", params[0]);
			lHashMap.put("doctor", params[1]);
			lHashMap.put("visit_date", params[2]);
			lHashMap.put("schedule", params[3]);
			lHashMap.put("dr_id", params[4]);
			lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
			lHashMap.put("appointment_reason", params[5]);
			
			result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), 
					uiContext.getResources().getString(R.string.doctor_soap_namespace),
					uiContext.getResources().getString(R.string.doctor_method_SetDoctorAppointment), 
					lHashMap);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);
		mDialog.dismiss();
		try {
			r.toString();

			SoapObject soap = r.elementAt(0);
			if(soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom( uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(intent);
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}else{
				// For doctors other than type 2, this return text is shown verbatim as the alert
				// message.
				String mMessage = soap.getProperty("return").toString();
				if(mDrType == 2){
					// Trimmed and compared ignoring case, so " TRUE " counts as success; any other
					// value gives the failure message.
					if(soap.getProperty("return").toString().trim().equalsIgnoreCase(new String("true"))){
						builder = Config.AlertBoxCustom(uiContext, "", "Appointment has been sent to office");
					}else{
						builder = Config.AlertBoxCustom(uiContext, "", "Could not send Appointment  to office");	
					}
				}else{
					builder = Config.AlertBoxCustom(uiContext, "", mMessage);
				}
				// The title is removed so the alert shows only the message.
				builder.setTitle(null);
				// Pressing OK casts uiContext to Activity and finishes it, so the context given to
				// the constructor must be an Activity.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity)uiContext).finish();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}

		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
