/*
 * Shows one patient appointment that arrives as a serialized intent extra. Its status string sets
 * the status label and which action buttons are visible, and each button tap becomes a background
 * request. A new-appointment tap asks GetClinicDoctorsDetails for the doctor's details. The static
 * GetNewAppointments then takes those details from a Bundle, saves the doctor, location and clinic
 * ids in the default shared preferences, and requests that doctor's calendar for the current
 * month. The static uiContext and params fields are shared by the instance and that static method,
 * so onCreate must run first, and the newest instance's context is the one used.
 */
package com.eltator.eyexam.Users.Appointments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetResheduledAppointmentDetails;
import com.eltator.eyexam.Data.APIParser.UpdateAppointmentStatus;
import com.eltator.eyexam.Data.PatientAppointments;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointmentDetails extends BaseActivity implements View.OnClickListener{
	
	private boolean customTitleSupported;
	private static SharedPreferences userSharePref;
	private static SharedPreferences.Editor mEditor;
	private TextView mTxtDoctor,mTxtAddress,mTxtDate,mTxtTime;
	private Button mImgPhone, mBtnNewAppointment, mBtnReScheduleAppointment, mBtnCancelAppointment, mBtnstatus;
	private PatientAppointments objPatientAppointment;
	private static ArrayList<PatientAppointments> mListPatientAppointments;
	private String mDrId, mDrName;
	private String mAppId;
	private static Context uiContext;
	private static String[] params;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Kept static so the static GetNewAppointments can reach a Context; each onCreate replaces
		// it with the newest instance.
		uiContext=this;
		
		// Android requires requestWindowFeature before setContentView; the result tells Titlebar
		// whether the custom title can be used.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_appointment_details);
		new Titlebar(getResources().getString(R.string.title_AppointmentStatus),customTitleSupported,this);
		
		mTxtDoctor=(TextView) findViewById(R.id.txtDoctor);
		mTxtAddress=(TextView) findViewById(R.id.txtAddress);
		mTxtDate=(TextView) findViewById(R.id.txtScheduleDate);
		mTxtTime=(TextView) findViewById(R.id.txtScheduleDTime);
		mImgPhone=(Button) findViewById(R.id.imgPhone);
		mBtnstatus = (Button) findViewById(R.id.btnStatus);
		mBtnNewAppointment= (Button) findViewById(R.id.btnNewAppointment);
		mBtnCancelAppointment = (Button) findViewById(R.id.btnCancelAppointment);
		mBtnReScheduleAppointment = (Button) findViewById(R.id.btnRescheduleAppointment);
		mListPatientAppointments = PatientAppointments.getObjPatientPatientAppointmentsArray();
		// Get appointment details passed from the listing
		objPatientAppointment = new PatientAppointments();
		// Without this extra the views keep their layout text and mDrId, mAppId and mDrName stay
		// null, so any later tap sends null ids.
		if (getIntent().hasExtra("AppointmentDetails")) {
			objPatientAppointment =(PatientAppointments) getIntent().getSerializableExtra("AppointmentDetails");
			mTxtDoctor.setText(objPatientAppointment.GetmDrFname());
			mTxtAddress.setText(objPatientAppointment.GetmWorkAddress1());
			mTxtDate.setText(objPatientAppointment.GetmAppDate());
			// For a from time of "10:00" and a to time of "10:30" the label reads "10:00 - 10:30".
			mTxtTime.setText(objPatientAppointment.GetmFromTime()+" - "+objPatientAppointment.GetmToTime());
			// The button's label is the number that the phone tap in onClick dials.
			mImgPhone.setText(objPatientAppointment.GetmWorkPhone());
			mDrId = objPatientAppointment.GetmDrId();
			mAppId = objPatientAppointment.GetmAppId();
			// Doctor name
			mDrName = objPatientAppointment.GetmDrFname() + " " +objPatientAppointment.GetmDrLname();
		}
		// Add phone listener
		mImgPhone.setOnClickListener(this);
		// New Appointment Clilck Listener
		mBtnNewAppointment.setOnClickListener(this);
		mBtnCancelAppointment.setOnClickListener(this);
		mBtnReScheduleAppointment.setOnClickListener(this);
		// Show status and available actions for the appointment
		if (objPatientAppointment.GetmAppStatus().equals("booked")) {
			// Status matching is exact and case-sensitive. Only "rescheduled" shows the reschedule
			// button, "cancelled" hides both actions, and the other three listed statuses keep
			// only cancel. An unlisted status leaves the layout's default text and visibility.
			mBtnstatus.setText("WAITING FOR APPROVAL");
			mBtnReScheduleAppointment.setVisibility(View.INVISIBLE);
			mBtnCancelAppointment.setVisibility(View.VISIBLE);
		} else if (objPatientAppointment.GetmAppStatus().equals("expired")) {
			mBtnstatus.setText("EXPIRED");
			mBtnReScheduleAppointment.setVisibility(View.INVISIBLE);
			mBtnCancelAppointment.setVisibility(View.VISIBLE);
		} else if (objPatientAppointment.GetmAppStatus().equals("confirmed")) {
			mBtnstatus.setText("CONFIRMED");
			mBtnReScheduleAppointment.setVisibility(View.INVISIBLE);
			mBtnCancelAppointment.setVisibility(View.VISIBLE);
		} else if (objPatientAppointment.GetmAppStatus().equals("rescheduled")) {
			mBtnstatus.setText("RESCHEDULED");
			mBtnReScheduleAppointment.setVisibility(View.VISIBLE);
			mBtnCancelAppointment.setVisibility(View.VISIBLE);
		} else if (objPatientAppointment.GetmAppStatus().equals("cancelled")) {
			mBtnstatus.setText("CANCELLED");
			mBtnReScheduleAppointment.setVisibility(View.INVISIBLE);
			mBtnCancelAppointment.setVisibility(View.INVISIBLE);
		}
		
	    mBtnNewAppointment.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		//Go To Appointment View
        if (v == mBtnNewAppointment) {
        	// Get Doctor details and all its locations, offices, ratings, etc.
        	params = new String[1];
    		// The doctor id is the only parameter; GetClinicDoctorsDetails handles the response.
    		params[0] = mDrId;
            new GetClinicDoctorsDetails(uiContext).execute(params);
        } else if (v == mBtnCancelAppointment) {
        	// Cancel Appointment
        	params = new String[2];
    		// The appointment id comes first, then the target status sent to
    		// UpdateAppointmentStatus.
    		params[0] = mAppId;
    		params[1] = "cancelled";
        	new UpdateAppointmentStatus(uiContext).execute(params);
        }else if (v == mImgPhone) {
			// Call the office phone number
        	String uri = "tel:" + mImgPhone.getText() ;
			// ACTION_CALL places the call at once rather than opening the dialer, and it needs the
			// CALL_PHONE permission. The uri is "tel:" followed by the button label.
			Intent intent = new Intent (Intent.ACTION_CALL);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} else if (v == mBtnReScheduleAppointment) {
			// Get the rescheduled appointment options
			params = new String[2];
    		// The doctor's full name goes first and the appointment id second.
    		params[0] = mDrName;
    		params[1] = mAppId;
			new GetResheduledAppointmentDetails(uiContext).execute(params);
		}
    }
	
	// Called When New Appointment API returns doctor data
	public static void GetNewAppointments(Bundle inboxdata) {
		GetClinicDoctorsDetails mClinicDoctorDetails = new GetClinicDoctorsDetails();
		// The Bundle must hold "inbox_doctor_profile". If it is missing the cast gives null and
		// the getter calls below throw a NullPointerException.
		mClinicDoctorDetails = (GetClinicDoctorsDetails) inboxdata.getSerializable("inbox_doctor_profile");
		// Uses the static uiContext, so an AppointmentDetails must have been created before this
		// runs.
		userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
        mEditor = userSharePref.edit();
		// Populate Doctor Details to get the list of appointments
		// CurrentMonth + 1, CurrentYear, DoctorId, UserId, LocationId
		params = new String[5];
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0.
		int month = cal.get(Calendar.MONTH);
		// Increment by 1 because Calendar starts from 0
		month=month+1;
		String sMonth = "";
		// March gives MONTH 2, then 3, then "03"; November gives 10, then 11, then "11", so the
		// month is always two digits.
		if (month < 10) {
			// Need to concatenate 0 with month
			sMonth = "0"+ month;
		} else {
			sMonth = String.valueOf(month);
		}
		params[0] = sMonth;
		params[1] = String.valueOf(year);
		params[2] = mClinicDoctorDetails.getDrID();
		params[3] = mClinicDoctorDetails.getUserID();
		params[4] = mClinicDoctorDetails.getLocationID();
		// Over write the preference values because we got new doctor data
		mEditor.putString("appointment_dr_type", "0");
		mEditor.putString("appointment_dr_id", params[2]);
		mEditor.putString("appointment_dr_location", params[4]);
		mEditor.putString("appointment_dr_clinic", params[3]);
		mEditor.commit();
		// The request's params are, in order, month, year, doctor id, user id and location id.
		new GetAppointmentCalendar(uiContext, "1").execute(params);
	}
}
