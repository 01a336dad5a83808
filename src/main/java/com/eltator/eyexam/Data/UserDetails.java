/*
 * Holds the signed-in user's profile in static fields that every instance shares, and sends those
 * fields to the profile-update SOAP method as a background task. SetUserDetails copies a parsed
 * SOAP response into the statics, and the name setters also save their values to the default
 * shared preferences. doInBackground later reads the same statics through a fresh instance, maps
 * the state name to its key in EditProfile.stateListMap and posts everything. onPreExecute shows a
 * progress dialog; onPostExecute dismisses it and then either warns about the network or hands the
 * result to CheckUpdationOk, which opens MyProfile or shows an alert. A context must be set
 * through the constructor or SetContext before execute() runs or any setter that touches
 * preferences is called.
 */
package com.eltator.eyexam.Data;

import android.app.Activity;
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
import com.eltator.eyexam.Users.EditProfile;
import com.eltator.eyexam.Users.MyProfile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 *
 * This class provides user details data 
 */
public class UserDetails extends AsyncTask<Void, Integer, Vector<SoapObject>> {
	
	/**
	 * Builder for the no-network alert, kept so onPostExecute can create alertDialog from it.
	 */
	private AlertDialog.Builder builder;
	
	/**
	 * Progress dialog shown in onPreExecute and dismissed at the start of onPostExecute.
	 */
	private Dialog mDialog;
	
	private AlertDialog alertDialog;
	
	/**
	 * Intent for MyProfile, built only after a successful update.
	 */
	private Intent prevActivity;
	
	/**
	 * Profile fields are static, so every UserDetails instance reads and writes one shared copy,
	 * including the throwaway instances created in SetUserDetails and doInBackground. They start
	 * as empty strings; SetEmptyUserDetails sets them to null instead.
	 */
	private static String mUserId = "";

	private static String mUserUdId = "";
	
	private static String mUserName = "";
	
	private static String mUserEmail = "";
	
	private static String mUserGender = "";
	
	private static String mUserInsurance = "";
	
	private static String mUserDisplayName = "";
	
	private static String mUserFname = "";
	
	private static String mUserLname = "";
	
	private static String mUserAddress1 = "";
	
	private static String mUserAddress2 = "";
	
	private static String mUserMobile = "";
	
	private static String mUserPhone = "";
	
	private static String mUserZip = "";
	
	private static String mUserCity = "";
	
	private static String mUserState = "";
	
	private static String mUserCountry = "";
	
	private static String mUserProfileImg = "";

	/**
	 * Static context shared by all instances, where the latest constructor or SetContext call
	 * wins. It is used for preferences, resources, dialogs and starting activities.
	 */
	private static Context mContext;	
	
	/**
	 * Request parameters in insertion order, which is the order the SOAP call receives them in.
	 */
	private LinkedHashMap<String,String> lHashMap;
	
	/**
	 * Iterator over the EditProfile.stateListMap keys, used only by the state lookup in
	 * doInBackground.
	 */
	private Iterator<String> lmapItr;
	
	/**
	 * set user id
	 * 
	 * @param user_id
	 */
	public void SetUserId(String user_id) {
		mUserId = user_id;
	}
	
	/**
	 * set user name
	 * 
	 * @param username
	 */
	public void SetUserName(String username) {
		// Besides setting the static field, the value is written to the default shared preferences
		// under "username". commit() writes synchronously, and mContext must already be set.
		mUserName = username;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	pref.edit().putString("username", username).commit();
	}
	
	/**
	 * set user email id
	 * 
	 * @param email
	 */
	public void SetUserEmail(String email) {
		mUserEmail = email;
	}
	
	/**
	 * set user gender
	 * 
	 * @param gender
	 */
	public void SetUserGender(String gender) {
		mUserGender = gender;
	}
	
	/**
	 * set user insurance
	 * 
	 * @param insurance
	 */
	public void SetUserInsurance(String insurance) {
		mUserInsurance = insurance;
	}
	
	/**
	 * set user display name
	 * 
	 * @param diaplay_name
	 */
	public void SetUserDisplayName(String diaplay_name) {
		mUserDisplayName = diaplay_name;
	}
	
	/**
	 * set user first name
	 * 
	 * @param first_name
	 */
	public void SetUserFirstName(String first_name) {
		mUserFname = first_name;
		// Saved under "user_fname" in the same way as the user name, so the value outlives the
		// static field.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	pref.edit().putString("user_fname", first_name).commit();
	}
	
	/**
	 * set user last name
	 * 
	 * @param last_name
	 */
	public void SetUserLastName(String last_name) {
		// Saved under "user_lname". SetEmptyUserDetails does not clear this stored value.
		mUserLname = last_name;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	pref.edit().putString("user_lname", last_name).commit();
	}
	
	/**
	 * set user address line 1
	 * 
	 * @param address1
	 */
	public void SetUserAddress1(String address1) {
		mUserAddress1 = address1;
	}
	
	/**
	 * set user address line 2
	 * 
	 * @param address1
	 */
	public void SetUserAddress2(String address1) {
		mUserAddress2 = address1;
	}
	
	/**
	 * set user mobile
	 * 
	 * @param mobile
	 */
	public void SetUserMobile(String mobile) {
		mUserMobile = mobile;
	}
	
	/**
	 * set user phone
	 * 
	 * @param phone
	 */
	public void SetUserPhone(String phone) {
		mUserPhone = phone;
	}
	
	/**
	 * set user zip
	 * 
	 * @param zip
	 */
	public void SetUserZip(String zip) {
		mUserZip = zip;
	}
	
	/**
	 * set user city
	 * 
	 * @param city
	 */
	public void SetUserCity(String city) {
		mUserCity = city;
	}
	
	/**
	 * set user country
	 * 
	 * @param country
	 */
	public void SetUserCountry(String country) {
		mUserCountry = country;
	}
	
	/**
	 * set user state
	 * 
	 * @param state
	 */
	public void SetUserState(String state) {
		mUserState = state;
	}
	
	/**
	 * set user image
	 * 
	 * @param image
	 */
	public void SetUserImage(String image) {
		mUserProfileImg = image;
	}

	/**
	 * get user id
	 * 
	 * @return mUserId
	 */
	public String GetUserId() {
		return mUserId;
	}
	
	/**
	 * get user name
	 * 
	 * @return mUserName
	 */
	public String GetUserName() {
		return mUserName;
	}
	
	/**
	 * get user email
	 * 
	 * @return mUserEmail
	 */
	public String GetUserEmail() {
		return mUserEmail;
	}
	
	/**
	 * get user gender
	 * 
	 * @return mUserGender
	 */
	public String GetUserGender() {
		return mUserGender;
	}
	
	/**
	 * get user insurance
	 * 
	 * @return mUserInsurance
	 */
	public String GetUserInsurance() {
		return mUserInsurance;
	}
	
	/**
	 * get user display name
	 * 
	 * @return mUserDisplayName
	 */
	public String GetUserDisplayName() {
		return mUserDisplayName;
	}
	
	/**
	 * get user first name
	 * 
	 * @return mUserFname
	 */
	public String GetUserFirstName() {
		return mUserFname;
	}
	
	/**
	 * get user last name
	 * 
	 * @return mUserLname
	 */
	public String GetUserLastName() {
		return mUserLname;
	}
	
	/**
	 * get user address 1
	 * 
	 * @return mUserAddress1
	 */
	public String GetUserAddress1() {
		return mUserAddress1;
	}
	
	/**
	 * get user address2
	 * 
	 * @return mUserAddress2
	 */
	public String GetUserAddress2() {
		return mUserAddress2;
	}
	
	/**
	 * get user mobile
	 * 
	 * @return mUserMobile
	 */
	public String GetUserMobile() {
		return mUserMobile;
	}

	/**
	 * get user phone
	 * 
	 * @return mUserPhone
	 */
	public String GetUserPhone() {
		return mUserPhone;
	}
	
	/**
	 * get user zip
	 * 
	 * @return mUserZip
	 */
	public String GetUserZip() {
		return mUserZip;
	}
	
	/**
	 * get user country
	 * 
	 * @return mUserCountry
	 */
	public String GetUserCountry() {
		return mUserCountry;
	}
	
	/**
	 * get user state
	 * 
	 * @return mUserState
	 */
	public String GetUserState() {
		return mUserState;
	}
	
	/**
	 * get user image
	 * 
	 * @return mUserProfileImg
	 */
	public String GetUserImage() {
		return mUserProfileImg;
	}
	
	/**
	 * get user city
	 * 
	 * @return mUserCity
	 */
	public String GetUserCity() {
		return mUserCity;
	}
	
	/**
	 * set empty value for user details
	 */
	public void SetEmptyUserDetails() {
		// Nulls every static field, including mUserUdId, so the getters return null rather than
		// the initial empty string. The preference entries written by the name setters stay in
		// place.
		mUserId = null;
		mUserUdId = null;
		mUserName = null;
		mUserEmail = null;
		mUserGender = null;
		mUserInsurance = null;
		mUserDisplayName = null;
		mUserFname = null;
		mUserLname = null;
		mUserAddress1 = null;
		mUserAddress2 = null;
		mUserMobile = null;
		mUserPhone = null;
		mUserZip = null;
		mUserCity = null;
		mUserState = null;
		mUserCountry = null;
		mUserProfileImg = null;
	}

	
	/**
	 * set application context 
	 * @param context
	 */
	public void SetContext(Context context) {
		// Replaces the shared static context for all instances.
		mContext=context;
	}

	/**
	 * UserDetails constructor
	 * @param context
	 */
	public UserDetails(Context context) {
		mContext = context;
	}
	
	/**
	 * Leaves mContext as whatever an earlier instance set. SetUserDetails and doInBackground
	 * create their temporary instances through this constructor.
	 */
	public UserDetails() {
		
	}
	
	/**
	 * populate user details to object
	 * @param response
	 */
	public void SetUserDetails(Vector<SoapObject> response) {
		
		// A new instance is created, but its setters write the shared static fields, so the parsed
		// values are visible to every instance.
		UserDetails userDetails = new UserDetails();
		
		try {
			// Only the first SoapObject is read. An empty vector throws here, and the catch leaves
			// every field untouched.
			SoapObject soap = response.get(0);
			// Each field is copied only when the property exists and is non-null, so an absent
			// property keeps its previous value. Example: a response with only user_email and
			// user_city changes those two fields and leaves the name fields as they were.
			if (soap.hasProperty("user_username")) {
				if (soap.getProperty("user_username") != null){			
					String result = soap.getProperty("user_username").toString();
					userDetails.SetUserName(result);
				}
			}
			if (soap.hasProperty("user_email")) {
				if (soap.getProperty("user_email") != null){			
					String result = soap.getProperty("user_email").toString();
					userDetails.SetUserEmail(result);
				}
			}
			if (soap.hasProperty("user_gender")) {
				if (soap.getProperty("user_gender") != null){			
					String result = soap.getProperty("user_gender").toString();
					userDetails.SetUserGender(result);
				}
			}
			if (soap.hasProperty("user_insurance")) {
				if (soap.getProperty("user_insurance") != null){			
					String result = soap.getProperty("user_insurance").toString();
					userDetails.SetUserInsurance(result);
				}
			}
			if (soap.hasProperty("display_name")) {
				if (soap.getProperty("display_name") != null){			
					String result = soap.getProperty("display_name").toString();
					userDetails.SetUserDisplayName(result);
				}
			}
			if (soap.hasProperty("user_fname")) {
				if (soap.getProperty("user_fname") != null){			
					String result = soap.getProperty("user_fname").toString();
					userDetails.SetUserFirstName(result);
				}
			}
			if (soap.hasProperty("user_lname")) {
				if (soap.getProperty("user_lname") != null){			
					String result = soap.getProperty("user_lname").toString();
					userDetails.SetUserLastName(result);
				}
			}
			if (soap.hasProperty("user_address1")) {
				if (soap.getProperty("user_address1") != null){			
					String result = soap.getProperty("user_address1").toString();
					userDetails.SetUserAddress1(result);
				}
			}
			if (soap.hasProperty("user_address2")) {
				if (soap.getProperty("user_address2") != null){			
					String result = soap.getProperty("user_address2").toString();
					userDetails.SetUserAddress2(result);
				}
			}
			if (soap.hasProperty("user_mobile")) {
				if (soap.getProperty("user_mobile") != null){			
					String result = soap.getProperty("user_mobile").toString();
					userDetails.SetUserMobile(result);
				}
			}
			if (soap.hasProperty("user_phone")) {
				if (soap.getProperty("user_phone") != null){			
					String result = soap.getProperty("user_phone").toString();
					userDetails.SetUserPhone(result);
				}
			}
			if (soap.hasProperty("user_zip")) {
				if (soap.getProperty("user_zip") != null){			
					String result = soap.getProperty("user_zip").toString();
					userDetails.SetUserZip(result);
				}
			}
			if (soap.hasProperty("user_city")) {
				if (soap.getProperty("user_city") != null){			
					String result = soap.getProperty("user_city").toString();
					userDetails.SetUserCity(result);
				}
			}
			// The response uses the key "state", whereas doInBackground sends the value as
			// "user_state".
			if (soap.hasProperty("state")) {
				if (soap.getProperty("state") != null){			
					String result = soap.getProperty("state").toString();
					userDetails.SetUserState(result);
				}
			}
			if (soap.hasProperty("user_country")) {
				if (soap.getProperty("user_country") != null){			
					String result = soap.getProperty("user_country").toString();
					userDetails.SetUserCountry(result);
				}
			}
			if (soap.hasProperty("user_profile_img")) {
				if (soap.getProperty("user_profile_img") != null){			
					String result = soap.getProperty("user_profile_img").toString();
					userDetails.SetUserImage(result);
				}
			}
		} catch (Exception ex) {
			// A failure part way through keeps the fields already set and is only logged.
			Config.LogV("Exception", ex.toString());
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Vector<SoapObject> doInBackground(Void... params) {
		// Runs off the UI thread. The values come from the static fields through a new instance,
		// so SetUserDetails or the setters must have run before execute().
		Vector<SoapObject> response = new Vector<SoapObject>();
		UserDetails userDetails = new UserDetails();
		
		this.lHashMap = new LinkedHashMap<String, String>();
		// user_username is not sent, although SetUserDetails reads it from the response.
		lHashMap.put("user_id", userDetails.GetUserId());
		lHashMap.put("user_email", userDetails.GetUserEmail());
		lHashMap.put("user_gender", userDetails.GetUserGender());
		lHashMap.put("user_insurance", userDetails.GetUserInsurance());
		lHashMap.put("display_name", userDetails.GetUserDisplayName());
		lHashMap.put("user_fname", userDetails.GetUserFirstName());
		lHashMap.put("user_lname", userDetails.GetUserLastName());
		lHashMap.put("user_address1", userDetails.GetUserAddress1());
		lHashMap.put("user_address2", userDetails.GetUserAddress2());
		lHashMap.put("user_mobile", userDetails.GetUserMobile());
		lHashMap.put("user_phone", userDetails.GetUserPhone());
		lHashMap.put("user_zip", userDetails.GetUserZip());
		lHashMap.put("user_city", userDetails.GetUserCity());
		
		// Converts the stored state name to its key in EditProfile.stateListMap by a
		// case-insensitive match against the map's values. Example: with an entry "TX" mapped to
		// "Texas" and a stored "texas", "TX" is sent. When no value matches, the stored value is
		// sent unchanged.
		String user_state = userDetails.GetUserState();
		this.lmapItr = EditProfile.stateListMap.keySet().iterator();
		
		while (this.lmapItr.hasNext()) {
			String key = this.lmapItr.next();
			String value = EditProfile.stateListMap.get(key);
			if (value.equalsIgnoreCase(user_state)) {
				user_state = key;
			}
		}
		
		lHashMap.put("user_state", user_state);
		lHashMap.put("user_country", userDetails.GetUserCountry());
		// UDID comes from Config.GetApplicationKey for the current context, not from mUserUdId.
		lHashMap.put("UDID",Config.GetApplicationKey(mContext));
		
		
		// The endpoint, namespace and method name come from string resources, and the result
		// vector is passed to onPostExecute.
		response = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url),
				mContext.getResources().getString(R.string.doctor_soap_namespace), 
				mContext.getResources().getString(R.string.doctor_method_UpdateUserProfile), 
				lHashMap);
		
		return response;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request. The inflated main_dialog layout is shown in a
		// translucent dialog with a transparent window background.
		View customDialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(customDialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Vector<SoapObject> response) {
		
		super.onPostExecute(response);
		
		try {
			
			// Dismissed first, so the dialog closes even if reading the response throws below.
			mDialog.dismiss();
			
			// An empty response throws here, and the catch only prints the trace, so no alert or
			// navigation follows.
			SoapObject soap = response.get(0);

			if (soap.hasProperty("return")) {
				// A "return" value of "nowifi" (any case) shows a network alert whose OK button
				// opens the system settings. Every other outcome, including a missing "return",
				// goes to CheckUpdationOk.
				if ((soap.getProperty("return").toString()).equalsIgnoreCase(new String("nowifi"))) {
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(mContext, 
							mContext.getResources().getString(R.string.title_NetworkConnection), 
							mContext.getResources().getString(R.string.title_NoNetwork));
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						/* (non-Javadoc)
						 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
						 */
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(intent);
						}
					});
					alertDialog = builder.create();
					alertDialog.show();
				} else {
					CheckUpdationOk(response);
				}
			} else {
				CheckUpdationOk(response);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * check the update result and open the profile or show an error
	 * @param response
	 */
	private void CheckUpdationOk(Vector<SoapObject> response){

		// Reads the "return" property of the first SoapObject. "false" (any case) means failure,
		// any other value means success, and a missing property asks the user to try again.
		SoapObject result = response.get(0);
		if (result.hasProperty("return")) {
			if (result.getProperty("return").toString().equalsIgnoreCase("false")) {
				Config.LogV("result", "already exists" + result.getProperty("return").toString());
				Config.AlertBox(mContext, 
						mContext.getString(R.string.title_ActivityUserEditProfile), 
						"Update failed!");
			} else {
				Config.LogV("result", "success" + result.toString());
				Config.LogV("result", "success" + result.getProperty("return").toString());
				// On success, MyProfile is started with FLAG_ACTIVITY_CLEAR_TOP and the current
				// screen is finished. The cast on the following line requires mContext to be an
				// Activity.
				this.prevActivity = new Intent(mContext, MyProfile.class);
				this.prevActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(this.prevActivity);
				((Activity) mContext).finish();
			}
		} else {
			Config.LogV("result", "try again");
			Config.AlertBox(mContext, 
					mContext.getString(R.string.title_ActivityUserEditProfile), 
					"Could not update details please try after some time");
		}
	}
}
