/*
 * Asks the doctor SOAP service to send a doctor recommendation to a friend and passes the outcome
 * to EmailToFriend. SetContext must be called before execute, because onPreExecute builds the busy
 * dialog from the static context. execute takes six strings in the order doctor id, patient id,
 * location id, friend name, friend email and UDID.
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

public class RecommendDoctor extends AsyncTask<String, Integer, Vector<SoapObject>> 
{

	  private LinkedHashMap<String, String>		lHashMap;
	  private static Context 					uiContext;
	  private Dialog 							mDialog;
	  private Vector<SoapObject> 				result;
	
	@Override
	protected void onPreExecute() {
		
		 LayoutInflater mInflater = LayoutInflater.from(uiContext);
		 View text_entry_view = mInflater.inflate(R.layout.main_dialog, null);

		 mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);

		 mDialog.setContentView(text_entry_view);

		 //Blur the Background
		 mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		 mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		lHashMap = new LinkedHashMap<String, String>();
			
		result = new Vector<SoapObject>();

		lHashMap.put("dr_id"   , params[0]);
		lHashMap.put("patient_id", params[1]);
		lHashMap.put("location_id", params[2]);
		lHashMap.put("friend_name", params[3]);
		lHashMap.put("friend_email", params[4]);
		// Exactly six parameters are read; fewer makes doInBackground throw.
		lHashMap.put("UDID", params[5]);
// Doc Server
		SOAPConnection mConn =  new SOAPConnection(uiContext);
		
		result = mConn.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), 
				uiContext.getResources().getString(R.string.doctor_soap_namespace), 
				uiContext.getResources().getString(R.string.doctor_method_RecommendDoctor),
				lHashMap);
		
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		
		
		super.onPostExecute(result);
		int success_sent = 0;
		
		// The dialog is dismissed before the result is checked, so it closes on every outcome.
		mDialog.dismiss();
		Config.LogV("recommend = " + result);
		// No result, or a "return" that is not an integer such as "nowifi", reports failure.
		SoapObject obj = result == null || result.isEmpty() ? new SoapObject("", "") : result.get(0);
		
		// Only a whole, optionally negative, integer is parsed: "3" gives 3 and reports sent,
		// while "0", "-1" or "nowifi" leave success_sent at or below 0 and report failure.
		if(obj.hasProperty("return") && obj.getProperty("return").toString().matches("-?\\d+"))
			success_sent = Integer.parseInt(obj.getProperty("return").toString());
		
		if(success_sent > 0)
			EmailToFriend.EmailSendToFriend(true);
		else
			EmailToFriend.EmailSendToFriend(false);
	}

	/**
	 * Static, so the context is shared by every RecommendDoctor instance.
	 */
	public static void SetContext(Context context) {
		uiContext = context;
	}
	
}
