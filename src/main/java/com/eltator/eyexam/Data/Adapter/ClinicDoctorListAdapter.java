/*
 * Binds each doctor from a clinic search to a list row showing name, address, phone, Yelp rating
 * and profile picture, plus chat and appointment buttons. Name, rating, picture and doctor id come
 * from the row's GetClinicDoctors item, while address, phone and the chat and appointment flags
 * come from static arrays on ClinicDoctors, so every row shows the same values for those. Login
 * state is reread from default shared preferences on each getView call and gates both buttons. An
 * appointment tap stages the doctor's details in preferences and asks for confirmation; only on
 * Yes are they committed and GetAppointmentCalendar started for the current month and year.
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
import com.eltator.eyexam.Data.APIParser.GetClinicDoctors;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.Users.Chat.Messaging;
import com.eltator.eyexam.Users.Doctor.Search.ClinicDoctors;

import java.util.ArrayList;
import java.util.Calendar;

public class ClinicDoctorListAdapter extends ArrayAdapter<GetClinicDoctors> {

	/**
	 * Backing list indexed by row position; its size also decides which row gets the bottom
	 * background.
	 */
	ArrayList<GetClinicDoctors> data = null;
	int	layoutResourceId;
	Context	context;
	protected Intent mIntent;
	public ImageLoader	imageLoader;
	/**
	 * Static, so all adapter instances share one preferences handle; getView and the appointment
	 * click both reassign it.
	 */
	private	static	SharedPreferences		userSharePref;
	/**
	 * Holds staged appointment values between the click and the Yes button, which commits them.
	 */
	private	SharedPreferences.Editor		mEditor;
	private	String				mDrId,mLocationId,mPhone,mCity,mZip,mState,mDrAddress,mDrName,mPracticename,mDrUserId;
	protected	boolean				isSingle;
	/**
	 * Static dialog and builder shared across rows and instances; the Yes and No handlers dismiss
	 * whichever dialog was created last.
	 */
	private	static	AlertDialog			alertDialog;
	private	static	AlertDialog.Builder	builder;
	/**
	 * Arguments for GetAppointmentCalendar in order: month, year, doctor id, doctor user id,
	 * location id.
	 */
	protected	String[]		params;
	/**
	 * Parsed from the "LoggedInUser" preference; 0 means logged out, and click handlers read it
	 * when tapped, not when bound.
	 */
	private	int	isLoggedIn;

	
	public ClinicDoctorListAdapter(Context context, int layoutResourceId,ArrayList<GetClinicDoctors> data) {
		super(context,layoutResourceId,data);
		this.layoutResourceId	= layoutResourceId;
		this.context			= context;
		this.data				= data;
		// Built from the application context rather than the passed context.
		imageLoader				= new ImageLoader(context.getApplicationContext());
							
	}
	/*************************************************************************************************************
	 * 
	 *   @return getView			:it returns list view for lists of clinic Doctors
	 ************************************************************************************************************/
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Builds or recycles a row, then rebinds every field because a recycled row still holds
		// the previous position's content and listeners.
		View	row		=	convertView;
		ListHolder	holder	= null;
		
		userSharePref	= PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is stored as a string; a missing key falls back to "0", i.e. logged out.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
		
		//	initialize ListHolder
		
		if(row == null)
		{
			
			// Casts the context to Activity, so the adapter must be created with an Activity.
			LayoutInflater	inflater = ((Activity)context).getLayoutInflater();
			row		=	inflater.inflate(layoutResourceId, parent, false);
			
			// Position 0 takes the top background even when the list has one item, since that
			// check runs first.
			if( position == 0)
				row.setBackgroundResource(R.drawable.doctors_list_top);
			else if( position == data.size() - 1 )
				row.setBackgroundResource(R.drawable.doctors_list_bottom);
			else
				row.setBackgroundResource(R.drawable.doctors_list_middle);
			
			holder	=	new ListHolder();
			
			holder.imgProfilePic	=	(ImageView)				row.findViewById(R.id.imgProfilePic);
			holder.imgIcon			=	(ImageView)				row.findViewById(R.id.imNextArrow);
			holder.txtTitle			=	(TextView)				row.findViewById(R.id.txtName);
			holder.txtAddress1		=	(TextView)				row.findViewById(R.id.txtAddress1);
			holder.txtAddress2		=	(TextView)				row.findViewById(R.id.txtAddress2);
			holder.txtPhone			=	(TextView)				row.findViewById(R.id.txtPhone);
			holder.txtDistance		=   (TextView) 				row.findViewById(R.id.txtDistance);
			holder.ratingBar		=	(RatingBar)				row.findViewById(R.id.RatingBarList);
			holder.imBtChat			=	(TextView)				row.findViewById(R.id.imBtChat);
			holder.imBtAppointment 	=	(TextView)     			row.findViewById(R.id.imBtAppointment);
			
			row.setTag(holder);
			
		}else{
			
			holder	=	(ListHolder) row.getTag();
			
			// Backgrounds are reassigned on recycled rows because the view may previously have sat
			// at a different position.
			if( position == 0)
				row.setBackgroundResource(R.drawable.doctors_list_top);
			else if( position == data.size() - 1 )
				row.setBackgroundResource(R.drawable.doctors_list_bottom);
			else
				row.setBackgroundResource(R.drawable.doctors_list_middle);
			
		}
		
		final	GetClinicDoctors doc	=	data.get(position);
		
		String	name	=	"";
		
		// Each name part is added only if non-blank, and trimming after each join keeps a single
		// space between parts.
		if(doc.GetDrFname() != null && !doc.GetDrFname().trim().equals(""))
			name	= name	+	doc.GetDrFname().trim().trim();
		
		if(doc.GetDrMname() != null && !doc.GetDrMname().trim().equals(""))
			name	= (name	+	" "	+	doc.GetDrMname().trim()).trim();
		
		if(doc.GetDrLname() != null && !doc.GetDrLname().trim().equals(""))
			name	= (name	+	" "	+	doc.GetDrLname().trim()).trim();
			
		// A 23-character name shows its first 20 characters plus "..", while a 22-character name
		// is shown whole.
		if(name.length()>22)
		{		
			holder.txtTitle.setText(name.substring(0, 20)+"..");
		}else{
			holder.txtTitle.setText(name);
		}	
		holder.txtAddress1.setText(ClinicDoctors.mDrAddress[0]);
		holder.txtAddress2.setText(ClinicDoctors.mDrAddress[1]);
		holder.txtPhone.setText(ClinicDoctors.mDrAddress[2]);
		
		holder.txtDistance.setVisibility(View.GONE);
		
		holder.imgIcon.setImageResource(R.drawable.arrow_right_list);
		
		Config.LogV("yelp rate = "+doc.GetYelpRate());
		
		try{
				
				// A rating of 0 or less hides the bar; text that does not parse as a float hides
				// it through the catch.
				Float	rating	=	Float.valueOf(doc.GetYelpRate());
				if(rating > 0) {
					
					holder.ratingBar.setVisibility(View.VISIBLE);
					holder.ratingBar.setRating(rating);
					
				}else{
					
					holder.ratingBar.setVisibility(View.GONE);
				
				}
			}catch(NumberFormatException numberException){
				
				Float	rating	=	Float.valueOf(0);
				holder.ratingBar.setVisibility(View.GONE);
				
			}
		Config.LogV("clinic doc",doc.GetDrFname()+" "+doc.GetDrLname()+" : "+ClinicDoctors.mDrChatInfo[0]);
		
		// Chat is enabled only for flag "1" and disabled for "0"; any other value leaves the
		// button as a recycled row last had it.
		if (ClinicDoctors.mDrChatInfo[0].equals("1")){
			holder.imBtChat.setEnabled(true);
			holder.imBtChat.setBackgroundResource(R.drawable.chat_button_xml);
			holder.imBtChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps while logged out do nothing.
					if (isLoggedIn !=0) {
						mIntent = new Intent(context, Messaging.class);
						mIntent.putExtra("dr_username", ClinicDoctors.mDrChatInfo[1]);
						mIntent.putExtra("dr_user_id", ClinicDoctors.mDrChatInfo[2]);
						mIntent.putExtra("name", ClinicDoctors.mDrChatInfo[3]);
						mIntent.putExtra("city", ClinicDoctors.mDrChatInfo[4]);
						mIntent.putExtra("state", ClinicDoctors.mDrChatInfo[5]);
						mIntent.putExtra("user_image", ClinicDoctors.mDrChatInfo[6]);
						context.startActivity(mIntent);
					}
				}
			});
		}else if(ClinicDoctors.mDrChatInfo[0].equals("0")) {
			holder.imBtChat.setBackgroundResource(R.drawable.chat_off);
			holder.imBtChat.setEnabled(false);
		}   		

		// Appointment flag "1" enables the button; "0" or any other value disables it, and only
		// "0" swaps in the off background.
		if(ClinicDoctors.mDrChatInfo[7].equals("1")) {    				        			
			holder.imBtAppointment.setEnabled(true);
			holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_but_small_xml);
			holder.imBtAppointment.setOnClickListener(new View.OnClickListener() {	    
				@Override
				public void onClick(View v) {

				if (isLoggedIn !=0) {

				userSharePref	= PreferenceManager.getDefaultSharedPreferences(context);
				mEditor			= userSharePref.edit();
				params = new String[5];

				final Calendar c 	= Calendar.getInstance();		
				int year 			= c.get(Calendar.YEAR);
				int month 			= c.get(Calendar.MONTH);
				// Calendar.MONTH is zero-based, so March gives 2, becomes 3, and is padded to
				// "03".
				month++;
				String sMonth		= null;				

				if(month < 10)
					sMonth = "0"+month;
				else
					sMonth = String.valueOf(month);

				// Expects "city,state zip" in the second address line: "Springfield,IL 62701"
				// gives city Springfield, state IL, zip 62701.
				String[] mAddress   = ClinicDoctors.mDrAddress[1].split(",");
				String[] stateZip	= mAddress[1].split(" ");

				mDrId				= doc.GetDrId();
				mLocationId			= ClinicDoctors.mDrAddress[5];
				mDrUserId			= ClinicDoctors.mDrAddress[7];
				mPhone				= ClinicDoctors.mDrAddress[2];
				mCity				= mAddress[0];
				mZip				= stateZip[1];
				mState				= stateZip[0];
				mDrAddress			= ClinicDoctors.mDrAddress[0];
				mDrName				= doc.GetDrFname()+" "+doc.GetDrLname();
				mPracticename		= ClinicDoctors.mDrAddress[8];

				// Edits stay uncommitted until the Yes button, so choosing No leaves stored
				// preferences unchanged.
				mEditor.putString("appointment_dr_id", mDrId);
				mEditor.putString("appointment_dr_location", mLocationId);
				mEditor.putString("appointment_dr_clinic", mDrUserId);
				mEditor.putString("appointment_dr_phone", mPhone);
				mEditor.putString("appointment_dr_City", mCity);
				mEditor.putString("appointment_dr_Zip", mZip);
				mEditor.putString("appointment_dr_State", mState);
				mEditor.putString("appointment_dr_Address", mDrAddress);
				mEditor.putString("appointment_dr_Name", mDrName);
				mEditor.putString("appointment_PracticeName", mPracticename);
				params[0] = sMonth;
				params[1] = String.valueOf(year);
				params[2] = mDrId;
				params[3] = mDrUserId;
				params[4] = mLocationId;

				// isSingle is set false just before the check, so this path stores "0" as
				// appointment_dr_type.
				isSingle	= false;	

				if( isSingle == true ){					
					
					Config.LogV("Single Doctor", "true");
					mEditor.putString("appointment_dr_type", "1");
					
				}else{								
					
					Config.LogV("Clinick Doctor", "true");
					mEditor.putString("appointment_dr_type", "0");								
				
				}

				builder	= Config.AlertBoxCustom(context, "Appointment", "Would you like to schedule an EyeXam Appointment");				
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    	alertDialog.dismiss();
                    	// Commits the staged doctor details before the calendar task starts.
                    	mEditor.commit();
                      	new GetAppointmentCalendar(context,"1").execute(params);

                        }

                     });

                 builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    	alertDialog.dismiss();

                    }
                 });

                 // Replaces the shared static dialog so the button handlers dismiss this one.
                 alertDialog = builder.create();    	

                 alertDialog.show();

				}
			}	
			});	

		}else if(ClinicDoctors.mDrChatInfo[7].equals("0")) {
			holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_off);
			holder.imBtAppointment.setEnabled(false);
		}else {
			holder.imBtAppointment.setEnabled(false);
		}	

		holder.txtPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Passes the shared phone number with this row's doctor id and last name, plus
				// further fields from the shared address array.
				Config.MakeCall(ClinicDoctors.mDrAddress[2],context,"","4",doc.GetDrId(),ClinicDoctors.mDrAddress[6],doc.GetDrLname(),ClinicDoctors.mDrAddress[8]);
				
			}
		});
		
		Config.LogV(" prof image = "+doc.GetDrProfileImage());
		
		try{
			
			// The thumbnail URL is the string resource prefix followed by the doctor's image name;
			// any failure is only printed and the row is still returned.
			imageLoader.DisplayImage(context.getResources().getString(R.string.url_thumb_image_path)+doc.GetDrProfileImage(), (ImageView)row.findViewById(R.id.imgProfilePic));
			
		}catch(Exception ex){ ex.printStackTrace(); }
		
		return row;
	}
	
	/*************************************************************************************************************
	 * 
	 *   ListHolder			:holds the view fields of a list row
	 ************************************************************************************************************/
	 
	
	class ListHolder {
		
		/**
		 * Caches the row's views in the tag so recycled rows skip repeated findViewById lookups.
		 */
		TextView	txtTitle, txtAddress1, txtAddress2, txtDistance, txtPhone;
		ImageView   imgIcon, imgProfilePic;
		TextView	imBtChat,imBtAppointment;		
		RatingBar	ratingBar;
		
	}
}
