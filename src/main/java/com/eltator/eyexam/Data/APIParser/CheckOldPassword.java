/*
 * Verifies a user's current password with the authentication SOAP service and, when it is
 * accepted, starts a ChangePassword task with the same inputs. SetContext must be called before
 * execute, since onPreExecute builds the loading dialog from the static context. doInBackground
 * keeps all three params in fields so onPostExecute can forward them after the check, and
 * CheckPasswordOk turns the reply into a yes/no and shows any error alert itself.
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

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class CheckOldPassword  extends AsyncTask<String, Integer, Vector<SoapObject>>{

	//Common 
	private LinkedHashMap<String, String> lHashMap;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Dialog mDialog;
	private static Context mContext;
	private String mUserId;
	private String mNpassword;
	private String mCpassword;

	/**
	 * Instance method that writes a static field, so the context it sets is shared by every
	 * CheckOldPassword.
	 */
	public void SetContext(Context uiContext)
	{
		mContext = uiContext;
	}
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		Vector<SoapObject> result  = new Vector<SoapObject>(); // creating a new vector
		// Kept in fields because onPostExecute receives only the SOAP result and needs them for
		// ChangePassword; at least three params are required.
		mUserId = params[0];
		mNpassword = params[1];
		mCpassword = params[2];
		
		//The check sends user_id and the password given as third parameter
		lHashMap = new LinkedHashMap<String, String>();
		lHashMap.put("user_id", params[0]);
		lHashMap.put("user_password", params[2]);
		
		SOAPConnection soap = new SOAPConnection(mContext);
		result = soap.SOAPConnect(mContext.getResources().getString
				(R.string.auth_api_url), mContext.getResources().getString
				(R.string.auth_soap_namespace), mContext.getResources().getString
				(R.string.auth_method_CheckOldPassword), lHashMap);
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
			  // Closed first, so a null or empty result, which throws on the next lines, still
			  // removes the loading dialog.
			  mDialog.dismiss();
			  
			  // Parsing data
			 SoapObject obj = r.get(0);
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
			 else
			 {
				// Any reply other than "nowifi" goes to CheckPasswordOk, which has already shown
				// an alert whenever it returns false.
				boolean wasUpdated = CheckPasswordOk(r);
				if(wasUpdated)
				{
					new ChangePassword().SetContext(mContext);
					ChangePassword authchange = new ChangePassword();
					// Forwarded in the order received: user id, then params[1], then params[2].
					String [] params =  new String [3];
					params[0] = mUserId;
					params[1] = mNpassword;
					params[2] = mCpassword;
					authchange.execute(params);
				}
			 }
		  }catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private boolean CheckPasswordOk(Vector<SoapObject> result) {
		
		// Defaults to false, so a reply missing "return" blocks the change.
		boolean update = false;
		SoapObject obj = result.get(0);
		
		if(obj.hasProperty("return")){
			// Only "false" in any letter case rejects; every other value counts as accepted, so
			// "true" or "1" both yield true.
			if(obj.getProperty("return").toString().equalsIgnoreCase(new String("false")))
			{
				Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserChangePassword), "Incorrect old password!");
			}
			else{
				update = true;
			}
		}
		else{
			Config.LogV("result", "try again");
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserChangePassword), "Could not check please try after some time");
		}
		return update;
	}	

}
