/*
 * Shows a progress bar that an AsyncTask drains from its maximum to zero, one step every 40 ms off
 * the UI thread, and then opens Testoptions. The counter progressStatus is an activity field
 * shared by both threads. The background loop lowers it, and the UI-thread update reads the field
 * directly instead of the published value.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eltator.eyexam.R;
import com.eltator.eyexam.VisionTest.PlistParser.ParsePlist;

//this class controls progress bar behavior in the beginning of the Vision test
//Counts the progress bar down from its maximum, one step every 40 ms.
public class ProgressBarHandler extends TitleBar {
	
	public ProgressBar myProgressBar;
	public int progressStatus = 0;
	public String xml;
	public ParsePlist pp;
	public ProgressBarAsync myProgressBarAsync;
	public ImageView testImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Test", "inside progressbar handler");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.visiontest_test_screen_layout);
		
		testImage = (ImageView) this.findViewById(R.id.testImage);
		right_button.setText("Main Menu");
	    title.setText("Distance");
		
		myProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		myProgressBarAsync = new ProgressBarAsync();
		myProgressBarAsync.execute();
	}
	
	private class ProgressBarAsync extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// This runs on the UI thread before the loop, so counting starts from the bar's
			// maximum. For a maximum of 100 the loop runs 100 times, about 4 seconds.
			progressStatus = myProgressBar.getMax();
		}
		
	
		@Override
		protected Void doInBackground(Void... params) {
			while (progressStatus > 0) {
				progressStatus--;
			
				publishProgress(progressStatus);
			
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// The bar is set from the shared field, not from values, so it shows whatever count
			// the loop has reached when the update runs.
			myProgressBar.setProgress(progressStatus);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Log.i("ASync", "INSIDE POST EXECUTE");
			super.onPostExecute(result);
			Intent next = new Intent();
			next.setClass(ProgressBarHandler.this, Testoptions.class);
			// This runs once the loop reaches 0. This activity is not finished, so it stays below
			// Testoptions in the back stack.
			startActivity(next);
		}
	}
}
