/*
 * Read-only profile screen: it sets up a custom title bar, then fills text views when the stored
 * login id is non-zero. First and last name come from the default shared preferences, and every
 * other field comes from UserDetails getters. When logged out, every field keeps its layout
 * default, and onResume only redraws the shared header menu.
 */
package com.eltator.eyexam.Users;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.Authenticate;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

public class MyProfile extends BaseActivity {
	private boolean customTitleSupported;
	 private TextView mTxtUserFirstName;
	 private TextView mTxtUserLastName;
	 private Integer titleContainerId;
	
	 private TextView mTxtUserGender;
	 private TextView mtxtUserBenefits;
	 private TextView mTxtUserZipCode;
	 private TextView mTxtUserEmail;
	 private TextView mTxtUserCell;
	 private TextView mTxtUserPhone;
	 private TextView mTxtUserAddress;
	 private TextView mTxtUserCity;
	 private TextView mTxtUserState;
	 
	 private ViewGroup vg;
	 
	private int isLoggedIn;
	 
	 private UserDetails objUserDetails;
	 
	private SharedPreferences userSharePref;
	
	private Authenticate objAuthenticate;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.user_profile);
        
        // Two separate Titlebar instances are used: the first sets the title text and the second
        // the title bar background.
        new Titlebar().TitlebarControl(getResources().getString(R.string.title_UserProfile), customTitleSupported, this);
        new Titlebar().SetTitlebarBackground(this);
        
        new GoogleAnalytics(this, "Profile Screen");
        mTxtUserFirstName = (TextView) findViewById(R.id.txtUserFirstName);
        mTxtUserLastName = (TextView) findViewById(R.id.txtUserLastName);
        mTxtUserGender = (TextView) findViewById(R.id.txtUserGender);
        mtxtUserBenefits =  (TextView) findViewById(R.id.txtUserBenefits);
        mTxtUserZipCode =  (TextView) findViewById(R.id.txtUserZipCode);
        mTxtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
        mTxtUserCell = (TextView) findViewById(R.id.txtUserCell);
        mTxtUserPhone = (TextView) findViewById(R.id.txtUserPhone);
        mTxtUserAddress = (TextView) findViewById(R.id.txtUserAddress);
        mTxtUserCity = (TextView) findViewById(R.id.txtUserCity);
        mTxtUserState = (TextView) findViewById(R.id.txtUserState);
        
        userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
        
	    // A missing login id defaults to "0", which counts as logged out. A stored value that is
	    // not numeric makes parseInt throw.
	    isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
	    
	    Config.LogV("Session", userSharePref.getString("LoggedInUser", "0"));
        
        if(isLoggedIn != 0) {
        	objUserDetails = new UserDetails();
        	
	        // Names are read from preferences with an empty default, so a missing key shows an
	        // empty field.
	        mTxtUserFirstName.setText(userSharePref.getString("user_fname", ""));
	        
	        mTxtUserLastName.setText( userSharePref.getString("user_lname", ""));
	        
	        mTxtUserEmail.setText(objUserDetails.GetUserEmail());
	        
	        mTxtUserGender.setText(objUserDetails.GetUserGender());
	        mtxtUserBenefits.setText(objUserDetails.GetUserInsurance());
	        mTxtUserZipCode.setText(objUserDetails.GetUserZip());
	        mTxtUserEmail.setText(objUserDetails.GetUserEmail());
	        mTxtUserCell.setText(objUserDetails.GetUserMobile());
	        mTxtUserPhone.setText(objUserDetails.GetUserPhone());
	        
	        mTxtUserAddress.setText(objUserDetails.GetUserAddress1());
	        mTxtUserCity.setText(objUserDetails.GetUserCity());
	        mTxtUserState.setText(objUserDetails.GetUserState());
	        
	        // A state value of "0" is treated as no state and shown blank, replacing the text set
	        // just above.
	        if(objUserDetails.GetUserState().equalsIgnoreCase(new String("0"))) {
	        	mTxtUserState.setText("");
	        }
	        
        }
    }
    
    public void onResume() {
	        super.onResume();
	        // Only redraws the header. Unlike Favorites and Inbox, it does not point
	        // HeaderScrollMenu.mContext at this screen.
	        HeaderScrollMenu.h.invalidate();
    }
}
