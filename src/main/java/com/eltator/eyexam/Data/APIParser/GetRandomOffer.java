/*
 * Fetches one random special offer for a user from the doctor SOAP service. It stores the offer in
 * the static Config.mRandomSpecialOffers for other code to read. onPreExecute does nothing, so no
 * progress dialog appears. When the result arrives, a "nowifi" reply shows a network alert with a
 * settings button. Any other reply is copied field by field from the first SOAP object into a
 * fresh SpecialOffers. A null result is ignored, and parsing errors are only printed.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetRandomOffer extends AsyncTask<String,Integer, Vector<SoapObject>>{
	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	/**
	 * Static, so every instance shares it and the latest constructor's context is used by all.
	 */
	private static Context mContext;
	private Dialog mDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private Intent mIntent;
	
	//Constructor
	public GetRandomOffer(Context context){
		mContext=context;
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		result =new Vector<SoapObject>();

		lHashMap = new LinkedHashMap<String, String>();
		// params[0] is required as the user id; it is sent together with the application key as
		// UDID.
		lHashMap.put("user_id", params[0]);
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));
		
		SOAPConnection obj = new SOAPConnection(mContext);
		result = obj.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url),
								mContext.getResources().getString(R.string.doctor_soap_namespace),
								mContext.getResources().getString(R.string.doctor_method_GetRandomAd),
								lHashMap);
		
		return result;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);
		// A null result skips everything, leaving Config.mRandomSpecialOffers as it was.
		if(r != null)
		{
			try {
				SoapObject obj = r.get(0);
				// The comparison ignores case, so any capitalisation of "nowifi" selects the alert
				// instead of parsing.
				if(obj.hasProperty("return") && 
			        	obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
				{
					Config.LogV("No wifi", "message got");
					builder = Config.AlertBoxCustom(mContext,
			        		mContext.getResources().getString(R.string.title_NetworkConnection),
			        		mContext.getResources().getString(R.string.title_NoNetwork));
			        	builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // Started from the task's static context, so it uses whichever context
                            // was passed to the latest constructor.
                            mContext.startActivity(i);
						}
					});
			                		
						alertDialog = builder.create(); // create an alert dialog
			       		alertDialog.show();
				}
				else
					AddToRandomSpecialOffers(r);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private void AddToRandomSpecialOffers(Vector<SoapObject> result)
	{
		if(result != null)
		{
			Config.LogV("random Ad", result.toString());
			SpecialOffers mSpecailOffers=new SpecialOffers(result.size());
			try{
				// Only the first object is read, even if the service returns several. An empty
				// result throws here, before the shared offer is replaced, so the previous offer
				// stays.
				SoapObject specialoffers=result.get(0);
				
				// Replaced before any field is set, so a property missing from the reply leaves
				// that field at its SpecialOffers default instead of the previous offer's value.
				Config.mRandomSpecialOffers = new SpecialOffers();
				// Each field is copied only when its property exists and is non-null; for example,
				// a reply with offer_title but no offer_image sets the title and leaves the image
				// unset.
				if(specialoffers.hasProperty("special_offer_id") && specialoffers.getProperty("special_offer_id")!= null) {
					Config.mRandomSpecialOffers.SetId(specialoffers.getProperty("special_offer_id").toString());						
				}
				if(specialoffers.hasProperty("company_name") && specialoffers.getProperty("company_name")!= null) {
					Config.mRandomSpecialOffers.SetCompany(specialoffers.getProperty("company_name").toString());						
				}
				if(specialoffers.hasProperty("offer_title") && specialoffers.getProperty("offer_title")!= null) {
					Config.mRandomSpecialOffers.SetTitle(specialoffers.getProperty("offer_title").toString());						
				}
				if(specialoffers.hasProperty("offer_desc") && specialoffers.getProperty("offer_desc")!= null) {
					Config.mRandomSpecialOffers.SetDescription(specialoffers.getProperty("offer_desc").toString());						
				}
				if(specialoffers.hasProperty("offer_image") && specialoffers.getProperty("offer_image")!= null) {
					Config.mRandomSpecialOffers.SetImage(specialoffers.getProperty("offer_image").toString());						
				}
				if(specialoffers.hasProperty("offer_website") && specialoffers.getProperty("offer_website")!= null) {
					Config.mRandomSpecialOffers.SetWebSite(specialoffers.getProperty("offer_website").toString());						
				}
				if(specialoffers.hasProperty("offer_link_type") && specialoffers.getProperty("offer_link_type")!= null) {
					Config.mRandomSpecialOffers.SetLinkType(specialoffers.getProperty("offer_link_type").toString());						
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}


}
