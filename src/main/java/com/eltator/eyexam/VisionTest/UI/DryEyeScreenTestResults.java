/*
 * Shows the result of the dry eye quiz. onCreate reads the raw "score" extra, scales it to 0–100,
 * picks a severity band with its suggestion text, and logs an analytics screen name for that band.
 * The score and severity written into the text views are read back later by shareResults, so
 * sharing depends on onCreate having run. onClick routes taps on the logo, the Doctor Finder
 * button, the share image and the close button, while the include-results checkbox only flips a
 * flag that shareResults reads. Two inner listener classes answer social-auth callbacks with
 * toasts.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class DryEyeScreenTestResults extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; onClick and shareResults use it to read resources, start
	 * activities and finish.
	 */
	private static Context mContext;
	private ImageView mImgLogo;
	public static TextView mTxtResults;
	public static TextView mTxtSuggestion;
	public static TextView mTxtScore;
	EditText edit;
	Button update;
	SocialAuthAdapter adapter;
	private ImageButton mImgBtnDoctorFinder, mImgBtnClose;
	private ImageView mImgShare;
	private CheckBox mChkIncludeResults;
	/**
	 * Mirrors the checkbox and starts false, so unless the user checks the box the shared text is
	 * the fixed resource message rather than the score.
	 */
	private boolean isIncludedResults;
	public static TextView mTxtSeverity;
	private LayoutInflater infalter;
	private Button mBtnEditUserProfile;
	private Button mBtnChangePassword;
	private Button mBtnSaveClose;
	private Button mBtnBack;
	private Button mBtnUserGenderMale;
	private Button mBtnUserGenderFemale;
	private boolean customTitleSupported;
	private boolean isCustomTitleSupported;
	/**
	 * Raw score from the launching intent, before it is scaled to 0–100.
	 */
	private int current_score;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, and its result tells Titlebar
		// whether the custom title can be used.
		isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.dry_eye_test_result);

		new Titlebar().TitlebarControl("Dry Eye Quiz", isCustomTitleSupported,
				this);
		new Titlebar().SetTitlebarBackground(this);
		infalter = LayoutInflater.from(this);
		infalter.inflate(R.layout.header, null);

		mBtnEditUserProfile = (Button) findViewById(R.id.btnEditUserProfile);
		mBtnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		mBtnSaveClose = (Button) findViewById(R.id.btnSaveClose);
		mBtnBack = (Button) findViewById(R.id.btnBack);

		// Of the header buttons in this layout, only Back stays visible on this screen.
		mBtnEditUserProfile.setVisibility(View.INVISIBLE);
		mBtnChangePassword.setVisibility(View.INVISIBLE);
		mBtnSaveClose.setVisibility(View.INVISIBLE);
		mBtnBack.setVisibility(View.VISIBLE);

		// The intent must carry extras. A missing "score" key reads as 0, which gives a score of 0
		// and the Normal band.
		Bundle extras = getIntent().getExtras();
		current_score = extras.getInt("score");

		mContext = this;
		mImgLogo = (ImageView) findViewById(R.id.image_view_logo);
		mTxtSuggestion = (TextView) findViewById(R.id.text_view_suggestion);
		mTxtScore = (TextView) findViewById(R.id.text_view_score);
		mTxtSeverity = (TextView) findViewById(R.id.text_view_severity);
		mImgBtnDoctorFinder = (ImageButton) findViewById(R.id.imgbtDoctorFinder);
		mImgShare = (ImageView) findViewById(R.id.image_view_common_share);
		mChkIncludeResults = (CheckBox) findViewById(R.id.check_box_include_results);

		isIncludedResults = false;
		mChkIncludeResults
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isIncludedResults = isChecked;
					}
				});

		mImgBtnClose = (ImageButton) findViewById(R.id.image_button_close);
		mImgBtnClose.setOnClickListener(this);
		mImgShare.setOnClickListener(this);

		// RESIZE OUT OF 100 TEXT
		String text = "Score (out of 100):";
		SpannableString ss1 = new SpannableString(text);
		// In "Score (out of 100):" the characters from index 6 up to 18 are "(out of 100)", drawn
		// at 80% size; the colon at 18 keeps full size.
		ss1.setSpan(new RelativeSizeSpan(0.8f), 6, 18, 0);

		TextView textSizeTextView = (TextView) findViewById(R.id.text_view_score_label);
		textSizeTextView.setText(ss1);

		// scale the raw score to a 0-100 range
		int score = 0;
		if (current_score > 0) {
			// Scaling uses integer maths and truncates: a raw 6 gives 150/12 = 12, a raw 12 gives
			// 25, and a raw 48 gives 100. Zero or negative raw values leave the score at 0.
			score = (current_score * 25) / 12;
		}

		mTxtScore.setText(String.valueOf(score));
		mImgBtnDoctorFinder.setOnClickListener(this);
		mImgLogo.setOnClickListener(this);

		// Bands on the scaled score: 0–12 Normal, 13–22 Mild, 23–32 Moderate, 33 and up Severe.
		// For example, a raw 11 gives 22 (Mild) and a raw 12 gives 25 (Moderate). Only Normal uses
		// the success suggestion and its own analytics name.
		if (score < 13) {
			new GoogleAnalytics(this, "No Chronic Dry Eye Screen");
			mTxtSeverity.setText("Normal");
			mTxtSuggestion
					.setText(mContext
							.getString(R.string.dry_eye_screen_test_success_suggestion));
		} else if (score < 23) {
			new GoogleAnalytics(this, "Chronic Dry Eye Screen");
			mTxtSeverity.setText("Mild");
			mTxtSuggestion
					.setText(mContext
							.getString(R.string.dry_eye_screen_test_failure_suggestion));
		} else if (score < 33) {
			new GoogleAnalytics(this, "Chronic Dry Eye Screen");
			mTxtSeverity.setText("Moderate");
			mTxtSuggestion
					.setText(mContext
							.getString(R.string.dry_eye_screen_test_failure_suggestion));
		} else {
			new GoogleAnalytics(this, "Chronic Dry Eye Screen");
			mTxtSeverity.setText("Severe");
			mTxtSuggestion
					.setText(mContext
							.getString(R.string.dry_eye_screen_test_failure_suggestion));
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the URL from resources in a browser; the BROWSABLE category limits the targets to
		// activities that accept browser-style links.
		if (v == mImgLogo) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(mContext.getResources().getString(
					R.string.allergan_url)));
			v.getContext().startActivity(intent);
		} else if (v == mImgBtnDoctorFinder) {
			Intent mIntent = new Intent(getApplicationContext(),
					DoctorFinder.class);
			startActivity(mIntent);
		} else if (v == mImgShare) {
			shareResults();
		} else if (v == mImgBtnClose) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * Builds a plain-text ACTION_SEND intent with a fixed subject and lets the user pick the
	 * receiving app.
	 */
	public void shareResults() {
		Intent share = new Intent(Intent.ACTION_SEND);
		// Set the MIME type
		share.setType("text/plain");

		// If the task is later reset from the launcher, the activity chosen from the share sheet
		// is cleared from the task.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Today's date as month/day/year, used only in the results sentence.
		String cur_date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		String score = mTxtScore.getText().toString();
		String severity = mTxtSeverity.getText().toString();
		String content;
		if (isIncludedResults) {
			content = "On " + cur_date + ", I got a " + score
					+ " out of 100 on the Dry Eye Quiz on the EyeXam app."
					+ "\nThe severity is " + severity + ".";
		} else {
			content = mContext.getResources().getString(
					R.string.dry_eye_test_social_media_share_content);
		}
		// Populate the Intent.
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Dry Eye Screening");

		mTxtSuggestion.getText().toString()
				.replace("Tap Doctor Finder to make an appointment.", "");

		share.putExtra(android.content.Intent.EXTRA_TEXT, content);

		// The chooser makes the user pick an app each time instead of using a default handler.
		mContext.startActivity(Intent.createChooser(share, "Share via"));
	}

	/**
	 * Each time this screen returns to the foreground, HeaderScrollMenu's static context is
	 * pointed at it before h is invalidated.
	 */
	@Override
	public void onResume() {
		super.onResume();
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}

	/**
	 * Reports the integer status from a social post as a toast.
	 */
	private final class MessageListener implements
			SocialAuthListener<Integer> {
		@Override
		public void onExecute(Integer t) {
			Integer status = t;
			// Statuses 200, 201 and 204 count as posted; any other value shows the failure toast.
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204)
				Toast.makeText(DryEyeScreenTestResults.this,
						"Message posted on ", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(DryEyeScreenTestResults.this,
						"Message not posted on ", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SocialAuthError e) {

		}
	}

	/**
	 * Handles the social-auth login dialog; only successful completion does anything.
	 */
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d("ShareButton", "Authentication Successful");

			// Get name of provider after authentication
			final String providerName = values
					.getString("provider");
			Log.d("ShareButton", "Provider Name = " + providerName);
			Toast.makeText(DryEyeScreenTestResults.this,
					providerName + " connected", Toast.LENGTH_LONG).show();
			// After the provider connects, posts a fixed status line through adapter.
			adapter.updateStatus("DryEyeTest Results");
		}

		@Override
		public void onError(SocialAuthError socialAuthError) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onBack() {
		}
	}

}
