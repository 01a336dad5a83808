/*
 * Sends a doctor–patient link request to the doctor SOAP service in the background and passes the
 * boolean outcome to SetDoctorPatients.SetResponse. No dialog is shown. The context given to the
 * constructor is kept in a static field until ClearContext sets it to null, so ClearContext must
 * not run before doInBackground reads it.
 */
package com.eltator.eyexam.Data.APIParser;

import android.content.Context;
import android.os.AsyncTask;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Data.SetDoctorPatients;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SetDoctorPatient extends AsyncTask<String, Void, Vector<SoapObject>>{

	private LinkedHashMap<String,String> lHashMap;
	private static Context mContext;
	
	public SetDoctorPatient(Context context){
		mContext = context;
	}
	
	public void ClearContext(){
		mContext = null;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected Vector<SoapObject> doInBackground(String... params) {
		Vector<SoapObject> vPatients =  new Vector<SoapObject>();
		lHashMap = new LinkedHashMap<String, String>();
		vPatients =  new Vector<SoapObject>();
		
		// params needs nine entries in this order; UDID comes from Config.GetApplicationKey and
		// sits between dr_lname and clinic_name in the ordered map.
		lHashMap.put("doc_id", params[0]);
		lHashMap.put("user_id", params[1]);
		lHashMap.put("comm_id", params[2]);
		lHashMap.put("date", params[3]);
		lHashMap.put("dr_id", params[4]);
		lHashMap.put("hash_key",params[5]);
		lHashMap.put("dr_lname", params[6]);
		lHashMap.put("UDID", Config.GetApplicationKey(mContext));
		lHashMap.put("clinic_name", params[7]);
		lHashMap.put("phone_number", params[8]);
		
		SOAPConnection sConn= new SOAPConnection(mContext);
		
		vPatients = sConn.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url), 
				mContext.getResources().getString(R.string.doctor_soap_namespace),
				mContext.getResources().getString(R.string.doctor_method_SetDoctorPatient), 
				lHashMap);
		Config.LogV("set doc patient result = "+vPatients);
		return vPatients;
	}

	@Override
	protected void onPreExecute() {}
	
	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		// A null result produces no response call. A reply without "return" reports false, and
		// Boolean.parseBoolean turns any value other than "true" (ignoring case) into false.
		if(result != null){
			SoapObject soap = result.get(0);
			if(soap.hasProperty("return")){
				SetDoctorPatients.SetResponse(Boolean.parseBoolean(soap.getProperty("return").toString()));
			}
			else
				SetDoctorPatients.SetResponse(false);
		}
	}

}
