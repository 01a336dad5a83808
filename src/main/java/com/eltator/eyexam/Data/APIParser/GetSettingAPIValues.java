package com.eltator.eyexam.Data.APIParser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Settings;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/*
 * Fetches the notification settings of the provisioned user, hands them to Settings as "push" and
 * "email" ("1" is on), then opens Settings. A failed fetch hands over an empty map.
 */
public class GetSettingAPIValues extends AsyncTask<String, Integer, LinkedHashMap<String, String>> {

	private Context mContext;
	private Dialog mDialog;

	public GetSettingAPIValues(Context pContext) {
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
	protected LinkedHashMap<String, String> doInBackground(String... params) {
		SharedPreferences userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
		LinkedHashMap<String, String> lHashMap = new LinkedHashMap<String, String>();
		lHashMap.put("user_id", userSharePref.getString("provisioned_user", "0"));
		lHashMap.put("app_key", Config.GetApplicationKey(mContext));

		new SOAPConnection(mContext);
		Vector<SoapObject> result = SOAPConnection.SOAPConnect(mContext.getResources().getString(R.string.user_api_url),
				mContext.getResources().getString(R.string.user_soap_namespace),
				mContext.getResources().getString(R.string.user_method_GetNotificationSettings), lHashMap);

		LinkedHashMap<String, String> settings = new LinkedHashMap<String, String>();
		if (result != null && !result.isEmpty()) {
			for (String key : new String[] { "push", "email" }) {
				if (result.get(0).hasProperty(key)) {
					settings.put(key, String.valueOf(result.get(0).getProperty(key)));
				}
			}
		}
		return settings;
	}

	@Override
	protected void onPostExecute(LinkedHashMap<String, String> settings) {
		super.onPostExecute(settings);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Config.LogV("Settings", settings.toString());
		Settings.SetSettingsData(settings);
		mContext.startActivity(new Intent(mContext, Settings.class));
	}
}
