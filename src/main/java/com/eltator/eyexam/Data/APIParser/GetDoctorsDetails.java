/*
 * This class plays two roles. As a plain holder, it keeps one doctor's profile fields behind
 * getters and setters, and Doctors.GetDoctorDetails returns one of these. As an AsyncTask, it
 * fetches a doctor's details by id from the SOAP service behind a translucent progress dialog. It
 * then either shows a no-network alert that links to system settings, or opens the Messaging chat
 * with the doctor's username, id, display name, city, state and image. The static context is set
 * by the one-argument constructor or by SetContext, and must be set before execute.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Chat.Messaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetDoctorsDetails extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable
{
	private Dialog mDialog;
	private LinkedHashMap<String, String> lHashMap;
	private AlertDialog.Builder builder ;
	private AlertDialog alertDialog ;
	private Vector<SoapObject> result ;

	public static    		int mType;
	private 	 Doctors    mObjDoctor;

	/**
	 * The fields start as empty strings, so the getters return "" rather than null for anything
	 * the parser never set, unless a setter is passed null.
	 */
	private String  		mUserId 			= 	"" ;
	private String  		mUserName 			= 	"" ;
	private String  		mUserEmail 			= 	"" ;
	private	 String  		mUserProfileImage 	= 	"" ;
	private  String 		mUserFname			=	"" ;
	private  String			mUserLname		 	= 	"" ;
	private  String			mUserAddress1		=	"" ;
	private  String			mUserAddress2		=	"" ;
	private	 String			mUserMobile			=	"" ;
	private	 String			mUserPhone			=	"" ;
	private	 String			mUserZip			=	"" ;
	private	 String			mUserCity			=	"" ;
	private	 String			mState 				=	"" ;
	private	 String			mStateCode			=	"" ;
	private static Context uiContext;
	private ArrayList<GetDoctorsDetails> authenticate;

	public GetDoctorsDetails(){}
	/**
	 * Sets the same static context that SetContext does, so it affects every instance.
	 */
	public GetDoctorsDetails(Context context)
	{
		uiContext = context;
	}

	/*
	 *  The below functions are being used to set the values when
	 *  new data instance is created.
	 */
	public void SetUserId(String id)
	{
		mUserId  	 	 	= id;
	}

	public void SetUserName(String Name)
	{
		mUserName 	 		= Name;
	}

	public void SetUserEmail(String Email)
	{
		mUserEmail	 		= Email;
	}

	public void SetUserProfileImage(String ProfileImage)
	{
		mUserProfileImage	= ProfileImage;
	}

	public void SetUserFname(String Fname)
	{
		mUserFname	 		= Fname;
	}

	public void SetUserLName(String Lname)
	{
		mUserLname		 	= Lname;
	}

	public void SetUserAddress1(String Address1)
	{
		mUserAddress1		= Address1;
	}

	public void  SetUserAddress2(String Address2)
	{
		mUserAddress2		= Address2;
	}

	public void SetUserMobile(String Mobile)
	{
		mUserMobile			= Mobile;
	}

	public void SetUserPhone(String Phone)
	{
		mUserPhone			= Phone;
	}

	public void SetUserZip(String Zip)
	{
		mUserZip			= Zip;
	}

	public void SetUserCity(String City)
	{
		mUserCity			= City;
	}

	public void SetState(String State)
	{
		mState 	 			= State;
	}

	public void SetStateCode(String StateCode)
	{
		mStateCode 	 		= StateCode;
	}


	/*
	 *  The below functions are being used to return the values when
	 *  new data instance is created.
	 */
	public String GetUserId()
	{
		return( mUserId );
	}

	public String GetUserName()
	{
		return( mUserName );
	}

	public String GetUserEmail()
	{
		return(mUserEmail);
	}

	public String GetUserProfileImage()
	{
		return(mUserProfileImage);
	}

	public String GetUserFname()
	{
		return(mUserFname);
	}

	public String  GetUserLName()
	{
		return( mUserLname );
	}

	public String GetUserAddress1()
	{
		return(mUserAddress1);
	}

	public String GetUserAddress2()
	{
		return(mUserAddress2);
	}

	public String GetUserMobile()
	{
		return(mUserMobile);
	}

	public String GetUserPhone()
	{
		return(mUserPhone);
	}

	public String GetUserZip()
	{
		return(mUserZip);
	}

	public String GetUserCity()
	{
		return( mUserCity);
	}

	public String GetState()
	{
		return( mState );
	}

	public String GetStateCode()
	{
		return( mStateCode );
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params)
	{
		lHashMap 	= new LinkedHashMap<String, String>();
		result 		= new Vector<SoapObject>();
		
		// params[0] must hold the doctor's id.
		lHashMap.put("id", params[0]);
		lHashMap.put("UDID", Config.GetApplicationKey(uiContext));
		
		new SOAPConnection(uiContext);
		result 	=SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
							uiContext.getResources().getString(R.string.doctor_soap_namespace),
							uiContext.getResources().getString(R.string.doctor_method_GetDoctorDetails), lHashMap);

		return result;
	}

	@Override
	protected void onPreExecute()
	{
		View v= LayoutInflater.from(uiContext).inflate(R.layout.main_dialog,null);
		mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(v);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result)
	{
		super.onPostExecute(result);

		Intent mIntent;
		try
		{
			mDialog.dismiss();
			// Only the first element is checked for the "nowifi" marker; a null or empty result
			// throws and is handled by the catch at the end.
			SoapObject soap = result.get(0);

			if (soap.hasProperty("return")  && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection),
								                			uiContext.getResources().getString(R.string.title_NoNetwork));
				// Click listener
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
											myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
											uiContext.startActivity(myIntent);
										}
									});

				// Dialog enabled.
				alertDialog = builder.create();
				alertDialog.show();

			}
			else
			{
				// Get the doctors details from result.
				GetDoctorsDetails mObjDoctor 	= 	Doctors.GetDoctorDetails(result);

				// Opens the chat with this doctor.
		  		String name  = 	mObjDoctor.GetUserFname();
			    // For first name "X" and last name "Y" the name becomes "X Y"; an empty last name
			    // leaves just "X".
			    if (!"".equals(mObjDoctor.GetUserLName())) {name= name + " " + mObjDoctor.GetUserLName();}

			    // The extras are read by Messaging under these exact keys, so renaming a key here
			    // needs the matching change there.
			    mIntent = new Intent(uiContext, Messaging.class);
			    mIntent.putExtra("history", "1");
			    mIntent.putExtra("dr_username", mObjDoctor.GetUserName());
			    mIntent.putExtra("dr_user_id", mObjDoctor.GetUserId());
				mIntent.putExtra("name", name);
				mIntent.putExtra("city",  mObjDoctor.GetUserCity());
				mIntent.putExtra("state",  mObjDoctor.GetState());
				mIntent.putExtra("user_image",  mObjDoctor.GetUserProfileImage());

				uiContext.startActivity(mIntent);
			}
		}
		catch(Exception aException)
		{
			// Any failure in parsing or navigation is only printed, after the progress dialog has
			// already been dismissed.
			aException.printStackTrace();
		}
	}


	 @Override
	 protected void onProgressUpdate(Integer... values)
	 {
		
	 }

	 /**
	  * Same effect as the one-argument constructor; it is needed when the no-argument constructor
	  * is used before execute.
	  */
	 public static void SetContext(Context context)
	 {
		 uiContext = context;
	 }
}
