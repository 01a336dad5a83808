/*
 * Binds a list of doctors to rows with name, address, city and phone, plus three click actions:
 * phone starts Config.MakeCall, chat opens Messaging, and appointment stores doctor details in the
 * default SharedPreferences, then opens Appointments in calendar view after a confirm dialog.
 * Practice name, address, phone and image for chat and appointment come from the static
 * ClinicDoctors.mDrAddress array, not from the row's doctor, so that array must be filled before
 * those buttons are tapped. Login state is read from the "LoggedInUser" preference on each
 * getView, and chat and appointment do nothing while it is 0. Appointment preferences are
 * committed only when the user answers Yes.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.Appointments;
import com.eltator.eyexam.Users.Chat.Messaging;
import com.eltator.eyexam.Users.Doctor.Search.ClinicDoctors;

import java.util.ArrayList;
import java.util.Calendar;

public class VSPClinicDoctorListAdapter extends ArrayAdapter<GetVSPDoctorsDetails> 
{
	ArrayList<GetVSPDoctorsDetails> data = null;

	int layoutResourceId;

	Context context;
	
	SharedPreferences userSharePref;
	/**
	 * A field so the appointment click handler and its dialog's Yes handler work on the same
	 * editor.
	 */
	SharedPreferences.Editor mEditor;

	private GetAppointmentCalendar objGetAppointmentCalendar;
	private Class parentActivity;
	private String[] params;
	/**
	 * Static, so every instance of this adapter shares one builder and one dialog; the dialog
	 * buttons dismiss whichever dialog was created last.
	 */
	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;

	/**
	 * Overwritten by each chat or appointment click; the Yes handler starts whatever intent this
	 * holds when it runs.
	 */
	private Intent mIntent;
	
	/**
	 * Listeners read this field at click time, so they use the value from the most recent getView
	 * call on this adapter.
	 */
	private int isLoggedIn;

	public VSPClinicDoctorListAdapter(Context context, int layoutResourceId,
			ArrayList<GetVSPDoctorsDetails> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		userSharePref = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string; a missing entry defaults to "0", which means
		// logged out, and a non-numeric value throws NumberFormatException.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser","0"));
		
		ListHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			// Position 0 is tested first, so a one-doctor list gets the top drawable; with four
			// doctors, 0 gets top, 3 gets bottom, and 1 and 2 get middle.
			if (position == 0) {
				row.setBackgroundResource(R.drawable.doctors_list_top);
			} else if (position == data.size() - 1) {
				row.setBackgroundResource(R.drawable.doctors_list_bottom);
			} else if (data.size() == 1) {
				row.setBackgroundResource(R.drawable.doctor_profile_single);
			} else {
				row.setBackgroundResource(R.drawable.doctors_list_middle);
			}

			holder = new ListHolder();
			holder.imgProfilePic = (ImageView) row
					.findViewById(R.id.imgProfilePic);
			holder.imgIcon = (ImageView) row.findViewById(R.id.imNextArrow);
			holder.txtTitle = (TextView) row.findViewById(R.id.txtName);
			holder.txtAddress1 = (TextView) row.findViewById(R.id.txtAddress1);
			holder.txtAddress2 = (TextView) row.findViewById(R.id.txtAddress2);
			holder.txtPhone = (TextView) row.findViewById(R.id.txtPhone);
			holder.txtDistance = (TextView) row
					.findViewById(R.id.txtDistance);
			holder.ratingBar = (RatingBar) row
					.findViewById(R.id.RatingBarList);
			holder.imBtChat = (TextView) row.findViewById(R.id.imBtChat);
			holder.imBtAppointment = (TextView) row
					.findViewById(R.id.imBtAppointment);

			row.setTag(holder);
		} else {
			holder = (ListHolder) row.getTag();

			if (position == 0) {
				row.setBackgroundResource(R.drawable.doctors_list_top);
			} else if (position == data.size() - 1) {
				row.setBackgroundResource(R.drawable.doctors_list_bottom);
			} else if (data.size() == 1) {
				row.setBackgroundResource(R.drawable.doctor_profile_single);
			} else {
				row.setBackgroundResource(R.drawable.doctors_list_middle);
			}
		}

		// Final so the click listeners below capture this row's doctor.
		final GetVSPDoctorsDetails doc = data.get(position);

		// Name parts are joined with single spaces and trimmed after each step, so first "Ann", no
		// middle name, last "Lee" gives "Ann Lee".
		String _DrName = "";

		if (doc.GetDrFname() != "" && doc.GetDrFname() != null)
			_DrName = doc.GetDrFname().trim();

		if (doc.GetDrMname() != "" && doc.GetDrMname() != null)
			_DrName = (_DrName + " " + doc.GetDrMname()).trim();

		if (doc.GetDrLname() != "" && doc.GetDrLname() != null)
			_DrName = (_DrName + " " + doc.GetDrLname()).trim();

		// Names over 30 characters keep their first 28 and gain "..": a 35-character name becomes
		// 30 characters.
		if (_DrName.length() > 30) {
			_DrName = _DrName.substring(0, 28) + "..";
		}

		holder.txtTitle.setText(_DrName);

	
			holder.txtAddress1.setText(doc.GetUserAddress1());
			holder.txtAddress2.setText(doc.GetUserCity());
			holder.txtPhone.setText(doc.GetUserPhone());

		// Distance and rating are hidden on every row of this list.
		holder.txtDistance.setVisibility(View.GONE);
		holder.ratingBar.setVisibility(View.GONE);
		holder.imgIcon.setImageResource(R.drawable.arrow_right_list);
		
		holder.txtPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Config.MakeCall(doc.GetUserPhone(), context, "", "4", "", ClinicDoctors.mDrAddress[6], doc.GetDrLname(), doc.GetDrFname()+" "+doc.GetDrMname()+" "+doc.GetDrLname());

			}
		});
		// Enabled state and background are reapplied on each bind because recycled rows pass
		// through here too.
		holder.imBtChat.setEnabled(true);
		holder.imBtChat.setBackgroundResource(R.drawable.chat_button_xml);
		holder.imBtChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isLoggedIn!=0)
				{
				// mDrAddress[1] is split as "city, STATE ZIP": "Springfield, IL 62701" gives city
				// "Springfield", then " IL 62701" trimmed and split on spaces gives "IL" and
				// "62701"; a value without a comma or a space throws
				// ArrayIndexOutOfBoundsException.
				String[] _street_state = ClinicDoctors.mDrAddress[1].split(",");
				String[] _zip = _street_state[1].trim().split(" ");

				Config.LogV(ClinicDoctors.mDrAddress[8]+"X"+ClinicDoctors.mDrAddress[2]+" ; "+doc.GetDrFname()+" "+doc.GetDrMname()+" "+doc.GetDrLname()+" ; "+ClinicDoctors.mDrAddress[8]+" ; "+ClinicDoctors.mDrAddress[0]+" ; "+_street_state[0]+" ; "+_zip[1]);
				
				mIntent = new Intent(context, Messaging.class);
				
				// Practice name without spaces, then "X", then the phone without hyphens,
				// parentheses or spaces: "Eye Care" and "(555) 123-4567" give
				// "EyeCareX5551234567".
				mIntent.putExtra("dr_username", ClinicDoctors.mDrAddress[8].replaceAll(" ","")+"X"+ClinicDoctors.mDrAddress[2].replaceAll("[-() ]*", ""));
				mIntent.putExtra("dr_user_id", "");
				mIntent.putExtra("name", doc.GetDrFname()+" "+doc.GetDrMname()+" "+doc.GetDrLname());
				mIntent.putExtra("practice_name", ClinicDoctors.mDrAddress[8]);
				mIntent.putExtra("address", ClinicDoctors.mDrAddress[0]);
				mIntent.putExtra("city", _street_state[0]);
				mIntent.putExtra("state", _zip[0].trim());
				mIntent.putExtra("zip", _zip[1]);
				mIntent.putExtra("phone", ClinicDoctors.mDrAddress[2]);
				mIntent.putExtra("user_image", ClinicDoctors.mDrAddress[9]);

				
				context.startActivity(mIntent);
				}
			}
		});
		
		
		holder.imBtAppointment.setEnabled(true);
		holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_but_small_xml);
		holder.imBtAppointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isLoggedIn!=0)
				{
				userSharePref = PreferenceManager.getDefaultSharedPreferences(context);
				mEditor = userSharePref.edit();
				
				String mDrId = "", mLocationId = "", mDrUserId = "", mDrAddress, mDrName, mPracticename;
				String mPhone, mCity, mZip, mState;
				
				params = new String[5];
				
				Calendar c = Calendar.getInstance();
				int PYear = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so it is incremented and padded to two digits:
				// March is 2, becomes 3, then "03".
				int PMonth = c.get(Calendar.MONTH);
				PMonth++;
				String PMonthstr = "";
				if(PMonth<10)
					PMonthstr = "0"+PMonth;
				else
					PMonthstr = String.valueOf(PMonth);
				
				String[] _street_state = ClinicDoctors.mDrAddress[1].split(",");
				String[] _zip = _street_state[1].trim().split(" ");
				
				// Doctor id, location and clinic are stored as empty strings for this list.
				mDrId="";
				mLocationId="";
				mDrUserId="";
				mPhone = ClinicDoctors.mDrAddress[2];
				mCity = _street_state[0];
				mZip = _zip[1];
				mState = _zip[0];
				mDrAddress = ClinicDoctors.mDrAddress[0];
				// Unlike the chat extra, this name uses only first and last names.
				mDrName = doc.GetDrFname()+" "+doc.GetDrLname();
				mPracticename = ClinicDoctors.mDrAddress[8];
				
				mEditor.putString("appointment_dr_id",mDrId);
				mEditor.putString("appointment_dr_location",mLocationId);
				mEditor.putString("appointment_dr_clinic",mDrUserId);

				mEditor.putString("appointment_dr_phone",mPhone);
				mEditor.putString("appointment_dr_City",mCity);
				mEditor.putString("appointment_dr_Zip",mZip);
				mEditor.putString("appointment_dr_State",mState);
				mEditor.putString("appointment_dr_Address",mDrAddress);
				mEditor.putString("appointment_dr_Name",mDrName);
				mEditor.putString("appointment_PracticeName",mPracticename);
								
				params[0] = PMonthstr;
				params[1] = String.valueOf(PYear);
				params[2] = mDrName;
				params[3] = mPracticename;
				params[4] = mDrAddress;
				
				mEditor.putString("appointment_dr_type","2");

				
				objGetAppointmentCalendar = new GetAppointmentCalendar(context,"1");
				objGetAppointmentCalendar.SetEmptyAvaildates();
				// The CallingActivity extra is the simple class name of the adapter's context
				// activity.
				parentActivity = context.getClass();

				mIntent = new Intent(context, Appointments.class);
				mIntent.putExtra("ShowView", "calendar");
				mIntent.putExtra("SelectedDate", "");
				mIntent.putExtra("CallingActivity", parentActivity.getSimpleName().toString());
				
				
				 //Set up the dialog box
                builder = Config.AlertBoxCustom(context,"Appointment","Would you like to schedule an EyeXam Appointment");
                // Yes commits before starting Appointments, so the stored doctor values are
                // written before that screen opens.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        mEditor.commit();
        				context.startActivity(mIntent);
                        }
                });
                // No leaves the edits uncommitted; the next appointment click replaces the editor,
                // so those edits are not written.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No, so close the dialog.
                        alertDialog.dismiss();
                    }
                });
                
                alertDialog = builder.create();
                alertDialog.show();
				
				}
			}
		});
		return row;
	}

	/**
	 * Holds every child view the bind code touches, so recycled rows reuse lookups done at
	 * inflation.
	 */
	class ListHolder {
		ImageView imgIcon;
		ImageView imgProfilePic;
		TextView txtTitle;
		TextView txtPhone;
		TextView txtAddress2;
		TextView txtAddress1;
		TextView txtDistance;
		TextView imBtChat, imBtAppointment;
		RatingBar ratingBar;
		

	}
}
