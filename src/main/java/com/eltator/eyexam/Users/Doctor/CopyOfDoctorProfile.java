/*
 * Shows one doctor's profile page in a WebView, built from whichever of five serialized records
 * the launching Intent carries under "doctor", "clinic_doctors", "vsp_doctors", "favorites" or
 * "inbox_doctor_profile". onCreate copies the record's name, phone, coordinates, ids, rating and
 * chat and appointment flags into fields, builds the profile URL's query, logs a profile view,
 * loads the page and, when a doctor id is present, sends favorite and promotion requests. Click
 * handlers then reuse those fields for email, Facebook login, favorites, promotions, messaging and
 * the appointment calendar. The static fields mContext, mImBtFavorite and mImBtPromo let the
 * static SoapResponse update the buttons of the most recently created instance from a map of
 * method names to results.
 */
package com.eltator.eyexam.Users.Doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.eltator.eyexam.Data.APIParser.GetPromotionDetails;
import com.eltator.eyexam.Data.APIParser.GetResponseStringDoctor;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.SetDoctorPatients;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.Facebook;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A single onClick serves all six wired buttons and tells them apart by comparing the clicked view
 * with the stored button references.
 */
public class CopyOfDoctorProfile extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the result of requestWindowFeature, which is passed on to Titlebar so it knows whether
	 * the custom title can be drawn.
	 */
	private boolean customTitleSupported;
	private TextView mTxtName;
	private Intent mIntent;
	private RatingBar mRatingBar;
	private ImageButton mImBtFacebook;
	private ImageButton mImBtEmail;
	/**
	 * Static so that the static SoapResponse can change the promotion icon once the promotion
	 * count arrives.
	 */
	private static ImageButton mImBtPromo;
	private WebView mWebViewProfile;
	private ImageButton mImBtOnline;
	private ImageButton mImBtYelp;
	private Button mBtMessage;
	private Button mBtAppointment;
	/**
	 * Static for the same reason as mImBtPromo: SoapResponse sets its image and enabled state from
	 * the favorite results.
	 */
	private static ImageButton mImBtFavorite;
	/**
	 * Assigned to each new instance in onCreate, so the static SoapResponse and the dialogs act on
	 * whichever profile screen was created last.
	 */
	private static Context mContext;
	private String mDrName = "";
	private String mDrOnline ="";
	/**
	 * The source depends on the record: the user id for "doctor", mAddress[7] for clinics, the
	 * clinic id for favorites, the user id for inbox records, and an empty string for
	 * "vsp_doctors".
	 */
	private String mDrUserId;
	/**
	 * Left empty for "vsp_doctors" records, and onCreate starts the favorite and promotion checks
	 * only when this is not empty.
	 */
	private String mDrId;	
	private String mLocationId;
	private String mDrLname;	
	private String mHashKey;
	/**
	 * The parsed rating string, set to 0 when the text is not a number, so the RatingBar then
	 * shows no stars.
	 */
	private float mRating;
	private String mPhone = "";
	private String mLattitude ="";
	private String mLongitude ="";
	private String mShowFbPage ="";
	private String mSponsorWebsite ="";
	private String mFbPageUrl ="";
	private GetDoctorsList mDoctorsList; 
	private GetClinicDoctors mClinicDoctor; 
	private GetVSPDoctorsDetails mVSPDoctor;
	/**
	 * Positions read by this class: 0 street address, 1 "city, state zip", 2 phone, 3 latitude, 4
	 * longitude, 5 location id, 6 hash key, 7 user id, 8 practice name, 9 image.
	 */
	private String[] mAddress; 
	private GetFavorites mFavoritesDoctor; 
	private GetClinicDoctorsDetails mClinicDoctorDetails;
	private boolean isFavorite = false;
	/**
	 * For clinic records: 0 chat flag, 1 username, 3 name, 4 city, 5 state, 6 profile image, 7
	 * appointment flag, each flag being "0" for off.
	 */
	private String[] mChatInfo;
	/**
	 * Static store for the last promotion count above zero that SoapResponse parsed.
	 */
	private static int numPromotion = 0;
	/**
	 * Shown by onPageStarted and closed by onPageFinished for each page the WebView loads.
	 */
	private Dialog mDialog;		// progress dialog animation
	/**
	 * Shown on each Facebook session state change and closed when the user data arrives or the
	 * session is not open.
	 */
	private Dialog mDialog1;		// progress dialog animation
	SharedPreferences.Editor mEditor;
	SharedPreferences userSharePref;
	private String mUsername = "";
	private String mName = "";
	private String mCity = "";
	private String mState = "";
	private String mUSerProfImage = "";
	/**
	 * The five values handed to GetAppointmentCalendar in the order described in onClick.
	 */
	private String[] params;
	/**
	 * Starts as the base URL from resources, and onCreate appends a query to it or replaces it
	 * with the Facebook page URL.
	 */
	private String mProfileUrl;
	/**
	 * True for "doctor" records, false for clinic records, and taken from a user group id of "1"
	 * for favorites and inbox records; "vsp_doctors" records leave it false. onClick stores it as
	 * appointment_dr_type.
	 */
	private boolean isSingle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android accepts window features only before content is set, so this call has to come
		// before setContentView.
		this.customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.doctor_profile);

		// Custom the Title bar
		new Titlebar(getResources().getString(R.string.title_doctor_profile),	customTitleSupported, this); 

		// associate the context with this class
		mContext = this;
		// get an instance of shared preferences
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// get the url to call the profile view
		mProfileUrl = getResources().getString(R.string.url_profile);

		// These lookups work only after setContentView has inflated doctor_profile, so they must
		// stay below it.
		mTxtName = (TextView) findViewById(R.id.txtDrName);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mImBtFacebook = (ImageButton) findViewById(R.id.imBtFacebook);
		mImBtEmail =(ImageButton) findViewById(R.id.imBtEmail);
		mImBtPromo = (ImageButton) findViewById(R.id.imBtPromo);
		mWebViewProfile = (WebView) findViewById(R.id.webViewProfile);
		mBtMessage = (Button) findViewById(R.id.imBtMessage);
		mBtAppointment = (Button) findViewById(R.id.btAppointment);
		mImBtFavorite = (ImageButton) findViewById(R.id.imBtFavorites);
		mImBtYelp =(ImageButton) findViewById(R.id.imBtYelp);
		// Only six buttons get this listener; mImBtYelp has none, so tapping it does nothing here.
		mImBtEmail.setOnClickListener(this);
		mImBtFacebook.setOnClickListener(this);
		mImBtFavorite.setOnClickListener(this); 
		mImBtPromo.setOnClickListener(this); 
		mBtMessage.setOnClickListener(this);
		mBtAppointment.setOnClickListener(this);

		// check to see if there is any record sent
		if (getIntent().hasExtra("doctor")) {
			// oject from Doctor list search object
			isSingle = true;
			// If the cast extra is null, every field keeps its default and only a log line is
			// written.
			mDoctorsList = (GetDoctorsList) getIntent().getSerializableExtra("doctor");
			if(mDoctorsList != null) {

				// The chat info array is read here, but the chat fields below come from the
				// record's own getters.
				mChatInfo = getIntent().getExtras().getStringArray("doctor_chat_info");
				// The name comes from the first non-empty choice among display name, user first
				// plus last name, and doctor first plus last name, so a record with display name
				// "Eye Clinic" shows that name even if names are set.
				if(!"".equals(mDoctorsList.GetDisplayName())) {
					mDrName = mDoctorsList.GetDisplayName();
				}else if(!"".equals(mDoctorsList.GetUserFname())) {
					mDrName = mDoctorsList.GetUserFname()+" "+ mDoctorsList.GetUserLName();
				}else if(!"".equals(mDoctorsList.GetDrFname())) {
					mDrName = mDoctorsList.GetDrFname()+" "+ mDoctorsList.GetDrLname();
				}
				if(mDoctorsList.GetUserPhone() != "") {					
					mPhone = mDoctorsList.GetUserPhone();				
				}
				if(mDoctorsList.GetLatitude() != "") {					
					mLattitude = mDoctorsList.GetLatitude();	
				}
				if(mDoctorsList.GetLongitude() != "") {					
					mLongitude = mDoctorsList.GetLongitude();		
				}					

				mDrUserId = mDoctorsList.GetUserId();
				mDrId = mDoctorsList.GetDrId();
				mHashKey = mDoctorsList.GetLocationHash();
				mDrLname = mDoctorsList.GetDrLname();
				mLocationId = mDoctorsList.GetLocatioId();

				// user data to pass for chat box header
				mName = mDoctorsList.GetUserFname();
				if(mDoctorsList.GetUserLName() != "") {
					mName+= " "+mDoctorsList.GetUserLName();
				}							
				mUsername = mDoctorsList.GetUserName();
				mCity = mDoctorsList.GetUserCity();
				mState = mDoctorsList.GetState();
				mUSerProfImage = mDoctorsList.GetUserProfileImage();			

				mDrOnline = mDoctorsList.GetChatOnOff();
				// A chat flag of "0" swaps in the off image and disables messaging; any other
				// value leaves the button active.
				if(mDrOnline.equals("0")) {
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}
				if(mDoctorsList.GetAppointmentOnOff().equals("0")) {
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}

				try {
					// Float.valueOf throws NumberFormatException for text such as "n/a", which the
					// catch turns into a rating of 0.
					mRating = Float.valueOf(mDoctorsList.GetYelpRate());
				} catch (NumberFormatException e) {							
					mRating = 0;
				}				
				Config.LogV("yelp = "+mDoctorsList.GetYelpRate());
				Config.LogV("rating = "+mRating);
				// Builds the shared query: platform type, application key, logged-in user ("0"
				// when none is stored) and location, for example base +
				// "?type=Android&UDID=k&user_id=0&loc_id=12".
				mProfileUrl += "?type=Android&UDID="+Config.GetApplicationKey(mContext)+
						"&user_id="+userSharePref.getString("LoggedInUser", "0")+
						"&loc_id="+mLocationId;

				// Without a doctor id the doctor is named by hash key and names. Spaces in the
				// first name become %20, so "Mary Ann" is sent as "Mary%20Ann", while the last and
				// middle names go in unchanged. With an id, dr_id and dr_user_id are sent instead.
				if("".equals(mDoctorsList.GetDrId())) {
					mProfileUrl+= "&hash_key="+mHashKey+"&dr_fname="+mDoctorsList.GetDrFname().replaceAll(" ", "%20")+
							"&dr_lname="+mDrLname+"&dr_mname="+mDoctorsList.GetDrMname();

					Config.LogV("mDoctorsList.GetDrId() prfile url = "+mProfileUrl);
				}else {
					mProfileUrl+= "&dr_id="+mDrId+"&dr_user_id="+mDoctorsList.GetUserId();
					Config.LogV("mDoctorsList prfile url = "+mProfileUrl);
				}
			}else {
				Config.LogV(" mDoctorsList NULL");
			}
		}else if (getIntent().hasExtra("clinic_doctors")) {
			// oject from Clinic list search object
			isSingle = false;
			mClinicDoctor = (GetClinicDoctors) getIntent().getSerializableExtra("clinic_doctors");
			if(mClinicDoctor != null) {

				// Both arrays must exist with at least eight entries, because indices up to 7 are
				// read below without checks.
				mAddress = getIntent().getExtras().getStringArray("doctor_address");
				mChatInfo = getIntent().getExtras().getStringArray("doctor_chat_info");
				// Trimming after each append keeps single spaces: "John" + " " + "" trims to
				// "John", then + " Smith" gives "John Smith".
				if(mClinicDoctor.GetDrFname() != "") {
					mDrName = mClinicDoctor.GetDrFname();
					mDrName = mDrName.trim();
				}
				if(mClinicDoctor.GetDrMname() != "") {
					mDrName += " "+mClinicDoctor.GetDrMname();
					mDrName = mDrName.trim();
				}
				if(mClinicDoctor.GetDrLname() != "") {
					mDrName += " "+mClinicDoctor.GetDrLname();
					mDrName = mDrName.trim();
				}

				if(mAddress[2] != "") {					
					mPhone = mAddress[2];				
				}
				if(mAddress[3] != "") {					
					mLattitude = mAddress[3];	
				}
				if(mAddress[4] != "") {					
					mLongitude = mAddress[4];		
				}					
				// The flag and the page URL are copied together, so a flag of "1" always comes
				// with the record's page URL.
				if(mClinicDoctor.GetShowFbPage() != "") {	
					mShowFbPage = mClinicDoctor.GetShowFbPage();
					mFbPageUrl = mClinicDoctor.GetFbPage();
				}
				mDrUserId = mAddress[7];
				mDrId = mClinicDoctor.GetDrId();
				mHashKey = mAddress[6];
				mDrLname = mClinicDoctor.GetDrLname();
				mLocationId = mAddress[5];

				// user data to pass for chat box header
				mDrOnline = mChatInfo[0];
				mUsername = mChatInfo[1];
				mName = mChatInfo[3];              
				mCity = mChatInfo[4];
				mState = mChatInfo[5];
				mUSerProfImage = mChatInfo[6];

				if(mDrOnline.equals("0")) {				
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}
				if(mChatInfo[7].equals("0")) {	

					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}


				try {
					mRating = Float.valueOf(mClinicDoctor.GetYelpRate());
				} catch (NumberFormatException e) {							
					mRating = 0;
				}				
				Config.LogV("yelp = "+mClinicDoctor.GetYelpRate());
				Config.LogV("rating = "+mRating);
				mSponsorWebsite = mClinicDoctor.GetSponsorWebsite();

				// The sponsor popup is requested before the URL is chosen; showSponserDialog only
				// displays it when the Facebook flag is "1" and the sponsor id is a positive
				// number.
				showSponserDialog(mShowFbPage, mClinicDoctor.GetSponserID(), mClinicDoctor.GetSponsorWebsite(), mClinicDoctor.GetSponsorLogoUrl());

				// select which url to show in the prfile screen
				if(mShowFbPage.equals("1")) {

					mProfileUrl = mFbPageUrl;
				}else {
					mProfileUrl+="?type=Android&UDID="+Config.GetApplicationKey(mContext)+
							"&user_id="+userSharePref.getString("LoggedInUser", "0")+
							"&loc_id="+mLocationId;
					Config.LogV("Dr id = "+mDrId);
					if("".equals(mClinicDoctor.GetDrId())) {
						mProfileUrl+= "&hash_key="+mHashKey+"&dr_fname="+mClinicDoctor.GetDrFname().replaceAll(" ", "%20")+
								"&dr_lname="+mDrLname+"&dr_mname="+mClinicDoctor.GetDrMname();

						Config.LogV("mDoctorsList.GetDrId() prfile url = "+mProfileUrl);
					}else {
						// For clinic records dr_user_id comes from the address array and not from
						// the record.
						mProfileUrl+= "&dr_id="+mDrId+"&dr_user_id="+mAddress[7];
						Config.LogV("mDoctorsList prfile url = "+mProfileUrl);
					}	
				}

			}else {
				Config.LogV(" mClinicDoctor NULL");
			}
		}else if (getIntent().hasExtra("vsp_doctors")) {
			// oject from VSP Search result Doctor list search object
			mVSPDoctor = (GetVSPDoctorsDetails) getIntent().getSerializableExtra("vsp_doctors");

			if(mVSPDoctor != null) {
				mAddress = getIntent().getExtras().getStringArray("doctor_address");
				// hide the rating bar for VSP doctors
				mRatingBar.setVisibility(View.INVISIBLE);
				mImBtYelp.setVisibility(View.INVISIBLE);
				// disable the Promotion button for VSP doctors
				mImBtPromo.setEnabled(false);
				// disable the Favorites button for VSP doctors
				mImBtFavorite.setEnabled(false);
				mImBtFavorite.setImageResource(R.drawable.favour_off);

				if(mVSPDoctor.GetDrFname() != "") {
					mDrName = mVSPDoctor.GetDrFname().trim();					
				}
				if(mVSPDoctor.GetDrMname() != "") {
					mDrName += " "+mVSPDoctor.GetDrMname().trim();
				}
				if(mVSPDoctor.GetDrLname() != "") {
					mDrName += " "+mVSPDoctor.GetDrLname().trim();
				}

				if(mVSPDoctor.GetUserPhone() != "") {					
					mPhone = mVSPDoctor.GetUserPhone();				
				}
				if(mAddress[3] != "") {					
					mLattitude = mAddress[3];	
				}
				if(mAddress[4] != "") {					
					mLongitude = mAddress[4];		
				}

				// Empty ids mean the favorite and promotion checks at the end of onCreate are
				// skipped, and the view counters receive empty ids.
				mDrUserId = "";
				mDrId = "";
				mHashKey = mAddress[6];
				mDrLname = mVSPDoctor.GetDrLname();
				mLocationId = mAddress[5];

				// Since no doctor id exists for VSP records, the query always uses the hash key
				// and names form.
				mProfileUrl = mProfileUrl+"?type=Android&UDID="+Config.GetApplicationKey(mContext)+
						"&user_id="+userSharePref.getString("LoggedInUser", "0")+"&loc_id="+mLocationId;
				mProfileUrl+= "&hash_key="+mHashKey+"&dr_fname="+mVSPDoctor.GetDrFname().replaceAll(" ", "%20")+
						"&dr_lname="+mDrLname+"&dr_mname="+mVSPDoctor.GetDrMname();

			}else {
				Config.LogV(" GetVSPDoctorsDetails NULL");
			}

		}else if (getIntent().hasExtra("favorites")) {
			// object from the favorites list
			mFavoritesDoctor = (GetFavorites) getIntent().getSerializableExtra("favorites");
			if(mFavoritesDoctor != null) {
				// A group id of "1" in any letter case marks a single doctor, which later sets
				// appointment_dr_type to "1".
				isSingle = mFavoritesDoctor.GetUserGroupID().equalsIgnoreCase(new String("1"));

				if(mFavoritesDoctor.GetDrFname() != "") {
					mDrName = mFavoritesDoctor.GetDrFname();
					mDrName = mDrName.trim();
				}
				if(mFavoritesDoctor.GetDrMname() != "") {
					mDrName += " "+mFavoritesDoctor.GetDrMname();
					mDrName = mDrName.trim();
				}
				if(mFavoritesDoctor.GetDrLname() != "") {					
					mDrName += " "+mFavoritesDoctor.GetDrLname();
					mDrName = mDrName.trim();
				}
				if(mFavoritesDoctor.GetUserPhone() != "") {					
					mPhone = mFavoritesDoctor.GetUserPhone();				
				}
				if(mFavoritesDoctor.GetLatitude() != "") {					
					mLattitude = mFavoritesDoctor.GetLatitude();	
				}
				if(mFavoritesDoctor.GetLongitude() != "") {					
					mLongitude = mFavoritesDoctor.GetLongitude();		
				}				
				if(mFavoritesDoctor.GetShowFbPage() != "") {	
					mShowFbPage = mFavoritesDoctor.GetShowFbPage();
					mFbPageUrl = mFavoritesDoctor.GetFbPage();
				}

				// For favorites the clinic id takes the place of the doctor user id, and it is the
				// value sent to messaging, promotions and counters.
				mDrUserId = mFavoritesDoctor.GetClinicID();
				mDrId = mFavoritesDoctor.GetDrID();
				mHashKey = mFavoritesDoctor.GetLocationHash();
				mDrLname = mFavoritesDoctor.GetDrLname();
				mLocationId = mFavoritesDoctor.GetLocationID();

				mDrOnline = mFavoritesDoctor.GetChatOnOff();
				Config.LogV("mDrOnline = "+ mDrOnline);
				if(mDrOnline.equals("0")) {				
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}
				if(mFavoritesDoctor.GetAppointmentOnOff().equals("0")) {				
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}	

				// user data to pass for chat box header
				mName = mFavoritesDoctor.GetUserFname();
				if(mFavoritesDoctor.GetUserLname() != "") {
					mName+= " "+mFavoritesDoctor.GetUserLname();
				}					
				mUsername = mFavoritesDoctor.GetUserName();
				mCity = mFavoritesDoctor.GetUserCity();
				mState = mFavoritesDoctor.GetState();
				mUSerProfImage = mFavoritesDoctor.GetUserProfileImage();

				try {
					mRating = Float.valueOf(mFavoritesDoctor.GetYelpRate());
				} catch (NumberFormatException e) {							
					mRating = 0;
				}				
				Config.LogV("yelp = "+mFavoritesDoctor.GetYelpRate());
				Config.LogV("rating = "+mRating);
				mSponsorWebsite = mFavoritesDoctor.GetSponserWebsite();

				showSponserDialog(mShowFbPage, mFavoritesDoctor.GetSponsorID(), mFavoritesDoctor.GetSponserWebsite(), mFavoritesDoctor.GetSponsorLogoUrl());

				// select which url to show in the prfile screen
				if(mShowFbPage.equals("1")) {
					mProfileUrl = mFbPageUrl;
				}else {
					mProfileUrl+="?type=Android&UDID="+Config.GetApplicationKey(mContext)+
							"&user_id="+userSharePref.getString("LoggedInUser", "0")+
							"&loc_id="+mLocationId;

					Config.LogV("prof url = "+mProfileUrl);
					Config.LogV("Dr id = "+mFavoritesDoctor.GetDrID());
					if("".equals(mFavoritesDoctor.GetDrID())) {
						mProfileUrl+= "&hash_key="+mHashKey+"&dr_fname="+mFavoritesDoctor.GetDrFname().replaceAll(" ", "%20")+
								"&dr_lname="+mDrLname+"&dr_mname="+mFavoritesDoctor.GetDrMname();
					}else {
						// Here dr_user_id comes from GetUserID, which can differ from mDrUserId
						// (the clinic id).
						mProfileUrl+= "&dr_id="+mFavoritesDoctor.GetDrID()+"&dr_user_id="+mFavoritesDoctor.GetUserID();
						Config.LogV("mDoctorsList prfile url = "+mProfileUrl);
					}
				}
			}else {
				Config.LogV(" mFavoritesDoctor NULL");
			}
		} else if (getIntent().hasExtra("inbox_doctor_profile")) {			
			mClinicDoctorDetails = (GetClinicDoctorsDetails) getIntent().getSerializableExtra("inbox_doctor_profile");
			if(mClinicDoctorDetails != null) {
				// As with favorites, a user group id of "1" in any case marks the doctor as
				// single.
				isSingle = mClinicDoctorDetails.getUserGroupID().equalsIgnoreCase(new String("1"));
				if(mClinicDoctorDetails.getDrFname() != "") {
					mDrName = mClinicDoctorDetails.getDrFname();
					mDrName = mDrName.trim();
				}
				if(mClinicDoctorDetails.getDrMname() != "") {
					mDrName += " "+mClinicDoctorDetails.getDrMname();
					mDrName = mDrName.trim();
				}
				if(mClinicDoctorDetails.getDrLname() != "") {					
					mDrName += " "+mClinicDoctorDetails.getDrLname();
					mDrName = mDrName.trim();
				}
				// The qualification is appended to the shown name, so "Ann Lee" with "MD" displays
				// as "Ann Lee MD".
				if(mClinicDoctorDetails.getDrQualification() != "") {					
					mDrName += " "+mClinicDoctorDetails.getDrQualification();
					mDrName = mDrName.trim();
				}
				if(mClinicDoctorDetails.getUserPhone() != "") {					
					mPhone = mClinicDoctorDetails.getUserPhone();				
				}
				if(mClinicDoctorDetails.getLatitude() != "") {					
					mLattitude = mClinicDoctorDetails.getLatitude();	
				}
				if(mClinicDoctorDetails.getLongitude() != "") {					
					mLongitude = mClinicDoctorDetails.getLongitude();		
				}
				if(mClinicDoctorDetails.getShowFbPage() != "") {	
					mShowFbPage = mClinicDoctorDetails.getShowFbPage();
					mFbPageUrl = mClinicDoctorDetails.getFbPage();
				}

				mDrUserId = mClinicDoctorDetails.getUserID();
				mDrId = mClinicDoctorDetails.getDrID();
				mHashKey = mClinicDoctorDetails.getLocationHash();
				mDrLname = mClinicDoctorDetails.getDrLname();
				mLocationId = mClinicDoctorDetails.getLocationID();

				mDrOnline = mClinicDoctorDetails.getChatOnOff();
				Config.LogV("mDrOnline = "+ mDrOnline);
				if(mDrOnline.equals("0")) {				
					mBtMessage.setBackgroundResource(R.drawable.messaging_but_off);
					mBtMessage.setEnabled(false);
				}
				if(mClinicDoctorDetails.getAppointmentOnOff().equals("0")) {				
					mBtAppointment.setBackgroundResource(R.drawable.appointment_but_off);
					mBtAppointment.setEnabled(false);
				}	

				// user data to pass for chat box header
				mName = mClinicDoctorDetails.getUserFname();
				if(mClinicDoctorDetails.getUserLname() != "") {
					mName+= " "+mClinicDoctorDetails.getUserLname();
				}					
				mUsername = mClinicDoctorDetails.getUserName();
				mCity = mClinicDoctorDetails.getUserCity();
				mState = mClinicDoctorDetails.getState();
				mUSerProfImage = mClinicDoctorDetails.getUserProfileImage();

				try {
					mRating = Float.valueOf(mClinicDoctorDetails.getYelpRate());
				} catch (NumberFormatException e) {							
					mRating = 0;
				}				
				Config.LogV("yelp = "+mClinicDoctorDetails.getYelpRate());
				Config.LogV("rating = "+mRating);
				mSponsorWebsite = mClinicDoctorDetails.getSponserWebsite();

				showSponserDialog(mShowFbPage, mClinicDoctorDetails.getSponserID(), mClinicDoctorDetails.getSponserWebsite(), mClinicDoctorDetails.getSponserLogo());


				// select which url to show in the prfile screen
				if(mShowFbPage.equals("1")) {
					mProfileUrl = mFbPageUrl;
				}else {
					mProfileUrl+="?type=Android&UDID="+Config.GetApplicationKey(mContext)+
							"&user_id="+userSharePref.getString("LoggedInUser", "0")+
							"&loc_id="+mLocationId;

					Config.LogV("prof url = "+mProfileUrl);
					Config.LogV("Dr id = "+mClinicDoctorDetails.getDrID());
					if("".equals(mClinicDoctorDetails.getDrID())) {
						mProfileUrl+= "&hash_key="+mHashKey+"&dr_fname="+mClinicDoctorDetails.getDrFname().replaceAll(" ", "%20")+
								"&dr_lname="+mDrLname+"&dr_mname="+mClinicDoctorDetails.getDrMname();
					}else {
						mProfileUrl+= "&dr_id="+mClinicDoctorDetails.getDrID()+"&dr_user_id="+mClinicDoctorDetails.getUserID();
						Config.LogV("mDoctorsList prfile url = "+mProfileUrl);
					}
				}	
			
			}else {
				Config.LogV(" mClinicDoctorDetails NULL");
			}
		}
		// increment the doctor profile view count
		new SetDoctorPatients(this, mDrUserId, "1", mDrId, mHashKey, mDrLname, "", "");
		SetDoctorPatients.GetResponse();

		mTxtName.setText(mDrName);
		// The RatingBar shows the parsed rating, or 0 when parsing failed.
		mRatingBar.setRating(Float.valueOf(mRating));

		// JavaScript is switched on for the profile page before any page is loaded.
		mWebViewProfile.getSettings().setJavaScriptEnabled(true);
		mWebViewProfile.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

		// make sure links opens inside website
		mWebViewProfile.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				Config.LogV("Processing webview url click..." + url);

				if(url.startsWith("didtap://phone")) {
					// The phone tap goes through Config.MakeCall with counter code "4" and the ids
					// needed to log it.
					Config.MakeCall(mPhone,CopyOfDoctorProfile.this, mDrUserId, "4", mDrId, mHashKey, mDrLname, mDrName);
				}else if(url.startsWith("didtap://map")) {
					// increments map view hits
					new SetDoctorPatients(CopyOfDoctorProfile.this, mDrUserId, "5", mDrId, mHashKey, mDrLname, "", "");
					SetDoctorPatients.GetResponse();
					// For latitude 40.1, longitude -75.2 and name "Ann Lee" this gives
					// "geo:40.1,-75.2?q=40.1,-75.2(Ann Lee)", which a maps app opens as a labelled
					// pin.
					String geoUri = "geo:"+mLattitude+","+mLongitude+"?q="+mLattitude+","+mLongitude+"(" + mDrName + ")";
					final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
					startActivity(mapIntent);
				}else if(url.startsWith("didtap://offer")) {
					// When no sponsor website is known, an offer tap does nothing.
					if(!mSponsorWebsite.equals("")) {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSponsorWebsite));
						startActivity(intent);
					}
				}else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// refuse pages with an invalid certificate
				handler.cancel();
			}        

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {				
				// The loader of an earlier start of this load is closed first.
				if (mDialog != null) mDialog.dismiss();
				// Create custom ProgressDialog by inflating the layout
				final View customDialog = LayoutInflater.from(mContext).inflate(
						R.layout.main_dialog, null);
				// The dialog is only shown while the activity is not finishing, because showing a
				// dialog on a finishing activity's window raises a window error.
				mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
				mDialog.setContentView(customDialog);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Launch ProgressDialog from the Calling Activity
				if (!((Activity) mContext).isFinishing()) {
					mDialog.show();
				}
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				Config.LogV("Finished loading URL: " + url);

				// fade the progress dialog animation out
				if (mDialog.isShowing()) {
					mDialog.dismiss();						
				}
			}

		});

		// The client is set before this first load, so its onPageStarted shows the progress dialog
		// for the first page too.
		mWebViewProfile.loadUrl(mProfileUrl);
		// The favorite and promotion requests both need a doctor id, so VSP records, which have an
		// empty id, skip them.
		if(!mDrId.equals("")) {
			CheckForFavorite();
			CheckForPromotions();
		}

	} // end onCreate

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.i("FACEBOOK", "inside OnActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the active Facebook session so that the login
		// opened in ConnectToFacebook can finish and fire its callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		// VSP records are forwarded whole with their address array; every record also sends dr_id
		// and location_id.
		if (v == mImBtEmail)	{
			mIntent = new Intent(this, EmailToFriend.class);
			// add the data to be sent with the intent to Doctor profile class
			final Bundle bundle = new Bundle();
			if (getIntent().hasExtra("vsp_doctors")) {
				bundle.putSerializable("vsp_doctors", mVSPDoctor);
				bundle.putStringArray("doctor_address", mAddress );
			}
			bundle.putString("dr_id",mDrId );
			bundle.putString("location_id", mLocationId);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		} else if (v == mImBtFacebook) {
			Config.LogV("FB Profile");
			ConnectToFacebook();	
		} else if (v == mImBtFavorite) {
			// The icon switches to the off image before the request completes; SoapResponse
			// switches it back to the normal image if the add result is not true.
			mImBtFavorite.setImageResource(R.drawable.favour_off);
			mImBtFavorite.invalidate();
			AddtoFavorites();
		} else if (v == mImBtPromo) {
			// Promotion details are fetched for the doctor user id and doctor id in that order.
			new GetPromotionDetails(mContext).execute(new String[] {mDrUserId, mDrId});
		} else if (v == mBtMessage) {
			// VSP records have no chat account fields, so their message data is built from the
			// address array instead.
			if (getIntent().hasExtra("vsp_doctors")) {
				goToVSPDoctorMessageView();
			} else {
				goToMessageBoxView();
			}
		}else if (v == mBtAppointment) {
			// increment the doctor view count
			new SetDoctorPatients(this, mDrUserId, "3", mDrId, mHashKey, mDrLname, "", "");
			SetDoctorPatients.GetResponse();
			userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
			mEditor = userSharePref.edit();

			// Index order: month, year, doctor id, clinic or single doctor user id, location id.
			params = new String[5];
			//(Months, Year, Dr ID, Clinic/Single Dr User ID, Doctor Location ID);
			Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            String sMonth;
            // Calendar.MONTH counts from 0, so the pre-increment gives 1 to 12 and single digits
            // get a leading zero: March is 2, becomes 3, and is sent as "03"; December is sent as
            // "12".
            if(++month < 10) {
            	sMonth = "0"+month;
            }else {
            	sMonth = String.valueOf(month);
            }
        	params[0] =  sMonth;
			params[1] = String.valueOf(year);
			params[2] = mDrId;
			params[3] = mDrUserId;
			params[4] = mLocationId;
			
			
			// The doctor type is saved as "1" for single doctors and "0" for clinic doctors.
			if(isSingle) {
				Config.LogV("Single Doctor", "true");
				mEditor.putString("appointment_dr_type", "1");
			}else {
				Config.LogV("Clinick Doctor", "true");
				mEditor.putString("appointment_dr_type", "0");
			}
        	
			mEditor.putString("appointment_dr_id", params[2]);
			mEditor.putString("appointment_dr_location", params[4]);
			mEditor.putString("appointment_dr_clinic", params[3]);
			mEditor.putString("appointment_dr_phone", mPhone);
        	// commit writes the preferences synchronously, so the stored appointment values exist
        	// before the calendar request starts.
        	mEditor.commit();
			new GetAppointmentCalendar(v.getContext(), "1").execute(params);
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		// HeaderScrollMenu keeps a static context and view, so each screen that resumes points it
		// at itself and redraws it.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
		// Resets mProfileUrl to the base string from resources; the page already loaded is not
		// reloaded here.
		mProfileUrl = getResources().getString(R.string.url_profile);
		
	}

	private void goToMessageBoxView() {
		// Only a chat flag of "1" opens Messaging with the doctor's chat details; "0" turns the
		// button off, and any other value does nothing.
		if(mDrOnline.equals("1")) {
			mIntent = new Intent(mContext, Messaging.class);
			// add data to go to messaging class as additional elements
			mIntent.putExtra("dr_username",mUsername);
			mIntent.putExtra("dr_user_id",mDrUserId);
			mIntent.putExtra("name",mName);
			mIntent.putExtra("city",mCity);
			mIntent.putExtra("state",mState);
			mIntent.putExtra("user_image",mUSerProfImage);
			startActivity(mIntent);
		}else if(mDrOnline.equals("0")) {				
			mBtMessage.setBackgroundResource(R.drawable.chat_off);
			mBtMessage.setEnabled(false);
		}
	}

	private void goToVSPDoctorMessageView() {

		if (getIntent().hasExtra("vsp_doctors")) {
		} 
		// mAddress[1] must look like "City, ST 12345": the comma split gives "City" and " ST
		// 12345", and the trimmed second part splits into "ST" and "12345". Fewer parts throw
		// ArrayIndexOutOfBoundsException.
		final String[] addr2 = mAddress[1].split(",");
		final String[] zip = addr2[1].trim().split(" ");			
		Config.LogV(mAddress[8]+"X"+mAddress[2]+" ; "+mVSPDoctor.GetDrFname()+" "+mVSPDoctor.GetDrMname()+" "+mVSPDoctor.GetDrLname()+" ; "+mAddress[8]+" ; "+mAddress[0]+" ; "+addr2[0]+" ; "+zip[1]);

		mIntent = new Intent(mContext, Messaging.class);
		// add data to go to messaging class as additional elements
		mIntent.putExtra("dr_username",mAddress[8].replaceAll(" ", "")+ "X" + mAddress[2].replaceAll("[-() ]*", ""));
		// VSP doctors have no user id, so an empty one is sent.
		mIntent.putExtra("dr_user_id","");
		mIntent.putExtra("name",mVSPDoctor.GetDrFname()+ " " + mVSPDoctor.GetDrMname()+ " " + mVSPDoctor.GetDrLname());
		mIntent.putExtra("practice_name",mAddress[8]);
		mIntent.putExtra("address",mAddress[0]);
		mIntent.putExtra("city",addr2[0]);
		mIntent.putExtra("state",zip[0].trim());
		mIntent.putExtra("zip",zip[1]);
		mIntent.putExtra("phone",mAddress[2]);
		mIntent.putExtra("user_image",mAddress[9]);
		startActivity(mIntent);
	}

	/**
	 * Opens or reuses the active Facebook session and allows the login screen; the result comes
	 * back through onActivityResult.
	 */
	private void ConnectToFacebook() {
		// start Facebook Login
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(final Session session, SessionState state, Exception exception) {

				// The callback runs on every session state change, and each run closes the progress
				// dialog of the run before and shows a new one. It is dismissed when the user data
				// arrives, or when the session is not open or no user comes back.
				if (mDialog1 != null) mDialog1.dismiss();
				final View customDialog = LayoutInflater.from(CopyOfDoctorProfile.this).inflate(
						R.layout.main_dialog, null);
				Config.LogV("mContext = "+String.valueOf(mContext));
				mDialog1 = new Dialog(CopyOfDoctorProfile.this, R.style.Theme_Dialog_Translucent);
				mDialog1.setContentView(customDialog);
				mDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Launch the progress dialog from the Calling Activity
				if (!((Activity) mContext).isFinishing()) {
					mDialog1.show();
				}
				Log.i("FACEBOOK", "inside openactivesession");
				Log.i("FACEBOOK", "SessionState:"+state.toString());
				// The "me" request is only made once the session is open; in any other state the
				// callback just closes the progress dialog it showed.
				if(session.isOpened())
				{	
					Log.i("FACEBOOK", "inside session opened");
					// The request runs asynchronously, and its callback starts the Facebook
					// activity with the user's id, username and access token.
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(final GraphUser user, final Response response) {
							Log.i("FACEBOOK", "Acces token received");	
							Log.i("FACEBOOK", "Response: " + response.toString());
							if(user!=null)
							{
								//fade the progress dialog animation out
								if (mDialog1.isShowing()) {
									mDialog1.dismiss();						
								}

								Log.i("FACEBOOK", user.getFirstName());

								final Intent facebookIntent = new Intent();
								facebookIntent.setClass(CopyOfDoctorProfile.this, Facebook.class);
								final String id = user.getId();								

								facebookIntent.putExtra("id", id);
								facebookIntent.putExtra("name", user.getUsername());
								facebookIntent.putExtra("token", session.getAccessToken());
								startActivity(facebookIntent);

							} else mDialog1.dismiss();
						}
					});
				} else mDialog1.dismiss();
			}     

		});

	}

	/**
	 * Sends the AddToContact request for the logged-in user ("0" when none is stored) with
	 * location and doctor id; SoapResponse has a branch for this method name.
	 */
	private void AddtoFavorites() {

		final LinkedHashMap<String, String > lHashMapMethod = new LinkedHashMap<String, String >();
		final LinkedHashMap<String, String > lHashMapParams = new LinkedHashMap<String, String >();

		lHashMapMethod.put("method", mContext.getResources().getString(R.string.doctor_method_AddToContact));
		lHashMapParams.put("user_id", userSharePref.getString("LoggedInUser", "0"));
		lHashMapParams.put("user_favourite", ""); // default value
		lHashMapParams.put("location_id", mLocationId);
		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));
		new GetResponseStringDoctor(mContext).execute(lHashMapMethod, lHashMapParams);	
	}

	// handle the response of a doctor web service call
	public static void SoapResponse(final HashMap<String, String> response ) {

		// Each entry's key is matched against the method names of the favorite check,
		// add-to-favorites and promotion-count requests; entries that match none of them are only
		// logged.
		for( Map.Entry<String, String> entry : response.entrySet() ) {
			if (entry.getKey() == mContext.getResources().getString(R.string.doctor_method_CheckFavourite) ) {
				// Boolean.parseBoolean is true only for "true" in any case, and then the favorite
				// button is shown off and cannot be clicked.
				if ( Boolean.parseBoolean(entry.getValue() )) {
					Config.LogV("Is Favorite");
					mImBtFavorite.setImageResource(R.drawable.favour_off);
					mImBtFavorite.setClickable(false);
					mImBtFavorite.setEnabled(false);
					mImBtFavorite.invalidate();
				}
			}else if (entry.getKey() == mContext.getResources().getString(R.string.doctor_method_AddToContact)) {
				// A true result keeps the off image; any other value brings back the normal
				// favorite image so the user can try again.
				if(Boolean.parseBoolean(entry.getValue() )) {
					mImBtFavorite.setImageResource(R.drawable.favour_off);
					mImBtFavorite.invalidate();
				}else {
					mImBtFavorite.setImageResource(R.drawable.favour);
					mImBtFavorite.invalidate();
				}
			}else if (entry.getKey() == mContext.getResources().getString(R.string.doctor_method_GetCountPromotion)) {
				// The value must be an integer string, because Integer.parseInt throws on anything
				// else and this loop does not catch it.
				if(Integer.parseInt(entry.getValue() ) > 0) {
					numPromotion = Integer.parseInt(entry.getValue() );
					Config.LogV("Promo count = "+entry.getValue());
					mImBtPromo.setImageResource(R.drawable.promo);
					// The icon fades from fully visible to invisible in 250 ms and reverses
					// forever, so each full blink takes 500 ms.
					final Animation animation = new AlphaAnimation(1, 0); 
					animation.setDuration(250); 
					animation.setInterpolator(new LinearInterpolator()); 
					animation.setRepeatCount(Animation.INFINITE); 
					animation.setRepeatMode(Animation.REVERSE);
					mImBtPromo.setAnimation(animation);
					mImBtPromo.invalidate();

				}else {
					mImBtPromo.setImageResource(R.drawable.promo_gray);
					mImBtPromo.invalidate();
				}
			}else Config.LogV("RETURN = "+ entry.getKey() + " : "+ entry.getValue());

		}


	}

	/**
	 * Asks whether the logged-in user has already saved this doctor as a favorite; SoapResponse
	 * disables the button when the answer is true.
	 */
	private void CheckForFavorite() {
		final LinkedHashMap<String, String > lHashMapMethod = new LinkedHashMap<String, String >();
		final LinkedHashMap<String, String > lHashMapParams = new LinkedHashMap<String, String >();

		lHashMapMethod.put("method", mContext.getResources().getString(R.string.doctor_method_CheckFavourite));
		lHashMapParams.put("user_id", userSharePref.getString("LoggedInUser", "0"));
		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));

		new GetResponseStringDoctor(mContext).execute(lHashMapMethod, lHashMapParams);		
	}

	/**
	 * The promotion count is requested by the doctor user id alone, unlike the other requests,
	 * which also send doctor id and UDID.
	 */
	private void CheckForPromotions() {
		final LinkedHashMap<String, String > lHashMapMethod = new LinkedHashMap<String, String >();
		final LinkedHashMap<String, String > lHashMapParams = new LinkedHashMap<String, String >();

		lHashMapMethod.put("method", mContext.getResources().getString(R.string.doctor_method_GetCountPromotion));
		lHashMapParams.put("user_id", mDrUserId);

		new GetResponseStringDoctor(mContext).execute(lHashMapMethod, lHashMapParams);		
	}

	/**
	 * When the conditions below hold, shows a sponsor popup with logo and website, logs a hit with
	 * "0" as soon as it appears, and logs "1" when the ad area is tapped.
	 */
	private void showSponserDialog(String fbPageOnOff,final String sponsorID,final String sponsorWebsite, String sponsorLogoUrl) {
		final ImageLoader imageLoader = new ImageLoader(mContext);

		Config.LogV("fbPageOnOff = "+fbPageOnOff);
		// The flag is checked first, so sponsorID is parsed only when the flag is "1" and it is a
		// number; an empty sponsorID shows no popup.
		if(fbPageOnOff.equalsIgnoreCase("1")&& sponsorID.matches("\\d+") && Integer.parseInt(sponsorID)>0) { 
			final View customDialog = LayoutInflater.from(mContext).inflate(
					R.layout.sponsors_dialog, null);

			final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);

			dialog.setContentView(customDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();

			final RelativeLayout adLayoutOuter = (RelativeLayout) dialog.findViewById(R.id.adLayoutOuter);
			final ImageButton imBtCloseDialog = (ImageButton) dialog.findViewById(R.id.btnClose);
			final ImageView  imSponsorLogo = (ImageView) dialog.findViewById(R.id.imgSponsorLogo);
			final TextView lbSponsorWebsite = (TextView) dialog.findViewById(R.id.txtSponsorWebsite);

			// The logo is loaded through ImageLoader into the popup's image view.
			imageLoader.DisplayImage(sponsorLogoUrl, imSponsorLogo);
			lbSponsorWebsite.setText(sponsorWebsite);


			adLayoutOuter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v)  {

					// The click is logged before the browser opens, so it is recorded even if the
					// user does not come back.
					addLogSponsorHitAndClick(sponsorID,"1");

					// open sponsor website in browser
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorWebsite));
					startActivity(browserIntent);		
				}


			});

			imBtCloseDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// dismiss the sponsor dialog
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			});
			// add a log for hit
			addLogSponsorHitAndClick(sponsorID,"0");
		}
	}

	/**
	 * Logs a sponsor event for this doctor: hit_click "0" when the popup is shown, "1" when it is
	 * clicked.
	 */
	private void addLogSponsorHitAndClick(final String sponsorID, final String hit) {
		final LinkedHashMap<String, String > lHashMapMethod = new LinkedHashMap<String, String >();

		final LinkedHashMap<String, String > lHashMapParams = new LinkedHashMap<String, String >();

		lHashMapMethod.put("method", mContext.getResources().getString(R.string.doctor_method_LogSponsorHitAndClick));
		lHashMapParams.put("user_id", mDrUserId);
		lHashMapParams.put("dr_id", mDrId);
		lHashMapParams.put("sponsor_id", sponsorID);
		lHashMapParams.put("hit_click",hit);
		lHashMapParams.put("UDID", Config.GetApplicationKey(mContext));

		new GetResponseStringDoctor(mContext).execute(lHashMapMethod, lHashMapParams);		

	}

} //end class
