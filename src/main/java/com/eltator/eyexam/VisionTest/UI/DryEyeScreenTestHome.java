/*
 * Shows the quiz instructions read from an asset text file, starts the quiz screen when Begin is
 * tapped and closes itself, and opens the URL held in a string resource when the logo is tapped.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.R;

public class DryEyeScreenTestHome extends TitleBar  {

	private boolean isCustomTitleSupported;
	private TextView lbInstruction;
	private ImageButton mBtnImageBeginTest;
	private ImageView mImgLogo;
	private Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mContext = this;

		// Set Layout
		setContentView(R.layout.dry_eye_sreen_test_instructions);
		// title is not declared here; it is set from the superclass, whose onCreate has already
		// run above.
		title.setText("Dry Eye Quiz");

		lbInstruction = (TextView) findViewById(R.id.lbInstruction);

		mBtnImageBeginTest = (ImageButton) findViewById(R.id.beginTest);
		mImgLogo = (ImageView)findViewById(R.id.image_view_logo);

		// Set instruction text read from a file in the assets folder.
		lbInstruction.setText(Config.readFromAssets(this, "dry_eye_screen-test_disclaimer.txt"));

		//Begin Test button click handling
		mBtnImageBeginTest.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// This screen finishes after the launch, so backing out of the quiz does not
				// return to these instructions.
				Intent next_activity = new Intent(v.getContext(),DryEyeScreenTest.class);
				v.getContext().startActivity(next_activity);
				next_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				next_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((Activity)mContext).finish();
				
			}
		});
		
		mImgLogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// ACTION_VIEW with the BROWSABLE category hands the URL to an app that can open
				// web links.
				Intent intent = new Intent();
				 intent.setAction(Intent.ACTION_VIEW);
				 intent.addCategory(Intent.CATEGORY_BROWSABLE);
				 intent.setData(Uri.parse(mContext.getResources().getString(R.string.allergan_url)));
				 v.getContext().startActivity(intent);
			}
		});


	}

	@Override
	public void onBackPressed() {
		// Uses the default back behaviour, which closes this screen, then logs it.
		super.onBackPressed();
		Log.i("BackPressed", "Dry Eye Screen Test");
	}



}
