/*
 * Loads special offers from the doctor SOAP service in the background. The request carries the
 * device key, username, a local timestamp, the time zone name and, when available, the location.
 * The returned rows are copied into SpecialOffers by index. Afterwards it either opens the Offers
 * list or, in details mode, logs an ad click and opens OfferDetails for one offer. The constructor
 * reads the static context, so SetContext must run before construction. The static mPage and
 * mOfferId are written in doInBackground and read in onPostExecute.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.Data.UserDetails;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.OfferDetails;
import com.eltator.eyexam.Users.Offers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetDoctorSpecialOffers  extends AsyncTask<String, Integer, Vector<SoapObject>>
{
	private Dialog mDialog;
	private LinkedHashMap<String, String> lHashMap;
	private AlertDialog.Builder builder ;
	private AlertDialog alertDialog ;
	private static Context uiContext;
	private Intent mIntent;
	private Vector<SoapObject> result;
	private UserDetails objUserDetails;
	private SpecialOffers objSpecialOffers;
	private SimpleDateFormat sdf ;
	private String currentDateandTime ;
	private Calendar now ;
	private TimeZone timeZone ;
	private String mLattitude ;
	private String mLongitude ;
	private SharedPreferences userSharePref;
	/**
	 * 1 means details mode and 0 means list mode; being static, the value is shared by every
	 * instance of this task.
	 */
	private static int mPage;
	private static String mOfferId;
	private Tracker tracker;

	public static void SetContext(Context context)
	{
		uiContext 		  = 	 context;
	}

	/**
	 * Tracker is built from the static context, so SetContext must be called before this
	 * constructor or the Tracker receives null.
	 */
	public GetDoctorSpecialOffers()
	{
		 tracker =(new Tracker(uiContext));
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params)
	{
		objUserDetails = new UserDetails();
		// A first argument of "showDetails" selects details mode, and then params[1] must hold the
		// offer id; any other first argument selects list mode and leaves mOfferId as it was.
		if (params[0].equalsIgnoreCase(new String("showDetails")))
		{
			mPage 	 = 1;
			mOfferId = params[1];
		}
		else{mPage = 0;}

		// Formats the current local time with 24-hour hours, so 14:05:09 ends in "_140509".
		sdf 				  = 	 new SimpleDateFormat("yyyyMMdd_HHmmss");
		currentDateandTime    =		 sdf.format(new Date());
		now   				  =		 Calendar.getInstance();
    	// The time zone comes from the default Calendar, and getDisplayName returns its long name
    	// in the default locale.
    	timeZone 			  = 	 now.getTimeZone();

		if (tracker.canGetLocation())
		{
			mLattitude = Double.toString(tracker.getLatitude());
			mLongitude = Double.toString(tracker.getLongitude());
		}
		else
		{
			// Without a usable location, both coordinates are sent as empty strings rather than
			// being left out of the request.
			mLattitude = "";
			mLongitude = "";
		}


		result  	  		= 	 new Vector<SoapObject>(); // Its a store for result.
		lHashMap			=	 new LinkedHashMap<String, String>();

		lHashMap.put("iphone_id", Config.GetApplicationKey(uiContext)); // Building the hashmap for params
		lHashMap.put("username", 	  objUserDetails.GetUserName());
		lHashMap.put("screen_name",     		    "offers");
		lHashMap.put("phone_date",  				currentDateandTime);
		lHashMap.put("phone_tz",					timeZone.getDisplayName());
		lHashMap.put("latitude",					mLattitude);
		lHashMap.put("longitude",					mLongitude);
	
		
		new SOAPConnection(uiContext);
		result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
	    										uiContext.getResources().getString(R.string.doctor_soap_namespace),
	    										uiContext.getResources().getString(R.string.doctor_method_GetDoctorSpecialOffers), lHashMap);

		return(result);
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

		try
		{
			mDialog.dismiss();

			// A null result skips all navigation; only the progress dialog is dismissed.
			if (result != null)
			{

				SoapObject soap = result.get(0);

				if (soap.hasProperty("return")  && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
				{
					Config.LogV("No wifi", "message got");

					builder= Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection),
	                								uiContext.getResources().getString(R.string.title_NoNetwork));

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
					alertDialog = builder.create();
					alertDialog.show();
					// Returning here keeps the alert from being followed by a jump to either
					// offers screen.
					return;
				}
				else
				{
					// The rows are stored before either activity starts.
					AddToSpecialOffers(result);
				}

				// In details mode the ad click is logged and OfferDetails opens; otherwise Offers
				// opens.
				if (mPage == 1)
				{
					// The LogAdClick call goes through GetResponseStringDoctor with one map naming
					// the method and one holding its parameters. It runs as its own task, and
					// OfferDetails is opened without waiting for it.
					LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
					LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();

					lHashMapMethod.put("method", uiContext.getResources().getString(R.string.doctor_method_LogAdClick));

					userSharePref							=	PreferenceManager.getDefaultSharedPreferences(uiContext);

					// Falls back to "0" when no logged-in user id is stored in the default
					// preferences.
					lHashMapParams.put("user_id", 		userSharePref.getString("LoggedInUser", "0"));
					lHashMapParams.put("offer_id", 		mOfferId);
					lHashMapParams.put("UDID", Config.GetApplicationKey(uiContext));

					new GetResponseStringDoctor(uiContext).execute(lHashMapMethod, lHashMapParams);

					mIntent = new Intent(uiContext, OfferDetails.class);
					mIntent.putExtra("OfferId", mOfferId);
					uiContext.startActivity(mIntent);
				}
				else
				{
					Config.LogV("Load Offers");
					mIntent = new Intent(uiContext, Offers.class);
					uiContext.startActivity(mIntent);
				}
			}
		}
		catch(Exception aException)
		{
			aException.printStackTrace();
		}
	}

	private void AddToSpecialOffers(Vector<SoapObject> result)
	{
		if (result != null)
		{
			@SuppressWarnings("unused")
			SpecialOffers obj 		= 	new SpecialOffers(result.size());
			SoapObject soap;
			int 	   i			=   0;
			try
			{
				Iterator<SoapObject> soapItr 		= result.iterator();

				while (soapItr.hasNext())
				{
					objSpecialOffers	=	new SpecialOffers();

					soap = (SoapObject) soapItr.next();

					// Each field is set only when the property is present and non-null; otherwise
					// it keeps whatever default a new SpecialOffers has.
					if(soap.hasProperty("special_offer_id") && soap.getProperty("special_offer_id") != null ){ objSpecialOffers.SetId(soap.getProperty("special_offer_id").toString()); }
					if(soap.hasProperty("company_name") && soap.getProperty("company_name") != null ){ objSpecialOffers.SetCompany(soap.getProperty("company_name").toString()); }
					if(soap.hasProperty("offer_title") && soap.getProperty("offer_title") != null  ){ objSpecialOffers.SetTitle(soap.getProperty("offer_title").toString()); }
					if(soap.hasProperty("offer_desc") && soap.getProperty("offer_desc") != null  ){ objSpecialOffers.SetDescription(soap.getProperty("offer_desc").toString()); }
					if(soap.hasProperty("offer_image") && soap.getProperty("offer_image") != null ){ objSpecialOffers.SetImage(soap.getProperty("offer_image").toString()); }
					if(soap.hasProperty("offer_website")  && soap.getProperty("offer_website") != null ){ objSpecialOffers.SetWebSite(soap.getProperty("offer_website").toString()); }
					if(soap.hasProperty("offer_link_type")  && soap.getProperty("offer_link_type") != null ){  objSpecialOffers.SetLinkType(soap.getProperty("offer_link_type").toString()); }

					// Rows are stored at indexes 0 to n-1 in result order; for example, three rows
					// go to slots 0, 1 and 2.
					SpecialOffers.setObjSpecialOffersArray(objSpecialOffers, i);

					i++;
				}
			}
			catch(Exception aException)
			{
				// An exception ends the loop early, leaving the rows already stored in place, and
				// the caller still goes on to open a screen.
				aException.printStackTrace();
			}
		}
	}
}
