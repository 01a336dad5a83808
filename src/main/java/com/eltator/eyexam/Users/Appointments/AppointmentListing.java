/*
 * Lists the patient's appointments from the static array that PatientAppointments holds, and opens
 * AppointmentDetails for a tapped row. ShowAppointments is static and works on static view fields
 * set in onCreate, so it can be called without an instance but only after onCreate has run. It
 * builds a new adapter on each call. A tap re-reads the same array and passes the chosen entry as
 * a Serializable extra under "AppointmentDetails", the key AppointmentDetails reads.
 */
package com.eltator.eyexam.Users.Appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Adapter.AppointmentListAdapter;
import com.eltator.eyexam.Data.PatientAppointments;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.util.ArrayList;

public class AppointmentListing extends BaseActivity implements AdapterView.OnItemClickListener {
	private boolean customTitleSupported;
	private Button mBtnSaveClose,mBtnEditUserProfile,mBtnChangePassword, mBtnAppointmentArchive;	
	private Intent mNextActivity;
	private TextView mTxtHeader;
	private LayoutInflater infalter;
	private static ListView mListAppointments;
	private static AppointmentListAdapter mListAdapter;
	private static ArrayList<PatientAppointments> mListPatientAppointments;
	private PatientAppointments objPatientAppointment;
	private static Context mContext;
	private static TextView mTxtMessageNoAppointment;

	  @Override
	public void onCreate(Bundle savedInstanceState) {
	    
	   super.onCreate(savedInstanceState); 
	   // Kept static because ShowAppointments needs a Context for its adapter.
	   mContext = this;
		// Must come before setContentView, as Android requires for window features.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_appointment_listing);
		// Create title bar
		new Titlebar().TitlebarControl("",true, this);
		// Add font and background to titlebar
	    new Titlebar().SetTitlebarBackground(this);
	    // Intent to create header view of content
		infalter = LayoutInflater.from(this);
	    infalter.inflate(R.layout.header, null);
	    
		mBtnEditUserProfile = (Button) findViewById(R.id.btnEditUserProfile);
		mBtnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		mBtnSaveClose = (Button) findViewById(R.id.btnSaveClose);
		mBtnAppointmentArchive = (Button) findViewById(R.id.btnArchiveAppointment);
		// Of the four header buttons, only the archive button stays visible on this screen.
		mBtnEditUserProfile.setVisibility(View.INVISIBLE);
		mBtnChangePassword.setVisibility(View.INVISIBLE);
		mBtnSaveClose.setVisibility(View.INVISIBLE);
		mBtnAppointmentArchive.setVisibility(View.VISIBLE);
		// Set header of the page to listing appointments
		mTxtHeader = (TextView) findViewById(R.id.titleMiddle);
		mTxtHeader.setVisibility(View.VISIBLE);
		mListAppointments = (ListView) findViewById(R.id.listAppointments);
		mListAppointments.setOnItemClickListener(this);
		
		mTxtMessageNoAppointment = (TextView) findViewById(R.id.textViewsAppointmentListingMessage);
		
		// Fills the list for the first time; the static method can be called again later to
		// refresh it.
		ShowAppointments();
	}

	  // Show appointments on UI
	  public static void ShowAppointments() {
		//Get List of all Patient's appointments
			mListPatientAppointments = PatientAppointments.getObjPatientPatientAppointmentsArray();
			
			// Populate List Adapter Appointment List Row element
			if (mListPatientAppointments != null) {
				// Only null counts as empty. A non-null but empty list still shows the list view,
				// with no rows, and hides the no-appointment message.
				mListAppointments.setVisibility(View.VISIBLE);
				mTxtMessageNoAppointment.setVisibility(View.GONE);
				// A new adapter on each call lets a replaced array show its rows in place of the
				// old ones.
				mListAdapter = new AppointmentListAdapter(mContext, R.layout.user_appointment_listing_row, mListPatientAppointments);
				mListAppointments.setAdapter(mListAdapter);
				Config.LogV("Listing Appointments","Array not empty");
			} else {
				// INVISIBLE hides the list but keeps its space in the layout, unlike the GONE used
				// for the message.
				mListAppointments.setVisibility(View.INVISIBLE);
				mTxtMessageNoAppointment.setVisibility(View.VISIBLE);
				Config.LogV("Listing Appointments","Array empty");
			}
	  }


/**
 * arg2 is the tapped row's position and is used as the index into the freshly read array. The
 * index picks the right entry only while that array holds the same rows the adapter was built
 * from.
 */
@Override
public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
	// Populate array to store all list appointments
			mListPatientAppointments = PatientAppointments.getObjPatientPatientAppointmentsArray();
						
		// Create new bundle
		Bundle BundleData = new Bundle();
		
		// Selected appointment
		objPatientAppointment = mListPatientAppointments.get(arg2);
		
		// Bundle serializable object(Appointment) with bundle
		BundleData.putSerializable("AppointmentDetails", objPatientAppointment);
		
		// Intent to pass Appointment details
		 mNextActivity = new Intent(this, AppointmentDetails.class);

		// Put serialized data in extras of next intent
		mNextActivity.putExtras(BundleData);
		
		// Goto Appointment Details UI
		v.getContext().startActivity(mNextActivity);
}

	}
