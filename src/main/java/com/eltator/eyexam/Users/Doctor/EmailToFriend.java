/*
 * Lets a patient recommend a doctor to a friend by email. Validation checks the form and fills
 * mName and mEmail. The Send button then starts either the VSP request, when the intent carries
 * "vsp_doctors", or the regular recommendation request. The result comes back through the static
 * EmailSendToFriend, which uses the static context and text fields of the most recently created
 * screen.
 */
package com.eltator.eyexam.Users.Doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.MyExceptionHandler;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.RecommendDoctor;
import com.eltator.eyexam.Data.APIParser.VSPRecommendDoctor;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

public class EmailToFriend extends BaseActivity 
{
	private Button btSend;
	static Context mContext;
	private boolean customTitleSupported;
	SharedPreferences userSharePref;
	String mPatientId;
	String mDrId;
	String mLocationId;
	String mName;
	String mEmail;
	String mUDID;
	private static EditText txtName, txtEmail;
	private GetVSPDoctorsDetails mVSPDoctor;
	private String[] mAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.doctorfind_email_to_friend);

		new Titlebar(getResources().getString(R.string.title_recommend_to_friend),customTitleSupported,this);
		mContext = this;

		//forcefully catch exception
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// "0" is used when no logged-in user has been stored.
		mPatientId = userSharePref.getString("LoggedInUser", "0");

		mUDID = Config.GetApplicationKey(mContext);

		mDrId = getIntent().getExtras().getString("dr_id");
		mLocationId = getIntent().getExtras().getString("location_id");

		//gets the name and email id
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);

		btSend = (Button)findViewById(R.id.btSend);
		btSend.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{

				if(Validation(txtName.getText().toString().trim(), txtEmail.getText().toString().trim()))
				{
					try
					{
						if (getIntent().hasExtra("vsp_doctors"))
						{
							mVSPDoctor =  (GetVSPDoctorsDetails) getIntent().getSerializableExtra("vsp_doctors");
							// Example: {"100 Main St", "Springfield, IL 62701", "555-0100"} gives
							// city "Springfield" and zip "62701" (the second space-separated token
							// after the comma), with the third entry as phone. A line without a
							// comma or without the space throws ArrayIndexOutOfBoundsException,
							// which is caught below: nothing is sent and the failure is shown.
							mAddress = getIntent().getExtras().getStringArray("doctor_address");
							String[] address2 = mAddress[1].split(",");
							String[] address3 = address2[1].trim().split(" ");
							//send VSP Recommends details
							new VSPRecommendDoctor(EmailToFriend.this).execute(mVSPDoctor.GetDrFname()+" "+mVSPDoctor.GetDrMname()+" "+mVSPDoctor.GetDrLname(),
									mPatientId, "", mAddress[0], address2[0].trim(), address3[1].trim(), mAddress[2], mName, mEmail);
						}
						else
						{
							// The context is given through the static SetContext before execute,
							// so it is in place when the request runs.
							RecommendDoctor.SetContext(EmailToFriend.this);
							new RecommendDoctor().execute(mDrId,mPatientId,mLocationId,mName,mEmail, Config.GetApplicationKey(mContext));
						}

					}
					catch(ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
						EmailSendToFriend(false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						EmailSendToFriend(false);
					}
				}
			}
		}); 
	}

	/**
	 * It is static so code outside this class can report the result without holding the screen
	 * instance.
	 */
	public static void EmailSendToFriend(boolean email_send_to_friend)
	{
		// A screen closed before the reply came has no window to show the answer in.
		if (((Activity) mContext).isFinishing()) return;
		if(email_send_to_friend)
		{
			AlertDialog.Builder altDialog = new AlertDialog.Builder(mContext);
			altDialog.setTitle(null);
			altDialog.setMessage("Email has been send to your friend..");
			altDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Clearing both fields once the user confirms leaves the form ready for
					// another recommendation.
					txtName.setText("");
					txtEmail.setText("");
				}
			});
			altDialog.show();
		}
		else
		{
			Config.AlertBox(mContext,null,"Mail cannot send");
		}
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}
	
	public boolean Validation(String name, String email)
	{
		boolean return_value = true;
		
		if(email.equals(""))
		{
			Config.AlertBox(this, "EyeXam", "Email cannot Send. \nPlease provide email Address");
			return_value = false;
		}
		else if(name.equals(""))
		{
			mName = email;
			mEmail = email;
		}
		else
		{
			mName = name;
			mEmail = email;
		}
		
		return return_value;
	}
}
