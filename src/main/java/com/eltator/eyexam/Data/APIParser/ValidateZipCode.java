package com.eltator.eyexam.Data.APIParser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;

/*
 * Checks a zip code with the geocoding web service (url_geocode): a zip that it finds goes on to
 * the doctor search, any other gets the "Invalid Zip" alert.
 */
public class ValidateZipCode extends AsyncTask<String, Integer, Boolean> {

	private Context mContext;
	private Dialog mDialog;
	private String mZip;

	public ValidateZipCode(Context pContext) {
		mContext = pContext;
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
	protected Boolean doInBackground(String... params) {
		mZip = params[0];
		try {
			return "OK".equals(Tracker.geocode(mContext, mZip).getString("status"));
		} catch (Exception e) {
			Config.LogV("ZipCodeGoogleValidation", e.toString());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean valid) {
		super.onPostExecute(valid);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (valid) {
			DoctorFinder.searchByIP(mZip);
		} else {
			Config.AlertBox(mContext, "Invalid Zip", "Verify that the zip code you entered is correct");
		}
	}
}
