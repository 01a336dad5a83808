/*
 * Shows the alternative times offered for a rescheduled appointment, read as a Parcelable list
 * from the launching intent. From here the patient can cancel the appointment, or accept one
 * option by id through the static AcceptReschedule. The info text and appointment id come from the
 * last element of that list. Back does not call super, so the activity is not finished here;
 * instead it requests the logged-in user's new appointments again. The static uiContext and params
 * fields are shared with AcceptReschedule, so an instance must exist before that method is called.
 */
package com.eltator.eyexam.Users.Appointments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.AcceptRescheduledAppointment;
import com.eltator.eyexam.Data.APIParser.GetPatientAppointments;
import com.eltator.eyexam.Data.APIParser.UpdateAppointmentStatus;
import com.eltator.eyexam.Data.Adapter.AppointmentRescheduleAdapter;
import com.eltator.eyexam.Data.AppointmentRescheduleDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.util.ArrayList;

public class AppointmentReschedule extends Activity implements View.OnClickListener{
	
	private boolean customTitleSupported;
	private SharedPreferences userSharePref;
	private TextView mTxtRescheduleInfo;
	private AppointmentRescheduleDetails objAppointmentReschedule;
	private AppointmentRescheduleAdapter mRescheduleListAdapter;
	private ArrayList objAppointmentReschedules;
	private ListView mListReschedules;
	private static String[] params;
	private Button mbtnCancelAppointment;
	private String mAppId;
	private static Context uiContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiContext = this;
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_appointment_reschedule);
		new Titlebar(getResources().getString(R.string.title_Appointment_ReSchedule),customTitleSupported,this);
		
		mTxtRescheduleInfo = (TextView) findViewById(R.id.txtRescheduleInfo);
		mListReschedules = (ListView) findViewById(R.id.listReschedules);
		mbtnCancelAppointment = (Button) findViewById(R.id.btnCancelAppointment);
		mbtnCancelAppointment.setOnClickListener(this);
				
		// A missing extra gives null and size() throws. An empty list leaves
		// objAppointmentReschedule null, so the GetmAppId call below throws.
		objAppointmentReschedules = getIntent().getParcelableArrayListExtra("appointment_reschedule_details");
		// Logs each entry and keeps only the last one; with three entries, index 2 supplies the
		// appointment id and the doctor text.
		for (int i=0; i < objAppointmentReschedules.size(); i++) {
			AppointmentRescheduleDetails objDetails = (AppointmentRescheduleDetails) objAppointmentReschedules.get(i);
			Config.LogV("Reschedule Array"+i, objDetails.GetmDoctorData());
			objAppointmentReschedule = objDetails;
		}
		
		// The adapter receives the whole list, so every offered option gets its own row.
		mRescheduleListAdapter = new AppointmentRescheduleAdapter(uiContext, R.layout.user_appointment_reschedule_row, objAppointmentReschedules);
		// Assign adapter to List
		mListReschedules.setAdapter(mRescheduleListAdapter);	
		
		// The appointment id is read from the last entry, on the basis that all entries refer to
		// the same appointment.
		mAppId = objAppointmentReschedule.GetmAppId();
		mTxtRescheduleInfo.setText("Your appointment has been rescheduled by " +  objAppointmentReschedule.GetmDoctorData()+" office . Please select the best time and the office will automatically confirm the time.");
	}
	
	@Override
	public void onClick(View v) {
		//Cancel Appointment
        if (v == mbtnCancelAppointment) {
        	// Cancel Appointment
        	params = new String[2];
    		// Sends the same cancel request as AppointmentDetails: the appointment id, then
    		// "cancelled".
    		params[0] = mAppId;
    		params[1] = "cancelled";
        	new UpdateAppointmentStatus(uiContext).execute(params);
        } 
    }


	// Overriden behaviour for Back event (Load updated list of appointments)
	@Override
	public void onBackPressed(){
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		params = new String[2];
		// Falls back to an empty string when no "LoggedInUser" has been stored.
		params[0] = userSharePref.getString("LoggedInUser", "");
		// The second parameter is the literal "new"; String.valueOf returns it unchanged.
		params[1] = String.valueOf("new");
		new GetPatientAppointments(uiContext, 1).execute(params);	
	}
	
	/**
	 * Static, so it runs with the uiContext of the newest instance. The chosen option's
	 * reschedule_id is the only request parameter.
	 */
	public static void AcceptReschedule(String reschedule_id) {
		// Accept Rescheduled Appointment
                params = new String[1];
                params[0] = reschedule_id;
			new AcceptRescheduledAppointment(uiContext).execute(params);	
	}
	
}
