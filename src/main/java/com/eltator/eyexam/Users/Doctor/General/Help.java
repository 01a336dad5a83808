/*
 * Shows the bundled help.html asset in a WebView under a custom title bar. On every resume it
 * makes itself the context of the shared HeaderScrollMenu and redraws that header.
 */
package com.eltator.eyexam.Users.Doctor.General;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

/**
 * Shows the help page bundled in the assets.
 */
public class Help extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.help);
		new Titlebar(getResources().getString(R.string.title_Help), customTitleSupported, this);
		((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/help.html");
	}

	@Override
	public void onResume() {
		super.onResume();
		// HeaderScrollMenu keeps its context and header in static fields, so whichever screen
		// resumed last must claim them.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}
}
