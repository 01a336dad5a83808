/*
 * Shows one doctor's profile. onCreate reads whichever of five intent extras started the screen
 * (doctor, clinic_doctors, vsp_doctors, favorites, inbox_doctor_profile), copies the doctor's
 * name, contact, location and chat fields into instance fields, and builds the URL that the
 * WebView loads. Page links with a didtap scheme are caught to dial, open a map, or open the
 * sponsor or Config.MiruURL site. Buttons send email, open Facebook, add a favorite, show
 * promotions, open messaging or start booking; favorite, messaging and booking first require a
 * logged-in user. Favorite, promotion-count and sponsor-log requests go through
 * GetResponseStringDoctor, and the static SoapResponse handles replies keyed by the same method
 * names through the static mContext, mImBtFavorite and mImBtPromo.
 */
package com.eltator.eyexam.Users.Doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.GraphUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctors;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetDoctorsList;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.Data.APIParser.GetMiruURL;
import com.eltator.eyexam.Data.APIParser.GetPromotionDetails;
import com.eltator.eyexam.Data.APIParser.GetResponseStringDoctor;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.SetDoctorPatients;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.Facebook;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Appointments.Appointments;
import com.eltator.eyexam.Users.Chat.Messaging;
import com.eltator.eyexam.Users.Signin;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;

public class DoctorProfile extends BaseActivity implements OnClickListener{

	/**
	 * Default shared preferences; "LoggedInUser" holds the logged-in user id as a string, with "0"
	 * when no one is logged in.
	 */
	SharedPreferences userSharePref;
	/**
	 * Used only by the appointment dialog, to store the appointment_* keys before the calendar
	 * opens.
	 */
	SharedPreferences.Editor mEditor;
	
	private TextView mTxtName;
	/**
	 * Static so the static SoapResponse can change its image and enabled state; it holds the view
	 * of the most recently created instance.
	 */
	private static ImageButton mImBtFavorite;
	/**
	 * Static for the same reason as mImBtFavorite; SoapResponse sets its image and blinking from
	 * the promotion count.
	 */
	private static ImageButton mImBtPromo;
	private ImageButton mImBtFacebook;
	private ImageButton mImBtEmail;
	private ImageButton mImBtOnline;
	private ImageButton mImBtYelp;
	private Button mBtMessage;
	private Button mBtAppointment;
	/**
	 * Loading dialog for the WebView; onPageStarted replaces it on every page start and
	 * onPageFinished hides it.
	 */
	private Dialog mDialog;
	/**
	 * Parsed from "LoggedInUser"; 0 means logged out. A value that is not an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int isLoggedIn;
	/**
	 * Starts as the url_profile resource and gets query parameters appended in onCreate, or is
	 * replaced by the Facebook page URL when mShowFbPage is "1".
	 */
	private String mProfileUrl;
	
	
	/**
	 * Loading dialog for the Facebook session callback, kept apart from mDialog so the WebView
	 * loader is not affected.
	 */
	private Dialog mDialog1;
	private boolean customTitleSupported;
	/**
	 * Location hash, passed to SetDoctorPatients and sent as hash_key when the profile is looked
	 * up without a doctor id.
	 */
	private String mHashKey;
	
	private String mLocationId; 
	/**
	 * Static; set to this activity in onCreate and used by dialogs, request tasks and the static
	 * SoapResponse.
	 */
	private static Context mContext;
	private Intent mIntent;

	/**
	 * An empty value means the doctor has no id: the profile URL uses hash_key and names, booking
	 * takes the vsp-doctor path, and the favorite and promotion checks are skipped.
	 */
	private static String mDrId;
	private GetDoctorsList mDoctorsList;
	/** True for a single doctor, false for a clinic doctor. */
	private boolean isSingle;
	
	/**
	 * Starts empty, so the name TextView shows nothing if no branch fills it.
	 */
	private String mDrName = "";
	private String mDrLname;
	/**
	 * Doctor's user or clinic id depending on the extra; sent as user_id in the promotion and
	 * sponsor-log requests and as dr_user_id to Messaging.
	 */
	private String mDrUserId; 

	private RatingBar mRatingBar;
	/**
	 * Rating from GetYelpRate; 0 when that text is not a number, e.g. "" or "n/a".
	 */
	private float mRating;
	private WebView mWebViewProfile;

	/**
	 * "1" lets the message button open Messaging, "0" greys it out and disables it.
	 */
	private String mDrOnline = "";
	/**
	 * "1" makes the WebView load mFbPageUrl instead of the built profile URL and is the condition
	 * for the sponsor popup.
	 */
	private String mShowFbPage = "";
	private String mFbPageUrl = "";
	private String mPhone = ""; 
	private String mLattitude = ""; 
	private String mLongitude = ""; 
	private String mSponsorWebsite = "";
	/**
	 * Chat partner details passed to Messaging by goToMessageBoxView.
	 */
	private String mUsername = "", mName = "",mCity = "",mState= "",mUSerProfImage = "";

	private boolean isFavorite = false;

	/**
	 * mZip, mDrAddress and mPracticename are filled only in the vsp_doctors branch; in other
	 * branches the appointment preferences get empty strings for them.
	 */
	private String mZip ="";
	private String mDrAddress ="";
	private String mPracticename ="";

	private Class parentActivity;
	private Intent nextActivity;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	/**
	 * Five values for GetAppointmentCalendar: zero-padded month, year, then three doctor-specific
	 * values that differ between the two booking paths.
	 */
	private String[] params;
	/**
	 * "doctor_chat_info" array; the clinic branch reads index 0 online flag, 1 username, 3 name, 4
	 * city, 5 state, 6 image and 7 appointment flag.
	 */
	private String[] mChatInfo;
	private GetAppointmentCalendar objGetAppointmentCalendar;
  private  GetClinicDoctors mClinicDoctor;
	private GetClinicDoctorsDetails mClinicDoctorDetails;
	
	/**
	 * "doctor_address" array as used here: 0 street address, 1 "city, state zip", 2 phone, 3
	 * latitude, 4 longitude, 5 location id, 6 hash key, 7 doctor user id, 8 practice name, 9 user
	 * image.
	 */
	private String[] mAddress;
	private GetVSPDoctorsDetails mVSPDoctor;

	private GetFavorites mFavoritesDoctor;
	/**
	 * Static; holds the last positive promotion count written by SoapResponse.
	 */
	private static int numPromotion = 0;
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; its result tells Titlebar whether
		// the custom title can be used.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.doctor_profile);
		new Titlebar(this.getResources().getString(R.string.title_doctor_profile), customTitleSupported,this);
		// Set before the branches because GetMiruURL, the dialogs and the request tasks all use
		// it.
		mContext = DoctorProfile.this;
		if(Config.MiruURL == "") {
		    Config.LogV("Getting Miru URL");
	    new GetMiruURL(mContext).execute("");
			
		}
		
	   userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// Any non-integer stored value throws NumberFormatException here.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));

		mProfileUrl = getResources().getString(R.string.url_profile);
		
		mTxtName = (TextView)findViewById(R.id.txtDrName);
		mRatingBar = (RatingBar)findViewById(R.id.ratingBar);
		mImBtFacebook = (ImageButton)findViewById(R.id.imBtFacebook);
		mImBtEmail = (ImageButton)findViewById(R.id.imBtEmail);
		mImBtPromo = (ImageButton)findViewById(R.id.imBtPromo);
		mWebViewProfile = (WebView)findViewById(R.id.webViewProfile);
		mBtMessage = (Button)findViewById(R.id.imBtMessage);
		mBtAppointment = (Button)findViewById(R.id.btAppointment);
		mImBtFavorite = (ImageButton)findViewById(R.id.imBtFavorites);
	
		mImBtYelp = (ImageButton)findViewById(R.id.imBtYelp);

		mImBtEmail.setOnClickListener(this);
		mImBtFacebook.setOnClickListener(this);
		mImBtFavorite.setOnClickListener(this);
		mImBtPromo.setOnClickListener(this);
		mBtMessage.setOnClickListener(this);
		mBtAppointment.setOnClickListener(this);
		// Default booking tag; it becomes "vsp-doctor" after the branches when mDrId is empty, and
		// onClick passes it to DoAppointment.
		mBtAppointment.setTag("non-vsp");
		
		// The extras are checked in this order and the first match wins; each branch fills the
		// same fields from a different source type.
		if (getIntent().hasExtra("doctor")) {
			isSingle = true;
			mDoctorsList = (GetDoctorsList)getIntent().getSerializableExtra("doctor");
			if(mDoctorsList!= null)
			{
				mChatInfo = getIntent().getExtras().getStringArray("doctor_chat_info");

				// Name choice: display name, else user first and last name, else doctor first and
				// last name; e.g. display "" and user "Ann", "Lee" gives "Ann Lee".
				if(!"".equals(mDoctorsList.GetDisplayName())){
					mDrName = mDoctorsList.GetDisplayName();
				}else if(!"".equals(mDoctorsList.GetUserFname())){
					mDrName = mDoctorsList.GetUserFname() + " " + mDoctorsList.GetUserLName();
				}else if(!"".equals(mDoctorsList.GetDrFname())){
					mDrName = mDoctorsList.GetDrFname() + " " + mDoctorsList.GetDrLname();
				}

				if(mDoctorsList.GetUserPhone() != ""){
					mPhone = mDoctorsList.GetUserPhone();
				}

				if(mDoctorsList.GetLatitude() != ""){
					mLattitude = mDoctorsList.GetLatitude();
				}

				if(mDoctorsList.GetLongitude() != ""){
					mLongitude = mDoctorsList.GetLongitude();
				}

				mDrUserId = mDoctorsList.GetUserId();		      		   	
				mDrId = mDoctorsList.GetDrId();
				mHashKey = mDoctorsList.GetLocationHash();
				mDrLname = mDoctorsList.GetDrLname();
				mLocationId= mDoctorsList.GetLocatioId();


				mName  = mDoctorsList.GetUserFname();
				if(mDoctorsList.GetUserLName() != ""){
					mName += " " + mDoctorsList.GetUserLName();
				}
				mUsername  = mDoctorsList.GetUserName();
				mCity  = mDoctorsList.GetUserCity();
				mState  = mDoctorsList.GetState();
				mUSerProfImage  = mDoctorsList.GetUserProfileImage();

				
				mDrOnline = mDoctorsList.GetChatOnOff();
				
				if(mDrOnline.equals("0")){
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}

				if(mDoctorsList.GetAppointmentOnOff().equals("0")){
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}	
				
				
				try{
					// Float.valueOf throws NumberFormatException for non-numeric text such as "",
					// and the catch turns that into a rating of 0.
					mRating  = Float.valueOf(mDoctorsList.GetYelpRate());
				}catch(NumberFormatException e){
					mRating = 0;
				}



				Config.LogV("yelp = " + mDoctorsList.GetYelpRate());
				Config.LogV("rating = " + mRating);
			
							    
			  // Query shared by the branches: platform type, UDID from Config.GetApplicationKey,
			  // the logged-in user id ("0" when logged out) and loc_id.
			  mProfileUrl = mProfileUrl + "?type=Android&UDID=" + Config.GetApplicationKey(mContext)+"&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&loc_id=" + mLocationId;
				// Without a doctor id the server gets hash_key plus the names, with spaces in the
				// first name replaced by %20; with an id it gets dr_id and dr_user_id.
				if("".equals(mDoctorsList.GetDrId())){
					 mProfileUrl += "&hash_key=" + mHashKey + "&dr_fname=" + mDoctorsList.GetDrFname().replaceAll(" ", "%20") + "&dr_lname=" + mDrLname + "&dr_mname=" + mDoctorsList.GetDrMname();
				      Config.LogV("mDoctorsList.GetDrId() prfile url = " + mProfileUrl);
				}else{
					mProfileUrl += "&dr_id=" + mDrId + "&dr_user_id=" + mDoctorsList.GetUserId();
					Config.LogV("mDoctorsList prfile url = " + mProfileUrl);
				}

			}else{
				Config.LogV(" mDoctorsList NULL");
			}			
		} else if (getIntent().hasExtra("clinic_doctors")) {

			isSingle = false;
			mClinicDoctor = (GetClinicDoctors)getIntent().getSerializableExtra("clinic_doctors");
			if(mClinicDoctor!= null)
			{
				// The clinic branch takes location and contact data from doctor_address and chat
				// data from doctor_chat_info instead of from the clinic object.
				mAddress = getIntent().getExtras().getStringArray("doctor_address");
				mChatInfo = getIntent().getExtras().getStringArray("doctor_chat_info");

				// The name is built first, middle, last with single spaces and trimmed after each
				// step; e.g. "Ann", "", "Lee" gives "Ann Lee" because the empty middle name is
				// skipped.
				if(mClinicDoctor.GetDrFname() != ""){
					mDrName = mClinicDoctor.GetDrFname();
					mDrName = mDrName.trim();
				}

				if(mClinicDoctor.GetDrMname() != ""){
					mDrName += " " +  mClinicDoctor.GetDrMname();
					mDrName = mDrName.trim();
				}				

				if(mClinicDoctor.GetDrLname() != ""){
					mDrName += " " +  mClinicDoctor.GetDrLname();
					mDrName = mDrName.trim();
				}				
				if(mAddress[2] != ""){
					mPhone = mAddress[2];
				}

				if(mAddress[3] != ""){
					mLattitude = mAddress[3];
				}

				if(mAddress[4] != ""){
					mLongitude = mAddress[4];
				}

				
				// The Facebook page flag and URL are taken together, only when the flag is
				// non-empty.
				if(mClinicDoctor.GetShowFbPage() != ""){
					mShowFbPage = mClinicDoctor.GetShowFbPage();
					mFbPageUrl = mClinicDoctor.GetFbPage();
				}
				
				mDrUserId = mAddress[7];
				mDrId = mClinicDoctor.GetDrId();
				mHashKey = mAddress[6];
				mDrLname = mClinicDoctor.GetDrLname();

				mLocationId = mAddress[5];
				mDrOnline = mChatInfo[0];
				mUsername  = mChatInfo[1];
				mName  = mChatInfo[3];
				mCity  = mChatInfo[4]; 
				mState  = mChatInfo[5];
				mUSerProfImage = mChatInfo[6];
				
				if(mDrOnline.equals("0")){
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}

				// Index 7 of the chat info is the appointment flag; "0" greys out and disables
				// booking.
				if(mChatInfo[7].equals("0")){
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}	

			
				try{
					mRating  = Float.valueOf(mClinicDoctor.GetYelpRate());
				}catch(NumberFormatException e){
					mRating = 0;
				}

				
			    Config.LogV("yelp = " + mClinicDoctor.GetYelpRate());
				Config.LogV("rating = " + mRating);

		
			    // The sponsor popup is shown here, before the WebView is set up; showSponserDialog
			    // shows it only when the Facebook flag is "1" and the sponsor id is a positive
			    // number.
			    mSponsorWebsite = mClinicDoctor.GetSponsorWebsite();
		    	showSponserDialog( mShowFbPage,  mClinicDoctor.GetSponserID(), 
		    			mClinicDoctor.GetSponsorWebsite(), mClinicDoctor.GetSponsorLogoUrl());

		    
		    // With the Facebook page flag on, none of the profile query parameters are built.
		    if(mShowFbPage.equals("1")){
		    	mProfileUrl = mFbPageUrl;
		    }else{
		    	mProfileUrl = mProfileUrl + "?type=Android&UDID=" + Config.GetApplicationKey(mContext)+"&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&loc_id=" + mLocationId;
		    	
		    	Config.LogV("Dr id = " + mDrId);
				if("".equals(mClinicDoctor.GetDrId())){
				      mProfileUrl += "&hash_key=" + mHashKey + "&dr_fname=" + mClinicDoctor.GetDrFname().replaceAll(" ", "%20") + "&dr_lname=" + mDrLname + "&dr_mname=" + mClinicDoctor.GetDrMname();
				      Config.LogV("mDoctorsList.GetDrId() prfile url = " + mProfileUrl);
				}else{
					mProfileUrl += "&dr_id=" + mDrId + "&dr_user_id=" + mAddress[7];
					Config.LogV("mDoctorsList prfile url = " + mProfileUrl);
				}
		    }

			}else{
				Config.LogV(" mClinicDoctor NULL");
			}			


		} else if (getIntent().hasExtra("vsp_doctors")) {	
			// isSingle is not set in this branch, so it keeps its default false.
			mVSPDoctor = (GetVSPDoctorsDetails)getIntent().getSerializableExtra("vsp_doctors");
			if(mVSPDoctor!= null)
			{
				mAddress = getIntent().getExtras().getStringArray("doctor_address");

				// The rating bar and rating button are hidden, and the promotion and favorite
				// buttons are disabled, for this doctor type.
				mRatingBar.setVisibility(View.INVISIBLE);
				mImBtYelp.setVisibility(View.INVISIBLE);
				mImBtPromo.setEnabled(false);
				mImBtFavorite.setEnabled(false);
				mImBtFavorite.setImageResource(R.drawable.favour_off);

				if(mVSPDoctor.GetDrFname() != ""){
					mDrName = mVSPDoctor.GetDrFname().trim();
				}

				if(mVSPDoctor.GetDrMname() != ""){
					mDrName += " " +  mVSPDoctor.GetDrMname().trim();
				}				

				if(mVSPDoctor.GetDrLname() != ""){
					mDrName += " " +  mVSPDoctor.GetDrLname().trim();
				}				


				if(mVSPDoctor.GetUserPhone() != ""){
					mPhone = mVSPDoctor.GetUserPhone();
				}

				if(mAddress[3] != ""){
					mLattitude = mAddress[3];
				}

				if(mAddress[4] != ""){
					mLongitude = mAddress[4];
				}

				// Address index 1 is read as "City, ST 12345": the comma split gives "City" and "
				// ST 12345", which is trimmed and split on the space into "ST" and "12345". An
				// address without a comma throws ArrayIndexOutOfBoundsException.
				String[] addressDetails = mAddress[1].split(",");
				addressDetails[1] = addressDetails[1].trim();
				String[] stateZipInfo = addressDetails[1].split(" ");
				// Both ids are emptied, so booking uses the vsp-doctor tag and onCreate skips the
				// favorite and promotion checks.
				mDrUserId = "";
				mDrId = "";
				mHashKey = mAddress[6];
				mDrLname = mVSPDoctor.GetDrLname();

				mLocationId = mAddress[5];

				
				mCity  = addressDetails[0]; 
				mState  = stateZipInfo[0];
				// The phone from address index 2 replaces any value taken from GetUserPhone above.
				mPhone = mAddress[2];
				mZip = stateZipInfo[1];
				mDrAddress = mAddress[0];
				mPracticename = mAddress[8];

				// This branch has no doctor id, so it always uses the hash-key form of the query.
				mProfileUrl = mProfileUrl + "?type=Android&UDID=" + Config.GetApplicationKey(mContext) +"&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&loc_id=" + mLocationId;
				mProfileUrl += "&hash_key=" + mHashKey + "&dr_fname=" + mVSPDoctor.GetDrFname().replaceAll(" ", "%20") + "&dr_lname=" + mDrLname + "&dr_mname=" + mVSPDoctor.GetDrMname();

			}else{
				Config.LogV(" GetVSPDoctorsDetails NULL");
			}		


		} else if (getIntent().hasExtra("favorites")) {

			mFavoritesDoctor = (GetFavorites)getIntent().getSerializableExtra("favorites");
			if(mFavoritesDoctor!= null)
			{
        // A user group id of "1" marks a single doctor; anything else counts as a clinic doctor
        // when booking.
        isSingle = mFavoritesDoctor.GetUserGroupID()
                .equalsIgnoreCase(new String("1"));
				if(mFavoritesDoctor.GetDrFname() != ""){
					mDrName = mFavoritesDoctor.GetDrFname();
					mDrName = mDrName.trim();
				}

				if(mFavoritesDoctor.GetDrMname() != ""){
					mDrName += " " +  mFavoritesDoctor.GetDrMname();
					mDrName = mDrName.trim();
				}				

				if(mFavoritesDoctor.GetDrLname() != ""){
					mDrName += " " +  mFavoritesDoctor.GetDrLname();
					mDrName = mDrName.trim();
				}				


				if(mFavoritesDoctor.GetUserPhone() != ""){
					mPhone = mFavoritesDoctor.GetUserPhone();
				}

				if(mFavoritesDoctor.GetLatitude() != ""){
					mLattitude = mFavoritesDoctor.GetLatitude();
				}

				if(mFavoritesDoctor.GetLongitude() != ""){
					mLongitude = mFavoritesDoctor.GetLongitude();
				}

				
				
				if(mFavoritesDoctor.GetShowFbPage() != ""){
					mShowFbPage = mFavoritesDoctor.GetShowFbPage();
					mFbPageUrl = mFavoritesDoctor.GetFbPage();
				}
				
				// Here the doctor user id is the clinic id of the favorite record.
				mDrUserId = mFavoritesDoctor.GetClinicID();		      		   	
				mDrId = mFavoritesDoctor.GetDrID();
				mHashKey = mFavoritesDoctor.GetLocationHash();
				mDrLname = mFavoritesDoctor.GetDrLname();

				mLocationId = mFavoritesDoctor.GetLocationID();
				mDrOnline = mFavoritesDoctor.GetChatOnOff();
				Config.LogV("mDrOnline" + " = " + mDrOnline);
				if(mDrOnline.equals("0")){
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}
				
				if(mFavoritesDoctor.GetAppointmentOnOff().equals("0")){
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}
				
				mName  = mFavoritesDoctor.GetUserFname();
				if(mFavoritesDoctor.GetUserLname() != ""){
					mName += " " + mFavoritesDoctor.GetUserLname();
				}
				mUsername  = mFavoritesDoctor.GetUserName();
				mCity  = mFavoritesDoctor.GetUserCity();
				mState  = mFavoritesDoctor.GetState();
				mUSerProfImage  = mFavoritesDoctor.GetUserProfileImage();		

				
				try{
					mRating  = Float.valueOf(mFavoritesDoctor.GetYelpRate());
				}catch(NumberFormatException e){
					mRating = 0;
				}

				
			    Config.LogV("yelp = " + mFavoritesDoctor.GetYelpRate());
				Config.LogV("rating = " + mRating);
		
			    mSponsorWebsite = mFavoritesDoctor.GetSponserWebsite();
		    	showSponserDialog( mShowFbPage,  mFavoritesDoctor.GetSponsorID(), 
		    			mFavoritesDoctor.GetSponserWebsite(), mFavoritesDoctor.GetSponsorLogoUrl());

		    
		    if(mShowFbPage.equals("1")){
		    	mProfileUrl = mFbPageUrl;
		    }else{
		    	mProfileUrl = mProfileUrl + "?type=Android&UDID=" + Config.GetApplicationKey(mContext)+"&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&loc_id=" + mLocationId;
		    	Config.LogV("prof url = " + mProfileUrl);
		    	Config.LogV("Dr id = " + mFavoritesDoctor.GetDrID());
				if("".equals(mFavoritesDoctor.GetDrID())){
					 mProfileUrl += "&hash_key=" + mHashKey + "&dr_fname=" + mFavoritesDoctor.GetDrFname().replaceAll(" ", "%20") + "&dr_lname=" + mDrLname + "&dr_mname=" + mFavoritesDoctor.GetDrMname();
				    
				}else{
					// dr_user_id comes from GetUserID, not from the clinic id stored in mDrUserId.
					mProfileUrl += "&dr_id=" + mFavoritesDoctor.GetDrID() + "&dr_user_id=" + mFavoritesDoctor.GetUserID();
					Config.LogV("mDoctorsList prfile url = " + mProfileUrl);
				}
		    	
		    }
			    
			}else{
				Config.LogV(" mFavoritesDoctor NULL");
			}
		} else if (getIntent().hasExtra("inbox_doctor_profile")) {

			mClinicDoctorDetails = (GetClinicDoctorsDetails)getIntent().getSerializableExtra("inbox_doctor_profile");
				if(mClinicDoctorDetails!= null)
				{
					// As in the favorites branch, a group id of "1" marks a single doctor.
					isSingle =  mClinicDoctorDetails.getUserGroupID()
                    .equalsIgnoreCase(new String("1"));
					if(mClinicDoctorDetails.getDrFname() != ""){
						mDrName = mClinicDoctorDetails.getDrFname();
						mDrName = mDrName.trim();
					}

					if(mClinicDoctorDetails.getDrMname() != ""){
						mDrName += " " +  mClinicDoctorDetails.getDrMname();
						mDrName = mDrName.trim();
					}				

					if(mClinicDoctorDetails.getDrLname() != ""){
						mDrName += " " +  mClinicDoctorDetails.getDrLname();
						mDrName = mDrName.trim();
					}
				
					// The qualification follows the last name, e.g. "Ann", "", "Lee", "OD" gives
					// "Ann Lee OD".
					if(mClinicDoctorDetails.getDrQualification() != ""){
						mDrName += " " +  mClinicDoctorDetails.getDrQualification();
						mDrName = mDrName.trim();
					}				

					if(mClinicDoctorDetails.getUserPhone() != ""){
						mPhone = mClinicDoctorDetails.getUserPhone();
					}

					if(mClinicDoctorDetails.getLatitude() != ""){
						mLattitude = mClinicDoctorDetails.getLatitude();
					}

					if(mClinicDoctorDetails.getLongitude() != ""){
						mLongitude = mClinicDoctorDetails.getLongitude();
					}

					
					
					if(mClinicDoctorDetails.getShowFbPage() != ""){
						mShowFbPage = mClinicDoctorDetails.getShowFbPage();
						mFbPageUrl = mClinicDoctorDetails.getFbPage();
					}
					
					mDrUserId = mClinicDoctorDetails.getUserID();		      		   	
					mDrId = mClinicDoctorDetails.getDrID();
					mHashKey = mClinicDoctorDetails.getLocationHash();
					mDrLname = mClinicDoctorDetails.getDrLname();

					mLocationId = mClinicDoctorDetails.getLocationID();
					mDrOnline = mClinicDoctorDetails.getChatOnOff();
					Config.LogV("mDrOnline" + " = " + mDrOnline);
					if(mDrOnline.equals("0")){
						mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
						mBtMessage.setEnabled(false);
					}
					
					if(mClinicDoctorDetails.getAppointmentOnOff().equals("0")){
						mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
						mBtAppointment.setEnabled(false);
					}
					
					mName  = mClinicDoctorDetails.getUserFname();
					if(mClinicDoctorDetails.getUserLname() != ""){
						mName += " " + mClinicDoctorDetails.getUserLname();
					}
					mUsername  = mClinicDoctorDetails.getUserName();
					mCity  = mClinicDoctorDetails.getUserCity();
					mState  = mClinicDoctorDetails.getState();
					mUSerProfImage  = mClinicDoctorDetails.getUserProfileImage();		

					
					try{
						mRating  = Float.valueOf(mClinicDoctorDetails.getYelpRate());
					}catch(NumberFormatException e){
						mRating = 0;
					}

					
				    Config.LogV("yelp = " + mClinicDoctorDetails.getYelpRate());
					Config.LogV("rating = " + mRating);
		    	
			    	
				    mSponsorWebsite = mClinicDoctorDetails.getSponserWebsite();
			    	showSponserDialog( mShowFbPage,  mClinicDoctorDetails.getSponserID(), 
			    			mClinicDoctorDetails.getSponserWebsite(), mClinicDoctorDetails.getSponserLogo());

			    if(mShowFbPage.equals("1")){
			    	mProfileUrl = mFbPageUrl;
			    }else{
			    	mProfileUrl = mProfileUrl + "?type=Android&UDID=" + Config.GetApplicationKey(mContext)+"&user_id=" + userSharePref.getString("LoggedInUser", "0") + "&loc_id=" + mLocationId;
			    	Config.LogV("prof url = " + mProfileUrl);
			    	Config.LogV("Dr id = " + mClinicDoctorDetails.getDrID());
					if("".equals(mClinicDoctorDetails.getDrID())){
						 mProfileUrl += "&hash_key=" + mHashKey + "&dr_fname=" + mClinicDoctorDetails.getDrFname().replaceAll(" ", "%20") + "&dr_lname=" + mDrLname + "&dr_mname=" + mClinicDoctorDetails.getDrMname();
					    
					}else{
						mProfileUrl += "&dr_id=" + mClinicDoctorDetails.getDrID() + "&dr_user_id=" + mClinicDoctorDetails.getUserID();
						Config.LogV("mDoctorsList prfile url = " + mProfileUrl);
					}
			    	
			    }
			    
				}else{
					Config.LogV(" mClinicDoctorDetails NULL");
				}
		}

		// Logs the profile view with action code "1"; the same call uses "3" when booking and "5"
		// for the map, and Config.MakeCall gets "4" for a call.
		new SetDoctorPatients(this, mDrUserId, "1",mDrId,mHashKey,mDrLname,"","");
		SetDoctorPatients.GetResponse();

		
		if("".equals(mDrId)){
			// A missing doctor id switches booking to the path that opens the calendar screen
			// directly.
			mBtAppointment.setTag(new String("vsp-doctor"));
		}
		mTxtName.setText(mDrName);
		mRatingBar.setRating(Float.valueOf(mRating));
		
		// JavaScript is enabled for the profile page, and a fixed mobile browser user agent string
		// is sent with each request.
		mWebViewProfile.getSettings().setJavaScriptEnabled(true);
		mWebViewProfile.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

		mWebViewProfile.setWebViewClient(new WebViewClient() {

			// Returns true for every URL, so the WebView never navigates on its own; ordinary
			// links are reloaded into the same view, which fires onPageStarted again.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {



				Config.LogV("Processing webview url click..." + url);

				if (url.startsWith("didtap://phone")) {
					// Config.MakeCall gets the phone number and the doctor identifiers with action
					// code "4".
					Config.MakeCall(mPhone, DoctorProfile.this, mDrUserId, "4", mDrId, mHashKey, mDrLname, mDrName);


				}else if(url.startsWith("didtap://map")){

					new SetDoctorPatients(DoctorProfile.this, mDrUserId, "5",mDrId,mHashKey,mDrLname,"","");
					SetDoctorPatients.GetResponse();
					// E.g. latitude 40.1, longitude -75.2 and name "Ann Lee" give
					// "geo:40.1,-75.2?q=40.1,-75.2(Ann Lee)"; empty coordinates give
					// "geo:,?q=,(Ann Lee)".
					String geoUri = "geo:" + mLattitude + "," + mLongitude + "?q=" + mLattitude + "," + mLongitude + "(" + mDrName + ")";
		            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
		            startActivity(mapIntent);
				}else if(url.startsWith("didtap://offer")){

					if(!mSponsorWebsite.equals(""))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSponsorWebsite));		
						startActivity(intent);
					}

				}else if(url.startsWith("didtap://miru")){
					// Does nothing until GetMiruURL has filled Config.MiruURL.
					if(!Config.MiruURL.equals(""))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.MiruURL));		
						startActivity(intent);
					}

				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// reject pages with an invalid certificate
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loader of an earlier start of this load is closed first.
				if (mDialog != null) mDialog.dismiss();
                    			
				View customDialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);

				mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
				mDialog.setContentView(customDialog);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Showing a dialog on a finishing activity raises a window token error, so the
				// loader is only shown while the activity is alive.
				if(!((Activity) mContext).isFinishing())
				{
					mDialog.show();
				}
			}


			@Override
			public void onPageFinished(WebView view, String url) {	
				Config.LogV("Finished loading URL: " +url);
				// Relies on onPageStarted having created mDialog for this load.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}


		});
		// The client is set before this first load, so the first page also gets the loader and the
		// link handling.
		mWebViewProfile.loadUrl(mProfileUrl);


		// The favorite and promotion requests need a doctor id, so they are sent only when one
		// exists.
		if(!mDrId.equals("")){

			this.CheckForFavorite();
			this.CheckForPromotions();
		}



	}

	

	public void onPause() {
		super.onPause();

	}

	//the handling of the Facebook session token and the session handling takes place in the callback function onActivityResult
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("FACEBOOK","inside OnActivityResult");

		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the active Facebook session so a login started by ConnectToFacebook
		// can finish.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	public void onClick(View v) {
		// Read again on each click, so signing in on the Signin screen takes effect when the user
		// comes back.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
		if(v == mImBtEmail)
		{
			mIntent = new Intent(this, EmailToFriend.class);
			
			
			Bundle bundle = new Bundle();
			// The VSP doctor and its address go to EmailToFriend only when this screen was opened
			// with vsp_doctors.
			if (getIntent().hasExtra("vsp_doctors")) {
				bundle.putSerializable("vsp_doctors", mVSPDoctor);
				bundle.putStringArray("doctor_address", mAddress);
				
			}		
			bundle.putString("dr_id", mDrId);
			bundle.putString("location_id", mLocationId);
			
			mIntent.putExtras(bundle);

			startActivity(mIntent);
		}
		else if(v==mImBtFacebook)
		{
			Config.LogV("FB Profile");
			ConnectToFacebook();

		}else if(v==mImBtFavorite){
			if(this.isLoggedIn != 0)
			{
				// The icon turns off at once; SoapResponse later sets it from the AddToContact
				// reply.
				mImBtFavorite.setImageResource(R.drawable.favour_off);
				mImBtFavorite.invalidate();
				AddtoFavorites();
			}else{
				signIn();
			}	
		}else if(v==mImBtPromo){
			(new GetPromotionDetails(mContext)).execute(mDrUserId,mDrId);

		}else if(v==mBtMessage){
			if(this.isLoggedIn != 0)
			{
				
				// A VSP doctor has no user id, so its chat identity is built from the address
				// array instead.
				if(getIntent().hasExtra("vsp_doctors")){
               goToVSPDoctorMessageView();
				}else{
				goToMessageBoxView();
				}
				
			}else{
				signIn();
			}
		}else if(v == mBtAppointment){	

			if(this.isLoggedIn != 0)
			{
				// Logs the booking tap with action code "3" before the confirmation dialog opens.
				new SetDoctorPatients(this, mDrUserId, "3",mDrId,mHashKey,mDrLname,"","");
				SetDoctorPatients.GetResponse();
				
				userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
				// "non-vsp" or "vsp-doctor", set on the button in onCreate.
				String mTag = v.getTag().toString();
				
				DoAppointment(mTag);
			}else{
				signIn();
			}
			
		}
	}
	/**
	 * Display appointment option.
	 * @param tag non-vsp or vsp-doctor.
	 */
	public void DoAppointment(String tag)
	{
		// The builder and dialog are kept in fields so the No button can dismiss the dialog; Yes
		// stores the appointment preferences and opens the calendar.
		builder=Config.AlertBoxCustom(mContext,"Appointment","Would you like to schedule an EyeXam appointment?");
		builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
		{

			public void onClick(DialogInterface dialog, int which) 
			{

				mEditor = userSharePref.edit();
				params = new String[5];
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added; March gives 2, then 3, then "03",
				// while December gives 11, then 12, then "12".
				int month =(calendar.get(Calendar.MONTH)+1);
				String sMonth;
				if (month < 10){
					sMonth = "0"+month;
				}else{
					sMonth = String.valueOf(month);
				} 

				// These keys are written on both paths; zip, address and practice name are empty
				// unless the screen came from vsp_doctors.
				mEditor.putString("appointment_dr_id", mDrId);
				mEditor.putString("appointment_dr_location", mLocationId);
				mEditor.putString("appointment_dr_clinic", mDrUserId);	
				mEditor.putString("appointment_dr_phone", mPhone);
				mEditor.putString("appointment_dr_City", mCity);
				mEditor.putString("appointment_dr_Zip", mZip);
				mEditor.putString("appointment_dr_State", mState);
				mEditor.putString("appointment_dr_Address", mDrAddress);
				mEditor.putString("appointment_dr_Name", mDrName);
				mEditor.putString("appointment_PracticeName", mPracticename);

				// vsp-doctor path: type "2", the available dates are cleared and Appointments
				// opens directly on its calendar view with no selected date.
				if(tag.equals(new String("vsp-doctor"))){
					params[0] = sMonth;
					params[1] = String.valueOf(year);
					params[2] = mDrName;
					params[3] = mPracticename;
					params[4] = mDrAddress;
					mEditor.putString("appointment_dr_type", "2");

					// commit writes synchronously, so the values are stored before the next screen
					// starts.
					mEditor.commit();

					objGetAppointmentCalendar = new GetAppointmentCalendar(mContext,"1");
					objGetAppointmentCalendar.SetEmptyAvaildates();
					parentActivity = mContext.getClass();
					nextActivity = new Intent(mContext,Appointments.class);
					nextActivity.putExtra("ShowView", "calendar");
					nextActivity.putExtra("SelectedDate","");
					
					// Passes the simple class name of mContext, here "DoctorProfile".
					nextActivity.putExtra("CallingActivity",parentActivity.getSimpleName().toString());
					mContext.startActivity(nextActivity);     
				}else{

					params[0] = sMonth;
					params[1] = String.valueOf(year);
					params[2] = mDrId;
					params[3] = mDrUserId;
					params[4] = mLocationId;
					// Type "1" is stored for a single doctor and "0" for a clinic doctor.
					if(isSingle)
					{
						Config.LogV("Single Doctor","true");
						mEditor.putString("appointment_dr_type", "1");
					}
					else
					{
						Config.LogV("Clinick Doctor","true");
						mEditor.putString("appointment_dr_type", "0");
					}
					mEditor.commit();
					// The calendar task runs with month, year, doctor id, doctor user id and
					// location id, e.g. "07", the current year, "15", "40", "9".
					new GetAppointmentCalendar(mContext,"1").execute(params);

				}



			}
		}	
				);

		builder.setNegativeButton("No",new DialogInterface.OnClickListener() 
		{

			public void onClick(DialogInterface dialog, int which) 
			{

				alertDialog.dismiss();
			}
		});

		// show alert
		alertDialog = builder.create();
		if(!((Activity) mContext).isFinishing())
		{
			alertDialog.show();
		}

	}
	
	public void onResume() {
		super.onResume();
		// HeaderScrollMenu keeps a static context, so it is pointed at this activity and redrawn
		// each time the screen comes to the front.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
		// Resets mProfileUrl to the bare resource URL; nothing here reloads the WebView.
		mProfileUrl = getResources().getString(R.string.url_profile);
		
	}

	private void goToMessageBoxView(){


		// "1" opens Messaging with the chat partner details, "0" disables the button, and other
		// values do nothing.
		if(mDrOnline.equals("1")){

			mIntent = new Intent(mContext,Messaging.class );
       mIntent.putExtra("dr_username",mUsername);
       mIntent.putExtra("dr_user_id", mDrUserId);	
       mIntent.putExtra("name", mName);
		  mIntent.putExtra("city", mCity);
       mIntent.putExtra("state", mState);
       mIntent.putExtra("user_image", mUSerProfImage);
       
			startActivity(mIntent);
		}else if(mDrOnline.equals("0")){
			mBtMessage.setBackgroundResource(R.drawable.chat_off);
			mBtMessage.setEnabled(false);
		}

	}

 private void goToVSPDoctorMessageView(){
 	
	if(getIntent().hasExtra("vsp_doctors")) {}
	
	  // Same address parsing as in onCreate: "City, ST 12345" yields the city in addr2[0], and the
	  // state and zip in zip[0] and zip[1].
	  String addr2[] = mAddress[1].split(",");
		String []zip = addr2[1].trim().split(" ");
		
		  
		Config.LogV(mAddress[8] + "X" + mAddress[2] + " ; " + mVSPDoctor.GetDrFname() + " " + mVSPDoctor.GetDrMname() + " " + mVSPDoctor.GetDrLname()  + " ; " + mAddress[8] + " ; " + mAddress[0] + " ; " + addr2[0] + " ; " + zip[1]);	
		
		mIntent = new Intent(mContext,Messaging.class );
		
		// The username is the practice name without spaces, then "X", then the phone without
		// dashes, parentheses or spaces; e.g. "Eye Care" and "(555) 123-4567" give
		// "EyeCareX5551234567".
		mIntent.putExtra("dr_username",mAddress[8].replaceAll(" ","") + "X" + mAddress[2].replaceAll("[-() ]*", ""));
		// No user id exists for this doctor type, so an empty one is sent.
		mIntent.putExtra("dr_user_id","");	
		mIntent.putExtra("name",mVSPDoctor.GetDrFname() + " " + mVSPDoctor.GetDrMname() + " " + mVSPDoctor.GetDrLname());
		mIntent.putExtra("practice_name",mAddress[8]);
		mIntent.putExtra("address",mAddress[0]);
		mIntent.putExtra("city",addr2[0]);
		mIntent.putExtra("state",zip[0].trim());
		mIntent.putExtra("zip",zip[1]);
		mIntent.putExtra("phone",mAddress[2]);
		mIntent.putExtra("user_image",mAddress[9]);
		
		startActivity(mIntent);
	
		
		
 }

	
	private void ConnectToFacebook(){
		// The callback runs on each session state change and shows a loading dialog each time,
		// closing the one before. The Facebook activity starts only once the /me request returns a
		// user; a session that is not open, or no user, closes the dialog.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			public void call(final Session session, SessionState state, Exception exception) {
				View customDialog = LayoutInflater.from(DoctorProfile.this).inflate(R.layout.main_dialog, null);	

				Config.LogV("mContext = " + mContext);
				if (mDialog1 != null) mDialog1.dismiss();
				mDialog1 = new Dialog(DoctorProfile.this, R.style.Theme_Dialog_Translucent);
				mDialog1.setContentView(customDialog);
				mDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				if(!((Activity) mContext).isFinishing())
				{
					mDialog1.show();	
				}

				Log.i("FACEBOOK","inside openactivesession");
				Log.i("FACEBOOK","SessionState:"+state.toString());
				// make request to the /me API
				if (session.isOpened()) {
					Log.i("FACEBOOK","inside session opened");
					// The /me request runs asynchronously; only its callback closes the dialog or
					// starts the Facebook screen.
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						
						public void onCompleted(GraphUser user, Response response) {
							Log.i("FACEBOOK","Response: "+response.toString());
							if (user != null) {
								if (mDialog1.isShowing()) {
				        
				    				mDialog1.dismiss();  				    
				    				 }
								Log.i("FACEBOOK",user.getFirstName());//first name from facebook user
								Intent facebookIntent = new Intent();
								facebookIntent.setClass(DoctorProfile.this, Facebook.class);
								String id= user.getId();
								facebookIntent.putExtra("id", id);
								String name= user.getUsername();
								facebookIntent.putExtra("name", name);
								// The session's access token goes to the Facebook activity along
								// with the user's id and username.
								String t=session.getAccessToken();
								facebookIntent.putExtra("token", t);
								startActivity(facebookIntent);//start the Facebook activity

							} else mDialog1.dismiss();
						}
					});
				} else mDialog1.dismiss();
			}
		});
	}

	private void AddtoFavorites(){

		LinkedHashMap<String,String> lHashMapMethod= new LinkedHashMap<String, String>();  
		LinkedHashMap<String,String> lHashMapParams = new LinkedHashMap<String, String>();

		// The method name comes from a string resource, and SoapResponse matches reply keys
		// against the same resource.
		lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_AddToContact));
		lHashMapParams.put("user_id",userSharePref.getString("LoggedInUser", "0"));
		// user_favourite is sent empty; the doctor is identified by location_id and dr_id.
		lHashMapParams.put("user_favourite","");
		lHashMapParams.put("location_id",mLocationId);

		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));

		new GetResponseStringDoctor(mContext).execute(lHashMapMethod ,lHashMapParams);  

	}

	/**
	 * Each reply entry is keyed by a method name: a true CheckFavourite disables the favorite
	 * button, AddToContact sets the icon off on true and back to favour on false, and
	 * GetCountPromotion sets the promotion icon.
	 */
	public static void SoapResponse(HashMap<String, String> response) {

		HashMap<String, String> data  = response;
		for (HashMap.Entry<String, String> entry : data.entrySet()) {

			if (entry.getKey() == mContext.getResources().getString(R.string.doctor_method_CheckFavourite)) {
				if(Boolean.parseBoolean(entry.getValue())){
					Config.LogV("Is Favorite");
					mImBtFavorite.setImageResource(R.drawable.favour_off);
					mImBtFavorite.setClickable(false);
					mImBtFavorite.setEnabled(false);
					mImBtFavorite.invalidate();
				}
			}else if(entry.getKey() == mContext.getResources().getString(R.string.doctor_method_AddToContact)) {

				if(Boolean.parseBoolean(entry.getValue())){
					mImBtFavorite.setImageResource(R.drawable.favour_off);
					mImBtFavorite.invalidate();
				}else{
					mImBtFavorite.setImageResource(R.drawable.favour);
					mImBtFavorite.invalidate();
				}
			}else if(entry.getKey() == mContext.getResources().getString(R.string.doctor_method_GetCountPromotion)){
				// Integer.parseInt throws NumberFormatException on a non-numeric count.
				if(Integer.parseInt(entry.getValue()) > 0){
				     
					numPromotion = Integer.parseInt(entry.getValue());
					Config.LogV("Promo count = " + entry.getValue());
				
					mImBtPromo.setImageResource(R.drawable.promo);

					 // Alpha goes from 1 to 0 in 250 ms and back in reverse, forever, so the
					 // promotion icon blinks in a 500 ms cycle.
					 Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
					 animation.setDuration(250); // duration - a quarter second
					 animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
					 animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
					 animation.setRepeatMode(Animation.REVERSE);
					 mImBtPromo.setAnimation(animation);

					mImBtPromo.invalidate();
				}else{
					mImBtPromo.setImageResource(R.drawable.promo_gray);
					mImBtPromo.invalidate();
				}
			}
			else{
				// Replies for other methods, such as the sponsor log, are only logged.
				Config.LogV("RETURN = " + entry.getKey() + " : " + entry.getValue());	
			}

		}
	}

	private void CheckForFavorite(){
		LinkedHashMap<String,String> lHashMapMethod= new LinkedHashMap<String, String>();
		LinkedHashMap<String,String> lHashMapParams = new LinkedHashMap<String, String>();
		
		lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_CheckFavourite));
		// Uses the logged-in user id, "0" when logged out, with the doctor id.
		lHashMapParams.put("user_id",userSharePref.getString("LoggedInUser", "0"));
		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
		
		new GetResponseStringDoctor(mContext).execute(lHashMapMethod ,lHashMapParams);
	}

	private void CheckForPromotions(){
		LinkedHashMap<String,String> lHashMapMethod= new LinkedHashMap<String, String>();
		LinkedHashMap<String,String> lHashMapParams = new LinkedHashMap<String, String>();
		
		lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_GetCountPromotion));
		// Unlike the favorite check, user_id here is the doctor's user id, not the logged-in user.
		lHashMapParams.put("user_id", mDrUserId);
	  new GetResponseStringDoctor(mContext).execute(lHashMapMethod ,lHashMapParams);
	}

    private void showSponserDialog(String fbPageOnOff, final String sponsorID, final String sponsorWebsite, final String sponsorLogoUrl){
    	ImageLoader imageLoader = new ImageLoader(mContext);
    	Config.LogV("fbPageOnOff = " + fbPageOnOff);
    	// sponsorID is parsed only when the flag is "1" and it is a number; an empty one shows no
    	// popup. The flag is checked first, so other flags never parse it.
    	if(fbPageOnOff.equalsIgnoreCase("1") && sponsorID.matches("\\d+") && Integer.parseInt(sponsorID) > 0)
    	{

			View customDialog = LayoutInflater.from(mContext).inflate(R.layout.sponsors_dialog, null);

			final Dialog sponserDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
			sponserDialog.setContentView(customDialog);
			sponserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sponserDialog.show();
			
			RelativeLayout adLayoutOuter = (RelativeLayout) sponserDialog.findViewById(R.id.adLayoutOuter);
		  ImageButton imBtCloseDialog = (ImageButton)  sponserDialog.findViewById(R.id.btnClose);	
	    ImageView imSponsorLogo = (ImageView)  sponserDialog.findViewById(R.id.imgSponsorLogo);
		  TextView lbSponsorWebsite = (TextView) sponserDialog.findViewById(R.id.txtSponsorWebsite);

		  // The logo is loaded into the popup by ImageLoader from the sponsor logo URL.
		  imageLoader.DisplayImage(sponsorLogoUrl, imSponsorLogo);
		   lbSponsorWebsite.setText(sponsorWebsite);
		   
		   adLayoutOuter.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
				
			       // A tap logs a click with "1" and then opens the sponsor website in a browser.
			       addLogSponsorHitAndClick(sponsorID, "1");

					// open website
              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorWebsite));
            		    startActivity(browserIntent);
			    					
				}
			});
			
		   imBtCloseDialog.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(sponserDialog.isShowing()){
						sponserDialog.dismiss();
					}
					
				}
			});
		   
		   // Showing the popup logs a hit with "0"; e.g. sponsor id "12" shows and logs it, while
		   // "0" or "" shows nothing.
		   addLogSponsorHitAndClick(sponsorID, "0");
    	} 
    }
    
    private void addLogSponsorHitAndClick(String sponsorID, String hit) {

    	LinkedHashMap<String,String> lHashMapMethod= new LinkedHashMap<String, String>();
		LinkedHashMap<String,String> lHashMapParams = new LinkedHashMap<String, String>();
		
		// The sponsor log carries the doctor's user id, doctor id, sponsor id and the hit flag,
		// "0" for shown and "1" for clicked.
		lHashMapMethod.put("method",mContext.getResources().getString(R.string.doctor_method_LogSponsorHitAndClick));
		lHashMapParams.put("user_id",mDrUserId);
		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("sponsor_id", sponsorID);
		lHashMapParams.put("hit_click", hit);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
	    new GetResponseStringDoctor(mContext).execute(lHashMapMethod ,lHashMapParams);
	}
    /**
     * Opens the sign-in screen. The user returns here afterwards, and onClick reads isLoggedIn
     * again.
     */
    private void signIn()
	{
		 Intent signIn = new Intent();
		    signIn.setClass(this, Signin.class);            
		    startActivity(signIn);		  
	}
}
