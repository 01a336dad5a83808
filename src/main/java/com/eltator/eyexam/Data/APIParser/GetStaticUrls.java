package com.eltator.eyexam.Data.APIParser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/*
 * Asks the server for the address of a static page ("eyeWiki" or "benefit") and opens it. The eight
 * parameters come by position: application key, email, page, timestamp, an empty slot, latitude,
 * longitude and platform. SetContext must be called before execute.
 */
public class GetStaticUrls extends AsyncTask<String, Integer, String> {

	private static final String[] PARAM_NAMES = { "UDID", "email", "page", "date", "zip", "latitude", "longitude", "device" };
	private static Context uiContext;
	private Dialog mDialog;

	public static void SetContext(Context context) {
		uiContext = context;
	}

	@Override
	protected void onPreExecute() {
		View custom_dialog = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(custom_dialog);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		LinkedHashMap<String, String> lHashMap = new LinkedHashMap<String, String>();
		for (int i = 0; i < PARAM_NAMES.length; i++) {
			lHashMap.put(PARAM_NAMES[i], params[i]);
		}
		new SOAPConnection(uiContext);
		Vector<SoapObject> result = SOAPConnection.SOAPConnect(uiContext.getResources().getString(R.string.user_api_url),
				uiContext.getResources().getString(R.string.user_soap_namespace),
				uiContext.getResources().getString(R.string.user_method_GetStaticUrl), lHashMap);
		if (result == null || result.isEmpty() || !result.get(0).hasProperty("return")) {
			return null;
		}
		return String.valueOf(result.get(0).getProperty("return"));
	}

	@Override
	protected void onPostExecute(String url) {
		super.onPostExecute(url);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Config.LogV("Static url", String.valueOf(url));
		if (url != null && url.startsWith("http")) {
			uiContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
