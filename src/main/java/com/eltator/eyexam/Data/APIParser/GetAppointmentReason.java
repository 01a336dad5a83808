/*
 * Fetches the list of appointment reasons from the doctor SOAP service, identified only by the
 * application key, while a progress dialog is shown. It then stores each reason by index through
 * AppointmentReasons. When there is no nowifi reply, it chains into a SetDOB task for the
 * logged-in user. A nowifi reply instead shows a dialog that offers the device settings screen,
 * and no reasons are stored.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import com.eltator.eyexam.Data.AppointmentReasons;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetAppointmentReason extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private String[] mParams;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private Dialog mDialog;	
	private String mSelectedDate, mUserId, mParent, mScheduleId;
	private static String mType;
	private static Context  uiContext;
	public static String[] availDates;
	private Builder builder;
	private AlertDialog alertDialog;
	private Intent nextActivity;
	public AppointmentReasons objReason;
	private SharedPreferences userSharePref;

	public GetAppointmentReason(Context context) {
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
		// execute needs at least three arguments: selected date, schedule id and parent. They are
		// kept in fields, but only UDID goes into the request map.
		mParent = params[2];
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		mSelectedDate = params[0];
		mScheduleId = params[1];
		
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
		new SOAPConnection(uiContext);		
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
												uiContext.getResources().getString(R.string.doctor_soap_namespace),
													uiContext.getResources().getString(R.string.doctor_method_GetAppointmentReason),
														lHashMap);
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {
			mDialog.dismiss();
			// Logging result.toString() throws on a null result, and elementAt(0) throws on an
			// empty one; the catch only prints the trace, so neither reasons nor SetDOB follow.
			Config.LogV("CalData", result.toString());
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
					SetAppointMentReasons(result);
				}
			}
			else {
				SetAppointMentReasons(result);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
					
	/**
	 * Walks every returned SoapObject in order, so the item at iterator position n is stored at
	 * index n; for example, the third reason lands at index 2.
	 */
	private void SetAppointMentReasons(Vector<SoapObject> result) {
		Iterator<SoapObject> mIterator = result.iterator();
		
		// The instance is discarded; only the constructor runs with the reply count before the
		// loop fills indexes 0 to size-1.
		new AppointmentReasons(result.size());
		int i = 0;
					
		while(mIterator.hasNext()){
			// A fresh object is made on each pass, so each index holds its own reason; a missing
			// or null id or reason leaves that field unset.
			objReason = new AppointmentReasons();
			SoapObject mObj = (SoapObject) mIterator.next();
			if(mObj.hasProperty("appointment_reason_id")) {
				if(mObj.getProperty("appointment_reason_id")!=null)
					objReason.SetId(mObj.getProperty("appointment_reason_id").toString());
			}
			if(mObj.hasProperty("appointment_reason")) {
				if(mObj.getProperty("appointment_reason")!=null)
					objReason.SetReason(mObj.getProperty("appointment_reason").toString());
			}
			objReason.setObjAppointmentReasonsArray(objReason,i);
			i++;
		}
	
		userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
		
		// Falls back to "0" when no LoggedInUser is saved in the default shared preferences.
		mUserId = userSharePref.getString("LoggedInUser", "0");
				
		mParams = new String[2];
		mParams[0] = mUserId;
		mParams[1] = "";
						
		// Starts SetDOB in mode 1 with the user id and an empty second argument, only after every
		// reason is stored.
		new SetDOB(uiContext, 1).execute(mParams);		
	}
}
