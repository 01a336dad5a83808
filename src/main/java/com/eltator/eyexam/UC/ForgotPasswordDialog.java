/*
 * Inflates a forgot-password link layout into this LinearLayout and listens for taps on its text.
 * A tap opens the ForgotPassword screen with the static sUserName as the "user_name" extra.
 * Because sUserName is static it is shared by every instance, so whatever value was stored last is
 * sent, and null is sent if none was stored.
 */
package com.eltator.eyexam.UC;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.ForgotPassword;

public class ForgotPasswordDialog extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private LayoutInflater inflater;

	private TextView mTxtForgotPassword;

	public static String sUserName;

	public ForgotPasswordDialog(Context context) {
		super(context);
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated link a child, so findViewById below can find
		// its text view.
		inflater.inflate(R.layout.user_signin_error_link, this, true);
		mTxtForgotPassword = (TextView) findViewById(R.id.txtUserForgotPassword);
		mTxtForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTxtForgotPassword){
			Intent intent = new Intent(v.getContext(), ForgotPassword.class);		
			Config.LogV("Forgot password dialog user name:"+ForgotPasswordDialog.sUserName);
			intent.putExtra("user_name", ForgotPasswordDialog.sUserName);
			v.getContext().startActivity(intent);
		}
	}
}
