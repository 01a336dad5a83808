package com.eltator.eyexam;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.UC.Titlebar;

/**
 * Shows the application's name and version.
 */
public class AboutEyeXam extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		new Titlebar(getResources().getString(R.string.title_About), customTitleSupported, this);
		((TextView) findViewById(R.id.txtAppVersion)).setText(getString(R.string.app_name) + " " + Config.GetApplicationVersion());
	}
}
