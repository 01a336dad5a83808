/*
 * Fetches a URL from the doctor SOAP service on a background thread and stores it in the shared
 * Config.MiruURL field for other code to read. The request carries no parameters, and no dialog is
 * shown.
 */
package com.eltator.eyexam.Data.APIParser;

import android.content.Context;
import android.os.AsyncTask;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetMiruURL extends AsyncTask<String, Integer, Vector<SoapObject>> {

	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	private Context mContext;
	
	public GetMiruURL(Context context)
	{
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... arg0) {

		result = new Vector<SoapObject>();
		// The map stays empty, so the SOAP method is called without parameters.
		lHashMap = new LinkedHashMap<String, String>();
		
		new SOAPConnection(mContext);
		result = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.doctor_api_url), 
				mContext.getResources().getString(R.string.doctor_soap_namespace), 
				mContext.getResources().getString(R.string.doctor_method_GetMiruURL), lHashMap);
		
		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> r) {
		super.onPostExecute(r);

		try {
			
			SoapObject soap = r.get(0);
    		// Config.MiruURL is overwritten only when a non-null "return" is present, so a reply
    		// without one leaves the earlier value in place.
    		if(soap.hasProperty("return") && soap.getProperty("return") != null)
    		{
    			Config.MiruURL = soap.getProperty("return").toString();
    		}
			
		} catch (Exception e) {
			// Failures are ignored; the previous URL stays in use
		}
	}

	
	
}
