package com.eltator.eyexam.Data.APIParser;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/*
 * Fetches the number of unread inbox messages of the user in params[0], stores it as the int
 * "inbox_unread_count" and refreshes Home's badge. SetContext must be called before execute.
 */
public class GetUnreadCount extends AsyncTask<String, Integer, Integer> {

	private static Context uiContext;

	public static void SetContext(Context context) {
		uiContext = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return FetchUnreadCount(uiContext, params[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		super.onPostExecute(count);
		if (count != null) {
			Home.SetInBoxUnreadCount();
		}
	}

	/** Stores and returns the count, or returns null when the server gave none. */
	static Integer FetchUnreadCount(Context context, String userId) {
		LinkedHashMap<String, String> lHashMap = new LinkedHashMap<String, String>();
		lHashMap.put("user_id", userId);
		new SOAPConnection(context);
		Vector<SoapObject> result = SOAPConnection.SOAPConnect(context.getResources().getString(R.string.doctor_api_url),
				context.getResources().getString(R.string.doctor_soap_namespace),
				context.getResources().getString(R.string.doctor_method_GetUnreadCount), lHashMap);
		try {
			int count = Integer.parseInt(result.get(0).getProperty("return").toString());
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("inbox_unread_count", count).commit();
			return count;
		} catch (Exception e) {
			return null;
		}
	}
}
