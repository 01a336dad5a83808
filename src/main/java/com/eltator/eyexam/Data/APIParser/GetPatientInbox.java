/*
 * Fetches a patient's inbox messages from the doctor SOAP service and publishes them as
 * PatientInbox objects for the Inbox screen. Two static fields steer the task: SetContext stores
 * the context and turns showDialog on, while SetNoContext turns it off but keeps the earlier
 * context. With showDialog on, a progress dialog is shown and the Inbox activity is started after
 * parsing. With it off, no dialog appears and Inbox.updateInbox refreshes the screen in place.
 * SetContext must have been called at least once before any execute, because the inflater and the
 * request use mContext in both modes.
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
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Inbox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetPatientInbox extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private PatientInbox objPatientInbox;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private static Context mContext;
	/**
	 * Static, so the mode set by SetContext or SetNoContext applies to every later task until it
	 * is changed.
	 */
	private static boolean showDialog = false;
	private Intent mIntent;
	private Dialog mDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;

	public static void SetContext(Context context) {
		mContext = context;
		showDialog = true;
	}
	
	/**
	 * mContext is left as it was, so background refreshes still build their request with the last
	 * context set.
	 */
	public static void SetNoContext() {
		showDialog = false;
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {

		result = new Vector<SoapObject>();
		lHashMap = new LinkedHashMap<String, String>();

		// execute must receive the user id as params[0].
		lHashMap.put("user_id", params[0]);
		// The date is always sent as an empty string; only the user id varies between calls.
		lHashMap.put("date", "");
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));

		new SOAPConnection(mContext);
		result = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url),
				mContext.getResources().getString(R.string.doctor_soap_namespace),
				mContext.getResources().getString(R.string.doctor_method_R3_GetPatientInbox), lHashMap);

		return result;
	}

	@Override
	protected void onPreExecute() {
		
		// The view is inflated in both modes, so mContext is needed even when no dialog will be
		// shown.
		View v = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
		if(showDialog)
		{
			mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
			mDialog.setContentView(v);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.show();
		}
		else
		Config.LogV("Pre Execute", "No Context");
		
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);

		try {

			// mDialog is only created in dialog mode, so it is only dismissed then.
			if(showDialog)
				mDialog.dismiss();

			SoapObject soap = r.elementAt(0);
			// Same branching as the appointments request: "nowifi" shows a settings prompt, a null
			// "return" clears the inbox, and any other reply is parsed as message records.
			if(soap.hasProperty("return"))
			{
				
    			Config.LogV("InBox data", r.toString());
    			if(soap.getProperty("return") != null)
    			{
    				/*************** if NO WiFi Present **************/
    	    		if( soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
    	    		{
    	    			Config.LogV("No wifi", "message got");
    	    			builder = Config.AlertBoxCustom(mContext, 
    	    					mContext.getResources().getString(R.string.title_NetworkConnection), 
    	    					mContext.getResources().getString(R.string.title_NoNetwork));
    	    		
    	    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	    		
    	    				public void onClick(DialogInterface dialog, int which)
    	    				{
    	    					Intent intent = new Intent("android.settings.SETTINGS");
    	    					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	    					mContext.startActivity(intent);
    	    				}
    	    			});
    	    			
    	    			alertDialog = builder.create();
    	    			alertDialog.show();
    	    		}
    	    		else
    	    		{
    	    			SetPatientInbox(r);
    	    		}
    				
    			}
    			
    			else
    			{
    				// A null "return" means there are no messages; the published list becomes
    				// null.
    				Config.LogV("No Inbox data");
    				SetPatientInbox(null);
    			}
			}
			else
			{
				SetPatientInbox(r);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one PatientInbox per SoapObject, in reply order, copying only the properties that
	 * exist and are non-null. For example, a reply of 5 messages gives 5 items. A null r publishes
	 * null. Afterwards it either opens the Inbox activity or refreshes it, depending on the dialog
	 * mode.
	 */
	private void SetPatientInbox(Vector<SoapObject> r) {

		ArrayList<PatientInbox> inboxArr = null; 
		
		if(r != null){
			
			inboxArr = new ArrayList<PatientInbox>();
			
			for (int i = 0; i < r.size(); i++) {
				
				PatientInbox inboxItem = new PatientInbox();
				SoapObject soap = r.get(i);
				
				if(soap.hasProperty("id") && soap.getProperty("id") != null)
					inboxItem.SetId(soap.getProperty("id").toString());
				
				if(soap.hasProperty("title") && soap.getProperty("title") != null)
					inboxItem.SetTitle(soap.getProperty("title").toString());
				
				if(soap.hasProperty("message_title") && soap.getProperty("message_title") != null)
					inboxItem.SetMessageTitle(soap.getProperty("message_title").toString());
				
				if(soap.hasProperty("message") && soap.getProperty("message") != null)
					inboxItem.SetMessage(soap.getProperty("message").toString());
				
				if(soap.hasProperty("sent_date") && soap.getProperty("sent_date") != null)
					inboxItem.SetSentDate(soap.getProperty("sent_date").toString());
				
				if(soap.hasProperty("read_status") && soap.getProperty("read_status") != null)
					inboxItem.SetReadStatus(soap.getProperty("read_status").toString());
				
				if(soap.hasProperty("display_name") && soap.getProperty("display_name") != null)
					inboxItem.SetDisplayName(soap.getProperty("display_name").toString());
				
				if(soap.hasProperty("page_url") && soap.getProperty("page_url") != null)
					inboxItem.SetPageURL(soap.getProperty("page_url").toString());
				
				if(soap.hasProperty("page_type") && soap.getProperty("page_type") != null)
					inboxItem.SetPageType(soap.getProperty("page_type").toString());
				
				if(soap.hasProperty("user_type") && soap.getProperty("user_type") != null)
					inboxItem.SetUserType(soap.getProperty("user_type").toString());
				
				if(soap.hasProperty("dr_user_id") && soap.getProperty("dr_user_id") != null)
					inboxItem.SetDoctorUserId(soap.getProperty("dr_user_id").toString());
				
				if(soap.hasProperty("user_grp_id") && soap.getProperty("user_grp_id") != null)
					inboxItem.SetUserGroupId(soap.getProperty("user_grp_id").toString());
				
				if(soap.hasProperty("type") && soap.getProperty("type") != null)
					inboxItem.SetType(soap.getProperty("type").toString());
				
				if(soap.hasProperty("chat_on_off") && soap.getProperty("chat_on_off") != null)
					inboxItem.SetChatOnOff(soap.getProperty("chat_on_off").toString());
				
				if(soap.hasProperty("dr_id") && soap.getProperty("dr_id") != null)
					inboxItem.SetDrID(soap.getProperty("dr_id").toString());
				
				if(soap.hasProperty("appointment_id") && soap.getProperty("appointment_id") != null)
					inboxItem.SetAppointmentID(soap.getProperty("appointment_id").toString());
				
				if(soap.hasProperty("doctor_name") && soap.getProperty("doctor_name") != null)
					inboxItem.SetDoctorName(soap.getProperty("doctor_name").toString());
				
				if(soap.hasProperty("practice") && soap.getProperty("practice") != null)
					inboxItem.SetDrPractice(soap.getProperty("practice").toString());
				
				if(soap.hasProperty("address") && soap.getProperty("address") != null)
					inboxItem.SetAddress(soap.getProperty("address").toString());
				
				if(soap.hasProperty("city") && soap.getProperty("city") != null)
					inboxItem.SetCity(soap.getProperty("city").toString());
				
				if(soap.hasProperty("state") && soap.getProperty("state") != null)
					inboxItem.SetState(soap.getProperty("state").toString());
				
				if(soap.hasProperty("zip") && soap.getProperty("zip") != null)
					inboxItem.SetZip(soap.getProperty("zip").toString());
				
				if(soap.hasProperty("phone_number") && soap.getProperty("phone_number") != null)
					inboxItem.SetPhone(soap.getProperty("phone_number").toString());
				
				if(soap.hasProperty("profile_image") && soap.getProperty("profile_image") != null)
					inboxItem.SetUserProfileImage(soap.getProperty("profile_image").toString());
				
				inboxArr.add(inboxItem);
				
			}
			
			
		}

		// Replaces any earlier inbox list, including with null.
		PatientInbox.setObjPatientInboxArray(inboxArr);
		
		// Uses the same flag as the dialog: a load started with SetContext opens the Inbox screen,
		// while a SetNoContext refresh updates the existing one through its static method.
		if(showDialog)
		{
			mIntent = new Intent(mContext, Inbox.class);
			mContext.startActivity(mIntent);
		}
		else
			Inbox.updateInbox();

		
	}

}
