/*
 * Shows the explanation for the current color plate and moves between plates through the static
 * ColorTest.mTestID, which ColorTestHome also reads. View again, next and back each start
 * ColorTestHome and finish this screen. After the fifth plate, next goes to ColorTestFinalResult
 * instead.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;
import com.eltator.eyexam.VisionTest.Test.ColorVision.ColorTest;

public class ColorTestExplanation extends TitleBar{
	public TextView explanation;
	public ImageButton viewAgain,nextTest,eyedocFind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiontest_color_test_explanation_layout);
		left_button.setVisibility(View.GONE);
		right_button.setVisibility(View.GONE);

		int mTestID = ColorTest.mTestID;
		// Titles are one-based, so mTestID 0 shows "Test 1".
		title.setText("Test "+ (mTestID+1));
		explanation=(TextView) findViewById(R.id.explanationText);
		// Text is the result field of plist entry mTestID.
		explanation.setText(ColorTest.getExplanation());
		
	
		nextTest=(ImageButton) findViewById(R.id.nextTestButton);
		viewAgain=(ImageButton) findViewById(R.id.viewTestButton);
		eyedocFind=(ImageButton)findViewById(R.id.eyedocButton);
		
		viewAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int mTestID = ColorTest.mTestID;
				Log.i("View Again",""+mTestID);
				Intent explanation = new Intent();
				explanation.setClass(ColorTestExplanation.this, ColorTestHome.class);
				startActivity(explanation);
				finish();
				
			}
		});
		
		nextTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						// IDs run 0 to 4. From 3 this moves to 4 and shows "Test 5"; at 4 it opens
						// the final result without changing the ID.
						if(ColorTest.mTestID<4){
						int mTestID = ColorTest.mTestID;
						mTestID=mTestID+1;
						ColorTest.mTestID=mTestID;
						Log.i("Next Test",""+mTestID);
						Intent explanation = new Intent();
						explanation.setClass(ColorTestExplanation.this, ColorTestHome.class);
						startActivity(explanation);
						finish();
						}
						else{
							finish();
			            	Intent explanation = new Intent();
			            	explanation.setClass(ColorTestExplanation.this, ColorTestFinalResult.class);
			            	startActivity(explanation);
							}
			}
		});
		
	
		eyedocFind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ColorTestExplanation.this,DoctorFinder.class);
                startActivity(intent);
		
			}
		});
		
	}
	
	/**
	 * Back shows the previous plate's image, not this one's, and stays on 0 at the first plate.
	 * For example, from the explanation of ID 2 it opens ID 1, titled "Test 2".
	 */
	@Override
    public void onBackPressed() {
		int mTestID = ColorTest.mTestID;
		if(!(mTestID==0))
			{mTestID--;
			ColorTest.mTestID = mTestID;}
		Intent explanation = new Intent();
		explanation.setClass(this, ColorTestHome.class);
		startActivity(explanation);
		finish();
		Log.i("BackPressed2",""+mTestID);
}
	
	
	@Override
	public void onResume()
	{
		super.onResume();		
		// Each resume points the shared HeaderScrollMenu context at whichever activity is in
		// front.
		HeaderScrollMenu.mContext=this;
        HeaderScrollMenu.h.invalidate();
	}

}
