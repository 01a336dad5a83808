/*
 * Lets a signed-in user change the password: the save button gathers the stored user id, the new
 * password and the current password and passes them to the CheckOldPassword task once the new one
 * passes a length check, otherwise showing an alert. The user id comes from the LoggedInUser
 * preference that the sign-in screen also reads.
 */
package com.eltator.eyexam.Users;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.CheckOldPassword;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

public class UpdatePassword extends BaseActivity implements View.OnClickListener {

	private boolean isCustomTitleSupported;
	private Button mBtnEditUserProfile, mBtnSavePassword;
	private SharedPreferences userSharePref;
	private RelativeLayout mFooterLayoutSecond, mFooterLayoutThird;
	private String user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_update_password);
		new Titlebar().TitlebarControl(
				getResources().getString(R.string.title_UserUpdatePassword),
				isCustomTitleSupported, this);
		new Titlebar().SetTitlebarBackground(this);
		mBtnEditUserProfile = (Button) findViewById(R.id.btnEditUserProfile);
		mBtnSavePassword = (Button) findViewById(R.id.btnSavePassword);

		// Making only mBtnSavePassword button visible an other to invisible
		mBtnEditUserProfile.setVisibility(View.INVISIBLE);
		mBtnSavePassword.setVisibility(View.VISIBLE);

		mBtnSavePassword.setOnClickListener(this);

		// Getting shareprefence data
		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);

		// Defaults to "0" when no user is stored; the value is sent unchanged.
		user_id = userSharePref.getString("LoggedInUser", "0");
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnSavePassword) {
			Config.LogV("Change Password", "ok");
			// Order is user id, new password, current password. The new password must be non-blank
			// after trimming and at least six characters counted with spaces, so "ab cd " passes
			// while six spaces fail.
			String[] params = { user_id,
					((EditText) findViewById(R.id.txtEditUserNewPassword))
							.getText().toString(),
					((EditText) findViewById(R.id.txtEditUserCurrentPassword))
							.getText().toString() };

			/* Password condtion checking here */
			if (params[1] != null
					&& !params[1].toString().trim().equalsIgnoreCase("")
					&& params[1].toString().length() >= 6) {
				new CheckOldPassword().SetContext(v.getContext());
				new CheckOldPassword().execute(params);
			} else {
				Config.AlertBox(
						v.getContext(),
						v.getContext().getString(
								R.string.title_ActivityUserChangePassword),
						"Password length should be greater than 6");
			}
		}

	}
}
