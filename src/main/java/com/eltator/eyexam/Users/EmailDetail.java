/*
 * Shows one inbox message, read from the "inbox_item" extra, as a web page with a panel of doctor
 * actions below it. The message type and chat flag decide whether the panel shows and which
 * buttons are enabled. For a logged-in user, onCreate loads the page, marks an unread message as
 * read on the server and asks whether its doctor is a favorite. The buttons start similar request
 * tasks or open the chat screen. CheckFavoriteResponse is static and works on the static context
 * and favorite button set by the latest onCreate, so it acts on the most recently created screen.
 */
package com.eltator.eyexam.Users;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetAppointmentDetails;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetResponseStringDoctor;
import com.eltator.eyexam.Data.APIParser.InboxChatUserDetails;
import com.eltator.eyexam.Data.PatientInbox;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmailDetail extends BaseActivity implements View.OnClickListener { 
	private WebView mEmailView;
	private Dialog mDialog;
	private PatientInbox objPatientMessage;
	private boolean customTitleSupported;
	private TextView mEmailTitle,mEmailSender,mEmailContent;
	private ImageButton mImBtDrProfile,mImBtDrMessage,mImBtDrAppointment;
	/**
	 * Static so that CheckFavoriteResponse can reach it; each onCreate replaces it.
	 */
	private static ImageButton mImBtDrFavorite;
	private Intent parent;
	private LinearLayout llBottomPanel;
	private static Context mContext;
	private SharedPreferences userSharePref;
	private int emailID;
	private int isLoggedIn;
	private String[] params;
	
	/**
	 * Written only by CheckFavoriteResponse and shared by all instances.
	 */
	private static boolean isFavorite=false; 
	 /** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 
			 super.onCreate(savedInstanceState);
			 
			 mContext=this;
			 customTitleSupported = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			 setContentView(R.layout.user_email_detail);
	        mEmailView = (WebView) findViewById(R.id.webViewEmail);
	        llBottomPanel=(LinearLayout)findViewById(R.id.llBottomPanel);
	        mImBtDrProfile=(ImageButton)findViewById(R.id.imBtProfile);
	        mImBtDrFavorite=(ImageButton)findViewById(R.id.imBtDrFavorite);
	        mImBtDrMessage=(ImageButton)findViewById(R.id.imBtMessage);
	        mImBtDrAppointment=(ImageButton)findViewById(R.id.imBtAppointment);
	        
	        objPatientMessage=(PatientInbox) getIntent().getSerializableExtra("inbox_item");
	        // "EyeXam Reminder" messages hide the panel entirely. For other messages, the
	        // appointment button is active only for type "Appointment", and chat is turned off
	        // when the chat flag is "0"; both comparisons ignore case.
	        if(objPatientMessage.GetType().equalsIgnoreCase("EyeXam Reminder")){
	        	llBottomPanel.setVisibility(View.GONE);
	        }else{
	        	llBottomPanel.setVisibility(View.VISIBLE);
	        	if(objPatientMessage.GetType().equalsIgnoreCase("Appointment")){
	        		mImBtDrAppointment.setImageResource(R.drawable.calandar_icon_xml);
	        	}else{
	        		mImBtDrAppointment.setImageResource(R.drawable.calandar_icon_over);
	        		mImBtDrAppointment.setEnabled(false);
	        	}
	        	
	        	if(objPatientMessage.GetChatOnOff().equalsIgnoreCase("0")){
	        		mImBtDrMessage.setImageResource(R.drawable.chat_icon_over);
	        		mImBtDrMessage.setEnabled(false);
	        	}else{
	        		mImBtDrMessage.setImageResource(R.drawable.chat_icon_xml);
	        	}
	        }
	        // Listeners are attached even when the panel is hidden or a button is disabled; a
	        // disabled button does not deliver taps.
	        mImBtDrProfile.setOnClickListener(this);
	        mImBtDrFavorite.setOnClickListener(this);
	        mImBtDrMessage.setOnClickListener(this);
	        mImBtDrAppointment.setOnClickListener(this);
	        
	        userSharePref=PreferenceManager.getDefaultSharedPreferences(this);
	        // Everything below runs only when the stored "LoggedInUser" value is non-zero: the
	        // title, the page load, the read marking and the favorite check.
	        isLoggedIn=Integer.parseInt(userSharePref.getString("LoggedInUser","0"));
	        if(isLoggedIn!=0){
		        	// The message id must be numeric here; no catch surrounds this, so a
		        	// non-numeric id throws out of onCreate.
		        	emailID=Integer.parseInt(objPatientMessage.GetId());
		        	new Titlebar(objPatientMessage.GetTitle(),customTitleSupported,this);
		        	mEmailView.setWebViewClient(new WebViewClient(){
		        	    //Custom processing starts here!
		        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        	        // Loading the URL here and returning true keeps link clicks inside
		        	        // this WebView instead of handing them to another app.
		        	        Config.LogV("Processing webview url click...");
		        	 view.loadUrl(url);
		        	        return true;
		        	    }
		        	    @Override
		    	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    	            // Refuse pages with invalid SSL certificates
		    	            handler.cancel();
		    	        }
		    	 
		    	         //Show loader on url load
		    	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	            // The loader of an earlier start of this load is closed first.
		    	            if (mDialog != null) mDialog.dismiss();
		    	         
		    	            //Call the custom dialog
		    	        	
		    	        	View dialogView = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
		    	            
		    	            // A non-cancelable translucent dialog serves as the loader; the user
		    	            // cannot close it, so it stays up until onPageFinished dismisses it.
		    	            mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		    	            mDialog.setContentView(dialogView);
		    	            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    	            mDialog.setCancelable(false);
		    	            
		    	            mDialog.show();
		    	        }
		    	        public void onPageFinished(WebView view, String url) {
		    	            Config.LogV("Finished loading URL: " +url);
		    	            if (mDialog.isShowing()) {
		    	            	mDialog.dismiss();
		    	            }
		    	        }
		        	});
		        	
		        	mEmailView.loadUrl(objPatientMessage.GetPageURL());
		        	mEmailView.getSettings().getJavaScriptEnabled();
	        
	        // Only the read flag "0" triggers the server update. The local copy is set to "1" at
	        // once, without waiting for the reply.
	        if(objPatientMessage.GetReadStatus().equalsIgnoreCase(new String("0"))){
	        	Config.LogV("unread","true");
	        	setMessageAsRead(objPatientMessage.GetId());
	        	objPatientMessage.SetReadStatus("1");
	        }
	        CheckForFavorite();
	        }
	        
	 }
	 public void onClick(View v) {
         // The four checks are separate ifs, but since v is a single view, at most one branch
         // runs.
         if(v==mImBtDrProfile){
        	 gotoDoctorProfile(objPatientMessage.GetDrID());
         }
         if(v==mImBtDrFavorite){
        	 mImBtDrFavorite.setImageResource(R.drawable.favour_off);
        	 mImBtDrFavorite.invalidate();
        	 AddtoFavorites();
         }
         if(v==mImBtDrMessage){
        	// With neither a doctor id nor a doctor user id, chat opens directly. The user name is
        	// the practice name without spaces, then "X", then the phone with dashes, brackets and
        	// spaces removed. Example: practice "Eye Care" and phone "(555) 123-4567" give
        	// "EyeCareX5551234567". Otherwise the doctor is first looked up through its group.
        	if(objPatientMessage.GetDrID().equals("") && objPatientMessage.GetDoctorUserId().equals("")){
        		Config.LogV("objPatientMessage.GetDrID().equals() ");
        		Intent openMessageIntent=new Intent(this, Messaging.class);
        		openMessageIntent.putExtra("dr_username", objPatientMessage.GetDrPractice().replaceAll(" ", "")+"X"+objPatientMessage.GetPhone().replaceAll("[-() ]*",""));
        		openMessageIntent.putExtra("dr_user_id", "");
        		openMessageIntent.putExtra("name", objPatientMessage.GetDoctorName());
        		openMessageIntent.putExtra("practice_name", objPatientMessage.GetDrPractice());
        		openMessageIntent.putExtra("address", objPatientMessage.GetAddress());
        		openMessageIntent.putExtra("city", objPatientMessage.GetCity());
        		openMessageIntent.putExtra("state", objPatientMessage.GetState());
        		openMessageIntent.putExtra("zip", objPatientMessage.GetZip());
        		openMessageIntent.putExtra("phone", objPatientMessage.GetPhone());
        		openMessageIntent.putExtra("user_image", objPatientMessage.GetUserProfileImage());
        		
    			startActivity(openMessageIntent);
        	}else{
        	Config.LogV("NOT NULL objPatientMessage.GetDrID().equals() ");
        	getChatDoctorDetails(objPatientMessage.GetUserGroupId(),objPatientMessage.GetDoctorUserId());
        	}
        	
         }
         if(v==mImBtDrAppointment){
   		 		// The appointment id is the single parameter of the details task.
   		 		params=new String[1];
   		 		params[0]=objPatientMessage.GetAppointmentID();
   		 		new GetAppointmentDetails(mContext).execute(params);
         }
   }
	 //set as read
		public void setMessageAsRead(String id){
			// Requests go out as two maps, one holding the method name from resources and one
			// holding the parameters, passed together as an array to GetResponseStringDoctor.
			LinkedHashMap<String,String> lHashMapMethod=new LinkedHashMap<String,String>();
			LinkedHashMap<String,String> lHashMapParams=new LinkedHashMap<String,String>();
			lHashMapMethod.put("method",getResources().getString(R.string.doctor_method_SetRead));
			lHashMapParams.put("id",id);
			new GetResponseStringDoctor(this).execute(new LinkedHashMap[]{lHashMapMethod,lHashMapParams});
			
			
		}
	 private  void gotoDoctorProfile(String drID){
		 
		 new GetClinicDoctorsDetails(this).execute(new String[]{drID});
		 
	 }
	 private void AddtoFavorites(){
			LinkedHashMap<String,String> lHashMapMethod=new LinkedHashMap<String,String>();
			LinkedHashMap<String,String> lHashMapParams=new LinkedHashMap<String,String>();
			
			// Sends the add request with empty user_favourite and location_id, along with the
			// logged-in id, the message's doctor id and the application key as UDID.
			lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_AddToContact));
			lHashMapParams.put("user_id",userSharePref.getString("LoggedInUser","0"));
			lHashMapParams.put("user_favourite","");
			lHashMapParams.put("location_id","");
			lHashMapParams.put("dr_id", objPatientMessage.GetDrID());
			lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
			new GetResponseStringDoctor(mContext).execute(new LinkedHashMap[]{lHashMapMethod,lHashMapParams});
			
			
		}
	 private void CheckForFavorite(){
			LinkedHashMap<String,String> lHashMapMethod=new LinkedHashMap<String,String>();
			LinkedHashMap<String,String> lHashMapParams=new LinkedHashMap<String,String>();
			// CheckFavoriteResponse looks for a response key equal to this same method string, so
			// the two must stay in step.
			lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_CheckFavourite));
			lHashMapParams.put("user_id",userSharePref.getString("LoggedInUser","0"));
			lHashMapParams.put("dr_id", objPatientMessage.GetDrID());
			lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
			new GetResponseStringDoctor(mContext).execute(new LinkedHashMap[]{lHashMapMethod,lHashMapParams});
			
	 
	    }
	    /**
	     * Uses only the entry whose key equals the check-favourite method name.
	     * Boolean.parseBoolean reads "true" in any case as a favorite and anything else, including
	     * "1" or null, as not. A favorite gets the over icon and a disabled button; otherwise the
	     * button is re-enabled with the normal icon.
	     */
	    public static void CheckFavoriteResponse(HashMap<String,String> response){
	    	for(Map.Entry<String, String> entry : response.entrySet()){
				if(mContext.getResources().getString(R.string.doctor_method_CheckFavourite).equals(entry.getKey())){
					if(Boolean.parseBoolean(entry.getValue())){
		        		isFavorite=true;
		        		mImBtDrFavorite.setImageResource(R.drawable.favorite_icon_over);
		        		mImBtDrFavorite.setEnabled(false);
		        		mImBtDrFavorite.invalidate();
		        	}else{
		        		isFavorite=false;
		        		mImBtDrFavorite.setImageResource(R.drawable.favorite_icon_xml);
		        		mImBtDrFavorite.setEnabled(true);
		        		mImBtDrFavorite.invalidate();
		        	}
					
				
				}
	    	}
	    	
	    }
	    private  void getChatDoctorDetails(String groupID,String drUserID){
	    	// Group "1" fetches doctor details and group "3" fetches inbox chat user details, both
	    	// by the doctor user id. Any other group starts nothing, so the chat button then has
	    	// no effect.
	    	if (groupID.equalsIgnoreCase("1")) {
				new GetDoctorsDetails(this).execute(new String[]{drUserID});
			} else if(groupID.equalsIgnoreCase("3")){
				new InboxChatUserDetails(this).execute(new String[]{drUserID});
			}
	    }
}
