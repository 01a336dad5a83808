/*
 * Registers the app installation with the user SOAP service in the background and routes the user
 * on from the reply. SetContext must be called before execute, because every step reads the shared
 * static context. onPreExecute shows a translucent loading dialog, doInBackground sends the
 * request, and onPostExecute closes the dialog and picks a branch. A "nowifi" reply opens an alert
 * that can lead to system settings, and any other reply goes to CheckApplicationResults, which
 * records the first run and opens sign-in when the service returns "1".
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
import com.eltator.eyexam.Users.Signin;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SetApplication extends AsyncTask<String, Integer ,Vector<SoapObject>>{
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static, so it is shared by every instance and holds whatever context SetContext set last.
	 */
	private static Context uiContext;
	private Vector<SoapObject> result;
	private Dialog mDialog ;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private String address;
	private SharedPreferences  userSharePref;
	private SharedPreferences.Editor mEditor;
	private boolean firstrun;
	private int isLoggedIn;
	
	public static void SetContext(Context uiCntext){
		uiContext=uiCntext;
	}
	/**
	 * [APP_KEY]     [APP_VERSION]     [APP_PLATFORM]     [APP_PLATFORM_VERSION]     [DEVICE_TOKEN]
	 */
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		// The map keeps insertion order, so the keys reach the request in the order they are put
		// here; params must hold at least five entries or indexing throws before any request is
		// sent.
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		lHashMap.put("APP_KEY", params[0]);
		lHashMap.put("APP_VERSION", params[1]);
		lHashMap.put("APP_PLATFORM", params[2]);
		lHashMap.put("APP_PLATFORM_VERSION", params[3]);
		lHashMap.put("DEVICE_TOKEN", params[4]);
		SOAPConnection sConn = new SOAPConnection(uiContext);
		result	=	sConn.SOAPConnect(uiContext.getResources().getString(R.string.user_api_url), 
				uiContext.getResources().getString(R.string.user_soap_namespace),
				uiContext.getResources().getString(R.string.user_method_SetApplication), 
				lHashMap);
		return result;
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
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// Closes the loading dialog from onPreExecute, but only while it is still showing.
		if(mDialog.isShowing()){
			mDialog.cancel();
		}
		// Any exception here, including get(0) on an empty result, is caught and only printed, so
		// no alert or navigation follows.
		try {
			Config.LogV("data....", result.toString());
			SoapObject soap = result.get(0);
			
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
			}
			else{
				CheckApplicationResults(result);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only a "return" equal to "1", ignoring case, counts as success. If the property is absent
	 * nothing happens at all, and any other value shows a generic retry alert.
	 */
	private void CheckApplicationResults(  Vector<SoapObject> result){
		
		SoapObject soap = result.get(0);

		if(soap.hasProperty("return")){
			
			if(soap.getProperty("return").toString().equalsIgnoreCase("1")){
				userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
				// firstrun is read before being set to false, so the field keeps the value stored
				// before this call, which is true on a first install.
				firstrun=userSharePref.getBoolean("firstrun", true);
				mEditor=userSharePref .edit();
				mEditor.putBoolean("firstrun", false);
				mEditor.putString("app_key", Config.GetApplicationKey(uiContext));
				Config.LogV("Set Application-key", Config.GetApplicationKey(uiContext));
				// commit writes the first-run flag and the app key synchronously, so both are
				// stored before the sign-in screen starts.
				mEditor.commit();
				Intent mainIntent=new Intent(uiContext, Signin.class);
				uiContext.startActivity(mainIntent);
			}
			else{
				Config.LogV("result","try again");
				Config.AlertBox(uiContext, uiContext.getString(R.string.app_name),"Could not complete please try after some time");
			}
		}
	}
	

}
