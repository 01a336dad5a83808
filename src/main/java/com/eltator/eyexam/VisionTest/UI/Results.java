/*
 * Final screen of a visual acuity run: it shows Test.showAcuity and Test.showResult and offers
 * retry, main menu and a doctor finder. Retry, main menu and back each reset the shared static
 * Test state with mTestNo and startNewTest before leaving. Retry sends the user back into
 * StartTest with value "retest" and the same bundle, and keeps the near level when the run was a
 * near test.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;

//Final results are displayed after the test ends. EyeDocFinder button, take test again button and main menu button is here.
public class Results extends TitleBar {

	public TextView subscript;
	public TextView resultText;
	public ImageButton returnMainMenu, takeTestAgain, eyeDocFinder;
	public String testType;
	public String level;
	public Bundle b;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("TEST", "INSIDE RESULTS.JAVA");
		Intent intent = getIntent();
		b = intent.getBundleExtra("bundle");
		// The "test" extra must be present. It decides which extras are read here and which retry
		// path runs.
		testType = intent.getStringExtra("test");
		//transfer info from startTest to here
		if (testType.equals("near")) {
			level = intent.getStringExtra("level");
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visiontest_results);
		
		left_button.setVisibility(View.GONE);
		right_button.setText("Main Menu");
	    title.setText("Distance");
	    right_button.setVisibility(View.GONE);
	    
	    eyeDocFinder = (ImageButton) this.findViewById(R.id.eyeDocFinderButton);
	    takeTestAgain = (ImageButton) this.findViewById(R.id.takeTestAgainButton);
	    
	    takeTestAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Here we reset all the images that were displayed in the previous test. start a new test
				if (testType.equals("distance")) {
					// Distance retries restart at Test.startLevel. Near retries restart at the
					// level chosen on NearTestClass, which StartTest carries through as the
					// "level" extra.
					Test.mTestNo = Test.startLevel;
					Test.startNewTest();
					
					Intent retest = new Intent();
					retest.setClass(Results.this, StartTest.class);
					retest.putExtra("bundle", b);
					retest.putExtra("value", "retest");
					retest.putExtra("test", "distance");
					startActivity(retest);
					finish();
				} else {
					// The level string from this screen's intent is parsed to an int, so "6"
					// becomes mTestNo 6. It must be a numeric string.
					Test.mTestNo = Integer.parseInt(getIntent().getExtras().getString("level"));
					Test.startNewTest();
					
					Intent retest = new Intent();
					retest.setClass(Results.this, StartTest.class);
					retest.putExtra("bundle", b);
					retest.putExtra("value", "retest");
					retest.putExtra("test", "near");
					retest.putExtra("level", level);
					startActivity(retest);
					finish();
				}
			}
		});
	    
	    resultText = ((TextView) this.findViewById(R.id.finalResultText));
	    // Both texts come from the static Test state left by the run that just ended, so they are
	    // read before any button resets it.
	    resultText.setText(Test.showAcuity());
	    
	    subscript = ((TextView) this.findViewById(R.id.subScriptText));
	    
		subscript.setText(Test.showResult());
		
		returnMainMenu = (ImageButton) this.findViewById(R.id.returnMainMenuButton);
		
		returnMainMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Test.mTestNo = Test.startLevel;
				Test.startNewTest();

				Intent retest = new Intent();
				retest.setClass(Results.this, VisualAcuityHome.class);
				startActivity(retest);
				finish();
			}
		});
		
		eyeDocFinder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen is not finished here, so going back from the doctor finder returns
				// to these results.
				Intent i = new Intent(Results.this, DoctorFinder.class);
				startActivity(i);
			}
		});
	}
	@Override
	public void onBackPressed() {
		//Reset the test state before leaving
		Test.mTestNo = Test.startLevel;
		Test.startNewTest();
	
		// Only this screen closes, and no other screen is started, so the user lands on whatever
		// activity is below.
		finish();
	}
}
