/*
 * Deletes one inbox message through the doctor SOAP service and refreshes the inbox when the
 * server confirms. The constructor stores the context in a static field used by onPreExecute's
 * loading dialog and by the result handling. doInBackground picks the SOAP method from the second
 * param, and onPostExecute dismisses the dialog, then reports a missing network or calls
 * Inbox.RefreshInbox on success.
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
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Inbox;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class DeletePatientInbox extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private static Context mContext;
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	
	private Dialog mDialog;
	public DeletePatientInbox(Context uiContext)
	{
		mContext = uiContext;
	}
	
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		result = new Vector<SoapObject>();
		lHashMap = new LinkedHashMap<String, String>();
		SOAPConnection soap = new SOAPConnection(mContext);
		// params[0] is the message id and params[1] the kind; exactly "vsp" (case-sensitive)
		// selects the VSP delete method and any other non-null value the patient inbox one, while
		// a null params[1] throws here.
		if(params[1].equals("vsp"))
		{
			lHashMap.put("id",params[0]);
			result = soap.SOAPConnect(mContext.getResources().getString
					(R.string.doctor_api_url), mContext.getResources().getString
					(R.string.doctor_soap_namespace), mContext.getResources().getString
					(R.string.doctor_method_DeleteVSPMessage), lHashMap);
		}
		else
		{
			lHashMap.put("id",params[0]);
	        // The patient inbox method is sent type and user_type as empty strings next to the id.
	        lHashMap.put("type","");
			lHashMap.put("user_type","");
			result = soap.SOAPConnect(mContext.getResources().getString
					(R.string.doctor_api_url), mContext.getResources().getString
					(R.string.doctor_soap_namespace), mContext.getResources().getString
					(R.string.doctor_method_DeletePatientInbox), lHashMap);
		}
	  return result;
	}

	@Override
	protected void onPreExecute() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();

		
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);
		try{
			// Logging runs before dismissal and uses string concatenation, so a null result is
			// logged without throwing.
			Config.LogV("delete result = "+r);
			mDialog.dismiss();
			// A null result skips all parsing, leaving only the dialog dismissal.
			if(r !=null)
			{
				 // Parsing data
				 SoapObject obj = r.get(0);
				 // Only the first SoapObject is read; after the case-insensitive "nowifi" check,
				 // success needs exactly "true" or "1" (case-sensitive), and any other reply is
				 // ignored with no message.
				 if(obj.hasProperty("return") && obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
				 {
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(mContext, mContext.getResources().getString(R.string.title_NetworkConnection), mContext.getResources().getString(R.string.title_NoNetwork));
					builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Open the device settings
								Intent I = new Intent(android.provider.Settings.ACTION_SETTINGS);
								I.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								mContext.startActivity(I);

							}
						});
					// Showing Alert Message
					alertDialog = builder.create();
					alertDialog.show();
				 }
				 else if(obj.getProperty("return").toString().equals("true")||obj.getProperty("return").toString().equals("1"))
				 {
				  //In order to refresh the inbox
				  Inbox.RefreshInbox();
				 }
			}
			
		 }catch(Exception e){
		  e.printStackTrace();
		 }

	}

}
