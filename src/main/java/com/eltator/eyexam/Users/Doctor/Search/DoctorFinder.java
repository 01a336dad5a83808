/*
 * Search screen for finding doctors either near the device's current position or around a zip
 * code; each search ends by opening DoctorFinderMap with coordinates. Two radio-style image
 * buttons call SelectSearchOption, which sets mDoctorSarchByLocation and the state of the zip
 * field. The search button checks the network, then GPS in location mode, then either resolves the
 * device position through GetGeoCoordinates and starts the map, or hands the zip to
 * ValidateZipCode. searchByIP is a static entry point that uses the static mContext, mIntent and
 * coordinates, so onCreate must have run first. It saves the zip as last_search_zip, which
 * SelectSearchOption reads to prefill the field.
 */
package com.eltator.eyexam.Users.Doctor.Search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.Data.APIParser.GetRandomOffer;
import com.eltator.eyexam.Data.APIParser.PostData;
import com.eltator.eyexam.Data.APIParser.ValidateZipCode;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

public class DoctorFinder extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout mLayoutOuter;
	private static Intent mIntent;
	private boolean customTitleSupported;
	private static Context mContext;
	
	private ImageButton mImgBtSearchByCurrentLoc, mImgBtSearchByZipCode,mImgBtSearch;
	private EditText mTxtZipCode;
	/**
	 * Static and shared by the static methods; GetGeoCoordinates writes them and the map launch
	 * reads them back as strings.
	 */
	private static double mSearchLattitude,mSearchLongitude;		 //Latitude & Longitude for search
	
	

	private static AlertDialog.Builder builder;
	
	/**
	 * True means search by the current position, false means search by zip code.
	 */
	private boolean mDoctorSarchByLocation = true;
	
	private SharedPreferences	userSharePref;
	

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		
			super.onCreate(savedInstanceState);
			customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.doctorfind_search);			
			new Titlebar( getResources().getString(R.string.title_doctor_finder),customTitleSupported,DoctorFinder.this);
			
			mContext = this;
			userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
					
			mImgBtSearchByCurrentLoc = (ImageButton)findViewById(R.id.imgBtCurrLoc);
			mImgBtSearchByZipCode = (ImageButton)findViewById(R.id.imgBtZipCode);
			mImgBtSearch = (ImageButton)findViewById(R.id.imgBtSearch);
			
			mTxtZipCode = (EditText) findViewById(R.id.txtZipCode);
			
			mLayoutOuter = (LinearLayout)findViewById(R.id.linerLayoutOuter);
			mLayoutOuter.setOnTouchListener(this);
			
			mImgBtSearchByCurrentLoc.setOnClickListener(this);
			mImgBtSearchByZipCode.setOnClickListener(this);
			mImgBtSearch.setOnClickListener(this);
			
			new PostData(DoctorFinder.this).execute("Doctor Search Home");
			new GoogleAnalytics(DoctorFinder.this, "Doctor Search Home");
			
			
			// The screen always opens in location mode, which disables and empties the zip field.
			mDoctorSarchByLocation = true;
			SelectSearchOption(true);
			
			 // The keyboard's Go key runs the same path as tapping the search button; other
			 // actions return false so the system handles them.
			 mTxtZipCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {    
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			            boolean handled = false;
			            if (actionId == EditorInfo.IME_ACTION_GO) {
			            	mImgBtSearch.performClick();
			            	handled = true;
			            }
			            return handled;
			        }
			    });

	}


	@Override
	public void onClick(View v) {
		
		if(v == mImgBtSearchByCurrentLoc) {
			
				mDoctorSarchByLocation = true;
				SelectSearchOption(true);
				
		} else if(v == mImgBtSearchByZipCode) {
			
				mDoctorSarchByLocation = false;
				SelectSearchOption(false);
				
		} else if (v == mImgBtSearch) {
				
				Config.LogV(Config.mTag, " Search ");
				Config.LogV("ZIP CODE "," Search ");
			
				// Network is checked first, then GPS. GPS must be on for a location search; a zip
				// search needs no position.
				if(!Config.IsNetworkAvailable(this)) {
					Config.AlertBox(this, "", "No Network Available");
				} else
				{
					LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					
			        // Only a location search is blocked when GPS is off; a zip search goes on
			        // without it.
			        if (!gpsEnabled && mDoctorSarchByLocation) {
			            Config.ShowGPSDisabledAlertToUser(this);
			        } else {
		        		

						// Runs for every search that passes the checks, in either mode, with the
						// logged-in user value, "0" when none is stored.
						new GetRandomOffer(DoctorFinder.this).execute(String.valueOf(userSharePref.getString("LoggedInUser", "0")));
						
						String zip = mTxtZipCode.getText().toString().trim();
						mIntent = new Intent(this, DoctorFinderMap.class);
						
						if(!mDoctorSarchByLocation) {
							ZipCodeGoogleValidation(zip);
		
						}
						if(mDoctorSarchByLocation) {
		
							// If coordinates can't be read, GetGeoCoordinates has already shown a
							// dialog, so this returns without opening the map.
							if (!GetGeoCoordinates("")) return; //required for search results map 
							mIntent = new Intent(this, DoctorFinderMap.class);
							mIntent.putExtra("search_by", "location");
							mIntent.putExtra("zip", "");
							// Coordinates travel as strings, for example a latitude of 40.5
							// becomes "40.5".
							mIntent.putExtra("search_lattitude",Double.toString(mSearchLattitude));
							mIntent.putExtra("search_longitude", Double.toString(mSearchLongitude));
							startActivity(mIntent);
						}
			        }
			    }	
		} 
	
	}	
	/**
	 * Static, so it works through the mContext saved by the last onCreate rather than through an
	 * instance.
	 */
	public static void searchByIP(String zip) {

		Config.LogV("Searching By zip Code : OK");
	
		SharedPreferences myPrefs = mContext.getSharedPreferences("EyeXam", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// The zip is saved before geocoding, so a zip that then fails to resolve is still offered
		// as the default next time zip mode is picked.
		prefsEditor.putString("last_search_zip", zip);
		// commit writes synchronously, so the value is stored before the map opens.
		prefsEditor.commit();
	
		if (!GetGeoCoordinates(zip)) return; 
		mIntent = new Intent(mContext, DoctorFinderMap.class);
		mIntent.putExtra("search_by", "zipcode");
		mIntent.putExtra("zip", zip);
		mIntent.putExtra("search_lattitude",Double.toString(mSearchLattitude));
		mIntent.putExtra("search_longitude", Double.toString(mSearchLongitude));
		mContext.startActivity(mIntent);
	}
	/**
	 * Fills mSearchLattitude and mSearchLongitude from the address, or from the device when the
	 * address is empty. On any exception it shows a dialog and returns false, so no map opens.
	 */
	private static boolean GetGeoCoordinates(String address) {


		// An empty address selects the Tracker constructor that reads the device position instead
		// of looking up an address.
		if(!address.equals("")){
			try {
				
					Tracker tracker = new Tracker(mContext,address); 
					mSearchLattitude = tracker.getLatitude();
		            mSearchLongitude = tracker.getLongitude();
	
			} catch (Exception e1) {
				
				builder = Config.AlertBoxCustom(mContext,"EyeXam ", "Sorry some  services are  not available.Please reboot your device");
				builder.show();
				return false;
			}
			
		} else {
			
			 try {
							 
					Tracker tracker = new Tracker(mContext); 
						mSearchLattitude = tracker.getLatitude();
		            mSearchLongitude = tracker.getLongitude();
	
			} catch (Exception e1) {
				
				builder = Config.AlertBoxCustom(mContext,"EyeXam ", "Sorry some  services are  not available.Please reboot your device");
				builder.show();
				return false;
			}
		}
		
		Config.LogV("mSearchLattitude doc-find = " 
				+ mSearchLattitude + ":" + mSearchLongitude);
		return true;
	}
	
	private void ZipCodeGoogleValidation(String zip) {
		
		String vZip = zip.trim();
		
		// Length is the only local check: "1234" is rejected with an alert, while "12345" or
		// "ABCDEF" is passed to ValidateZipCode.
		if(vZip.length() < 5) {
			Config.AlertBox(this, "Invalid Zip", "Verify that the zip code you entered is correct");
		}
		else {
			new ValidateZipCode(mContext).execute(vZip);
		}
	}
		
	/**
	 * Location mode empties and disables the zip field. Zip mode enables it, prefills it from the
	 * "EyeXam" preference file and puts the cursor at the end; for example, a saved "90210" gives
	 * the text "90210" with the cursor at 5.
	 */
	private void SelectSearchOption(boolean searchbylocation) {
		

		if(searchbylocation) {

			mImgBtSearchByCurrentLoc.setImageResource(R.drawable.radio_but_on);
			mImgBtSearchByZipCode.setImageResource(R.drawable.radio_but_off);
			mTxtZipCode.setEnabled(false);
			mTxtZipCode.clearFocus();
			mTxtZipCode.setText("");
		
		} else {

			mImgBtSearchByCurrentLoc.setImageResource(R.drawable.radio_but_off);
			mImgBtSearchByZipCode.setImageResource(R.drawable.radio_but_on);
			
			// This is a separate file from the default preferences that hold LoggedInUser.
			SharedPreferences myPrefs = getSharedPreferences("EyeXam", MODE_PRIVATE);
			String zipCode = myPrefs.getString("last_search_zip", "");
			mTxtZipCode.setEnabled(true);
			
			if(zipCode.equals(""))
			{
				mTxtZipCode.setSelection(0);
				mTxtZipCode.requestFocus();
			}
			else {
				mTxtZipCode.setText(zipCode);
				mTxtZipCode.setSelection(zipCode.length());
				mTxtZipCode.requestFocus();

			}
		}
		
		// Setting the flag here keeps it matching the buttons whichever caller changed the mode.
		mDoctorSarchByLocation = searchbylocation;
	}
	  @Override
	    public void onResume()	{
	         super.onResume();  // Always call the superclass method first
	        Config.LogV("onResume Doc finder");	        
	        HeaderScrollMenu.mContext = this;
	        HeaderScrollMenu.h.invalidate();
	     }
	    @Override
		protected void onPause(){
			super.onPause();
		}

	    @Override
	    public void onBackPressed()	{
	         super.onBackPressed();

	    }


		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			
			// Touching the outer layout, outside the input field, hides the keyboard.
			if(v == mLayoutOuter) {
				hideKeyboard(v);
			}
			
			// Returning false leaves the touch unconsumed, so other handlers still receive it.
			return false;
		}
		
		protected void hideKeyboard(View view)
		{
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

}
