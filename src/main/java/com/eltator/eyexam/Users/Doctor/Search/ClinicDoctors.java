/*
 * Shows the doctors of one clinic, passed in by the launching intent, and opens a doctor's profile
 * when a row is tapped. onCreate reads the clinic name, addresses and a doctor list from the
 * extras. An extra named "clinic_doctors" is checked before "vsp_doctors", and the branch taken
 * sets type, which onItemClick later uses to pick the list to read from. The lists, adapters,
 * context and string arrays are static, so their values outlive a single instance of the activity.
 */
package com.eltator.eyexam.Users.Doctor.Search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctors;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.Adapter.ClinicDoctorListAdapter;
import com.eltator.eyexam.Data.Adapter.VSPClinicDoctorListAdapter;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;

import java.util.ArrayList;

public class ClinicDoctors extends BaseActivity implements  AdapterView.OnItemClickListener {
	
	private boolean customTitleSupported;		
	private static Context mContext;
	/**
	 * Holds "clinic" or "vsp" after onCreate, and onItemClick compares against exactly these
	 * strings.
	 */
	String type;
	private Intent mIntent;
	private String mTitle;
	
	private static SharedPreferences userSharePref;	 
    private int isLoggedIn;
	
	private static 	ListView lvDoctorList;
	private static ArrayList<GetClinicDoctors> mClinicDoctorsList = new ArrayList<GetClinicDoctors>();
	private static ArrayList<GetVSPDoctorsDetails> mVSPDoctorsList = new ArrayList<GetVSPDoctorsDetails>();
	private static ClinicDoctorListAdapter Clinicadapter;
	private static VSPClinicDoctorListAdapter VSPadapter;

	public static 	String[] mDrAddress;
	public static 	String[] mDrAppointmentInfo;
	public static 	String[] mDrChatInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.doctorfind_clinic_doctors);		
			new Titlebar(this.getIntent().getExtras().getString("clinic_name"),customTitleSupported,ClinicDoctors.this);
			
			mContext = this;
			userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
			// The stored value is a string and is parsed as an int, so it must hold digits; "0" is
			// used when the key is absent.
			isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
						
			mDrAddress = this.getIntent().getExtras().getStringArray("doctor_address");
	
			lvDoctorList = (ListView)findViewById(R.id.lvDoctorList);
			lvDoctorList.setOnItemClickListener(this);
			// When both extras are present only the clinic list is shown, because this branch
			// wins.
			if(this.getIntent().hasExtra("clinic_doctors")) {
				type = "clinic";
				// Chat info is read only for clinic lists, so in the vsp case mDrChatInfo keeps
				// whatever the static field already holds, or null if it was never set.
				mDrChatInfo = this.getIntent().getExtras().getStringArray("doctor_chat_info");
				mClinicDoctorsList  = (ArrayList<GetClinicDoctors>) this.getIntent().getSerializableExtra("clinic_doctors");
				Config.LogV("mClinicDoctorsList count = " + mClinicDoctorsList.size());
				if(mClinicDoctorsList != null) {
					Clinicadapter = new ClinicDoctorListAdapter(mContext, R.layout.doctorfind_list_row,
							mClinicDoctorsList);
					lvDoctorList.setAdapter(Clinicadapter);
				}
			}
			else if(this.getIntent().hasExtra("vsp_doctors")) {
				type = "vsp";
				mVSPDoctorsList  = (ArrayList<GetVSPDoctorsDetails>) this.getIntent().getSerializableExtra("vsp_doctors");
				Config.LogV("mVSPDoctorsList count = " + mVSPDoctorsList.size());
				if(mVSPDoctorsList != null) {
					VSPadapter = new VSPClinicDoctorListAdapter(mContext, R.layout.doctorfind_list_row,
							mVSPDoctorsList);
					lvDoctorList.setAdapter(VSPadapter);
				}
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

		// The same list instance backs the adapter, so pos indexes it directly; for example,
		// tapping the third row reads element 2.
		Bundle bundle = new Bundle();
		mIntent = new Intent(mContext,DoctorProfile.class);
		

		if(type.equals("clinic")) {
			Config.LogV("clinic = " + String.valueOf(mClinicDoctorsList.get(pos)));
			bundle.putSerializable("clinic_doctors", mClinicDoctorsList.get(pos));
		} else if(type.equals("vsp")) {
			bundle.putSerializable("vsp_doctors", mVSPDoctorsList.get(pos));
		}
		
		// Addresses and chat info are sent whole, not per doctor, so the profile screen receives
		// the same arrays whatever row was tapped.
		bundle.putStringArray("doctor_address", mDrAddress);
		bundle.putStringArray("doctor_chat_info", mDrChatInfo);
		
		mIntent.putExtras(bundle);
		mContext.startActivity(mIntent);	
		
	}

	@Override
	public void onResume()	{
		super.onResume();  // Always call the superclass method first
		// Points the shared header menu at this activity and redraws it each time the screen
		// returns to the front.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}

	
}
