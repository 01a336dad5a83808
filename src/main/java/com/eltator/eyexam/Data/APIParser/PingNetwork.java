package com.eltator.eyexam.Data.APIParser;

import android.os.AsyncTask;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;

import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Checks that the server last used for a SOAP call answers over the network, beyond the device
 * only having a connection. The outcome is logged.
 */
public class PingNetwork extends AsyncTask<String, Integer, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SOAPConnection.SOAP_URL).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(1500);
			int code = connection.getResponseCode();
			connection.disconnect();
			return code > 0;
		} catch (Exception e) {
			Config.LogV("PingNetwork", e.toString());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean reachable) {
		Config.LogV("PingNetwork", "server reachable = " + reachable);
	}
}
