/*
 * Asks the user SOAP service for the provisioned user tied to the key stored under "app_key" in
 * the default shared preferences. It saves the answer under "provisioned_user" and then starts
 * GetSettingAPIValues. A translucent progress dialog is shown for the length of the request. A
 * "nowifi" reply instead shows a network alert whose OK button opens system settings, and the
 * chain stops there.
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

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/*
 * Retrieve provisioned user
 */

public class GetProvisionedUser extends AsyncTask<String,Integer,Vector<SoapObject>>{
		private LinkedHashMap<String, String> lHashMap;
		private Vector<SoapObject> result;
		/**
		 * An instance field, unlike the static context in the other tasks here, so each task keeps
		 * the context it was built with.
		 */
		private Context mContext;
		private Dialog mDialog;
		private AlertDialog.Builder builder;
		private AlertDialog alertDialog;
		private SharedPreferences userSharePref;
	    private SharedPreferences.Editor mEditor;

		public GetProvisionedUser(Context pContext){
			mContext=pContext;
		}
		
		@Override
		protected void onPreExecute() {
			View custom_dialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
			mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
			mDialog.setContentView(custom_dialog);
			mDialog.getWindow()
			.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.show();
		}

		@Override
		protected Vector<SoapObject> doInBackground(String... params) {
			
			lHashMap = new LinkedHashMap<String, String>();
			result = new Vector<SoapObject>();
			
			// The UDID sent is whatever is stored under "app_key" in the default preferences,
			// rather than the value from Config.GetApplicationKey.
			userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
			String token = userSharePref.getString("app_key", "");
			
			// This is the only parameter of the request; execute's arguments are not read.
			lHashMap.put("UDID", token);
			
			SOAPConnection obj = new SOAPConnection(mContext);
			result = obj.SOAPConnect(mContext.getResources().getString(R.string.user_api_url),
					mContext.getResources().getString(R.string.user_soap_namespace),
					mContext.getResources().getString(R.string.user_method_GetProvisionedUser),
					lHashMap);
			
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Vector<SoapObject> r) {
			// Nothing in this callback catches exceptions, so r must be non-null and hold at least
			// one element, or it throws on the UI thread.
			super.onPostExecute(r);
			
			mDialog.dismiss();
			Config.LogV("Provisioned User", r.toString());
			SoapObject obj = r.elementAt(0);
			if(obj.hasProperty("return") && 
		        	obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(mContext,
		        		mContext.getResources().getString(R.string.title_NetworkConnection),
		        		mContext.getResources().getString(R.string.title_NoNetwork));
		        	builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(i);
					}
				});
		                		
					alertDialog = builder.create(); // create an alert dialog
		       		alertDialog.show();
			}
			else{
				userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				
				// Reached only for a reply that is not "nowifi". The raw text of the return
				// property becomes the stored provisioned user.
				String mProvUser = obj.getProperty("return").toString();
				
				mEditor = userSharePref.edit();
	        	mEditor.putString("provisioned_user", mProvUser);
	        	// commit writes synchronously, so the value is saved before GetSettingAPIValues is
	        	// started below.
	        	mEditor.commit();
	        	
	        	GetSettingAPIValues mObjGetSettingAPIValues=new GetSettingAPIValues(mContext);
	        	// The follow-up task starts only after a non-nowifi reply, on the same context.
	        	mObjGetSettingAPIValues.execute();
			}
		}
}
