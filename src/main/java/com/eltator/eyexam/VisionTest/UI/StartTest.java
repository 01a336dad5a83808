/*
 * Runs one round of the acuity test. First a countdown with a rotating arm animation: numbers 5 to
 * 1 over 6.5 s for distance, or 2 to 1 over 3.5 s for near, with looping vibration when the ringer
 * is on vibrate. Then it plays the completion beep and shows Test's next letter image turned by a
 * random quarter turn. Timer c drives the countdown and starts timer pro, which drains the
 * progress bar over 3 s and then opens Testoptions with that rotation. If Test reports the test
 * finished, Results opens instead. Pausing rebuilds the whole screen with recreate.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.Test.VisualAcuity.Test;
import com.eltator.eyexam.VisionTest.Util.RandomNumber;

import java.lang.reflect.Field;

//StartTest class that controls how the animation works and how the image and count down works.
public class StartTest extends TitleBar {

	public ProgressBar progressBar;
	public int progressStatus = 0;
	public CountDownTimer pro;
	public RelativeLayout backGround;
	public ImageView ringImage;
	public TextView seconds;
	public ImageView animationImage;
	public int random;
	public Bundle b;
	public String testType;
	public TextView count;
	public CountDownTimer c;
	public TextView text;
	public AudioManager am;
	public Vibrator v;
	/**
	 * i is the progress value shown on each tick of pro; it starts at 100 and drops by 4. resID is
	 * the drawable id found by name for the current letter.
	 */
	public int i = 100, resID = 0;
	public int length_in_milliseconds = 3000;
	public boolean flag = true;
	/**
	 * Static, so a near level saved on "begin" is still here in later rounds and retests. Those do
	 * not read the extra, and the value is passed on to Results.
	 */
	public static String level;
	/**
	 * Vibration pattern: no delay, 700 ms on, 200 ms off. It is used with repeat index 0, so it
	 * loops until cancelled.
	 */
	public long pattern[] = {0, 700, 200};
	public Field field = null;
	public int time;
	public long timeInMilli;
	boolean paused;
	
	Test test, test1;
	
	/**
	 * The player wrapper is given this activity as its context.
	 */
	MediaPlayerClass m = new MediaPlayerClass(StartTest.this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		b = intent.getBundleExtra("bundle");
		String value = intent.getStringExtra("value");
		testType = intent.getStringExtra("test");
		//if it's a near test, get the level of the test and save it.
		if (value.equals("begin")) {
			if (testType.equals("near")) {
				level = intent.getStringExtra("level");
				Log.i("TEST", "" + level);
			}
		}
		if (value.equals("again")) {
			flag = false;
		}
		// The bundle must carry serialized Test objects under "obj" and "obj1".
		test = (Test) b.getSerializable("obj");
		test1 = (Test) b.getSerializable("obj1");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visiontest_starttestlayout);
		
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
		backGround = (RelativeLayout) this.findViewById(R.id.backGround);
		ringImage = (ImageView) this.findViewById(R.id.ringImage);
		seconds = (TextView) this.findViewById(R.id.textView1);
		text = (TextView) this.findViewById(R.id.textView2);
		
		animationImage = (ImageView) this.findViewById(R.id.armImage);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		
		left_button.setVisibility(View.GONE);
		right_button.setText("Main Menu");
		right_button.setVisibility(View.GONE);
	    if (testType.equals("distance")) {
	    	title.setText("Distance");
	    } else {
	    	title.setText("Near");
	    }
	    count = (TextView) this.findViewById(R.id.countText);
	    if (testType.equals("distance")) {
	    	// time is the first number shown. Each tick shows it while it is nonzero and then
	    	// lowers it. So distance shows 5 down to 1 and near shows 2 down to 1, and any
	    	// remaining ticks leave the last number on screen.
	    	timeInMilli = 6500;
	    	time = 5;
	    } else {
	    	time = 2;
	    	timeInMilli = 3500;
	    }
	    
	    c = new CountDownTimer(timeInMilli, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
	    		if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
	    			// Repeat index 0 makes the pattern loop until v.cancel in onFinish or onPause.
	    			// Calling it on each tick restarts the pattern.
	    			v.vibrate(pattern, 0);
	    		} 
	    		if (time != 0) {
		    		count.setText("" + time);
		    	}
	    		time--;
			}
			
			@Override
			public void onFinish() {
				v.cancel();
				m.playMedia2();
				
				try {
					// testFinished is static Test state. When it is set, this round shows no
					// letter and hands over to Results with the near level.
					if (Test.testFinished == false) {
						ringImage.setVisibility(View.GONE);
						animationImage.setVisibility(View.GONE);
						backGround.setBackgroundResource(R.drawable.displayletter_background_white);
						count.setVisibility(View.GONE);
						
						String filename = "";
						// Only a round started with "begin" resets Test. Later rounds keep the
						// progress built so far, and Results resets the state before sending a
						// retest.
						if (value.equals("begin")) {
							Test.startNewTest();
						}
						//gets the name of the next letter image for this test type
						filename = Test.displayNewLetter(testType);
						RandomNumber randomNumber = new RandomNumber();
						random = randomNumber.getRandomNumber();
						try {
							// The returned name is looked up as a field of R.drawable by
							// reflection to get its resource id. If it is not found, the exception
							// is logged and resID stays 0.
							Class<R.drawable> c = R.drawable.class;
							field = c.getField(filename);
							resID = field.getInt(null);
						}
						catch (Exception e) {
							e.printStackTrace();
							Log.i("TEST", "CANNOT READ");
						}
						
						Log.v("id", " id = " + resID);
						
						Bitmap myImg = BitmapFactory.decodeResource(getResources(), resID);
						
						Matrix matrix = new Matrix();
						// random picks the orientation: 1 upright, 2 turned 90°, 3 turned 180°, 4
						// turned 270°. The same value is later sent to Testoptions as
						// "currentRotation", so that screen receives the orientation that was
						// shown.
						switch (random) {
							case 1:
								matrix.postRotate(0);
								break;
							case 2:
								matrix.postRotate(90);
								break;
							case 3:
								matrix.postRotate(180);
								break;
							case 4:
								matrix.postRotate(270);
								break;	
						}
						Bitmap rot = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
						
						ringImage.setVisibility(View.VISIBLE);
						ringImage.setImageBitmap(rot);
						
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(100);
						
						// pro is assigned later in onCreate, after c.start. It is set before this
						// runs, because onFinish arrives as a later message after onCreate
						// returns.
						pro.start();
					} else {
						Intent i = new Intent();
						i.setClass(StartTest.this,Results.class);
						i.putExtra("bundle", b);
						i.putExtra("test", testType);
						i.putExtra("level", level);
						startActivity(i);
						finish();
					}
				} catch (OutOfMemoryError ae) {
					ae.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		c.start();
		Log.i("Test", "Animation starts");
	
		//load the animation respective the to test conducted
		Animation rotate = null;
		if (testType.equals("distance")) {
			rotate = AnimationUtils.loadAnimation(this, R.anim.rotation_animation);
		} else {
			rotate = AnimationUtils.loadAnimation(this, R.anim.rotation_animation_near);
		}
		
		animationImage.startAnimation(rotate);
		
		// Progress timer: 3000 ms with 50 ms ticks gives about 60 ticks. i drops by 4 each tick,
		// so it reaches 0 on the 26th tick and goes negative after that, which ProgressBar shows
		// as 0.
		pro = new CountDownTimer(length_in_milliseconds, 50) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				progressBar.setProgress(i);
				Log.i("TEST", "" + i);
				i-=4;
			}
			
			@Override
			public void onFinish() {
				Log.i("TEST", "inside startTest-onFinish");
				
				Intent testOption = new Intent();
				testOption.setClass(StartTest.this, Testoptions.class);
				// random travels as a string, for example "3" for the image turned 180°.
				testOption.putExtra("currentRotation", "" + random);
				testOption.putExtra("bundle", b);
				testOption.putExtra("test", testType);
				Log.i("TEST", "inside startTest-Added Extras");
				startActivity(testOption);
				finish();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both timers and the looping vibration are stopped so that nothing fires while the
		// activity is paused. onResume starts the screen again from its countdown.
		pro.cancel();
		c.cancel();
		v.cancel();
		// The flag makes onResume rebuild the screen only after a real pause, not on the first
		// resume after onCreate.
		paused = true;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (paused) {
			// recreate builds a new instance that reads the same intent again, so the round
			// restarts from its countdown. Test state changed so far is kept because it is static.
			recreate();
		}
	}
	@Override
	public void onBackPressed() {
		// Back resets the shared Test state to the start level before leaving, so the next run
		// starts fresh.
		Test.mTestNo = Test.startLevel;
		Test.startNewTest();
		
		finish();
	}
}
