/*
 * Runs the sign-in screen: a username/password form that hands credentials to the Authenticate
 * task, links to registration, password recovery and a skip-to-Home path, and a Facebook login. On
 * creation, stored preferences decide whether to jump straight to Home, which user name to prefill
 * and whether to hide the registration prompt. The Facebook path is loginToFacebook, then
 * onActivityResult forwarding to the SDK, whose completion calls getProfileInformation. That
 * callback fills the shared objFBUser off the UI thread and posts a message to mHandler, which
 * starts the CheckFBUser task on the handler's own thread.
 */
package com.eltator.eyexam.Users;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.Authenticate;
import com.eltator.eyexam.Data.APIParser.CheckFBUser;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Parsed from the "LoggedInUser" preference; any non-zero value counts as a stored session and
	 * sends onCreate on to Home.
	 */
	private int isLoggedIn;
	private Intent nextActivity;
	private Button mBtnSignIn, mBtnFBConnect;
	private EditText mTxtUserName, mTxtUserPassword;
	private Context mContext;
	private Intent intentSignup, mActivityForgotPassword;
	private String APP_ID;
	/**
	 * From the "registered" preference, default false; when true the registration label and its
	 * comment are hidden.
	 */
	private boolean registerFirst;
	private TextView mTxtViewSignup, mTxtUserForgotPassword, mLblUserRegister,
			mTxtUserRegisterComment, mTxtWhyDoIRegister, mTextViewSkip;
	private boolean customTitleSupported;
	/**
	 * Carries the Facebook profile and device key from the background profile callback to
	 * mHandler, which reads them back to start the check.
	 */
	private CheckFBUser objFBUser;
	private Message msg, msg1, msg2;

	private SharedPreferences userSharePref;

	/**
	 * Built when the activity is constructed, so handleMessage runs on that thread's looper, not
	 * on the Facebook request thread. arg1 1 means objFBUser is filled; 2 is accepted and ignored;
	 * anything else, such as the 0 posted on a JSON failure, shows a connection alert.
	 */
	final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Config.LogV("Comes Ui", "ok");
			if (msg.arg1 == 1) {
				Config.LogV("Comes Ui inside", "1");
				CheckFBUser.SetContext(mContext);
				// Arguments go in the order email, device key, Facebook id.
				new CheckFBUser().execute(objFBUser.GetFBEmail(),
						objFBUser.GetDeviceId(), objFBUser.GetFBId());
			} else if (msg.arg1 == 2) {
			} else {
				Config.AlertBox(mContext, "Connect",
						"There is some connection problem please try after some time");
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_signin);
		CheckFBUser.SetContext(this);
		objFBUser = new CheckFBUser();
		mBtnSignIn = (Button) findViewById(R.id.btnUserSignIn);
		mBtnFBConnect = (Button) findViewById(R.id.btnUserFBConnect);
		mTxtUserName = (EditText) findViewById(R.id.txtUserName);

		mTxtUserPassword = (EditText) findViewById(R.id.txtUserPassword);
		mTxtViewSignup = (TextView) findViewById(R.id.lblUserRegister);
		mTxtUserForgotPassword = (TextView) findViewById(R.id.txtUserForgotPassword);
		mTxtWhyDoIRegister = (TextView) findViewById(R.id.txtWhyDoIRegister);
		mTextViewSkip = (TextView) findViewById(R.id.lblSkipr);

		mTxtUserForgotPassword.setOnClickListener(this);
		mBtnSignIn.setOnClickListener(this);
		mTxtViewSignup.setOnClickListener(this);
		mBtnFBConnect.setOnClickListener(this);
		mTxtUserName.setOnFocusChangeListener(this);
		mTxtUserPassword.setOnFocusChangeListener(this);
		mTxtWhyDoIRegister.setOnClickListener(this);
		mTextViewSkip.setOnClickListener(this);

		mContext = this;
		// Getting Stored SharePref data
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		registerFirst = userSharePref.getBoolean("registered", false);
		// This looks up the same view id as mTxtViewSignup, so hiding it for registered users also
		// hides the tappable sign-up link.
		mLblUserRegister = (TextView) findViewById(R.id.lblUserRegister);
		mTxtUserRegisterComment = (TextView) findViewById(R.id.txtUserRegisterComment);
		mTxtUserName.setText(userSharePref.getString("lastLoggedInUser", ""));

		if (registerFirst) {
			mLblUserRegister.setVisibility(View.INVISIBLE);
			mTxtUserRegisterComment.setVisibility(View.INVISIBLE);
		}

		// A non-zero id launches Home at once; this activity is not finished.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser",
				"0"));
		if (isLoggedIn != 0) {
			nextActivity = new Intent(this, Home.class);
			startActivity(nextActivity);
		}
	}

	@Override
	public void onClick(View v) {

		// Authenticating user credentials
		if (v == mBtnSignIn) {
			// Authenticate takes its context through this class-level call, so it is set before
			// the task is created.
			Authenticate.SetContext(this);
			try {
				String username = mTxtUserName.getText().toString();
				String password = mTxtUserPassword.getText().toString();
				// validateUser is a precheck; only when it returns true does the task start, with
				// username first and password second. Any exception is just logged, so the user
				// sees no message.
				if (Authenticate.validateUser(username, password)) {

					new Authenticate()
							.execute(new String[] { username, password });
				}
			} catch (Exception e) {
				Config.LogV("Exception", e.toString());
			}

			// If not registered then this will execute
		} else if (v == mTxtViewSignup) {
			intentSignup = new Intent(getBaseContext(), Registration.class);
			startActivity(intentSignup);

			// FB connect
		} else if (v == mBtnFBConnect) {
			loginToFacebook();
		
			// This to activate Forgot Password
		} else if (v == mTxtUserForgotPassword) {

			// The username field's text, even when empty, is passed as the user_name extra.
			mActivityForgotPassword = new Intent(v.getContext(),
					ForgotPassword.class);
			String user_name = mTxtUserName.getText().toString();

			if (user_name != null) {

				mActivityForgotPassword.putExtra("user_name", user_name);
			}
			startActivity(mActivityForgotPassword);

			// This will give Why do I Register Dialog
		} else if (v == mTxtWhyDoIRegister) {

			showDialog();

			// This will get executed if USER press Skip button

		}else if(v == mTextViewSkip){
			// Opens Home without authenticating and without touching LoggedInUser.
			nextActivity = new Intent(this, Home.class);
			startActivity(nextActivity);
		}
	}

	/**
	 * Builds a translucent dialog from why_do_register_dialog, fills its instruction text from the
	 * bundled asset and wires the close button to dismiss it.
	 */
	private void showDialog() {

		LayoutInflater factory = LayoutInflater.from(mContext);
		View customDialog = factory.inflate(R.layout.why_do_register_dialog,
				null);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		dialog.setContentView(customDialog);
		// The window background is transparent, so only the inflated layout shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		
		ImageButton imBtCloseDialog= (ImageButton) dialog.findViewById(R.id.btnClose);
		TextView lbInstruction = (TextView) dialog.findViewById(R.id.lbInstruction);
		lbInstruction.setText(readFromAssets());
		
		imBtCloseDialog.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Reads why_do_i_register.txt with one read into a buffer sized by available() and returns it
	 * decoded with the platform default charset. Read exceptions are caught and printed, not
	 * rethrown.
	 */
	private String readFromAssets() { 

		AssetManager assetManager = getResources().getAssets();
		ByteArrayOutputStream outputStream = null;
		
	    try {
			InputStream inputStream = assetManager.open("why_do_i_register.txt");
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			outputStream = new ByteArrayOutputStream();
			outputStream.write(buffer);
			outputStream.close();
			inputStream.close();
	    } catch (IOException e) { 
	    	e.printStackTrace(); 
	    } catch(Exception e) {
	    	e.printStackTrace(); 
	    }
	    Config.LogV("read text = " + outputStream.toString());
	    return outputStream.toString();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on either field is detected but nothing is done.
		if (hasFocus) {
			if (v == mTxtUserName) {
			} else if (v == mTxtUserPassword) {
			}
		}
	}

	// Following lines are just to activate 'Home' on keypad
	@Override
	public void onBackPressed() {
		// Back from this screen opens the device home launcher instead of returning to the
		// previous activity.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	// fb connect
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Static, so it outlives this activity object; onActivityResult uses whichever instance the
	 * latest loginToFacebook call created.
	 */
	private static Facebook fb;
	private AsyncFacebookRunner asyncRunner;
	private SharedPreferences mPrefs;

	/**
	 * Each call builds a new Facebook object from FB_APP_ID and two runners over it, then asks for
	 * email and publish_checkins. Success calls getProfileInformation; cancel and Facebook errors
	 * are only logged, while a dialog error also shows an alert.
	 */
	public void loginToFacebook() {

		APP_ID = getString(R.string.FB_APP_ID);
		fb = new Facebook(APP_ID);
		asyncRunner = new AsyncFacebookRunner(fb);
		mAsyncRunner = new AsyncFacebookRunner(fb);

		Config.LogV("login", "yes");
		fb.authorize(this, new String[] { "email", "publish_checkins" },
				new Facebook.DialogListener() {

					@Override
					public void onCancel() {
						Config.LogV("Error", "On cancel");

					}

					@Override
					public void onComplete(Bundle values) {
						Config.LogV("Login Complete", "ok");
						getProfileInformation();

					}

					@Override
					public void onError(DialogError error) {
						Config.LogV("Error", "On error" + error.toString());
						error.printStackTrace();
						Config.AlertBox(
								mContext,
								getString(R.string.title_ActivityUserRegisterFacebook),
								"Connection problem please try again");

					}

					@Override
					public void onFacebookError(FacebookError fberror) {
						Config.LogV("Error", "facebook error");
						fberror.printStackTrace();

					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Config.LogV("callback", String.valueOf(data));
		// Hands the result to the SDK so the authorize listener receives its completion.
		fb.authorizeCallback(requestCode, resultCode, data);

	}

	/**
	 * Requests the "me" path and parses the response as JSON for first_name, last_name, id and
	 * email. A missing key throws JSONException and posts arg1 0; on success every field and the
	 * device key are stored in objFBUser before arg1 1 is posted, so the handler reads complete
	 * data.
	 */
	public void getProfileInformation() {
		Config.LogV("getprofile", "ok");
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

			String fname = "", lname = "", fbid = "", user_name = "";
			String email, name;

			@Override
			public void onComplete(String response, Object state) {
				Config.LogV("Profile", response);
				String json = response;

				try {
					JSONObject profile = new JSONObject(json);
					// getting info
					fname = profile.getString("first_name");
					lname = profile.getString("last_name");
					fbid = profile.getString("id");
					email = profile.getString("email");
					Config.LogV("First name", fname.toString());
					Config.LogV("Last name", lname.toString());
					Config.LogV("email", email.toString());
					Config.LogV("FBID", fbid.toString());
					Config.LogV("data", profile.toString());

					objFBUser.SetDeviceId(Config.GetApplicationKey(mContext));
					objFBUser.SetFBId(fbid);
					objFBUser.SetFBUserFirstName(fname);
					objFBUser.SetFBUserLastName(lname);
					objFBUser.SetFBEmail(email);

					msg1 = new Message();
					msg1.arg1 = 1;
					mHandler.sendMessage(msg1);

				} catch (JSONException e) {
					msg1 = new Message();
					msg1.arg1 = 0;
					mHandler.sendMessage(msg1);
					Config.LogV("Error", e.toString());
				}

			}

			// These request failures are only logged; nothing is posted to mHandler, so the screen
			// shows no message.
			@Override
			public void onIOException(IOException e, Object state) {
				Config.LogV("err", "ioexception" + e.toString());

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				Config.LogV("err", "file not found exception");

			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				Config.LogV("err", "mal form url exception");

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Config.LogV("err", "facebook err exception");

			}
		});

	}

}
