/*
 * Serves two roles: an AsyncTask that fetches doctor details from the doctor SOAP service, and a
 * plain holder for one doctor's name, qualification, address, city, state, zip and phone. For the
 * fetch, SetContext must be called first, since the context is static and onPreExecute uses it to
 * show a loading dialog. doInBackground sends the hash key given as the first parameter.
 * onPostExecute then shows a no-network alert or hands the list built by
 * Doctors.GetVSPDoctorsDetails to DoctorFinderMap.CreateVSPDoctorsDetails. The holder fields start
 * as empty strings, so their getters return "" until a setter runs.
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
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetVSPDoctorsDetails extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable{
	
	private Vector<SoapObject> result;
	private LinkedHashMap<String,String> lHashMap;
	/**
	 * Static and shared by all instances, including the holder objects; it is set only through
	 * SetContext.
	 */
	private static Context uiContext;
	private Doctors mObjDoctor;	
	private Dialog mDialog;
	private ArrayList<GetVSPDoctorsDetails> mVSPDoctors;
	public static int mType;
	/**
	 * Defaults to "" so callers can concatenate name parts without null checks unless a setter
	 * stores null.
	 */
	private String mDrFname = "";
	private String mDrMname = "";
	private String mDrLname = "";
	private String mDrQualification = "";
	private String mUserAddress1 = "";
	private String mUserCity  = "";
	private String mState = "";
	private String mUserZip = "";
	private String mUserPhone = "";
	
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	
	public GetVSPDoctorsDetails(){
		
	}
	
	/**
	 * The setters and getters below only store and return their field; they take no part in the
	 * fetch.
	 */
	public void SetUserAddress1(String address1){
		mUserAddress1 = address1;
	}
	
	public void SetUserPhone(String phone){
		mUserPhone = phone;
	}
	
	public void SetUserZip(String zip){
		mUserZip = zip;
	}
	
	public void SetUserCity(String city){
		mUserCity = city;
	}
	
	public void SetState(String state){
		mState =  state;
	}
	
	public void SetDrQualification(String qualification){
		mDrQualification = qualification;
	}
	
	public void SetDrFname(String dr_fname){
		mDrFname = dr_fname;
	}
	
	public void SetDrMname(String dr_mname){
		mDrMname = dr_mname;
	}
	public void SetDrLname(String dr_lname){
		mDrLname = dr_lname;
	}
	
	public String GetUserAddress1(){
		return mUserAddress1;
	}
	
	public String GetUserPhone(){
		return mUserPhone;
	}
	
	public String GetUserZip(){
		return mUserZip;
	}
	
	public String GetUserCity(){
		return mUserCity;
	}

	public String GetState(){
		return mState;
	}
	public String GetDrFname(){
		return mDrFname;
	}
	
	public String GetDrMname(){
		return mDrMname;
	}
	public String GetDrLname(){
		return mDrLname;
	}
	
	public String GetDrQualification(){
		return mDrQualification;
	}
	
	/**
	 * Runs on the UI thread before doInBackground; a null uiContext fails here, so SetContext must
	 * come first.
	 */
	protected void onPreExecute()  {
		View customDialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext,R.style.Theme_Dialog_Translucent);
        mDialog.setContentView(customDialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
	}

	protected Vector<SoapObject> doInBackground(String... param) {
		
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// param[0] is sent under the "hash_key" name; it is the only parameter of this request.
		lHashMap.put("hash_key", param[0]);
		
		SOAPConnection tmpConnection = new SOAPConnection(uiContext);
        result = tmpConnection.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), 
        uiContext.getResources().getString(R.string.doctor_soap_namespace), 
        uiContext.getResources().getString(R.string.doctor_method_GetVSPDoctorsDetails), lHashMap);
        
		return result;
	}
	
	protected void onPostExecute(Vector<SoapObject> result){
		super.onPostExecute(result);
		try {
			// Dismissed before the result is inspected, so the dialog closes even when parsing
			// below fails.
			mDialog.dismiss();
			Config.LogV("data",result.toString());
			// An empty or null result throws here and is swallowed by the catch block, so no map
			// update happens.
			SoapObject tmpObject = result.get(0);
			
			// A "return" property equal to "nowifi", in any letter case, marks a missing
			// connection rather than doctor data.
			if(tmpObject.hasProperty("return") && tmpObject.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")) ){
				Config.LogV("No wifi","message got");
            	
	            builder = Config.AlertBoxCustom(uiContext,uiContext.getResources().getString(R.string.title_NetworkConnection),
	        			uiContext.getResources().getString(R.string.title_NoNetwork));
	        	// The OK button opens the system settings screen so the user can enable a network.
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	public void onClick(final DialogInterface alertDialog, int id) {
					 	Intent i = new Intent(Settings.ACTION_SETTINGS);
						i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						uiContext.startActivity(i);
					}
	 	    	});
	            alertDialog = builder.create();
	            alertDialog.show();
            	
				
			}else{
			// Doctors converts the raw reply into doctor records, which DoctorFinderMap receives
			// through a static call that needs no activity reference.
			DoctorFinderMap.CreateVSPDoctorsDetails(Doctors.GetVSPDoctorsDetails(result));
			}
		} catch(Exception ex){
			ex.printStackTrace();    	
		}
	}
	
	/**
	 * Empty, and doInBackground never publishes progress, so this is never reached with values.
	 */
	protected void onProgressUpdate(Integer... progress) {
		
    }
	
	/**
	 * Static, so the context it stores applies to every later task of this class.
	 */
	public static void SetContext(Context context){
		uiContext=context;
    }

}
