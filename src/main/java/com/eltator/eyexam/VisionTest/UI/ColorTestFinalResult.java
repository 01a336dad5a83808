/*
 * Ends the color test with buttons for the doctor finder and the vision test home; leaving this
 * screen changes the shared ColorTest.mTestID.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.VisionTest.Test.ColorVision.ColorTest;
import com.eltator.eyexam.VisionTest.VisionTestHome;

public class ColorTestFinalResult extends TitleBar{
	public ImageButton  eyedocButton,mainMenuButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiontest_color_test_final_result_layout);
		
		title.setText("RESULT");
		left_button.setVisibility(View.GONE);
		right_button.setVisibility(View.GONE);
	
		eyedocButton=(ImageButton) findViewById(R.id.eyedocButton);
		mainMenuButton=(ImageButton) findViewById(R.id.mainmenuButton);
		
		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the ID so the next color test starts again at the first plate.
				ColorTest.mTestID=0;
				Intent home = new Intent();
				home.setClass(ColorTestFinalResult.this, VisionTestHome.class);
				startActivity(home);
				finish();
			}
		});
		
		eyedocButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DoctorFinder starts without finishing this screen, so going back returns here.
				Intent intent = new Intent(ColorTestFinalResult.this,DoctorFinder.class);
                startActivity(intent);
				
			}
		});
		
		
	}
	
	/**
	 * Steps the ID down one and reopens ColorTestHome. Arriving from the fifth plate (ID 4), this
	 * shows ID 3, titled "Test 4".
	 */
	@Override
	public void onBackPressed() {
			int mTestID = ColorTest.mTestID;
			mTestID--;
			ColorTest.mTestID = mTestID;
		
		Intent explanation = new Intent();
		explanation.setClass(this, ColorTestHome.class);
		startActivity(explanation);
		finish();
		Log.i("BackPressed2",""+mTestID);
}
}
