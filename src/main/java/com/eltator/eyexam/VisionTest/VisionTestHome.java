/*
 * Shows the Vision Test home menu, with three buttons that launch VisualAcuityHome,
 * DryEyeScreenTestHome and DistanceTest. On creation it sends the screen name through PostData and
 * creates a GoogleAnalytics object for the same name. On each resume it repoints the shared
 * HeaderScrollMenu context at this activity and invalidates HeaderScrollMenu.h.
 */
package com.eltator.eyexam.VisionTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Data.APIParser.PostData;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.VisionTest.UI.DistanceTest;
import com.eltator.eyexam.VisionTest.UI.DryEyeScreenTestHome;
import com.eltator.eyexam.VisionTest.UI.TitleBar;
import com.eltator.eyexam.VisionTest.UI.VisualAcuityHome;

public class VisionTestHome extends TitleBar{
		
	/**
	 * Protected so that subclasses of this activity can reach the buttons.
	 */
	protected ImageButton visionButton;
	protected ImageButton colorButton;
	protected ImageButton dryEyeSreenButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiontest_home_layout);
		title.setText("Vision Test");
		
		visionButton = (ImageButton)findViewById(R.id.visualButton);
		colorButton = (ImageButton)findViewById(R.id.colorButton);
		dryEyeSreenButton = (ImageButton)findViewById(R.id.dryEyeSreenButton);
		
		
		//Global Eye Data
		String[] params = {"Vision Test Home"};
		// PostData is run with execute, taking the screen name as its only parameter.
		PostData pd = new PostData(VisionTestHome.this);
		pd.execute(params);
		
		//Google Analytics
		GoogleAnalytics ga = new GoogleAnalytics(VisionTestHome.this, "Vision Test Home");
		
		visionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent vision = new Intent();
				vision.setClass(VisionTestHome.this, VisualAcuityHome.class);
				startActivity(vision);
			}
		});
		dryEyeSreenButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent color = new Intent();
				color.setClass(VisionTestHome.this, DryEyeScreenTestHome.class);
				startActivity(color);
			}
		});
		// DistanceTest is started with the string extra "test" set to "color". This extra is the
		// only thing that sets this launch apart from the other two buttons.
		colorButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent color = new Intent();
				color.setClass(VisionTestHome.this, DistanceTest.class);
				color.putExtra("test", "color");
				startActivity(color);
			
				
			}
		});
	}

	/**
	 * Adds no menu items and returns true.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	@Override
	public void onResume() {
		super.onResume();
		// Resetting this static context on every resume keeps it pointing at the screen in front
		// after the user returns from a test. It is set before the invalidate call that follows.
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}

}
