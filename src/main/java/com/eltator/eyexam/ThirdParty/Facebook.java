/*
 * Activity that shows the signed-in user's name and square profile picture, plus a friend search
 * that builds share requests. onCreate reads the id, name and token extras, starts one background
 * task that downloads the picture into profilePic, and another that calls getFrienList to fill
 * friendsListId and friendsListName with matching entries at each index. Each edit of the search
 * box filters those two lists into the sorted lists, and GetFriends wraps the matches as
 * FriendsAdapter rows for the ListView. Tapping a row or the post button calls publishFeedDialog,
 * with or without a friend id. Logout closes the active session.
 */
package com.eltator.eyexam.ThirdParty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.GraphObject;
import com.facebook.GraphUser;
import com.facebook.Session;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends Activity {

	ImageView profilePic;
	ImageView friendPic;
	TextView welcome;
	GraphObject User;
	public ImageButton post;
	public EditText searchText;
	ListView listView;
	private SharedPreferences userSharePref;
	private Context mContext;
	MyCustomAdapter custom;
	public String postId;
	GraphUser user;
	String mToken;
	private boolean customTitleSupported;

	/**
	 * Only gets a "message" entry, in onCreate; publishFeedDialog builds its own local bundle.
	 */
	final Bundle params = new Bundle();
	// Filled by the friend loader while the search box reads them, so each call is synchronized.
	List<String> friendsListId = Collections.synchronizedList(new ArrayList<String>());
	List<String> friendsListName = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Results of the latest search, rebuilt on every text change; index i here pairs with index i
	 * of sortedFriendsListId.
	 */
	List<String> sortedFriendsListName = new ArrayList<String>();
	List<String> sortedFriendsListId = new ArrayList<String>();
	List<String> permission = new ArrayList<String>();
	ArrayList<FriendsAdapter> searchResults = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; the result tells Titlebar
		// whether the custom title can be used.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);

		setContentView(R.layout.facebook_profile);

		Titlebar titlebar = new Titlebar(
				"Facebook", customTitleSupported, Facebook.this);

		String idString = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		mToken = getIntent().getStringExtra("token");
		Log.i("FACEBOOK", "id=" + idString);
		profilePic = (ImageView) this.findViewById(R.id.profilePic);
		friendPic = (ImageView) this.findViewById(R.id.pic);
		listView = (ListView) findViewById(R.id.friendsList);

		// URL is the graph base string, then the user id, then "/picture?type=square"; the decoded
		// bitmap is set on profilePic in onPostExecute.
		GetProfilePicTask task = new GetProfilePicTask();
		task.execute(getString(R.string.url_facebook_graph) + idString
				+ "/picture?type=square");
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("FACEBOOK", "Inside Text changed0");
				int textlength = searchText.getText().length();
				// Starting from empty lists makes the results reflect only the current text, never
				// earlier keystrokes.
				sortedFriendsListId.clear();
				sortedFriendsListName.clear();
				for (int i = 0; i < friendsListName.size(); i++) {
					// Empty text adds nothing, so clearing the box leaves an empty list rather
					// than showing every friend.
					if (textlength == 0) {
						Log.i("FACEBOOK", "Inside Text changed1");
						sortedFriendsListId.clear();
						sortedFriendsListName.clear();
					} else if (textlength <= friendsListName.get(i).length()) {
						Log.i("FACEBOOK", "Inside Text changed2");
						// A name matches if it contains the query exactly, or starts with it
						// ignoring case: "jo" matches "John" by prefix and "Bojo" by containment,
						// but not "BOJO".
						if (friendsListName.get(i).indexOf(
								searchText.getText().toString()) != -1
								|| (searchText.getText().toString())
										.equalsIgnoreCase((String) (friendsListName
												.get(i)).subSequence(0,
														textlength))) {
							Log.i("FACEBOOK", "Inside Text changed");
							Log.i("FACEBOOK",
									"sorted friend=" + friendsListName.get(i));
							sortedFriendsListName.add(friendsListName.get(i));
							// The same index i is used in both lists, so it relies on getFrienList
							// appending each id and name together.
							sortedFriendsListId.add(friendsListId.get(i));
						}
					}

				}
				// The adapter is rebuilt on every keystroke from the sorted lists just filled.
				searchResults = GetFriends();
				listView.setAdapter(new MyCustomAdapter(Facebook.this,
						searchResults));
				// Set again on each change; the new listener replaces the previous one.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object o = listView.getItemAtPosition(position);
						FriendsAdapter fullObject = (FriendsAdapter) o;

						// Passing the friend's id makes publishFeedDialog add a "to" entry.
						publishFeedDialog(fullObject.getUserId());
						Log.i("FACEBOOK", "USerID selected :"
								+ fullObject.getUserId());

					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		welcome = (TextView) this.findViewById(R.id.userName);
		post = (ImageButton) findViewById(R.id.postButton);
		// Loads the friend list off the UI thread; until it finishes, searches only see the
		// friends appended so far, and the list refreshes only on the next text change.
		GetProfilePicTask2 task2 = new GetProfilePicTask2();
		task2.execute();

		welcome.setText(name);

		params.putString("message", "EYEEXAM");
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null id means the bundle gets no "to" entry.
				publishFeedDialog(null);
			}
		});

	}

	/**
	 * Runs in three stages, each catching and logging its own errors: if the request fails, is
	 * stays null, reading throws and is caught, result stays "", parsing "" throws JSONException,
	 * and null is returned. Friends are appended without clearing the lists first; the whole
	 * response object is returned, not the array.
	 */
	public JSONObject getFrienList(String token) {
		InputStream is = null;
		String result = "";
		JSONObject jArray = null;

		// http get
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Request URL is the graph base string followed by "me/friends?access_token=" and the
			// token.
			HttpGet httppost = new HttpGet(
					getString(R.string.url_facebook_graph) + "me/friends?access_token="
							+ token);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e("ERROR", "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			// Reads with an 8-character buffer and rejoins lines with "\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			Log.i("FACEBOOK", result);
		} catch (Exception e) {
			Log.e("ERROR", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			jArray = new JSONObject(result);

			// Expects a top-level "data" array of objects that each have "id" and "name"; a
			// missing key throws JSONException, ending the loop but keeping the friends already
			// added.
			JSONArray friendsArray = jArray.getJSONArray("data");
			Log.i("FACEBOOK", "FRIENDS ARRAY Length :" + friendsArray.length());
			for (int i = 0; i < friendsArray.length(); i++) {
				JSONObject oneObject = friendsArray.getJSONObject(i);
				String userid = oneObject.getString("id");
				String userName = oneObject.getString("name");
				// Appending id and name together keeps the two lists index-aligned for the search
				// filter.
				friendsListId.add(userid);
				friendsListName.add(userName);
			}

		} catch (JSONException e) {
			Log.e("ERROR", "Error parsing data " + e.toString());
		}

		return jArray;
	}

	/**
	 * Despite its name, fetches the friend list rather than a picture; it has no onPostExecute, so
	 * nothing on screen changes when it finishes.
	 */
	private class GetProfilePicTask2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... v) {
			getFrienList(mToken);
			return null;
		}
	}

	/**
	 * Builds one row per filtered friend, taking name and id from the same index and leaving the
	 * picture null.
	 */
	private ArrayList<FriendsAdapter> GetFriends() {

		final ArrayList<FriendsAdapter> results = new ArrayList<FriendsAdapter>();

		Session session = Session.getActiveSession();
		for (int i = 0; i < sortedFriendsListId.size(); i++) {
			FriendsAdapter sr1 = new FriendsAdapter();
			sr1.setUserName(sortedFriendsListName.get(i));
			sr1.setProfilePic(null);
			sr1.setUserId(sortedFriendsListId.get(i));

			results.add(sr1);
		}

		return results;
	}

	/**
	 * Builds a fresh bundle of feed fields: name, caption, description, link, message and picture,
	 * plus "to" only when a friend id is given.
	 */
	private void publishFeedDialog(String id) {
		Bundle params = new Bundle();
		params.putString("name", "EYEXAM Mobile");
		if (id != null)
			params.putString("to", id);
		params.putString("caption", "play.google.com");

		params.putString(
				"description",
				"Get EyeXam on the Play Store. See screenshots and ratings, and read customer reviews.");
		params.putString("link",
				"https://play.google.com/store/apps/details?id=com.eltator.eyexam");
		params.putString("message",
				"{*actor*} likes to recommend to you the following doctor:");
		params.putString(
				"picture",
				" http://a5.mzstatic.com/us/r1000/115/Purple/v4/25/de/aa/25deaabf-5b16-9fdc-994b-f02451a00002/temp..wrsjrnwn.175x175-75.jpg");
	}

	/**
	 * Downloads and decodes a bitmap on a background thread; on a bad URL or IO error it prints
	 * the trace and yields null.
	 */
	private class GetProfilePicTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap b = null;
			for (String url : urls) {
				try {
					b = BitmapFactory
							.decodeStream((InputStream) new URL(urls[0])
									.getContent());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return b;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result leaves the view with no image.
			profilePic.setImageBitmap(result);
		}
	}

	/**
	 * Downloads a bitmap and also stores it as a PNG at quality 100 in the app cache as
	 * "wpta_0.png", overwriting the previous copy each time.
	 */
	private class GetProfilePicTask1 extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap b = null;
			for (String url : urls) {
				try {
					File cacheDirectory = getBaseContext().getCacheDir();
					File tmpFile = new File(cacheDirectory.getPath()
							+ "/wpta_" + 0 + ".png");
					// The cache file is opened before the download, so it is created or truncated
					// even when the download then fails.
					FileOutputStream fOutStream = new FileOutputStream(tmpFile);

					URL Url = new URL(urls[0]);
					b = BitmapFactory.decodeStream((InputStream) Url
							.getContent());
					b.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
					fOutStream.flush();
					fOutStream.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return b;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}

	}

	/**
	 * Static, so callable without an instance; closes the active session and clears its stored
	 * token information.
	 */
	public static void Logout ()
	{
		Session  session = Session.getActiveSession();
		session.closeAndClearTokenInformation();  
	}

}
