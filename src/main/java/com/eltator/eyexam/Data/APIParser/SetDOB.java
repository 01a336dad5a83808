/*
 * Sends a user's date of birth to the doctor SOAP service and acts on the reply according to the
 * state code given to the constructor. It either moves on to load the patient's phone numbers or
 * closes the date-of-birth dialog on the appointments screen. The usual AsyncTask order applies:
 * loading dialog first, request off the UI thread, then the reply handled on the UI thread. The
 * reply's return value is also copied into the public static hasDOB flag, which other code can
 * read after the task ends.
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
import com.eltator.eyexam.Users.Appointments.Appointments;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SetDOB extends AsyncTask<String, Integer, Vector<SoapObject>> {
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so constructing another SetDOB replaces the context that every instance uses.
	 */
	private static Context mContext;
	private Vector<SoapObject> result;
	private Dialog mDialog;
	private AlertDialog.Builder builder;
	private String mUserId;
	private SharedPreferences  userSharePref;
	private AlertDialog alertDialog;
	private String[] mParams;
	private int mState;
/**
 * Holds the last boolean return value from the service and stays false until a reply carries a
 * non-null "return".
 */
public static boolean hasDOB = false;
	/**
	 * sCode 1 chains into GetPatientPhoneNumbers after the reply; any other value only closes the
	 * DOB dialog on a true reply.
	 */
	public SetDOB(Context context, int sCode) {
		mContext = context;
		mState = sCode;
	}

	
	@Override
	protected void onPreExecute() {
		LayoutInflater li = LayoutInflater.from(mContext);
		View customDialog = li.inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		lHashMap.put("user_id", params[0]);
		lHashMap.put("dob", params[1]);
		// params[0] is the user id and params[1] the date of birth, while UDID is taken from
		// Config.GetApplicationKey rather than from the caller.
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));
		SOAPConnection sConn = new SOAPConnection(mContext);
		result = sConn.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url),
				mContext.getResources().getString(R.string.doctor_soap_namespace),
				mContext.getResources().getString(R.string.doctor_method_SetDob), lHashMap);

		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);
		mDialog.dismiss();
		try {

			Config.LogV("Data", r.toString());	

			SoapObject soap = r.get(0);

			if(soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))){
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom( mContext, mContext.getResources().getString(R.string.title_NetworkConnection), mContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(intent);
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}else{
				
				if(soap.hasProperty("return") && soap.getProperty("return") != null){
					// The raw property object is cast to Boolean and stored in hasDOB before the
					// state branch runs.
					hasDOB = (Boolean) soap.getProperty("return");
				}
				
				if(mState == 1){
					userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
					// The stored "LoggedInUser" id, or "0" when none is saved, becomes the single
					// parameter of the phone number request.
					mUserId	=	userSharePref.getString("LoggedInUser", "0");		
					mParams=new String[1];		
					mParams[0]=mUserId;		
					new GetPatientPhoneNumbers(mContext).execute(mParams);

				}else{
					// Defaults to "false" so the dialog stays open when the reply has no usable
					// return value.
					String ret_value = "false";
					if(soap.hasProperty("return") && soap.getProperty("return") != null){
						ret_value = soap.getProperty("return").toString();
						if(ret_value.equalsIgnoreCase(new String("true"))){
							Appointments.CloseDOBDialog();
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
