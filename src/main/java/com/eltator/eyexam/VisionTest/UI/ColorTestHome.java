/*
 * Displays the color plate for the current ColorTest.mTestID and hands off to
 * ColorTestExplanation, which reads the same ID.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.ColorVision.ColorTest;

import java.lang.reflect.Field;

public class ColorTestHome extends TitleBar{
	public ImageButton showResult;
	public String filename;
	public ImageView image1;
	public int resID;
	public Field field = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiontest_colortest_test_layout);
		
		showResult = (ImageButton)findViewById(R.id.colorButton);
		left_button.setVisibility(View.GONE);
		right_button.setVisibility(View.GONE);
		 Log.i("mTestID oncreate",""+ColorTest.mTestID);
		int mTestID = ColorTest.mTestID;
		
		title.setText("Test "+ (mTestID+1));
		 
			image1=(ImageView) findViewById(R.id.colorImage);
			// getImage returns a name without its extension. getIdentifier looks it up among this
			// package's drawables and returns 0 when nothing matches.
			filename=ColorTest.getImage();
			resID = getResources().getIdentifier(filename, "drawable", getPackageName());  
			image1.setImageResource(resID);
			
			Log.i("ID","ID = "+mTestID);
			
			 showResult.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int mTestID = ColorTest.mTestID;
						Log.i("Show Result",""+mTestID);
						Intent explanation = new Intent();
						explanation.setClass(ColorTestHome.this, ColorTestExplanation.class);
						startActivity(explanation);
						finish();
						
					}
				});
					
	}
	
	/**
	 * Back walks one plate down by restarting this activity with the lower ID. From the first
	 * plate it returns to the instructions, sending "color" as the test extra that DistanceTest
	 * reads.
	 */
	@Override
	public void onBackPressed() {
		if(!(ColorTest.mTestID==0)){
			ColorTest.mTestID--;
			Intent explanation = new Intent();
			explanation.setClass(this, ColorTestHome.class);
			startActivity(explanation);
			finish();}
		else{		
		Intent explanation = new Intent();
		explanation.setClass(this, DistanceTest.class);
		explanation.putExtra("test", "color");
		startActivity(explanation);
		finish();}
		
		Log.i("BackPressed",""+ColorTest.mTestID);
}
}
