package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Home;
import com.eltator.eyexam.R;

// This class provides Title Bar and its associated buttons. 
public class TitleBar extends BaseActivity {

	protected TextView title;
	protected Button left_button;
	protected Button right_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// use a custom title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.visiontest_visual_acuity_home_layout);

		// The custom title layout can only be installed after the content view is set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.visiontest_title_bar);

		// Subclasses use these fields, so they must call super.onCreate first.
		title = (TextView) findViewById(R.id.title);

		left_button = (Button) findViewById(R.id.back_button);

		right_button = (Button) findViewById(R.id.home_button);

		// Back leaves the screen as the device's back key does; Home returns to the app's main menu.
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TitleBar.this, Home.class));
			}
		});

	}

	@Override
	public void onStop() {

		super.onStop();

	}

}
