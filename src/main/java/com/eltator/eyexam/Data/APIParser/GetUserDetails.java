/*
 * Fetches one user's details from the user SOAP service on a background thread, then acts on the
 * reply on the UI thread. onPreExecute shows a translucent loading dialog, doInBackground sends
 * the user id and the application key, and onPostExecute dismisses the dialog and either shows a
 * no-network alert or stores the details through UserDetails and moves on. With the "profile" flag
 * it opens MyProfile. Otherwise it saves the id as the logged-in user and either starts
 * UpdateApplication or opens Home, depending on the "superuser" preference. The context is static
 * and must be set through the constructor or SetContext before execute is called.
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
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Splash;
import com.eltator.eyexam.Users.MyProfile;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetUserDetails extends AsyncTask<String, Integer, Vector<SoapObject>>{
	
	private Vector<SoapObject> result;
	private LinkedHashMap<String,String> lHashMap;
	private SharedPreferences.Editor mLinkPrefEditor;
	private SharedPreferences mLinkPrefs;
	private Class parentActivity;
	/**
	 * Static, so every instance uses whichever context was set last; the constructor and
	 * SetContext both overwrite it.
	 */
	private static Context uiContext;
	private Dialog mDialog;
	private Intent nextActivity;
	private Splash splash;
	private UserDetails userDetails;
	private boolean mSuperUser;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	/**
	 * Starts empty, so a task built with the no-argument constructor takes the non-profile branch
	 * in onPostExecute.
	 */
	private String mFlag = "";
	private String mUserId;
	private SharedPreferences userSharePref;
	private String[] params;
	
	public GetUserDetails(){
		
	}
	public GetUserDetails(Context context, String tmpFlag){
		uiContext=context;
		mFlag = tmpFlag;
	}
	
	public static void SetContext(Context context){
		uiContext=context;
    }
	
	/**
	 * Expects param[0] to be the user id; it is also kept in mUserId because onPostExecute needs
	 * it after the call returns.
	 */
	protected Vector<SoapObject> doInBackground(String... param) {
		String url = uiContext.getResources().getString(R.string.user_api_url);
		String nameSpace = uiContext.getResources().getString(R.string.user_soap_namespace);
		
		Config.LogV("url = "+url+" "+nameSpace);
		mUserId = param[0];
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		lHashMap.put("id", param[0]);
		// The "id" and "UDID" keys go into a LinkedHashMap, so the SOAP parameters are added in
		// this insertion order.
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));  
		
		SOAPConnection tmpConnection = new SOAPConnection(uiContext);
        result = tmpConnection.SOAPConnect(uiContext.getResources().getString(R.string.user_api_url), 
        uiContext.getResources().getString(R.string.user_soap_namespace), 
        uiContext.getResources().getString(R.string.user_method_GetUserDetails), lHashMap);
        
		return result;
	}
	
	protected void onPreExecute()  {
		parentActivity = uiContext.getClass();
		splash=new Splash();
		
		View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
	}
   
	protected void onPostExecute(Vector<SoapObject> result){
		super.onPostExecute(result);
		try {
			if(mDialog.isShowing())
				mDialog.dismiss();
			Config.LogV("Set User Data",result.toString());
			// Only the first SoapObject is inspected; an empty or null result throws here and
			// lands in the catch block, leaving the screen with the dialog already dismissed.
			SoapObject tmpObject = result.get(0);
			// The service layer signals a missing connection with a "return" property equal to
			// "nowifi", compared case-insensitively, instead of real user data.
			if(tmpObject.hasProperty("return") && tmpObject.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")) ){
				Config.LogV("No wifi","message got");
				
	            builder = Config.AlertBoxCustom(uiContext,uiContext.getResources().getString(R.string.title_NetworkConnection),
	        			uiContext.getResources().getString(R.string.title_NoNetwork));
	        	// Pressing OK opens the system settings screen so the user can turn on a network.
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	public void onClick(final DialogInterface alertDialog, int id) {
					 	Intent i = new Intent(Settings.ACTION_SETTINGS);
						i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(i);
					}
	 	    	});
	            alertDialog = builder.create();
	            alertDialog.show();
	            
			}else{
			// UserDetails parses and stores the whole result vector before any screen that reads
			// it is started.
			userDetails = new UserDetails(uiContext);
			userDetails.SetUserDetails(result);
			if(mFlag.equals("profile")){
				final Intent mainIntent = new Intent(uiContext,MyProfile.class);
				uiContext.startActivity(mainIntent);
			}
			else{
				mLinkPrefs = PreferenceManager.getDefaultSharedPreferences(uiContext);
				mLinkPrefEditor = mLinkPrefs.edit();
				mLinkPrefEditor.putString("LoggedInUser", mUserId);
				// commit writes synchronously, so "LoggedInUser" is on disk before the next task
				// or activity reads it.
				mLinkPrefEditor.commit();
				userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
				// Defaults to true, so a device that never stored "superuser" takes the
				// UpdateApplication path.
				mSuperUser = userSharePref.getBoolean("superuser", true);
				if(mSuperUser){
					Config.LogV("super user-first-time","ok");
					params = new String[2];
					params[0] = mUserId;
					params[1] = Config.GetApplicationKey(uiContext);
					
					// UpdateApplication keeps its context statically too, so it must be set before
					// execute runs its callbacks.
					UpdateApplication.SetContext(uiContext);
					UpdateApplication tmpApp = new UpdateApplication();
        			tmpApp.execute(params);
					
				}else{
					Intent mainIntent = new Intent(uiContext,Home.class);
					// Home receives "loadInboxCount" = "yes" on this path only.
					mainIntent.putExtra("loadInboxCount", "yes");
					uiContext.startActivity(mainIntent);
				}
			
			}
			}
		} catch(Exception ex){
			// Any failure while handling the reply is only printed; no screen change or message
			// follows.
			ex.printStackTrace();		
		}
	}

}
