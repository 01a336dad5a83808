/*
 * Loads a promotion from the doctor SOAP service and opens the Promotions screen with it. execute
 * takes a promotion id and a doctor id: the promotion id is sent with the UDID, and the doctor id
 * is kept for the launch intent. A translucent progress dialog covers the request. On completion,
 * a "nowifi" reply shows a network alert with a settings button. Otherwise Doctors.GetPromotions
 * turns the response into the list handed to Promotions.CreatePromotionList, and then the
 * Promotions activity starts. The class also carries promotion fields with setters and getters
 * that need no context.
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
import com.eltator.eyexam.Users.Doctor.Promotions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetPromotionDetails extends AsyncTask<String,Integer, Vector<SoapObject>> implements Serializable {

	private LinkedHashMap<String, String> lHashMap;
	private Vector<SoapObject> result;
	/**
	 * Static, so every instance shares it and each new context-taking constructor replaces it for
	 * all of them.
	 */
	private static Context uiContext;
	private Dialog mDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private ArrayList<GetVSPDoctorsDetails> mPromotions;
	private Intent mIntent;
	/**
	 * These default to empty strings, so each getter returns a non-null value before its setter is
	 * called.
	 */
	private String mPromotion_id="",mPromotion_Title="",mPromotion_Content="",mPromotion_Send_Date="";
	private String mPage_Url="";
	private String mDrID;
	private Doctors mObjDoctor;

	/**
	 * Leaves the static uiContext unchanged; the task callbacks read uiContext, while the field
	 * accessors do not.
	 */
	public GetPromotionDetails(){}
	
	public GetPromotionDetails(Context context) {
		uiContext=context;
	}
	
	public void setPromotion_Id(String mPromotionId){
		mPromotion_id=mPromotionId;
	}
	
	public void setPromotion_Title(String mPromotionTitle){
		mPromotion_Title=mPromotionTitle;
	}
	
	public void setPromotion_Content(String mPromotionContent){
		mPromotion_Content=mPromotionContent;
	}
	
	public void setPromotion_Send_Date(String mPromotionSendDate){
		mPromotion_Send_Date=mPromotionSendDate;
	}
	
	public void setPage_Url(String mPageUrl){
		mPage_Url=mPageUrl;
	}
	
	public String getPromotion_Id(){
		return mPromotion_id;
	}
	
	public String getPromotion_Title(){
		return mPromotion_Title;
	}
	
	public String getPromotion_Content(){
		return mPromotion_Content;
	}
	
	public String getPromotion_Send_Date(){
		return mPromotion_Send_Date;
	}
	
	public String getPage_Url(){
		return mPage_Url;
	}
	
	
	@Override
	protected void onPreExecute() {
		View custom_dialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(custom_dialog);
		mDialog.getWindow()
		.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();			
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// Both params are required: params[0] is the promotion id sent as "id", and params[1] is
		// the doctor id kept for the intent. Fewer than two arguments throws here.
		mDrID=params[1];
		lHashMap.put("id", params[0]);
		lHashMap.put("UDID",Config.GetApplicationKey(uiContext));
		
		SOAPConnection obj = new SOAPConnection(uiContext);
		result = obj.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url),
				uiContext.getResources().getString(R.string.doctor_soap_namespace),
				uiContext.getResources().getString(R.string.doctor_method_GetPromotion),
				lHashMap);
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> sData) {
		super.onPostExecute(sData);
		try{
			// Dismissed before the branch, so the progress dialog closes on both the nowifi path
			// and the success path.
			mDialog.dismiss();			
			Config.LogV("data", sData.toString());
			SoapObject obj = sData.get(0);
			// The comparison ignores case, and only the first returned object is checked for the
			// nowifi marker.
			if(obj.hasProperty("return") && 
					obj.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
			{
				Config.LogV("No wifi", "message got");
				builder = Config.AlertBoxCustom(uiContext,
					uiContext.getResources().getString(R.string.title_NetworkConnection),
					uiContext.getResources().getString(R.string.title_NoNetwork));
				builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            uiContext.startActivity(i);
						}
					}
				);
		                		
				alertDialog = builder.create(); // create an alert dialog
	       		alertDialog.show();
			}
			else
			{
				// The list is passed to Promotions before the activity is started, so it is in
				// place when the screen opens; the doctor id travels separately as the "dr_id"
				// extra.
				Promotions.CreatePromotionList(Doctors.GetPromotions(sData));
				mIntent=new Intent(uiContext, Promotions.class);	
				mIntent.putExtra("dr_id", mDrID);
				uiContext.startActivity(mIntent);
			}
		}
		catch(Exception ex)
		{
			// Any failure here, such as an empty result, is only printed, and no screen is opened.
			ex.printStackTrace();
		}									
	}	
}
