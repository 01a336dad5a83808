/*
 * Lets the user pick one of four near-test sizes. The 20, 30, 50 and 80 buttons set the shared
 * Test.mTestNo to 8, 6, 4 or 2. Each then starts StartTest with value "begin", test "near", the
 * same level as a string and the bundle this screen received, and closes this screen.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;

//the near test 
public class NearTestClass extends TitleBar {
	
	public ImageButton near_20, near_30, near_50, near_80;
	public Bundle b;
	public String testType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The incoming bundle is read before super.onCreate and passed on unchanged to StartTest,
		// which reads its serialized test objects from it.
		b = intent.getBundleExtra("bundle");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visiontest_near_test_home);
		
		near_20 = (ImageButton) this.findViewById(R.id.near_20Button);
		near_30 = (ImageButton) this.findViewById(R.id.near_30Button);
		near_50 = (ImageButton) this.findViewById(R.id.near_50Button);
		near_80 = (ImageButton) this.findViewById(R.id.near_80Button);
		
		//controls the behavior of near buttons
		near_20.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The level goes both into Test.mTestNo and into the "level" extra. StartTest
				// keeps the extra for Results, whose retry parses it back into mTestNo, so the two
				// values must match.
				Test.mTestNo = 8;
				Intent newTest = new Intent();
				newTest.setClass(NearTestClass.this, StartTest.class);
				newTest.putExtra("value", "begin");
				newTest.putExtra("test", "near");
				newTest.putExtra("bundle", b);
				newTest.putExtra("level", "8");
				startActivity(newTest);
				// finish removes this chooser from the back stack, so leaving the test does not
				// come back here.
				finish();
			}
		});
		
		near_30.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Test.mTestNo = 6;
				Intent newTest = new Intent();
				newTest.setClass(NearTestClass.this, StartTest.class);
				newTest.putExtra("value", "begin");
				newTest.putExtra("test", "near");
				newTest.putExtra("bundle", b);
				newTest.putExtra("level", "6");
				startActivity(newTest);
				finish();
			}
		});
		
		near_50.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Test.mTestNo = 4;
				Intent newTest = new Intent();
				newTest.setClass(NearTestClass.this, StartTest.class);
				newTest.putExtra("value", "begin");
				newTest.putExtra("test", "near");
				newTest.putExtra("bundle", b);
				newTest.putExtra("level", "4");
				startActivity(newTest);
				finish();
			}
		});
		
		near_80.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Test.mTestNo = 2;
				Intent newTest = new Intent();
				newTest.setClass(NearTestClass.this, StartTest.class);
				newTest.putExtra("value", "begin");
				newTest.putExtra("test", "near");
				newTest.putExtra("bundle", b);
				newTest.putExtra("level", "2");
				startActivity(newTest);
				finish();
			}
		});
	}
}
