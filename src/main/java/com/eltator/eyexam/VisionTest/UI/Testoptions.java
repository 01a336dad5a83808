/*
 * Collects the user's answer in the vision test and returns control to StartTest. onCreate reads
 * the shared bundle, the test type and the current rotation from the launching intent, and shows
 * the level and result from Test's static state. Each direction button and Not Sure sends an
 * answer with currentRotation to Test.onClickLetterButton. Those buttons and Show Again then
 * relaunch StartTest with value "again", the same bundle and the same test type, and finish this
 * screen, while Back resets the test to its start level.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;

// This class provides screen with various options to user in the vision test
// screen.
public class Testoptions extends TitleBar {
	public ImageButton up;
	public ImageButton down;
	public ImageButton left;
	public ImageButton right;
	public ImageButton showAgain;
	public ImageButton notSure;
	public TextView levelText;
	public TextView resultText;
	/**
	 * Holds the tag of the last pressed direction button; that tag string is the answer passed to
	 * Test.onClickLetterButton.
	 */
	public String tag;
	public Bundle b;
	public String testType;
	/**
	 * Sent with every answer to Test.onClickLetterButton, but not put into the intent that
	 * relaunches StartTest.
	 */
	public String currentRotation;
	public Test test;
	public Test test1;
	public static Context testOptionsContext;

	/**
	 * Each construction stores the new instance in the static testOptionsContext, so that field
	 * refers to the most recently created screen.
	 */
	public Testoptions() {
		testOptionsContext = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("TEST", "inside testOptions");
		Intent intent = getIntent();
		// Precondition: the intent must carry a "bundle" extra, because b.getSerializable is
		// called on it before any check.
		b = intent.getBundleExtra("bundle");
		testType = intent.getStringExtra("test");
		currentRotation = intent.getStringExtra("currentRotation");

		// serializable object is unpacked from the test bundle
		test1 = (Test) b.getSerializable("obj1");
		super.onCreate(savedInstanceState);
		// Replaces the layout that TitleBar.onCreate set; title, left_button and right_button
		// still come from the custom title bar set up there.
		setContentView(R.layout.visiontest_options_layout);
		up = (ImageButton) findViewById(R.id.upButton);
		down = (ImageButton) findViewById(R.id.downButton);
		left = (ImageButton) findViewById(R.id.leftButton);
		right = (ImageButton) findViewById(R.id.rightButton);
		showAgain = (ImageButton) findViewById(R.id.showAgainButton);
		notSure = (ImageButton) findViewById(R.id.notsureButton);
		levelText = (TextView) findViewById(R.id.levelText);
		resultText = (TextView) findViewById(R.id.resultText);

		right_button.setText("Main Menu");
		right_button.setVisibility(View.GONE);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(Color.WHITE);

		// A missing "test" extra leaves testType null and makes this call throw; any value other
		// than "distance" is titled Near.
		if (testType.equals("distance")) {
			title.setText("Distance");
		} else {
			title.setText("Near");
		}

		// show again button to see the previous image
		showAgain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				i.putExtra("value", "again");
				i.putExtra("bundle", b);
				i.putExtra("test", testType);
				startActivity(i);
				finish();
			}
		});

		// button when user not sure
		notSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.i("TEST", "inside on click not sure");
				// Not Sure records the fixed answer "6" instead of a button tag.
				Test.onClickLetterButton("6", currentRotation);

				Log.i("TEST", "Back to Onclick");
				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				i.putExtra("value", "again");
				i.putExtra("bundle", b);
				i.putExtra("test", testType);
				startActivity(i);
				finish();
			}
		});

		// Read once here and never refreshed, since every answer finishes this screen.
		levelText.setText(Test.ShowLevel());
		resultText.setText(Test.ShowCurrentResult());

		// button when user click up option
		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				tag = (String) up.getTag();
				Log.i("TEST", "inside on click up");

				Test.onClickLetterButton(tag, currentRotation);

				Log.i("TEST", "Back to Onclick");

				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				// Every button sends "again" whatever the answer; the answer itself reaches Test
				// only through onClickLetterButton.
				i.putExtra("value", "again");

				i.putExtra("bundle", b);
				i.putExtra("test", testType);

				startActivity(i);
				finish();
			}
		});

		// button when user click down option
		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				tag = (String) down.getTag();
				Test.onClickLetterButton(tag, currentRotation);
				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				i.putExtra("value", "again");
				i.putExtra("bundle", b);
				i.putExtra("test", testType);

				startActivity(i);
				finish();
			}
		});

		// button when user click left option
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				tag = (String) left.getTag();
				Test.onClickLetterButton(tag, currentRotation);
				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				i.putExtra("value", "again");

				i.putExtra("bundle", b);
				i.putExtra("test", testType);
				startActivity(i);
				finish();
			}
		});

		// button when user click right option
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				tag = (String) right.getTag();

				Test.onClickLetterButton(tag, currentRotation);

				final Intent i = new Intent();
				i.setClass(Testoptions.this, StartTest.class);
				i.putExtra("value", "again");

				i.putExtra("bundle", b);
				i.putExtra("test", testType);

				startActivity(i);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {

		// Moves the test counter back to startLevel before startNewTest, so the next run begins
		// from the start level.
		Test.mTestNo = Test.startLevel;
		Test.startNewTest();
		this.finish();

	}

}
