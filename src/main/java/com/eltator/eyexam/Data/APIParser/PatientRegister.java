/*
 * Registers a patient account through a SOAP call and reports the outcome in dialogs. A caller
 * fills the fields with the setters, sets the shared context, checks ValidateUser, then executes
 * the task with a PatientRegister as the first parameter; doInBackground reads that object's
 * getters, not its own fields. onPreExecute shows a translucent busy dialog, and doInBackground
 * sends the fields plus an application key. onPostExecute dismisses the dialog and branches on the
 * "return" property of the first SOAP object. On success it stores a "registered" flag in default
 * preferences and, once OK is pressed, starts a user-details fetch with the returned value.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

public class PatientRegister extends AsyncTask<Object, Integer, Vector<SoapObject>>	{
	
	  private LinkedHashMap<String, String>	lHashMap;
	  private Vector<SoapObject> 			result;
	  private Dialog 						mDialog;
	  private AlertDialog.Builder 			builder;
	  private AlertDialog 					alertDialog ;
	  /**
	   * Holds the value returned by a successful registration in slot 0 for the details fetch
	   * started from the success dialog; slot 1 stays null.
	   */
	  private String[] 						params;
	  private 								String user_username, user_password, user_email,
			  													user_fname, user_lname;
	  /**
	   * Gender and insurance default to empty strings, so they are sent even when never set, while
	   * the other fields stay null until set and are checked by ValidateUser.
	   */
	  private String user_gender = "", user_insurance = "";
	  private SharedPreferences 			userSharePref; 
	  private SharedPreferences.Editor 		mEditor; 
	  private String 						mUDID;
	  /**
	   * Static, so the context set through any instance is the one every PatientRegister uses for
	   * dialogs, resources and the SOAP connection; it must be set before validation or execution.
	   */
	  private static Context 				mContext;
	
	public void SetUserName(String username) 	{	user_username = username; 	}

	public void SetUserPassword(String password){	user_password = password;	}
	
	public void SetUserEmail(String email) 		{	user_email = email;			}

	public void SetUserFirstName(String fname) 	{	user_fname = fname;			}

	public void SetUserLastName(String lname) 	{	user_lname = lname;			}
	
	public void SetUserGender(String gender) 	{	user_gender = gender;		}

	public void SetUserInsurance(String insurance){	user_insurance = insurance;	}
	
	public String GetUserName() 				{	return user_username;		}

	public String GetUserPassword()				{	return user_password;		}
	
	public String GetUserEmail()				{	return user_email;			}

	public String GetUserFirstName()			{	return user_fname;			}

	public String GetUserLastName()				{	return user_lname;			}
	
	public String GetUserGender()				{	return user_gender;			}

	public String GetUserInsurance()			{	return user_insurance;		}
	  
    public void SetContext(Context context) 	{	mContext = context;			}

	/**
	 * Returns true only when first name, last name, email and password are all non-blank, the
	 * password has at least 6 characters and the email matches the pattern below. Otherwise it
	 * shows one alert for the first rule that fails and returns false.
	 */
	public boolean ValidateUser() {
		boolean ret = false;
		
		// A value made only of spaces counts as missing because it is trimmed before the
		// comparison; gender and insurance are not checked.
		if ((GetUserFirstName() == null || GetUserFirstName().trim().equalsIgnoreCase("")) || 
			(GetUserLastName() == null || GetUserLastName().trim().equalsIgnoreCase(""))   || 
			(GetUserEmail() == null  || GetUserEmail().trim().equalsIgnoreCase(""))||
			(GetUserPassword() == null || GetUserPassword().trim().equalsIgnoreCase(""))) {
			
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide values for all fields");
		
		} else if(GetUserPassword().length() < 6) {
		
			// The length check counts the untrimmed password, so surrounding spaces count toward
			// the 6 characters.
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Password should be atleast 6 characters long");
			
		} else {
			
			String email = GetUserEmail().toString();
			Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		    Matcher m = p.matcher(email);
		     
		    boolean matchFound = m.matches();
		    if (!matchFound) {
		    	Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide a valid email address");
		    } else {
		    	
		    	// All fields are valid
		    	ret = true;
		    	
		    }
		}
	
		return ret;
	}
	
	@Override
	protected Vector<SoapObject> doInBackground(Object... params) {
		
		result = new Vector<SoapObject>();
		
		PatientRegister p1 = (PatientRegister) params[0];	// as object is returned from calling method and it needs to be converted to pass back
		
		lHashMap = new LinkedHashMap<String, String>();
		lHashMap.put("user_username" , p1.GetUserName());
		lHashMap.put("user_password" , p1.GetUserPassword());
		lHashMap.put("user_email"	 , p1.GetUserEmail());
		lHashMap.put("user_fname"    , p1.GetUserFirstName());
		lHashMap.put("user_lname" 	 , p1.GetUserLastName());
		lHashMap.put("user_gender" 	 , p1.GetUserGender());
		lHashMap.put("user_insurance", p1.GetUserInsurance());
		// The application key from Config is sent as UDID alongside the user fields; the
		// LinkedHashMap keeps the keys in this insertion order.
		lHashMap.put("UDID",  Config.GetApplicationKey(mContext));
		
		SOAPConnection mConn = new SOAPConnection(mContext);
		
		// Runs on the background thread; endpoint, namespace and method name all come from string
		// resources, and the returned vector is handed to onPostExecute.
		result = mConn.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url), 
								   mContext.getResources().getString(R.string.doctor_soap_namespace), 
								   mContext.getResources().getString(R.string.doctor_method_PatientRegistration), 
								   lHashMap);
		return result;
	}
	
	@Override
	protected void onPreExecute() 
	{
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		 View text_entry_view = mInflater.inflate(R.layout.main_dialog, null);

		 // Runs on the UI thread before the request, so the context must already be set; the
		 // dialog stays up until onPostExecute dismisses it.
		 mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);

		 mDialog.setContentView(text_entry_view);

		 // Blur the Background
		 mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		 mDialog.show();
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> result) 
	{
		super.onPostExecute(result);
		
		try {
			mDialog.dismiss();
			
			// Only the first SOAP object is read; any exception here or below, such as from an
			// empty or null result, is caught and printed, and no alert is shown.
			SoapObject obj = result.get(0);
			
			// "nowifi" in the return property, compared ignoring case, marks a missing network;
			// the alert's OK button opens the system Settings screen.
			if (obj.hasProperty("return") && obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi"))) {
				
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(mContext, mContext.getResources().getString(R.string.title_NetworkConnection), mContext.getResources().getString(R.string.title_NoNetwork));
					
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							Intent toSettings = new Intent(Settings.ACTION_SETTINGS);
							toSettings.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							(PatientRegister.mContext).startActivity(toSettings);
						}
					});
				
				alertDialog = builder.create();
				alertDialog.show();	
				
			} else  {
				
				CheckRegistrationOk(result);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	private void CheckRegistrationOk(Vector<SoapObject> result) {
		
		SoapObject obj = result.get(0);
		
		if (obj.hasProperty("return")) 
		{
			// A return of "0" means the email is already registered; any other value is taken as
			// success and kept as the registered user's value.
			if (obj.getProperty("return").toString().equalsIgnoreCase("0")) 
			{
				Config.LogV("result", "already exists" + obj.getProperty("return").toString());
				Config.AlertBox(mContext, mContext.getString(R.string.title_UserRegistration), "Email already exists!");
										
			} else 
			{
				Config.LogV("result", "success" + obj.toString());
				Config.LogV("result", "success" + obj.getProperty("return").toString());
				
				builder = Config.AlertBoxCustom(mContext, mContext.getString(R.string.title_UserRegistration), "User registration completed successfully");
				
				userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				mEditor = userSharePref.edit(); 
				
				// The flag goes to the default shared preferences; commit writes it synchronously
				// before the success dialog is built.
				mEditor.putBoolean("registered", true);
				
				mEditor.commit();

				params = new String[2];    
				params[0] = obj.getProperty("return").toString();
				
				// The details fetch starts only when the user presses OK, not when the dialog
				// appears.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Get user details
						
						new GetUserDetails();
						GetUserDetails.SetContext(mContext);
						(new GetUserDetails()).execute(params);
					}
				});
				
				alertDialog = builder.create();
				alertDialog.show();	
				
			}
		} else {
			// A response without a "return" property is reported as a failure to retry later.
			Config.LogV("result", "try again");
			Config.AlertBox(mContext, mContext.getString(R.string.title_UserRegistration), "User registration failed please try after some time");
		}
	}
			
}
