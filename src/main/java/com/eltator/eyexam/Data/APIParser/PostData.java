/*
 * Sends one screen-visit record to a tracking URL as a form POST and logs whether the server
 * accepted it. The constructor stores the context and creates a location tracker. doInBackground
 * builds the form from the application key, the stored user name, the screen name passed as the
 * first parameter, the local time and time zone, and the location when available, then posts it.
 * onPostExecute treats only an HTTP 200 whose trimmed body equals "1" as tracked; the outcome is
 * logged and nothing is shown.
 */
package com.eltator.eyexam.Data.APIParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Data.UserDetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PostData extends AsyncTask<String, Void, HttpResponse>	{

	/**
	 * Static, so each new PostData replaces the context that every instance reads in
	 * doInBackground.
	 */
	private static Context  				uiContext;
	private UserDetails 					objUserDetails;
	private SharedPreferences 				userSharePref;
	private Calendar 						now;
	private TimeZone 						timeZone;
	private String 							timeStamp;
	private Tracker 						tracker;
	private String 							mUsername;

	public PostData(Context context) {
		uiContext = context;
		tracker = new Tracker(uiContext);
	}

	@Override
	protected HttpResponse doInBackground(String... params) {
		HttpResponse response = null;
		try {
			objUserDetails = new UserDetails(uiContext);
			Log.v("execute", "PostData doInBackground");
			now = Calendar.getInstance();
			timeZone = now.getTimeZone();			
			// Formats the current local time as month/day/year followed by 24-hour hours, minutes
			// and seconds.
			timeStamp = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(Calendar.getInstance().getTime());
			Config.LogV("PostData context = " + uiContext);
			userSharePref = PreferenceManager.getDefaultSharedPreferences(uiContext);
			
			mUsername     = objUserDetails.GetUserName();
			
			HttpPost post = new HttpPost(uiContext.getResources().getString(R.string.url_tracking));
			// The initial capacity of 7 matches the seven fields added below, since both location
			// branches add two.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			
			nameValuePairs.add(new BasicNameValuePair("iphone_id" , Config.GetApplicationKey(uiContext)));
			nameValuePairs.add(new BasicNameValuePair("username"  , mUsername));
			nameValuePairs.add(new BasicNameValuePair("screen_name", params[0]));
			nameValuePairs.add(new BasicNameValuePair("phone_date", timeStamp));
			// getDisplayName gives the zone's long name in the default locale, not a numeric
			// offset.
			nameValuePairs.add(new BasicNameValuePair("phone_tz"  , timeZone.getDisplayName()));
			if (tracker.canGetLocation()) {
				nameValuePairs.add(new BasicNameValuePair("latitude",  Double.toString(tracker.getLatitude())));
				nameValuePairs.add(new BasicNameValuePair("longitude", Double.toString(tracker.getLongitude())));
			} else {
				// Without a location the latitude and longitude keys are still sent with empty
				// values, so the form always has the same fields.
				nameValuePairs.add(new BasicNameValuePair("latitude",  ""));
				nameValuePairs.add(new BasicNameValuePair("longitude", ""));
			}

			Config.LogV("Timezone",  timeZone.getDisplayName());
			
			// The pairs are sent form-urlencoded; encoding, I/O and any other failure is caught
			// below and leaves the response null.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpClient client = new DefaultHttpClient();
			response = client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		try {
			Log.v("PostData", "Completed");
			
			// The server answers with a single "1" when the user was tracked
			boolean trackingPass = false;

			// A null result means the request failed in doInBackground and counts as not tracked.
			if (result != null) {

				Log.v("Response", "Not Null");

				int statusCode = result.getStatusLine().getStatusCode();

				switch (statusCode) {

				case 200:
					HttpEntity entity = result.getEntity();

					//Entity Exists
					if (entity != null)
					{
						// EntityUtils.toString reads the whole body; an IOException here is caught
						// below and no tracking outcome is logged.
						String responseBody = EntityUtils.toString(entity);
						Log.v("Response Body", "responseBody = " + responseBody);
						
						if(responseBody.trim().equalsIgnoreCase(new String("1")))
							trackingPass = true;
						
					} else {
						Log.v("response", "responseBody = NULL ");
					}

					break;

				// Any status other than 200 leaves trackingPass false.
				default:

					break;

				}
			} else {
				Log.v("response", "NULL Response");
			}
			
			if(!trackingPass) {
				Log.v("Not Tracked", "Failed to track");
			} else {
				Log.v("Tracked","Tracked successfully");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
