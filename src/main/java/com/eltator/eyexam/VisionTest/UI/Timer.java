/*
 * Runs a counted-down, sounded wait before the distance test, then opens ProgressBarHandler.
 * onCreate starts CountDownTask and a rotation animation on the arm image. The task's worker plays
 * a sound each second and publishes the count to countText, and onStop cancels it.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.R;

// This class provides a timer screen before start the vision test	
public class Timer extends TitleBar {
	public TextView count;

	public ImageView animationImage;
	public CountDownTask c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Test", "Inside Timer");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiontest_timer);

		animationImage = (ImageView) findViewById(R.id.armImage);

		left_button.setVisibility(View.GONE);
		right_button.setText("Main Menu");
		title.setText("Distance");

		Log.i("Test", "Calling CountDown");

		c = new CountDownTask();
		c.execute();

		try {
			// Blocks the UI thread, so the animation starts 300 ms after the countdown task is
			// launched.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Log.i("Test", "Calling Animation");
		Animation hyperspaceJump = AnimationUtils.loadAnimation(this,
				R.anim.rotation_animation);
		animationImage.startAnimation(hyperspaceJump);

		Log.i("Test", "After Animation");

	}

	// On stop cancels asynchronous task
	@Override
	public void onStop() {
		Log.i("Test", "Inside onStop");
		super.onStop();
		// cancel(true) interrupts the sleeping worker, and the next loop pass sees isCancelled(),
		// finishes the screen and returns; AsyncTask then skips onPostExecute, so
		// ProgressBarHandler is not opened.
		c.cancel(true);

	}

	// CountDown asynchronous class using AsyncTask
	public class CountDownTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			TextView view = (TextView) findViewById(R.id.countText);

			try {
				// onPreExecute runs on the UI thread, so this sleep holds the screen a second
				// before counting begins.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		MediaPlayerClass m = new MediaPlayerClass(Timer.this);

		@Override
		protected Void doInBackground(Void... arg0) {

			// Six passes from 5 down to 0, each waiting one second before publishing, so 0 shows
			// about six seconds in.
			for (int i = 5; i >= 0; i--) {
				try {
					if (isCancelled()) {
						finish();
						return null;
					}
					m.playMedia();
					Thread.sleep(1000);
					publishProgress(i);
				} catch (InterruptedException e) {
					// an interrupted sleep moves on to the next count
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {

			TextView tvCounter = (TextView) findViewById(R.id.countText);
			tvCounter.setText(Integer.toString(values[0]));

		}

		protected void onPostExecute(Void result) {
			Log.i("Test", "Inside postExecute");

			super.onPostExecute(result);

			m.playMedia2();

			Intent i = new Intent();
			i.setClass(Timer.this, ProgressBarHandler.class);
			startActivity(i);

		}

		protected void onCancelled() {

		}
	}

}
