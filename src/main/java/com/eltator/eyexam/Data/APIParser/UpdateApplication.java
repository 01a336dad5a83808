/*
 * Reports a user id and app key to the user SOAP service, then stores a superuser id taken from
 * the reply and reopens Home. SetContext must be called first, and onPreExecute is empty, so no
 * progress dialog appears. onPostExecute reads the first SoapObject and shows the no-network alert
 * on "nowifi". Any other reply goes to CheckApplicationResults, which writes the default shared
 * preferences and starts Home with an extra that asks it to reload the inbox count.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class UpdateApplication extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;		
	private static Context uiContext;
	private String user_id;
	private SharedPreferences userSharePref;
	private SharedPreferences.Editor mEditor;	
	private boolean mSuperUser;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;

	public static void SetContext(Context context)
	{
		uiContext = context;
	}

	@Override
	protected void onPreExecute() {	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {

		lHashMap = new LinkedHashMap<String, String>();

		result = new Vector<SoapObject>();

		// execute() needs two strings in this order: the user id, then the app key.
		lHashMap.put("user_id", params[0]);
		lHashMap.put("app_key", params[1]);

		new SOAPConnection(uiContext);

		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.user_api_url),
				uiContext.getResources().getString(R.string.user_soap_namespace),
				uiContext.getResources().getString(R.string.user_method_UpdateApplication), lHashMap);		

		return result;
	}	

	@Override
	protected void onPostExecute(Vector<SoapObject> result) 
	{
		super.onPostExecute(result);
		try {	
			Config.LogV("data", result.toString());
			String mMessage = result.toString();

			SoapObject soap = result.get(0);	
			
			//Check for wifi
			if (soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(intent);			
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
			else
			{
				CheckApplicationResults(result);
			}		
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Branches on the return property. "1" copies the stored LoggedInUser id, or "0" if none is
	 * stored, into superuserId. "0" leaves the preferences unchanged. Any other value, such as
	 * "57", becomes superuserId itself. Both writing branches also set superuser to false. A reply
	 * with no return property does nothing, and Home is not started.
	 */
	private void CheckApplicationResults(Vector<SoapObject> result) 
	{
		Config.LogV("comes update app", "yes");
		SoapObject soap = result.get(0);

		if (soap.hasProperty("return")) 
		{
			if(soap.getProperty("return").toString().equalsIgnoreCase("1"))
			{
				userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);					
				user_id = userSharePref.getString("LoggedInUser", "0");

				mEditor = userSharePref.edit();
				mEditor.putBoolean("superuser", false);
				mEditor.putString("superuserId", user_id);
				// commit() writes synchronously, so the values are stored before Home is started
				// below.
				mEditor.commit();
			}
			else if (!soap.getProperty("return").toString().equalsIgnoreCase("0"))
			{
				userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);					
				user_id = soap.getProperty("return").toString();

				mEditor = userSharePref.edit();
				mEditor.putBoolean("superuser", false);
				mEditor.putString("superuserId", user_id);
				mEditor.commit();
			}		

			//update the user inbox count
			Intent mainIntent = new Intent(uiContext ,Home.class);	
			mainIntent.putExtra("loadInboxCount", "yes");
			uiContext.startActivity(mainIntent);

		}		
	}
}
