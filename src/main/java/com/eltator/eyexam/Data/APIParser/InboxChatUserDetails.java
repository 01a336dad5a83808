/*
 * Fetches a chat partner's user details from the user SOAP service and opens the Messaging screen
 * with them. onPreExecute shows a translucent loading dialog, doInBackground sends the id and
 * application key, and onPostExecute either shows a no-network alert or converts the reply through
 * Users.GetInboxChatUserDetails and starts Messaging with name, location and image extras. The
 * class also acts as a holder of user fields, but every field and the context are static, so all
 * instances share one set of values. The context must be supplied through the Context constructor
 * or SetContext before execute.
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
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Data.Users;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class InboxChatUserDetails extends AsyncTask<String, Integer, Vector<SoapObject>>{
	/**
	 * Static: the constructor and SetContext, though an instance method, both replace the context
	 * used by every instance.
	 */
	private static Context mContext;
	private Iterator<String> lmapItr;
	private LinkedHashMap<String,String> lHashMap;
	private  Dialog mDialog;
	/**
	 * These fields are static, so a setter called on any instance changes what the getters of
	 * every other instance return; the object built by Users shares them with this task.
	 */
	private static String mUserId="", mUserUdId="", mUserName ="", mUserEmail="", mUserGender="", mUserInsurance="", mUserDisplayName="";
	private static String mUserFname="", mUserLname="", mUserAddress1="", mUserAddress2="", mUserMobile="", mUserPhone="";
	private static String mUserZip="", mUserCity="", mUserState="", mUserCountry="", mUserProfileImg="";
	private Intent prevActivity;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	/**
	 * Leaves the static context and user fields as they are, which is how Users can create holder
	 * objects without a context.
	 */
	public InboxChatUserDetails(){
		
	}
	
	/**
	 * Each setter writes a shared static field; the last write from any instance wins.
	 */
	public void SetUserId(String user_id){
		mUserId = user_id;
	}
	
	public void SetUserName(String username){
		mUserName = username;
	}
	
	public void SetUserEmail(String email){
		mUserEmail = email;
	}
	
	public void SetUserGender(String gender){
		mUserGender = gender;
	}
	
	public void SetUserInsurance(String insurance){
		mUserInsurance = insurance;
	}
	
	public void SetUserDisplayName(String diaplay_name){
		mUserDisplayName = diaplay_name;
	}
	
	public void SetUserFirstName(String first_name){
		mUserFname = first_name;
	}
	
	public void SetUserLastName(String last_name){
		mUserLname = last_name;
	}
	
	public void SetUserAddress1(String address1){
		mUserAddress1 = address1;
	}
	
	public void SetUserAddress2(String address1){
		mUserAddress2 = address1;
	}
	
	public void SetUserMobile(String mobile){
		mUserMobile = mobile;
	}
	
	public void SetUserPhone(String phone){
		mUserPhone = phone;
	}
	
	public void SetUserZip(String zip){
		mUserZip = zip;
	}
	
	public void SetUserCity(String city){
		mUserCity = city;
	}
	
	public void SetUserCountry(String country){
		mUserCountry = country;
	}
	
	public void SetUserState(String state){
		mUserState = state;
	}
	
	public void SetUserImage(String image){
		mUserProfileImg = image;
	}
	
	/**
	 * Get User's UserId.
	 * @return UserId.
	 */
	public String GetUserId(){
		return mUserId;
	}
	
	public String GetUserName(){
		return mUserName;
	}
	
	public String GetUserEmail(){
		return mUserEmail;
	}
	
	public String GetUserGender(){
		return mUserGender;
	}

	public String GetUserInsurance(){
		return mUserInsurance;
	}
	
	public String GetUserDisplayName(){
		return mUserDisplayName;
	}
	
	public String GetUserFirstName(){
		return mUserFname;
	}
	
	public String GetUserLastName(){
		return mUserLname;
	}
	
	/**
	 * Get Address of the User.
	 * @return UserAddress.
	 */
	public String GetUserAddress1(){
		return mUserAddress1;
	}

	public String GetUserAddress2(){
		return mUserAddress2;
	}
	
	/**
	 * Get Mobile Number of the User.
	 * @return MobileNumber.
	 */
	public String GetUserMobile(){
		return mUserMobile;
	}
	
	public String GetUserPhone(){
		return mUserPhone;
	}

	public String GetUserZip(){
		return mUserZip;
	}

	public String GetUserCountry(){
		return mUserCountry;
	}

	public String GetUserState(){
		return mUserState;
	}

	public String GetUserImage(){
		return mUserProfileImg;
	}
	
	/**
	 * Get City of the User.
	 * @return UserCity.
	 */
	public String GetUserCity(){
		return mUserCity;
	}
	
	/**
	 * Sets the context of the current activity.
	 */
	public void SetContext(Context context){
		// Though not static, this overwrites the static context shared by all instances.
		mContext = context;
	}
	
	/**
	 * Sets the shared context that onPreExecute, doInBackground and onPostExecute all read.
	 */
	public InboxChatUserDetails(Context context){
		mContext = context;
	}
	
	/**
	 * Runs off the UI thread and touches no views; it only builds the request and returns the raw
	 * SOAP reply.
	 */
	protected Vector<SoapObject> doInBackground(String... param) {
		Vector<SoapObject> resultNew = new Vector<SoapObject>();		
		InboxChatUserDetails tmpUserDetails = new InboxChatUserDetails();
                
		/**
		 * User Details module
		 */
		lHashMap = new LinkedHashMap<String, String>();
		// param[0] is the id of the user whose details are wanted, sent under the "id" name.
		lHashMap.put("id", param[0]);
		// The application key goes with every request under "UDID", after "id" in the
		// insertion-ordered map.
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));
    	
		SOAPConnection tmpConnection = new SOAPConnection(mContext);
        // Uses the same service, namespace and GetUserDetails method as the logged-in user lookup,
        // but the reply is turned into chat data instead of stored.
        resultNew = tmpConnection.SOAPConnect(mContext.getResources().getString(R.string.user_api_url), 
		mContext.getResources().getString(R.string.user_soap_namespace), 
		mContext.getResources().getString(R.string.user_method_GetUserDetails), lHashMap);
		
		return resultNew;
	}
 
	protected void onPreExecute(){
		// Requires mContext to be set and to be able to show a dialog; otherwise the dialog
		// creation fails before the background call starts.
		View customDialog1 = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog1);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
		
	}
	
	protected void onPostExecute(Vector<SoapObject> result){
		super.onPostExecute(result);
		
		try {
			// Closed first so the loading dialog goes away on both the no-network path and the
			// data path.
			mDialog.dismiss();
			// Only the first SoapObject matters; an empty or null result throws and ends in the
			// catch block with nothing opened.
			SoapObject tmpObject = result.get(0);
			
			// A "return" property of "nowifi", compared case-insensitively, means no network, not
			// user data.
			if(tmpObject.hasProperty("return") && tmpObject.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")) ){
				Config.LogV("No wifi","message got");
				
	            builder = Config.AlertBoxCustom(mContext,mContext.getResources().getString(R.string.title_NetworkConnection),
	        			mContext.getResources().getString(R.string.title_NoNetwork));
	        	// OK sends the user to the system settings screen to turn a connection on.
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	public void onClick(final DialogInterface alertDialog, int id) {
					 	Intent i = new Intent(Settings.ACTION_SETTINGS);
						i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(i);
					}
	 	    	});
	            alertDialog = builder.create();
	            alertDialog.show();
	            
				
			}else{
			
		// Users builds the holder from the reply; because its fields are static, reading temp
		// reads the shared values.
		InboxChatUserDetails temp = Users.GetInboxChatUserDetails(result);
		String dr_fullname = temp.GetUserFirstName();
		// The last name is appended only when non-empty: first "Ann" with last "Lee" gives "Ann
		// Lee", while an empty last name leaves just "Ann".
		if(!"".equals(temp.GetUserLastName())){
			dr_fullname = dr_fullname + " " + temp.GetUserLastName();
		}
		
		Config.LogV("GetInboxChatUserDetails "+"doctorDetails.GetUserId() "+temp.GetUserId());
		
		Intent mInbox = new Intent(mContext,Messaging.class);
		// "history" = "1" goes to Messaging on every launch from this task.
		mInbox.putExtra("history","1");
		mInbox.putExtra("dr_username", temp.GetUserName());
		// The id is trimmed before sending; a null id would throw here and be caught below, so
		// Messaging is not started.
		mInbox.putExtra("dr_user_id", temp.GetUserId().trim());
		mInbox.putExtra("name", dr_fullname);
		mInbox.putExtra("city", temp.GetUserCity());
		mInbox.putExtra("state", temp.GetUserState());
		mInbox.putExtra("user_image", temp.GetUserImage());
		// Started from the stored context, which is why it must be an activity or allowed to start
		// activities.
		mContext.startActivity(mInbox);
			}
	}catch(Exception ex){
		// Errors from parsing or launching are only printed; the user gets no message.
		ex.printStackTrace();
	}
}
}
