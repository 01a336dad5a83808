package com.eltator.eyexam.Data.APIParser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.EmailDetail;
import com.eltator.eyexam.Users.Favorites;
import com.eltator.eyexam.Users.Doctor.CopyOfDoctorProfile;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/*
 * Calls one method of the doctor API. execute takes two maps: [0] holds "method" with the method
 * name, [1] the parameters in order. The reply's "return" reaches the calling screen's static
 * callback as {method name -> return}; the key is the very method String passed in [0].
 */
public class GetResponseStringDoctor extends AsyncTask<LinkedHashMap<String, String>, Integer, LinkedHashMap<String, String>> {

	protected Context mContext;
	private final int mUrl;
	private final int mNameSpace;
	private Dialog mDialog;

	public GetResponseStringDoctor(Context pContext) {
		this(pContext, R.string.doctor_api_url, R.string.doctor_soap_namespace);
	}

	protected GetResponseStringDoctor(Context pContext, int url, int nameSpace) {
		mContext = pContext;
		mUrl = url;
		mNameSpace = nameSpace;
	}

	@Override
	protected void onPreExecute() {
		View custom_dialog = LayoutInflater.from(mContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(custom_dialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected LinkedHashMap<String, String> doInBackground(LinkedHashMap<String, String>... maps) {
		String method = maps[0].get("method");
		new SOAPConnection(mContext);
		Vector<SoapObject> result = SOAPConnection.SOAPConnect(mContext.getResources().getString(mUrl),
				mContext.getResources().getString(mNameSpace), method, maps[1]);
		LinkedHashMap<String, String> response = new LinkedHashMap<String, String>();
		// A null result (no network, timeout or fault) gives an empty map.
		if (result != null && !result.isEmpty() && result.get(0).hasProperty("return")) {
			response.put(method, String.valueOf(result.get(0).getProperty("return")));
		}
		return response;
	}

	@Override
	protected void onPostExecute(LinkedHashMap<String, String> response) {
		super.onPostExecute(response);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Config.LogV("GetResponseString", response.toString());
		if (response.containsValue("nowifi")) {
			Config.AlertBox(mContext, mContext.getResources().getString(R.string.title_NetworkConnection),
					mContext.getResources().getString(R.string.title_NoNetwork));
			return;
		}
		deliver(response);
	}

	protected void deliver(LinkedHashMap<String, String> response) {
		if (mContext instanceof DoctorProfile) {
			DoctorProfile.SoapResponse(response);
		} else if (mContext instanceof CopyOfDoctorProfile) {
			CopyOfDoctorProfile.SoapResponse(response);
		} else if (mContext instanceof EmailDetail) {
			EmailDetail.CheckFavoriteResponse(response);
		} else if (mContext instanceof Favorites) {
			Favorites.SoapResponse(response);
		}
	}
}
