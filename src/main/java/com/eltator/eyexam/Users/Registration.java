/*
 * Sign-up screen that reads the email, password and name fields and, on Join, builds a
 * PatientRegister through Doctors.SetPatientDetails. It validates that object and hands it to a
 * new PatientRegister to execute. The other clickable texts open the sign-in screen, or open
 * ShowWebData with the "url" and "page" extras that ShowWebData uses to pick its title and offline
 * file.
 */
package com.eltator.eyexam.Users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Data.APIParser.PatientRegister;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

public class Registration extends BaseActivity implements View.OnClickListener {
	private boolean isCustomTitleSupported;
	private Button mBtnJoin;
	private TextView mTxtViewSignIn;
	private EditText mTxtEmail;
	private EditText mTxtPassword;
	private EditText mTxtFirstName;
	private EditText mTxtLastName;
	private EditText mTxtUserName;
	private PatientRegister patientRegister;
	private Doctors doctor;
	private Intent intentSignin;
	private Intent intent;
	private String linkText;
	private TextView mTxtUserAgreement;
	private TextView mTxtUserPrivacyPolicy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_registration);
		@SuppressWarnings("unused")
		Titlebar t = new Titlebar(getString(R.string.title_UserRegistration).toString(), isCustomTitleSupported,
				this);
		mTxtViewSignIn = (TextView) findViewById(R.id.lblUserSignin);
		mBtnJoin = (Button) findViewById(R.id.btnUserJoin);
		mTxtFirstName = (EditText) findViewById(R.id.txtUserFirstName);
		mTxtLastName = (EditText) findViewById(R.id.txtUserLastName);
		mTxtEmail = (EditText) findViewById(R.id.txtUserEmail);
		mTxtPassword = (EditText) findViewById(R.id.txtUserPassword);
		mTxtUserName = (EditText) findViewById(R.id.txtUserName);
		mTxtViewSignIn.setOnClickListener(this);
		mBtnJoin.setOnClickListener(this);
		mTxtUserAgreement=(TextView)findViewById(R.id.txtUserAgreement);
		mTxtUserPrivacyPolicy=(TextView)findViewById(R.id.txtUserPrivacyPolicy);
		
		mTxtUserAgreement.setOnClickListener(this);
		mTxtUserPrivacyPolicy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mBtnJoin) {
			doctor = new Doctors();
			patientRegister = new PatientRegister();
			// The array holds, in order, the trimmed email, the trimmed password, the email again
			// untrimmed, the first name and the last name.
			String arrPatientData[] = { mTxtEmail.getText().toString().trim(),
					mTxtPassword.getText().toString().trim(),
					mTxtEmail.getText().toString(), mTxtFirstName.getText().toString(),
					mTxtLastName.getText().toString() };
			patientRegister = doctor.SetPatientDetails(arrPatientData);
			// The context is attached before ValidateUser runs, since validation is called on this
			// same object right after.
			patientRegister.SetContext(this);
			// Registration runs only when validation passes. A fresh PatientRegister runs the task
			// and receives the filled-in object as its parameter.
			if (patientRegister.ValidateUser()) {
				// register user using API Parser Class
				new PatientRegister().execute(patientRegister);
			}
			
		} else if (v == mTxtViewSignIn) {
			intentSignin = new Intent(this, Signin.class);
			startActivity(intentSignin);
		}
		else if(v==mTxtUserAgreement){
			intent = new Intent(v.getContext(),
					ShowWebData.class);
			
			intent.putExtra("url", getResources().getString(R.string.url_user_agreement));
			// ShowWebData recognises only "agreement" and "policy" for this extra, and uses it to
			// choose the title and the bundled offline file.
			intent.putExtra("page","agreement");
			startActivity(intent);
		}
		else if(v==mTxtUserPrivacyPolicy){
			intent = new Intent(v.getContext(),
					ShowWebData.class);
			// Sending "policy" makes ShowWebData fall back to the bundled terms.html when the
			// network is unavailable.
			intent.putExtra("page","policy");
			intent.putExtra("url", getResources().getString(R.string.url_privacy_policy));
			startActivity(intent);
		}
	}
	}
