/*
 * Binds a list of doctor records to list rows that show name, address, phone, distance and rating,
 * plus chat, appointment and call actions. getView reuses a recycled row through the holder cached
 * in its tag. It picks a top, middle, bottom or single background from the row position, then
 * fills the holder's views from the record at that position. A tap on the appointment button
 * writes the doctor's details into a preferences editor and fills params and nextActivity.
 * Confirming the dialog calls ShowDoctorListAppointment, which commits that editor and either
 * opens the calendar screen or runs a GetAppointmentCalendar task with params. These fields are
 * shared by every row, so the last tapped row's values are the ones used.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetAppointmentCalendar;
import com.eltator.eyexam.Data.APIParser.GetDoctorsList;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.Users.Appointments.Appointments;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.util.ArrayList;
import java.util.Calendar;

public class DoctorListAdapter extends ArrayAdapter<GetDoctorsList> {
	
	Context context;
    int layoutResourceId;
    ArrayList<GetDoctorsList> data = null;
    public ImageLoader imageLoader; 
    /**
     * Static, so every adapter instance shares one dialog reference, and the Yes and No buttons
     * dismiss whichever dialog was created last.
     */
    private static AlertDialog alertDialog;
	private static AlertDialog.Builder builder;
	private boolean isSingle;
	private GetAppointmentCalendar objGetAppointmentCalendar;
	/**
	 * Five request arguments built by the appointment click: month and year, then either name,
	 * practice and address, or doctor id, user id and location id.
	 */
	private String[] params;
	private Class parentActivity;
	/**
	 * Set only when the tapped record has an empty doctor id; ShowDoctorListAppointment starts it
	 * for the vsp type.
	 */
	private Intent nextActivity;
	private String mDrType;
	SharedPreferences userSharePref;
	SharedPreferences.Editor mEditor;
	/**
	 * Taken from the LoggedInUser preference on each getView call; click handlers read it when
	 * tapped, and zero makes chat and appointment taps do nothing.
	 */
	private int isLoggedIn;
	private Intent mIntent;

    public DoctorListAdapter(Context context, int layoutResourceId, ArrayList<GetDoctorsList> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.imageLoader = new ImageLoader(context.getApplicationContext());
    }
     
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListHolder holder = null;
        
        userSharePref = PreferenceManager.getDefaultSharedPreferences(context); 
        // The default "0" applies when the key is absent; a stored value that is not an integer
        // makes parseInt throw.
        isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
        
        // A recycled row is recognised by being a RelativeLayout, and its holder comes from the
        // tag set when it was inflated.
        if(row instanceof RelativeLayout){
     	   holder = (ListHolder)row.getTag();
     	   // With three records, position 0 gets the top background, 1 the middle and 2 the
     	   // bottom; with one record the first test fails and position 0 equals size minus one, so
     	   // the bottom background is chosen.
     	   if( position==0 && data.size()!=1 ){
     		   row.setBackgroundResource( R.drawable.doctors_list_top );
     	   }
            else if(position == (data.size()-1) ){
            	row.setBackgroundResource( R.drawable.doctors_list_bottom );
         	   
            }else if( data.size()==1){
            	row.setBackgroundResource( R.drawable.doctor_profile_single );
            }
            else{
            	row.setBackgroundResource( R.drawable.doctors_list_middle );	
            }
        }else{
            // The cast requires the adapter's context to be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
           // Same background choice as for a recycled row, applied to a newly inflated one.
           if( position==0 && data.size()!=1 ){
         	   row.setBackgroundResource( R.drawable.doctors_list_top );
            }
            else if(position == (data.size()-1) ){
            	row.setBackgroundResource( R.drawable.doctors_list_bottom );
            }else if( data.size()==1){
            	row.setBackgroundResource( R.drawable.doctor_profile_single );
             }
            else{
            	row.setBackgroundResource( R.drawable.doctors_list_middle );	
            }
            
            holder = new ListHolder();
            
            holder.imgProfilePic = (ImageView) row.findViewById(R.id.imgProfilePic);
            holder.imgIcon = (ImageView) row.findViewById(R.id.imNextArrow);
            holder.txtTitle = (TextView)row.findViewById(R.id.txtName);
            holder.txtAddress1 = (TextView) row.findViewById(R.id.txtAddress1);
            holder.txtAddress2 = (TextView) row.findViewById(R.id.txtAddress2);
            holder.txtPhone = (TextView) row.findViewById(R.id.txtPhone);
            holder.txtDistance = (TextView) row.findViewById(R.id.txtDistance);
            holder.ratingBar = (RatingBar) row.findViewById(R.id.RatingBarList);
            
            holder.imBtChat = (TextView) row.findViewById(R.id.imBtChat);
            holder.imBtAppointment = (TextView) row.findViewById(R.id.imBtAppointment);
            row.setTag(holder);
             
        } 
       
        final GetDoctorsList doc = data.get(position);
        // Names longer than 22 characters keep their first 20 plus two dots, so a 30-character
        // name is shown as 22 characters.
        if(doc.GetDisplayName().length() > 22){
        	holder.txtTitle.setText(doc.GetDisplayName().substring(0, 20)+ "..");
        }else{
        	holder.txtTitle.setText(doc.GetDisplayName());
        }
        holder.txtAddress1.setText(doc.GetUserAddress1());
        
        // Builds city, comma, optional state code with a trailing space, then zip.
        String address2 = doc.GetUserCity() + ", ";
        if(doc.GetStateCode() != "" ) address2 += doc.GetStateCode() + " ";
        address2 += doc.GetUserZip();
        
        holder.txtAddress2.setText(address2);
        holder.txtPhone.setText(doc.GetUserPhone());
        Config.LogV("txtDistance = " + doc.GetDistance());
        // The distance string must parse as a double; "3.456" becomes "3.46 mi".
        holder.txtDistance.setText(String.format("%.2f", Double.parseDouble(doc.GetDistance())) + " mi");
        holder.imgIcon.setImageResource(R.drawable.arrow_right_list);
        Config.LogV("yelp rate = " + doc.GetYelpRate());
        
        
        
       
        // A rating that is zero or less, or that does not parse as a float, hides the rating bar.
        try{
        	float rating = Float.valueOf(doc.GetYelpRate());
	         if (rating > 0.0){
	        	 holder.ratingBar.setVisibility(View.VISIBLE);
	        	 holder.ratingBar.setRating(rating);
	         }
	         else
	            holder.ratingBar.setVisibility(View.GONE);
        }catch (NumberFormatException e) {
        	 holder.ratingBar.setVisibility(View.GONE);
		}
        
        Config.LogV(doc.GetDisplayName()+" : "+doc.GetChatOnOff());
        // Chat state "1" opens chat with the doctor's account fields, "0" shows the button
        // disabled, and any other value opens chat using practice details instead.
        if(doc.GetChatOnOff().equals("1")){		// chat on
    	  holder.imBtChat.setVisibility(View.VISIBLE);
    	  holder.imBtChat.setEnabled(true);
          holder.imBtChat.setBackgroundResource(R.drawable.chat_button_xml);
          holder.imBtChat.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					
					if(isLoggedIn != 0){
						String name=doc.GetUserFname();
						// The last name is appended only when the returned value is not the empty
						// literal.
						if(doc.GetUserLName() != ""){
							name +=" "+doc.GetUserLName();
						}
						mIntent = new Intent(context, Messaging.class);
						mIntent.putExtra("dr_username", doc.GetUserName());
						mIntent.putExtra("dr_user_id",doc.GetUserId());  
						mIntent.putExtra("name", name);
						mIntent.putExtra("city",doc.GetUserCity());
						mIntent.putExtra("state",doc.GetState());
						mIntent.putExtra("user_image",doc.GetUserProfileImage());
						context.startActivity(mIntent);
						
					}
					
				}
		});
    	  
     }else if(doc.GetChatOnOff().equals("0")){	//chat off
    	 holder.imBtChat.setVisibility(View.VISIBLE);
    	 holder.imBtChat.setBackgroundResource(R.drawable.chat_off);
    	 holder.imBtChat.setEnabled(false);
     }else{										//chat open
    	holder.imBtChat.setEnabled(true);
    	holder.imBtChat.setBackgroundResource(R.drawable.chat_button_xml);
    	holder.imBtChat.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				
				if(isLoggedIn != 0){
					mIntent = new Intent(context, Messaging.class);
					// The username is the display name without spaces, then "X", then the phone
					// without dashes, parentheses or spaces, so "Eye Care" and "(555) 123-4567"
					// give "EyeCareX5551234567".
					mIntent.putExtra("dr_username", doc.GetDisplayName().replaceAll(" ", "")+"X"+doc.GetUserPhone().replaceAll("[-() ]*",""));
					mIntent.putExtra("dr_user_id","");
					mIntent.putExtra("name", doc.GetDisplayName());
					mIntent.putExtra("practice_name", doc.GetDisplayName());
					mIntent.putExtra("address", doc.GetUserAddress1());
					mIntent.putExtra("city",doc.GetUserCity());
					mIntent.putExtra("state",doc.GetStateCode());
					mIntent.putExtra("zip",doc.GetUserZip());
					mIntent.putExtra("phone",doc.GetUserPhone());
					mIntent.putExtra("user_image",doc.GetUserProfileImage());
					context.startActivity(mIntent);
				}
			}
		});
     }
		
		// Only rows whose group id is "1" get an appointment button that can be enabled.
		isSingle = doc.GetUserGrpId().equalsIgnoreCase( new String("1"));
		
		if(isSingle){
			
			// "0" shows the off artwork disabled, "1" enables the button, and any other value only
			// disables it.
			if(doc.GetAppointmentOnOff().equals("0")) {
				holder.imBtAppointment.setVisibility(View.VISIBLE);
				holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_off);
				holder.imBtAppointment.setEnabled(false);
			}
			else if(doc.GetAppointmentOnOff().equals("1")){
				  holder.imBtAppointment.setEnabled(true);
				  holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_but_small_xml);
			      holder.imBtAppointment.setOnClickListener(new View.OnClickListener() {
				  // Listener fields are filled from the record each time the button is tapped.
				  private String mLocationId;
				  private String mDrId;
				  private String userId;
				 private String groupId;
				 private String mDrUserId;
			 	 private String mPhone;
				 private String mCity;
				 private String mZip;
				 private String mState;
				 private String mDrAddress;
				 private String mDrName;
				 private String mPracticename;
					
					public void onClick(View v) {
						
						if(isLoggedIn != 0){
							// These puts are committed only when Yes leads to
							// ShowDoctorListAppointment; choosing No leaves them uncommitted.
							userSharePref = PreferenceManager.getDefaultSharedPreferences(context); 
							mEditor = userSharePref.edit();
							
							params = new String[5];
							Calendar calendar = Calendar.getInstance();
							int year   = calendar.get(Calendar.YEAR);
					        int month  = calendar.get(Calendar.MONTH);
					        // Calendar.MONTH counts from zero, so March is 2, becomes 3, and is
					        // padded to "03".
					        month+=1;
					        String sMonth = "";
				            if(month < 10 )
				            	sMonth = "0"+month;
				            else
				            	sMonth = String.valueOf(month);
				            
							 mDrId = doc.GetDrId();
							 mLocationId = doc.GetLocatioId();
							 mDrUserId = doc.GetUserId();
							 mPhone = doc.GetUserPhone();
							 mCity = doc.GetUserCity();
							 mZip= doc.GetUserZip();
							 mState = doc.GetStateCode();
							 // Address lines and name parts are joined with no separator.
							 mDrAddress = doc.GetUserAddress1()+doc.GetUserAddress2();
							 mDrName = doc.GetDrFname()+ doc.GetDrMname()+ doc.GetDrLname();
							 mPracticename = doc.GetDisplayName();
					        
					       	mEditor.putString("appointment_dr_id", mDrId);
							mEditor.putString("appointment_dr_location",mLocationId);
							mEditor.putString("appointment_dr_clinic",mDrUserId);
							mEditor.putString("appointment_dr_phone",mPhone);
							mEditor.putString("appointment_dr_City",mCity);
							mEditor.putString("appointment_dr_Zip",mZip);
							mEditor.putString("appointment_dr_State",mState);
							mEditor.putString("appointment_dr_Address",mDrAddress); 
							mEditor.putString("appointment_dr_Name",mDrName);
							mEditor.putString("appointment_PracticeName",mPracticename);
							
					        // A user id or group id of "0" or empty is replaced by "-1".
					        if(!doc.GetUserId().equals("0") && !doc.GetUserId().equals(""))
					        	userId = doc.GetUserId();
					        else
					        	userId = "-1";
					        
					        if(!doc.GetUserGrpId().equals("0") && !doc.GetUserGrpId().equals(""))
					        	groupId = doc.GetUserGrpId();
					        else
					        	groupId = "-1";	        
					        
					        // Group "1" sets isSingle, group "3" clears it, other groups keep its
					        // current value, and a missing user id clears it; the result picks
					        // appointment_dr_type in the branch with a doctor id.
					        if(userId != "-1")
					        {
					        	if(groupId.equals("1"))
					        		isSingle = true;
					        	else if (groupId.equals("3"))
					        		isSingle = false;
					        }
							else
					        	isSingle = false;
													
							// An empty doctor id selects the vsp path: type "2", params carry
							// name, practice and address, and nextActivity opens the Appointments
							// calendar view with no selected date and the caller's simple class
							// name. Otherwise the non-vsp path sends the ids and stores type "1"
							// or "0".
							if("".equals(doc.GetDrId())) {
								params[0] = sMonth;
								params[1] = String.valueOf(year);
								params[2] = mDrName;
								params[3] = mPracticename;
								params[4] = mDrAddress;	
								 mEditor.putString("appointment_dr_type", "2");
								 parentActivity = context.getClass();
			                     nextActivity = new Intent(context, Appointments.class);
			                     nextActivity.putExtra("ShowView", "calendar");
			                     nextActivity.putExtra("SelectedDate", "");         	
			                     nextActivity.putExtra("CallingActivity", parentActivity.getSimpleName().toString());
								mDrType="vsp";
							} else {
								
								params[0] = sMonth;
								params[1] = String.valueOf(year);
								params[2] = mDrId;
								params[3] = mDrUserId;	
								params[4] = mLocationId;
								Config.LogV("Single Doctor","true");
								mDrType="non-vsp";	
								
								if(isSingle)
									mEditor.putString("appointment_dr_type", "1");
								else
									mEditor.putString("appointment_dr_type", "0");
							}
							 
							// Yes dismisses the dialog and hands the type chosen above to
							// ShowDoctorListAppointment.
							builder = Config.AlertBoxCustom(context,"Appointment","Would you like to schedule an EyeXam Appointment");
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int which) {
						           
						        	   alertDialog.dismiss();
						        	   ShowDoctorListAppointment(mDrType);
						           }
						    });
						
							builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					               	alertDialog.dismiss();
					           }
					       });
					 
					       alertDialog = builder.create();
					       alertDialog.show();
						}
					}
				});
			}else
			{
					holder.imBtAppointment.setEnabled(false);
		  	}

		}else{
				
				holder.imBtAppointment.setVisibility(View.VISIBLE);
				holder.imBtAppointment.setBackgroundResource(R.drawable.appointment_but_small_xml);
				holder.imBtAppointment.setEnabled(false);
			}
		
		// A tap on the phone text passes the record's ids, location hash and names, with the fixed
		// "4" argument, to Config.MakeCall.
		holder.txtPhone.setOnClickListener(new View.OnClickListener() {
		//Make Call Eye exam Doctor
			public void onClick(View v) {
				
				Config.MakeCall(doc.GetUserPhone(),context,doc.GetUserId(),"4",doc.GetDrId(),doc.GetLocationHash(),doc.GetDrLname(),doc.GetDisplayName());
				
			}});
		
		// The image URL is the thumbnail path resource followed by the profile image name; any
		// exception is only printed, so the row is still returned.
		try{
			imageLoader.DisplayImage(context.getResources().getString(R.string.url_thumb_image_path) + doc.GetUserProfileImage(),holder.imgProfilePic);
		}catch(Exception e){
			e.printStackTrace();
		}
         return row;
    }
    
    /**
     * Caches each row's view lookups so recycled rows skip findViewById.
     */
    static class ListHolder {
        ImageView imgIcon,imgProfilePic;
        TextView txtTitle,txtAddress1,txtAddress2,txtPhone,txtDistance,imBtChat,imBtAppointment;
        RatingBar ratingBar;
        
    }
    
    private void sendMessages() {
    	
    }
    
    /**
     * Depends on mEditor, params and nextActivity having been set by an appointment tap. It
     * commits the editor first, so the appointment_* keys are stored before the next screen opens.
     * For vsp it calls SetEmptyAvaildates and starts nextActivity; otherwise it executes a
     * GetAppointmentCalendar task with params.
     */
    public void ShowDoctorListAppointment(String drType){
		
		mEditor.commit();
		if(drType.equalsIgnoreCase( new String("vsp")))
		{
			objGetAppointmentCalendar = new GetAppointmentCalendar(context,"1");
			objGetAppointmentCalendar.SetEmptyAvaildates();	
			context.startActivity(nextActivity);
		
		}else{
			new GetAppointmentCalendar(context,"1").execute(params);
		}
	}
}
