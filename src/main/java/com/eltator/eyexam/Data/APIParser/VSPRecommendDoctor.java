/*
 * Sends a doctor recommendation, with a friend's name and email, to the doctor SOAP service and
 * reports the outcome to EmailToFriend. onPreExecute shows a progress dialog using the static
 * uiContext, and doInBackground sends nine named fields. onPostExecute dismisses the dialog, turns
 * the return property into an integer and calls EmailSendToFriend with true only when that integer
 * is positive.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.EmailToFriend;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class VSPRecommendDoctor extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private static Context uiContext;
	private Dialog mDialog;
	
	/**
	 * Leaves uiContext as it was, so SetContext or the other constructor must have set it before
	 * execute().
	 */
	public VSPRecommendDoctor() {
	}

	public VSPRecommendDoctor(Context con) {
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

		// execute() needs at least nine strings in exactly this order; the LinkedHashMap keeps
		// this insertion order.
		lHashMap.put("dr_name", params[0]);
		lHashMap.put("patient_id", params[1]);
		lHashMap.put("practice", params[2]);
		lHashMap.put("doctor_address", params[3]);
		lHashMap.put("city", params[4]);
		lHashMap.put("zip", params[5]);
		lHashMap.put("phone_number", params[6]);
		lHashMap.put("friend_name", params[7]);
		lHashMap.put("friend_email", params[8]);
		
		new SOAPConnection(uiContext);

		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_VSPRecommendDoctor), lHashMap);
		return result;
	}	

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		mDialog.dismiss();
		Config.LogV("vsprecommend = " + result);
		int mail;
		// A null or empty result is replaced by an empty SoapObject with no properties, so it
		// reaches mail = 0 instead of throwing.
		SoapObject soap = result == null || result.isEmpty() ? new SoapObject("", "") : result.get(0);	
		
		if(soap.hasProperty("return") && soap.getProperty("return").toString().matches("-?\\d+"))
		{
			// The return value is a decimal integer string such as "1". No result, a missing
			// property or any other text counts as 0.
			mail = Integer.parseInt(soap.getProperty("return").toString());
		}
		else
		{
			mail = 0;
		}
		
		// For example, "3" gives 3 and reports success, while "0", "-1" or "ok" all report
		// failure.
		if(mail > 0)
		{
			EmailToFriend.EmailSendToFriend(true);
		}
		else {
			EmailToFriend.EmailSendToFriend(false);
		}
	}

	/**
	 * Empty; this task never calls publishProgress.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	public static void SetContext(Context context)
	{
		uiContext = context;
	}			
}
