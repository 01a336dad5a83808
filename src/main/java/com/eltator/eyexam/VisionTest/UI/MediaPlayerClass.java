/*
 * Plays one of two short sounds, a countdown beep or a completion beep, with a new MediaPlayer for
 * each call. A shared completion listener releases each player when its sound ends.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.content.Context;
import android.media.MediaPlayer;

import com.eltator.eyexam.R;

import java.io.IOException;

//this class plays the countdown beeps
public class MediaPlayerClass {
	
	public Context c;
	
	/** Frees each player once its sound has played. */
	MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
	public MediaPlayerClass(Context ctx) {
		c = ctx;
	}
	public void playMedia() {
		MediaPlayer mPlayer1 = MediaPlayer.create(c, R.raw.countdown_beep);
		try {
			// MediaPlayer.create hands back a player that is already prepared. Any exception from
			// this extra prepare call is only logged, and start still runs.
			mPlayer1.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener is attached before start so the player frees itself after playing. No
		// reference is kept, so the sound cannot be stopped early.
		mPlayer1.setOnCompletionListener(release);
		mPlayer1.start();
	}
	public void playMedia2() {
		MediaPlayer mPlayer2 = MediaPlayer.create(c, R.raw.countdown_complete_beep);
		try {
			mPlayer2.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPlayer2.setOnCompletionListener(release);
		mPlayer2.start();
	}
}
