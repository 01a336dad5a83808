/*
 * Provides a header bar that toggles between a single menu button and a horizontally scrolling
 * strip of navigation buttons, and sends each button to an activity screen or a background
 * request. The two-argument constructor inflates the layout, wires every button to onClick and
 * then calls RefreshAllViews, which binds the view to its hosting Activity and that window's root
 * layout. ShowScrollMenu and HideScrollMenu swap the button and the strip while hiding or
 * restoring the window's title container. A touch on the activity's root view or any button click
 * collapses the strip. Context, parent activity and the last built instance live in static fields,
 * so the latest construction or refresh wins.
 */
package com.eltator.eyexam.UC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.Data.APIParser.GetDoctorSpecialOffers;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.Data.APIParser.GetPatientAppointments;
import com.eltator.eyexam.Data.APIParser.GetSettingAPIValues;
import com.eltator.eyexam.Data.APIParser.GetStaticUrls;
import com.eltator.eyexam.Data.APIParser.GetUserDetails;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Settings;
import com.eltator.eyexam.Splash;
import com.eltator.eyexam.Users.Doctor.General.Help;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.Users.Signin;
import com.eltator.eyexam.VisionTest.VisionTestHome;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeaderScrollMenu extends LinearLayout implements View.OnClickListener {
	
	private View.OnTouchListener parentViewTouchListener;
	private static LayoutInflater inflater = null;
	/**
	 * Kept statically so the single-argument constructor can pass on the attribute set of the last
	 * instance built with attributes; it is null until one exists.
	 */
	private static AttributeSet mAttrSet;
	public HorizontalScrollView mHsViewHeader;
	public ImageButton mImgBtMenu;
	public static HeaderScrollMenu h;	
	private static Activity mParent;
	private ViewGroup mDecorView;
	private LinearLayout mRoot;
	private FrameLayout mTitleContainer;
	public static Context mContext;
	private ImageButton mHome, mDoctorSearch, mVisionTest, mEyeWiki, mBenefits, mFavorites, mMyProfile, mOffers, mHelp, mSettings, mAppointments ;
	private SharedPreferences userSharePref;
	private int isLoggedIn;	
	/**
	 * Shared by onClick branches: eight location fields for EyeWiki and Benefits, or user id plus
	 * appointment kind for Appointments; other buttons leave the previous contents in place.
	 */
	private String[] params;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public HeaderScrollMenu(Context context) {
		super(context, mAttrSet);
		this.parentViewTouchListener = new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        HideScrollMenu();
		        // Return false so the touch is not consumed.
		        return false;
		    }
		};			
	}

	public HeaderScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.parentViewTouchListener = new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        HideScrollMenu();
		        // Return false so the touch is not consumed.
		        return false;
		    }
		};					
	    h = this;
	    mAttrSet = attrs;	    
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_scrollmenu, this, true);	
		mHsViewHeader = (HorizontalScrollView)findViewById(R.id.hsViewHeader);
		mImgBtMenu = (ImageButton)findViewById(R.id.imgBtHeaderMenu);
		userSharePref = PreferenceManager.getDefaultSharedPreferences(context);
		// LoggedInUser is stored as a string and "0" means signed out; a non-numeric value throws
		// NumberFormatException here. onClick reads it again, so later sign-ins are seen.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
		
		// declare buttons
		mHome = (ImageButton)findViewById(R.id.imgBtHome);
		mDoctorSearch = (ImageButton)findViewById(R.id.imgBtDrSearch);
		mVisionTest = (ImageButton)findViewById(R.id.imgBtVisionTest);
		mEyeWiki = (ImageButton)findViewById(R.id.imgBtEyeWiki);
		mBenefits = (ImageButton)findViewById(R.id.imgBtBenefits);
		mFavorites = (ImageButton)findViewById(R.id.imgBtFavourites);
		mMyProfile = (ImageButton)findViewById(R.id.imgBtMyProfile);
		mOffers = (ImageButton)findViewById(R.id.imgbtOffers);
		mHelp = (ImageButton)findViewById(R.id.imgBtHelp);
		mSettings = (ImageButton)findViewById(R.id.imgBtSettings);
		mAppointments = (ImageButton)findViewById(R.id.imgBtAppointments);
		
		mHome.setOnClickListener(this);
		mDoctorSearch.setOnClickListener(this);
		mVisionTest.setOnClickListener(this);
		mEyeWiki.setOnClickListener(this);
		mBenefits.setOnClickListener(this);
		mFavorites.setOnClickListener(this);
		mMyProfile.setOnClickListener(this);
		mOffers.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		mAppointments.setOnClickListener(this);
		// Needs mHsViewHeader and mImgBtMenu already found; it starts the strip collapsed and
		// records the activity that the show and hide methods use.
		RefreshAllViews(context);
	}
	
	/**
	 * The context is cast to Activity, so it must be one; calling this again rebinds the static
	 * context and parent to the new activity. The decor view's first child is assumed to be a
	 * LinearLayout, which GetTitleContainer searches later.
	 */
	public void RefreshAllViews(Context context){
		mContext = context;
		mParent = (Activity) context;
		mHsViewHeader.setVisibility(View.GONE);
		mHsViewHeader.invalidate();
		
		mImgBtMenu.setOnClickListener(menuClickListener);
		Config.LogV("mParent = "+mParent);
		mDecorView = (ViewGroup)mParent.getWindow().getDecorView();
		mRoot = (LinearLayout)mDecorView.getChildAt(0);
		// Any touch on the activity's root view collapses the menu; the listener returns false so
		// the touch still reaches its target.
		mParent.findViewById(android.R.id.content).getRootView().setOnTouchListener(parentViewTouchListener);		
	}
	
	@Override
	public void onClick(View v) {
		
		Config.LogV("context = "+ mContext);
		// Re-read on each click, so signing in or out after construction changes which branch the
		// profile, settings, favorites and appointments buttons take.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
		if ( v == mEyeWiki || v == mBenefits){
			// create tracker
			Tracker gps = new Tracker(mContext);			
			UserDetails objUserDetails = new UserDetails(); 
			// Without a location, params becomes null and a settings alert is shown, so the
			// EyeWiki or Benefits branch below sends no request.
			if (gps.canGetLocation()) {				
				// params: appKey, email, urlType, timeStamp, (empty), latitude, longitude, platform
		    	Date date = new Date();		    	
		    	// retrieve urls; first set the context in which to run the apis
		    	GetStaticUrls.SetContext(mContext);
			    params =  new String[8];
			    params[0] = Config.GetApplicationKey(mContext);
			    params[1] = objUserDetails.GetUserEmail();
			    params[2] = "";
			    params[3] = dateFormat.format(date);
			    params[4] = "";
			    params[5] = String.valueOf(gps.getLatitude());
			    params[6] = String.valueOf(gps.getLongitude());
			    params[7] = "Android";
			}else {
				params = null;
				gps.showSettingsAlert();
			}
		}	
		if (v == mHome){
			Intent intent = new Intent(mContext, Home.class);
			mContext.startActivity(intent);
		}else if (v == mDoctorSearch){
			Intent intent = new Intent(mContext, DoctorFinder.class);
			mContext.startActivity(intent);
		}else if (v == mVisionTest){			
			Intent intent = new Intent(mContext, VisionTestHome.class);
			mContext.startActivity(intent);
		}else if (v == mEyeWiki){
			if (params != null){
	            // The request type slot is filled only here, so one array layout serves both URL
	            // kinds.
	            params[2] = "eyeWiki";
				new GetStaticUrls().execute(params);
			}
		}else if (v == mBenefits){
			//open url benefits
			if (params != null){
	            params[2] = "benefit";
				new GetStaticUrls().execute(params);
			}
		}else if (v == mMyProfile){
			// The stored user id is passed to GetUserDetails with the tag "profile"; signed-out
			// users go to the sign-in screen instead.
			if (isLoggedIn != 0){
				Config.LogV("profile scroll = "+ mContext);
			    userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				Config.LogV("User", userSharePref.getString("LoggedInUser", "0"));
				new GetUserDetails(mContext, "profile").execute(userSharePref.getString("LoggedInUser", "0"));
			}else signIn();
		}else if (v == mOffers){
			// load the doctors' special offers
			GetDoctorSpecialOffers.SetContext(mContext);
			new GetDoctorSpecialOffers().execute("");
		}else if (v == mHelp){
			Intent intent = new Intent(mContext, Help.class);
			mContext.startActivity(intent);			
		}else if (v == mSettings){
			// Signed-in users fetch their saved setting values first; signed-out users get the
			// Settings screen directly.
			if (isLoggedIn != 0){
				new GetSettingAPIValues(mContext).execute();
			}else 
			{
				Intent intentSettings = new Intent(mContext, Settings.class);
				mContext.startActivity(intentSettings);
			}
			
		}
		else if (v == mFavorites ){
			if (isLoggedIn != 0){
				userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				new GetFavorites(mContext).execute(userSharePref.getString("LoggedInUser", "0"));
			}else signIn();
		}
		else if (v == mAppointments ){
			if (isLoggedIn != 0){
				userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
				// Replaces the shared params array with the user id and the appointment kind
				// "new".
				params = new String[2];
				params[0] = userSharePref.getString("LoggedInUser", "");
				params[1] = String.valueOf("new");
				//call asynch task get Appointments					
				new GetPatientAppointments(mContext,1).execute(params);
			}else signIn();
		}
		
		// Runs after every branch, so the strip collapses even when no screen opens.
		HideScrollMenu();
	}
	/**
	 * Acts only while the menu button is visible, that is while collapsed; a call while open only
	 * logs.
	 */
	public void ShowScrollMenu(){
		Config.LogV(" HideScrollMenu mParent = "+mParent);
				if (mImgBtMenu.getVisibility() == View.VISIBLE){
					Config.LogV("mHsViewHeader visibility "+String.valueOf(mHsViewHeader.getVisibility()));
					// Hiding the title container gives the strip the header space; mParent and
					// mRoot must already be set by RefreshAllViews.
					mTitleContainer = GetTitleContainer();
					mTitleContainer.setVisibility(View.GONE);
					mParent.getWindow().getDecorView().invalidate();
					mImgBtMenu.setVisibility(View.GONE);
					mHsViewHeader.setVisibility(View.VISIBLE);					
				}else{
					Config.LogV("mHsViewHeader visibility "+String.valueOf(mHsViewHeader.getVisibility()));
				}		
	}
	
	public void HideScrollMenu(){
			// Only when expanded does it restore the button and title; otherwise repeated root
			// touches do nothing.
			if (mImgBtMenu.getVisibility() != View.VISIBLE){
				mImgBtMenu.setVisibility(View.VISIBLE);
				mHsViewHeader.setVisibility(View.GONE);
				mTitleContainer = GetTitleContainer();
				mTitleContainer.setVisibility(View.VISIBLE);
				mParent.getWindow().getDecorView().invalidate();
			}
	}	
	// here to show up the scroll menu
	private OnClickListener menuClickListener = new OnClickListener() {
        public void onClick(View v) {
        	Config.LogV("scroll menuClickListener");
        	
        	ShowScrollMenu();
        	// on the first opening, scroll the menu to the end and back as a hint
        	if (!Splash.APP_RESUMES_MENU){
				// A 200 ms countdown with 100 ms ticks: each tick schedules a scroll past the
				// right edge 500 ms later, and onFinish schedules the scroll back to x=0 1000 ms
				// later, so the return lands after the outward scrolls.
				new CountDownTimer(200,100){
					public void onTick(long millisLeft){
						
						new Handler().postDelayed(new Runnable(){
							@Override
						public void run() {
								mHsViewHeader.smoothScrollTo(mHsViewHeader.getRight()+20, 0);
								
							}							
						},500);
						
					}					
					public void onFinish(){
						new Handler().postDelayed(new Runnable(){
							@Override
						public void run() {
							mHsViewHeader.smoothScrollTo(0, mHsViewHeader.getLeft());							
						}							
					},1000);
					}
					
				}.start();
				Splash.APP_RESUMES_MENU = true;
				
			}  
        }
    };
 /**
  * When the first child is a ViewStub the container is the second child, or null if that is not a
  * FrameLayout; otherwise the first child is cast and throws ClassCastException if it is not a
  * FrameLayout.
  */
 private FrameLayout GetTitleContainer(){
	 Config.LogV("GetTitleContainer ");
	 FrameLayout tempTItleContainer = null;
	 if (mRoot.getChildAt(0) instanceof ViewStub){
		 if (mRoot.getChildAt(1) instanceof FrameLayout) tempTItleContainer = (FrameLayout)mRoot.getChildAt(1);
	 }else{
		 tempTItleContainer = (FrameLayout)mRoot.getChildAt(0);		 
	 }
	 return tempTItleContainer;	 
 }
 private void signIn(){
		Intent signIn = new Intent();
		signIn.setClass(mContext, Signin.class);
		mContext.startActivity(signIn);	 
 }	
}
