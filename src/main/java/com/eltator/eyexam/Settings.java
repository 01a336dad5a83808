/*
 * Shows the notification settings screen, with push and email toggles and an info button that
 * opens AboutEyeXam. onCreate reads the login state from default shared preferences. If a user is
 * logged in, the toggles are filled from the static map given to SetSettingsData, so that map must
 * be set before this screen is created. Each toggle change sends an API request through
 * GetResponseStringUser, and SetResponse later receives the reply keyed by method name. The static
 * fields hold the latest instance and its views, so the static methods always act on the most
 * recently created screen.
 */
package com.eltator.eyexam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Common.MyExceptionHandler;
import com.eltator.eyexam.Data.APIParser.GetResponseStringUser;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Settings extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private boolean customTitleSupported;
	private static Settings mContext;
	private static ToggleButton mTogglePush, mToggleEmail;
	private static EditText txtPhone;
	private static ToggleButton mToggleSMS;
	private static Button btEditPhone;
	private static ImageButton imBtInfo;
	private static LinkedHashMap<String, String> mNotifyData;
	private static SharedPreferences userSharePref;
    private int isLoggedIn;
    private boolean isSuperUser=false;
	
	private View.OnClickListener infoListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent;
			intent = new Intent (Settings.this, AboutEyeXam.class);
			startActivity(intent);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		mContext=this;
		
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read here, but nothing below decides access from this value; access is decided by
		// comparing the provisioned and logged-in ids.
		isSuperUser = userSharePref.getBoolean("superuser", true);
		
		String mProvisionedUser = userSharePref.getString("provisioned_user", "");
		String mLoggedInUser = userSharePref.getString("LoggedInUser", "");
		// The logged-in id is stored as a numeric string. A missing entry gives 0, meaning no
		// login, and a non-numeric value makes parseInt throw NumberFormatException.
		isLoggedIn = Integer.parseInt(userSharePref.getString("LoggedInUser", "0"));
		
		Thread.setDefaultUncaughtExceptionHandler( new MyExceptionHandler(this));
		setContentView(R.layout.settings);
		new Titlebar (getResources().getString(R.string.title_Settings), customTitleSupported, mContext);
		new GoogleAnalytics(mContext,"Settings Screen");
		mTogglePush = (ToggleButton)findViewById(R.id.togglePush);
		mToggleEmail = (ToggleButton)findViewById(R.id.toggleEmail);
		imBtInfo = (ImageButton)findViewById(R.id.imBtInfo);
		imBtInfo.setOnClickListener(infoListener);
		mTogglePush.setOnCheckedChangeListener(mContext);
		mToggleEmail.setOnCheckedChangeListener(mContext);
		
        // Only a logged-in user gets the server's current settings; otherwise both toggles stay
        // inert until the check below.
        if(isLoggedIn!=0){
        	LoadSettingsData();
        }else{
        	mTogglePush.setEnabled(false);
			mTogglePush.setClickable(false);
        	mToggleEmail.setEnabled(false);
			mToggleEmail.setClickable(false);
        }
        
		Config.LogV("Provisioned User:"+mProvisionedUser);
		Config.LogV("LoggedIn User:"+mLoggedInUser);
		
        // Runs after the login branch, so when the two stored ids match it re-enables both toggles
        // even if they were just disabled. When they differ, only email is locked and push keeps
        // whatever state the login branch left.
        if (mProvisionedUser.equals(new String(mLoggedInUser)))	   
    	{
    		Config.LogV("super user");
			mTogglePush.setEnabled(true);
			mTogglePush.setClickable(true);
        	mToggleEmail.setEnabled(true);
			mToggleEmail.setClickable(true);
    	}
    	else
    	{
    		Config.LogV("not super user");
			mToggleEmail.setEnabled(false);
			mToggleEmail.setClickable(false);
    	}

	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView==mTogglePush)
		{
			ToggleChangeAPICall(isChecked, mContext.getResources().getString(R.string.user_method_SetPushNotification), "push_enabled");
		}
		else if(buttonView==mToggleEmail)
		{
			ToggleChangeAPICall(isChecked, mContext.getResources().getString(R.string.user_method_SetEmailNotification), "email_enabled");
		}
	}
	
	/**
	 * The method name goes in its own map and the parameters in another, in insertion order:
	 * user_id, app_key, then the given enable key. For example, turning push on sends user_id from
	 * provisioned_user (default "0"), the app key and push_enabled=1.
	 */
	private void ToggleChangeAPICall(boolean isChecked, String method, String enableKey) {
		LinkedHashMap<String, String> lHashMapMethod = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> lHashMapParams = new LinkedHashMap<String, String>();
		Config.LogV("ToggleChangeAPICall"+" enable = "+isChecked);
		String enable="";
		if (isChecked){enable = "1";}else{enable = "0";}
		lHashMapMethod.put("method", method);
		lHashMapParams.put("user_id", userSharePref.getString("provisioned_user","0"));
		lHashMapParams.put("app_key", Config.GetApplicationKey(mContext));
		lHashMapParams.put(enableKey, enable);			
		new GetResponseStringUser(mContext).execute(lHashMapMethod, lHashMapParams);
	}
	public static void SetSettingsData (LinkedHashMap<String, String> result)
	{
		mNotifyData=result;
	}

	/**
	 * Only the keys "push" and "email" matter, and "1" means on while any other value means off.
	 * The change listener is attached before this runs, so a value that differs from a toggle's
	 * current state also fires onCheckedChanged and sends the matching API call.
	 */
	public void LoadSettingsData()
	{
		for (Map.Entry<String, String> entry : mNotifyData.entrySet())
		{
			Config.LogV(entry.getKey() + " : " + entry.getValue());

			if (entry.getKey().equals("push"))
			{
				if(entry.getValue().equals("1"))
				{
					mTogglePush.setChecked(true);
				}
				else
				{
					mTogglePush.setChecked(false);
				}
				mTogglePush.invalidate();
				mTogglePush.refreshDrawableState ();
			}
			if (entry.getKey().equals("email"))
			{
				if(entry.getValue().equals("1"))
				{
					mToggleEmail.setChecked(true);
				}
				else
				{
					mToggleEmail.setChecked(false);
				}
				mToggleEmail.invalidate();
				mToggleEmail.refreshDrawableState ();
			}
		}
	}

	/**
	 * Each response key is matched against the two method-name strings, and the toggle for that
	 * method is set to the state it already shows, then redrawn. Keys that match neither method
	 * are ignored.
	 */
	public static void SetResponse (HashMap<String, String> Response)
	{
		for (Map.Entry<String, String> entry : Response.entrySet())
		{
			if (entry.getKey().equals(mContext.getResources().getString(R.string.user_method_SetPushNotification)))
			{
				if(mTogglePush.isChecked())
				{
					mTogglePush.setChecked(true);
					Config.LogV("push enable = "+mTogglePush.isChecked());
				}
				else
				{
					mTogglePush.setChecked(false);
					Config.LogV("push disable = "+mTogglePush.isChecked());
				}
				mTogglePush.invalidate();
				mTogglePush.refreshDrawableState ();
			}
			else if (entry.getKey().equals(mContext.getResources().getString(R.string.user_method_SetEmailNotification)))
			{
				if(mToggleEmail.isChecked())
				{
					mToggleEmail.setChecked(true);
				}
				else
				{
					mToggleEmail.setChecked(false);
				}
				mToggleEmail.invalidate();
				mToggleEmail.refreshDrawableState ();
			}
		}
	}
	
	@Override
	public void onResume () {
		super.onResume();
		// Points HeaderScrollMenu's static context at this screen on each resume, so the header
		// menu works against the activity that is now in front.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}

}
