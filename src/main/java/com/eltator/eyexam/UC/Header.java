/*
 * Header bar, inflated from a layout, whose buttons open profile editing and password change, save
 * the profile or a new password, toggle archived and new appointments, and go back. Each click
 * first reloads the logged-in user id from default shared preferences, then acts on whichever view
 * was clicked. Only the two-argument constructor inflates the layout and wires listeners; the
 * one-argument form leaves every field null. The save handlers read fields through this header's
 * findViewById, which searches only the header's own descendants.
 */
package com.eltator.eyexam.UC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.CheckOldPassword;
import com.eltator.eyexam.Data.APIParser.GetCountryStates;
import com.eltator.eyexam.Data.APIParser.GetPatientAppointments;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.UpdatePassword;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Header extends LinearLayout implements View.OnClickListener {

	private Button mBtnChangePassword;
	
	private Button mBtnSaveClose;
	
	private Button mBtnSave;
	
	private Button mBtnBack;

	private Button mBtnAppointmentArchive;
	
	private Context mContext;

	private LayoutInflater inflater;

	private TextView mTxtTitle;

	private Doctors doctor;
	
	private ImageView mImgShare;
	
	private Button mBtnEditProfile;
	
	private UserDetails objUserDetails;
	private SharedPreferences userSharePref;
	private String user_id;
	
	public Header(Context context) {
		super(context);
	}
	
	
	/**
	 * Used when the header is inflated from XML; it inflates the layout, looks up the buttons and
	 * registers this as each button's listener.
	 */
	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =  context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header, this, true);
	
		mBtnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		mBtnSaveClose = (Button) findViewById(R.id.btnSaveClose);
		mBtnSave = (Button) findViewById(R.id.btnSavePassword);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnAppointmentArchive = (Button) findViewById(R.id.btnArchiveAppointment);
		mTxtTitle = (TextView) findViewById(R.id.titleMiddle);
		// the title is only shown on the appointment listing screen
		if(context.getClass().toString().contains(new String("AppointmentListing"))){
			mTxtTitle.setVisibility(View.VISIBLE);
		}else{
			mTxtTitle.setVisibility(View.GONE);
		}
		mBtnEditProfile = (Button) findViewById(R.id.btnEditUserProfile);
		mBtnEditProfile.setOnClickListener(this);
		mBtnChangePassword.setOnClickListener(this);
		mBtnSaveClose.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnAppointmentArchive.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Context and user id are refreshed on every click; "0" is the id when nobody is stored
		// under "LoggedInUser".
		mContext = v.getContext();
		userSharePref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		user_id = userSharePref.getString("LoggedInUser",
				"0");
		objUserDetails = new UserDetails();
		// A separate if rather than part of the chain below, but none of the later branches match
		// this button.
		if(v == mBtnEditProfile){
			GetCountryStates.SetContext(mContext);
			new GetCountryStates().execute("us");
		}
		if(v == mBtnSaveClose){
			try{
			// Positional array: 0 id, 1 email, 2 gender, 3 benefit, 5 first name, 6 last name, 7
			// address, 10 phone, 11 zip, 12 city, 13 state; slots 4, 8, 9, 14 and 15 are empty
			// strings.
			String[] user = new String[16];
			user[0] = user_id;
			user[1] = objUserDetails.GetUserEmail();
			// Gender comes from the male button's tag: "active" in any case gives male, anything
			// else female; a missing view or tag throws, and the catch below skips the save.
			String tag = (String) findViewById(R.id.btnUserGenderMale).getTag();
			Config.LogV("tag",tag);
			if(tag.equalsIgnoreCase("active")){
				user[2] = "male";
				Config.LogV("comes here","yes");
			}else{
				user[2] = "female";
			}
			String benefit_name = ((Spinner)findViewById(R.id.spnUserBenefits)).getSelectedItem().toString();
			user[3] = benefit_name;
			user[4] = "";
			user[5] = ((EditText)findViewById(R.id.txtEditUserFirstName)).getText().toString();
			Config.AlertBox(mContext,"User",user[5]);
			user[6] = ((EditText)findViewById(R.id.txtEditUserLastName)).getText().toString();
			user[7] = ((EditText)findViewById(R.id.txtEditUserAddress)).getText().toString(); 
			user[8] = ""; 
			user[9] = ""; 
			user[10] = ((EditText)findViewById(R.id.txtEditUserPhone)).getText().toString(); 
			user[11] = ((EditText)findViewById(R.id.txtEditUserZip)).getText().toString(); 
			user[12] = ((EditText)findViewById(R.id.txtEditUserCity)).getText().toString();
			// String.valueOf turns a missing selection into "null", whereas toString on the
			// benefit spinner above would throw.
			user[13] = String.valueOf(((Spinner)findViewById(R.id.spnEditUserState)).getSelectedItem());
			user[14] = "";
			user[15] = "";
			doctor = new Doctors();
			
			objUserDetails.SetContext(v.getContext());
			// Only a validated array reaches SetUserDetails, and objUserDetails is replaced by its
			// result.
			if(ValidateUser(user)){
					objUserDetails = doctor.SetUserDetails(user);
					Config.LogV("validaton","ok");
					new UserDetails().execute();
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if (v == mBtnChangePassword){
			 Intent i = new Intent(mContext, UpdatePassword.class);
			mContext.startActivity(i);
		}else if (v== mBtnSave){
			Config.LogV("Change Password","ok");
			// Order is user id, new password, current password.
			String[] params = {user_id,((EditText)findViewById(R.id.txtEditUserNewPassword)).getText().toString(),((EditText)findViewById(R.id.txtEditUserCurrentPassword)).getText().toString()};
			 // Rejects a new password shorter than six characters or made only of spaces: "abcde"
			 // fails, "abcdef" passes, six spaces fail the trim check.
			 if(params[1].toString()==null||params[1].toString().trim().equalsIgnoreCase("")||params[1].toString().length()<6){
				 Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserChangePassword),"Password length should be greater than 6");
			 }else{
				 new CheckOldPassword().SetContext(mContext);
				 new CheckOldPassword().execute(params);
			}
			
		}else if(v == mBtnAppointmentArchive){
			userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
			String[] params = new String[3];
			// The tag tracks which list the next tap loads: "archive" loads old appointments and
			// switches the tag and label to "New"; otherwise it loads new ones and switches back
			// to "archive" and "Archived". params[2] stays null.
			if(v.getTag().equals(new String("archive"))){
				v.setTag(new String("new"));
				mBtnAppointmentArchive.setText("New");
				Config.LogV("Inside archive","ok");
				params[0] = userSharePref.getString("LoggedInUser", "");
				params[1] = String.valueOf("old");
				mTxtTitle.setText("Archived Appointments");
				new GetPatientAppointments(mContext,2).execute(params);
			}else{
				Config.LogV("Inside new","ok");
				v.setTag(new String("archive"));
				mBtnAppointmentArchive.setText("Archived");
				
				params[0] = userSharePref.getString("LoggedInUser", "");
				params[1] = String.valueOf("new");
				mTxtTitle.setText("New Appointments");
				new GetPatientAppointments(mContext,2).execute(params);
				
				
			}
		}else if(v!=mImgShare && v==mBtnBack){
			((Activity)mContext).onBackPressed();
		}
	}
	public boolean ValidateUser(String[] user){
		boolean isValidated = false;
		if(user[5].toString()==null||user[5].toString().trim().equalsIgnoreCase("")){
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide first name");
		}else if(user[6].toString()==null||user[6].toString().trim().equalsIgnoreCase("")){
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide last name");
		}else if(user[1].toString()==null||user[1].toString().trim().equalsIgnoreCase("")){
				Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide email");
		}else{
				String email = user[1].toString();
				Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		        Matcher m = p.matcher(email);
		        boolean matchFound = m.matches();
		        if(!matchFound){
		        	Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister),"Please provide a valid email address");
		        }else{
		        	isValidated = true;
		        }
		}
		
		return isValidated;
	}

	
}
