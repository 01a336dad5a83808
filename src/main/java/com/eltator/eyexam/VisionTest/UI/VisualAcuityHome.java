package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;

/**
 * The visual acuity menu: the distance and the near test, each started through DistanceTest.
 */
public class VisualAcuityHome extends TitleBar {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("Visual Acuity");

		((ImageButton) findViewById(R.id.distanceButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A near run leaves another level behind, so the distance test starts afresh.
				Test.mTestNo = Test.startLevel;
				startTest("distance");
			}
		});
		((ImageButton) findViewById(R.id.nearButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTest("near");
			}
		});
	}

	private void startTest(String type) {
		Intent test = new Intent();
		test.setClass(VisualAcuityHome.this, DistanceTest.class);
		test.putExtra("test", type);
		startActivity(test);
	}
}
