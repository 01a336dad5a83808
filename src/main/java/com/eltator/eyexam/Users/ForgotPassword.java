/*
 * Takes an email on a password-recovery screen and, once GetForgotPassword's ValidateUser check
 * passes, starts a GetForgotPassword task with it. The field is prefilled when the launching
 * intent carries a "user_name" extra.
 */
package com.eltator.eyexam.Users;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Data.APIParser.GetForgotPassword;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.Titlebar;

public class ForgotPassword extends BaseActivity implements View.OnClickListener {
	private GetForgotPassword objgetForgotPassword;

	private boolean customTitleSupported;
	
	private String mUserName;
	
    private Button mBtnUserForgotPassword;
    private String mUserEmail;
    private EditText mTxtUserEmail;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.user_forgot_password);
        
        new Titlebar(getResources().getString(R.string.title_ActivityUserForgotPassword), customTitleSupported, this);
        
        mTxtUserEmail = (EditText) findViewById(R.id.txtUserEmail);
        
        mBtnUserForgotPassword = (Button) findViewById(R.id.btnUserForgotPassword);
        
        mBtnUserForgotPassword.setOnClickListener(this);
        
        mUserName = getIntent().getStringExtra("user_name");
        
        // The extra is null when the launching intent omitted it, and the field then keeps its
        // layout default.
        if(mUserName != null) {
        	mTxtUserEmail.setText(mUserName);
        }
    }
    
    public void onClick(View v) {
		if(v == mBtnUserForgotPassword) {
			// The context is set on the class before any instance is built or run.
			GetForgotPassword.SetContext(v.getContext());
			objgetForgotPassword = new GetForgotPassword();
			mUserEmail = mTxtUserEmail.getText().toString();
			
			objgetForgotPassword.SetUserEmail(mUserEmail);
			
			// Validation runs on one instance, while the request runs on a fresh instance that
			// gets the email as its task argument.
			if(objgetForgotPassword.ValidateUser() == true) {
				new GetForgotPassword().execute(objgetForgotPassword.GetUserEmail());
				
			}
		}
	}

    
}
