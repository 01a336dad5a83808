/*
 * Lets a logged-in user edit profile fields and save them. onCreate fills the widgets from a
 * UserDetails object, from the stored first and last names, and from the static stateListMap,
 * which SetUserStates must have filled beforehand. onClick keeps the two gender buttons in step
 * through "active" and "inactive" tags. On save it packs the form into a 16-slot array, checks it
 * with ValidateUser, passes it to Doctors.SetUserDetails and starts a new UserDetails task. The
 * password button opens UpdatePassword instead.
 */
package com.eltator.eyexam.Users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditProfile extends BaseActivity implements View.OnClickListener{
	private boolean isCustomTitleSupported;
	private Button mBtnEditUserProfile,mBtnChangePassword,mBtnUserGenderMale,mBtnUserGenderFemale,mBtnSaveClose;
	private Context mContext;
	private LayoutInflater infalter;
	/**
	 * Static, so the id read by the latest onCreate is shared by every instance and is sent as
	 * slot 0 on save.
	 */
	private static String user_id;
	private EditText mTxtEditUserFirstName,mTxtEditUserLastName,mTxtEditUserEmail,mTxtEditUserPhone;
	private EditText mTxtEditUserCell,mTxtEditUserAddress,mTxtEditUserCity,mTxtEditUserZip,mTxtEditUserState;
	private Spinner mSpnUserBenefits,mSpnEditUserState;
	private ArrayAdapter<CharSequence> adapter;
	private ArrayAdapter<String> spinnerAdapter;
	private SharedPreferences userSharePref;
	/**
	 * Public and static, so its contents outlive this screen; SetUserStates replaces it wholesale
	 * and onCreate reads it in insertion order.
	 */
	public static LinkedHashMap<String,String> stateListMap;
	private int isLoggedIn;
	private UserDetails objUserDetails;
	private String gender;
	private Iterator lmapItr;
	private String key,value;
	private Doctors doctor;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features; the result
        // tells Titlebar whether the custom title can be drawn.
        isCustomTitleSupported = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_edit_profile);
		try {
			mContext = this;
			new Titlebar().TitlebarControl(getResources().getString(R.string.title_UserEditProfile), isCustomTitleSupported, this);
			new Titlebar().SetTitlebarBackground(this);
			infalter = LayoutInflater.from(this);
			infalter.inflate(R.layout.header, null);
			mBtnEditUserProfile=(Button)findViewById(R.id.btnEditUserProfile);
			mBtnChangePassword=(Button)findViewById(R.id.btnChangePassword);
			mBtnSaveClose=(Button)findViewById(R.id.btnSaveClose);
			
			mBtnEditUserProfile.setVisibility(View.INVISIBLE);
			mBtnChangePassword.setVisibility(View.VISIBLE);
			mBtnSaveClose.setVisibility(View.VISIBLE);
			
			mTxtEditUserFirstName=(EditText)findViewById(R.id.txtEditUserFirstName);
			mTxtEditUserLastName=(EditText)findViewById(R.id.txtEditUserLastName);
			mTxtEditUserPhone=(EditText)findViewById(R.id.txtEditUserPhone);
			mTxtEditUserCell=(EditText)findViewById(R.id.txtEditUserCell);
			mTxtEditUserAddress=(EditText)findViewById(R.id.txtEditUserAddress);
			mTxtEditUserCity=(EditText)findViewById(R.id.txtEditUserCity);
			mTxtEditUserZip=(EditText)findViewById(R.id.txtEditUserZip);
			mBtnUserGenderMale=(Button)findViewById(R.id.btnUserGenderMale);
			mBtnUserGenderFemale=(Button)findViewById(R.id.btnUserGenderFemale);
			
			mSpnUserBenefits=(Spinner) findViewById(R.id.spnUserBenefits);
			mSpnEditUserState=(Spinner)findViewById(R.id.spnEditUserState);
			
			//Users details
			userSharePref=PreferenceManager.getDefaultSharedPreferences(this);
			// The stored value is both the login flag and the user id. The default "0" means
			// nobody is logged in and skips all field filling below. A non-numeric value throws
			// NumberFormatException, which the catch at the end of onCreate only prints.
			isLoggedIn=Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
			user_id=userSharePref.getString("LoggedInUser", "0");

			adapter = ArrayAdapter.createFromResource(EditProfile.this, R.array.spinnerBenefitItems, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mSpnUserBenefits.setAdapter(adapter);
	        
	        // Starts empty; state names are added only by the loop below, so the spinner shows
	        // nothing when no user is logged in.
	        spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, android.R.id.text1);
	        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mSpnEditUserState.setAdapter(spinnerAdapter);
	        spinnerAdapter.notifyDataSetChanged();

			mBtnUserGenderMale.setOnClickListener(this);
			mBtnUserGenderFemale.setOnClickListener(this);
			mBtnSaveClose.setOnClickListener(this);
			mBtnChangePassword.setOnClickListener(this);
			
			if(isLoggedIn!=0){
				objUserDetails=new UserDetails();
				gender=objUserDetails.GetUserGender();

				// Selects the benefit item whose text matches the stored insurance, ignoring case.
				// Only the first two items are tried; any other value, such as an empty one, falls
				// back to item 0.
				if(adapter.getItem(0).toString().equalsIgnoreCase(objUserDetails.GetUserInsurance())){
					mSpnUserBenefits.setSelection(0);
				}else if(adapter.getItem(1).toString().equalsIgnoreCase(objUserDetails.GetUserInsurance())){
					mSpnUserBenefits.setSelection(1);
				}else{
					mSpnUserBenefits.setSelection(0);
				}
				// Values are appended in the map's insertion order, so the spinner lists states in
				// the order SetUserStates received them.
				lmapItr=stateListMap.keySet().iterator();
		        while(lmapItr.hasNext()){
		        	/**   * Getting key and value */
		        	 key=(String)lmapItr.next();
		        	 value=stateListMap.get(key);
		        	 Config.LogV(key,":::"+value);
		        	 spinnerAdapter.add(value);
		        	 
		        	 // When a name equals the stored state, ignoring case, the spinner jumps to
		        	 // it. getPosition returns the first equal entry, so a duplicate name selects
		        	 // the earlier one. Example: values "Alabama", "Alaska" and stored state
		        	 // "alaska" give position 1.
		        	 if(objUserDetails.GetUserState().equalsIgnoreCase(value)){
		        		int index = spinnerAdapter.getPosition(value);
		        		mSpnEditUserState.setSelection(index);
		        	 }
		        }
				
				//set male or female
				if(gender.equalsIgnoreCase("male")){
					// The tags mirror the backgrounds. On save, onClick reads the male button's
					// tag, so the tag, not the drawable, decides the gender that is sent.
					mBtnUserGenderMale.setBackgroundResource(R.drawable.bt_left_active);
					mBtnUserGenderMale.setTag(new String("active"));
					
					mBtnUserGenderFemale.setBackgroundResource(R.drawable.bt_right_inactive);
			        mBtnUserGenderFemale.setTag(new String("inactive"));
				}else{
					mBtnUserGenderMale.setBackgroundResource(R.drawable.bt_left_inactive);
					mBtnUserGenderMale.setTag(new String("inactive"));
					
					mBtnUserGenderFemale.setBackgroundResource(R.drawable.bt_right_active);
			        mBtnUserGenderFemale.setTag(new String("active"));
				}
				
				mTxtEditUserFirstName.setText(userSharePref.getString("user_fname", ""));
				mTxtEditUserLastName.setText(userSharePref.getString("user_lname",""));
				mTxtEditUserPhone.setText(objUserDetails.GetUserPhone());
				mTxtEditUserCell.setText(objUserDetails.GetUserMobile());
				mTxtEditUserAddress.setText(objUserDetails.GetUserAddress1());
				mTxtEditUserCity.setText(objUserDetails.GetUserCity());
				mTxtEditUserZip.setText(objUserDetails.GetUserZip());
				
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Each branch compares the clicked view with a stored button. The gender branches only swap
	 * backgrounds and tags; nothing is saved until the save button is pressed.
	 */
	public void onClick(View v) {
        if (v == mBtnUserGenderMale) {

        	Config.LogV("Gender","male");
        	mBtnUserGenderMale.setBackgroundResource(R.drawable.bt_left_active);
        	mBtnUserGenderMale.setTag(new String("active"));
			mBtnUserGenderFemale.setBackgroundResource(R.drawable.bt_right_inactive);
	        mBtnUserGenderFemale.setTag(new String("inactive"));
        }else if (v == mBtnUserGenderFemale) {

        	Config.LogV("Gender","female");
        	mBtnUserGenderMale.setBackgroundResource(R.drawable.bt_left_inactive);
        	mBtnUserGenderMale.setTag(new String("inactive"));
        	
			mBtnUserGenderFemale.setBackgroundResource(R.drawable.bt_right_active);
	        mBtnUserGenderFemale.setTag(new String("active"));
        } else if (v == mBtnSaveClose) {
        	try {
        		// Slot layout: 0 user id, 1 email, 2 gender, 3 benefit, 5 first name, 6 last name,
        		// 7 address, 9 cell, 10 phone, 11 zip, 12 city, 13 state. Slots 4, 8, 14 and 15
        		// are sent as empty strings.
        		String[] user=new String[16];
	        	
        		user[0]=EditProfile.user_id;
        		// The email comes from the loaded UserDetails, not from a form field, so it is
        		// whatever was stored when the screen opened.
        		user[1]=objUserDetails.GetUserEmail();
        		
        		// the male button's tag tells which gender is selected
        		String gender=(String) ((Button) this.findViewById(R.id.btnUserGenderMale)).getTag();
        		Config.LogV("tag",gender);
        		// Any tag other than "active" (ignoring case) is sent as female.
        		if(gender.equalsIgnoreCase(new String("active"))){
            		user[2]="male";
            		Config.LogV("comes here","yes");
        		}else{
            		user[2]="female";
        		}
        		user[3]=((Spinner) this.findViewById(R.id.spnUserBenefits)).getSelectedItem().toString();
        		user[4]="";
        		user[5]=((EditText) this.findViewById(R.id.txtEditUserFirstName)).getText().toString();
        		user[6]=((EditText) this.findViewById(R.id.txtEditUserLastName)).getText().toString();
        		user[7]=((EditText) this.findViewById(R.id.txtEditUserAddress)).getText().toString();
        		user[8]="";
        		user[9]=((EditText) this.findViewById(R.id.txtEditUserCell)).getText().toString();
        		user[10]=((EditText) this.findViewById(R.id.txtEditUserPhone)).getText().toString();
        		user[11]=((EditText) this.findViewById(R.id.txtEditUserZip)).getText().toString();
        		user[12]=((EditText) this.findViewById(R.id.txtEditUserCity)).getText().toString();
        		// String.valueOf turns a missing selection into the text "null" instead of
        		// throwing.
        		user[13]=String.valueOf(((Spinner) this.findViewById(R.id.spnEditUserState)).getSelectedItem());
        		
        		user[14]="";
        		user[15]="";
        		
        		doctor=new Doctors();
        		objUserDetails.SetContext(v.getContext());
        		
        		// Only when validation passes does Doctors.SetUserDetails apply the array, its
        		// result replaces objUserDetails, and a fresh UserDetails task starts. On failure
        		// ValidateUser has already shown an alert and nothing is sent.
        		if(ValidateUser(user)){
        			
    				objUserDetails=doctor.SetUserDetails(user);
        			Config.LogV("validaton","ok");
        			UserDetails EditProfile=new UserDetails();
        			EditProfile.execute(new Void[0]);
        		}
        		
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }else if(v == mBtnChangePassword){
        	Intent updatePasswordPage = new Intent(mContext,UpdatePassword.class);
			mContext.startActivity(updatePasswordPage);
        }

    }
	
	/**
	 * Copies every entry of lMap into a new map in its iteration order, replacing any earlier
	 * state list; later changes to lMap do not reach the copy.
	 */
	public void SetUserStates(LinkedHashMap<String,String> lMap){
		
		stateListMap=new LinkedHashMap<String,String>();
		lmapItr=lMap.keySet().iterator();
		String key;
		String value;
		while(lmapItr.hasNext()){
			key=(String)lmapItr.next();
			value=lMap.get(key);
			stateListMap.put(key, value);
		}
		lmapItr=stateListMap.keySet().iterator();
	}
	/**
	 * Checks first name (slot 5), last name (slot 6) and email (slot 1) in that order. It stops at
	 * the first problem with an alert under the register title and returns true only if all three
	 * pass; blank means empty after trimming.
	 */
	public boolean ValidateUser(String [] user){
		boolean valid=false;
		if((user[5].toString()==null)||(user[5].toString().trim().equalsIgnoreCase(""))){
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide first name");
		}else if((user[6].toString()==null)||(user[6].toString().trim().equalsIgnoreCase(""))){
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide last name");
		}else if((user[1].toString()==null)||(user[1].toString().trim().equalsIgnoreCase(""))){
			Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide email");
		}else{
			String email=user[1].toString();
			Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+"); 
			Matcher matcher = pattern.matcher(email);
			boolean matchFound = matcher.matches(); 
			if(!matchFound)
				Config.AlertBox(mContext, mContext.getString(R.string.title_ActivityUserRegister), "Please provide a valid email address");
			else{
				valid=true;
			}
		}
		
		return valid;
	}
}
