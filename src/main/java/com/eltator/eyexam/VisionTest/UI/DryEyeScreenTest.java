/*
 * Runs a four-page questionnaire in which each page is a fragment placed in one container, tagged
 * SCREEN1 to SCREEN4 and added to the fragment back stack. Fragments report each answer through
 * the static updateCounter, which counts answers per page and turns on Next (or Results on page 4)
 * once that page reaches 3, 2, 4 or 3 answers. Next reads the shown page's spinners into a page
 * score and replaces the container with the following page, reusing a fragment that a back press
 * saved on mStacks when its type matches. A back-stack listener redraws the bottom bar and page
 * label for whichever page is now shown. Results adds the four scores, hands the total to
 * DryEyeScreenTestResults and finishes this activity. The static views and mContext are set in
 * onCreate, so the static helpers only work after it has run.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltator.eyexam.BaseActivity;
import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.R;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;

import java.util.Stack;

public class DryEyeScreenTest extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Fragments that left the screen by a back press, pushed by onBackPressed and popped by Next
	 * so a revisited page keeps its state; a popped fragment of the wrong type is discarded and a
	 * new page is built.
	 */
	public static Stack<Fragment> mStacks;
	public static Button mBtnCancel;
	private Button mBtnEditUserProfile;
	private Button mBtnChangePassword;
	private Button mBtnSaveClose;
	private Button mBtnBack;
	public static Button mBtnCancelResult;
	public static ImageButton mImgBtnNext;
	public static ImageButton mImgBtnResult;
	/**
	 * Scratch slot holding the fragment just popped from mStacks or saved by onBackPressed;
	 * onCreate points it at the first page.
	 */
	public static Fragment next_fragment;
	private boolean isCustomTitleSupported;
	public static LinearLayout layoutResults;
	private LayoutInflater infalter;
	/**
	 * Static so the static button helpers can load drawables and themes through it; it is also the
	 * activity that finish() is called on.
	 */
	static Context mContext;
	FragmentManager fragmentManager = getFragmentManager();
	String current_fragment;
	
	private static Dialog mDialog;

	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;

	/**
	 * One score per page, each the sum of (selected position - 1) over that page's spinners,
	 * written when the page is left by Next or Results.
	 */
	private static int score_s1=0,score_s2=0, score_s3 = 0,score_s4=0;

	ScrollView mScrollViewFragment;
	TextView mTxtPageno;

	/**
	 * Number of answer reports per page received by updateCounter, compared with thresholds 3, 2,
	 * 4 and 3; static so the fragments reach them and so they survive recreation.
	 */
	static int sFragment1_spinner_count=0;
	static int sFragment2_spinner_count=0;
	static int sFragment3_spinner_count=0;
	static int sFragment4_spinner_count=0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request custom title bar
		isCustomTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Set Layout
		setContentView(R.layout.dry_eye_test_main);

		// Title bar Overriding
		new Titlebar().TitlebarControl("Dry Eye Quiz", isCustomTitleSupported,this);

		// Set titlebar dynamically
		new Titlebar().SetTitlebarBackground(this);

		// custom header setting
		infalter = LayoutInflater.from(this);
		infalter.inflate(R.layout.header, null);


		mBtnEditUserProfile = (Button) findViewById(R.id.btnEditUserProfile);
		mBtnChangePassword = (Button) findViewById(R.id.btnChangePassword);
		mBtnSaveClose = (Button) findViewById(R.id.btnSaveClose);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnEditUserProfile.setVisibility(View.INVISIBLE);
		mBtnChangePassword.setVisibility(View.INVISIBLE);
		mBtnSaveClose.setVisibility(View.INVISIBLE);
		mBtnBack.setVisibility(View.VISIBLE);


		//Title Bar Bottom Control
		mBtnCancel = (Button) findViewById(R.id.button_cancel);
		mBtnCancelResult = (Button) findViewById(R.id.button_cancel_result);
		mImgBtnNext = (ImageButton) findViewById(R.id.image_button_next);
		mImgBtnResult = (ImageButton) findViewById(R.id.image_button_results);
		mTxtPageno = (TextView) findViewById(R.id.text_view_page_no);
		layoutResults = (LinearLayout) findViewById(R.id.layout_result_buttons);

		// The result bar stays hidden until page 4 is shown.
		layoutResults.setVisibility(View.GONE);

		mContext = this;
		next_fragment = null;
		mStacks = new Stack<Fragment>();

		// Start every page gate at zero, so Next begins disabled on page 1. A recreated screen
		// keeps its counts and its restored pages.
		if(savedInstanceState == null){
		sFragment1_spinner_count=0;
		sFragment2_spinner_count=0;
		sFragment3_spinner_count=0;
		sFragment4_spinner_count=0;
		}

		new GoogleAnalytics(this,"DryEye Screen Test");

		// Sets Next for page 1 here because the back-stack listener below is registered only after
		// the first page is committed, so it never runs for that initial page.
		if(sFragment1_spinner_count<3)
		{
			hideNextButton();
		}
		else
		{
			showNextButton();
		}

		hideResultButton();
		// Set OnClick
		mBtnCancel.setOnClickListener(this);
		mBtnCancelResult.setOnClickListener(this);
		mImgBtnNext.setOnClickListener(this);
		mImgBtnResult.setOnClickListener(this);


		// On a fresh start page 1 is added to the back stack, so a back-stack count of 1 means
		// page 1 is shown, which onBackPressed relies on. executePendingTransactions attaches it
		// at once so getActiveFragmentTag finds it.
		if(savedInstanceState == null){
		Fragment fragmentOne = new DryEyeTestFragment1();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.addToBackStack("SCREEN1");
		fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragmentOne, "SCREEN1");
		next_fragment = fragmentOne;
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
		}


		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// A count of 0 means the container is empty, and then nothing is redrawn.
				int count = getFragmentManager().getBackStackEntryCount();

				if(count != 0)
				{


					// The tag matches the back-stack entry name, since every transaction uses the
					// same string for both.
					current_fragment= getActiveFragmentTag();

					Fragment cFragment = getFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);

					if(current_fragment != null && current_fragment.equals(new String ("SCREEN1")))
					{
						hideResultButton();
						mBtnCancel.setVisibility(View.VISIBLE);
						if(sFragment1_spinner_count<3)
						{
							hideNextButton();
						}
						else
						{
							showNextButton();
						}

						mTxtPageno.setText("1 of 4");

					}
					if(current_fragment != null && current_fragment.equals(new String ("SCREEN2")))
					{
						mBtnCancel.setVisibility(View.VISIBLE);
						hideResultButton();
						if(sFragment2_spinner_count<2)
						{
							hideNextButton();
						}
						else
						{
							showNextButton();
						}

						mTxtPageno.setText("2 of 4");

						// Calls page 2's onResume directly each time page 2 becomes the shown
						// page.
						cFragment.onResume();
					}
					else if(current_fragment != null && current_fragment.equals(new String ("SCREEN3")))
					{
						mBtnCancel.setVisibility(View.VISIBLE);
						hideResultButton();

						if(sFragment3_spinner_count<4)
						{
							hideNextButton();
						}
						else
						{
							showNextButton();
						}

						mTxtPageno.setText("3 of 4");
					}

					else if(current_fragment != null && current_fragment.equals(new String ("SCREEN4")))
					{
						// Page 4 swaps the Cancel and Next controls for the result bar; Results is
						// enabled only once 3 answers have been reported for that page.
						mBtnCancel.setVisibility(View.GONE);
						mImgBtnNext.setVisibility(View.GONE);

						showResultButton();

						if(sFragment4_spinner_count<3)
						{
							disableResultButton();
						}
						else
						{
							enableResultButton();
						}


						mTxtPageno.setText("4 of 4");
					}
				}
			}
		});



	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onResume(){
		super.onResume();

		//Header control 
		HeaderScrollMenu.mContext = this;
		HeaderScrollMenu.h.invalidate();
	}      




	/**
	 * Handle button click event.
	 * 
	 * @param view
	 *            button view
	 */
	public void onClick(final View view) {




		if(view == mImgBtnNext)
		{

			current_fragment= getActiveFragmentTag();
			if(current_fragment != null && current_fragment.equals(new String ("SCREEN1")))
			{

				// Example: selected positions 2, 1 and 3 give (2-1)+(1-1)+(3-1) = 3; a spinner
				// left at position 0 adds -1.
				score_s1 = 0;

				int s1_position = ((Spinner)findViewById(R.id.spinnerQuestion1)).getSelectedItemPosition();
				int s2_position = ((Spinner)findViewById(R.id.spinnerQuestion2)).getSelectedItemPosition();
				int s3_position = ((Spinner)findViewById(R.id.spinnerQuestion3)).getSelectedItemPosition();

				s1_position--;
				s2_position--;
				s3_position--;

				score_s1 = s1_position + s2_position + s3_position ;

				// Runs any queued fragment work first so the stack and container are settled
				// before the next page is chosen.
				fragmentManager.executePendingTransactions();

				next_fragment = null;

				// Only the top saved fragment is examined; it is removed even when its type does
				// not match.
				if(mStacks.empty()==false)
				{
					next_fragment = mStacks.pop();

				}

				Fragment fragmentTwo;

				if(next_fragment != null && next_fragment instanceof DryEyeTestFragment2)
					fragmentTwo = next_fragment;
				else
					fragmentTwo = new DryEyeTestFragment2();

				// create a FragmentTransaction to begin the transaction and replace the Fragment
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// replace the FrameLayout with new Fragment
				fragmentTransaction.addToBackStack("SCREEN2");
				// The SCREEN2 tag is what getActiveFragmentTag and the back-stack listener use to
				// route the next click and redraw.
				fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragmentTwo, "SCREEN2");
				fragmentTransaction.commit(); // save the changes
				// Executing now fires the back-stack listener, so Next is already reset for page 2
				// when this click returns.
				fragmentManager.executePendingTransactions();

			}
			else if(current_fragment != null && current_fragment.equals(new String ("SCREEN2")))
			{
				score_s2 = 0;

				int s1_position = ((Spinner)findViewById(R.id.spinnerQuestion5)).getSelectedItemPosition();
				int s2_position = ((Spinner)findViewById(R.id.spinnerQuestion6)).getSelectedItemPosition();
				s1_position--;
				s2_position--;
				// Example: positions 3 and 2 give 2 + 1 = 3.
				score_s2 = s1_position + s2_position ;

				fragmentManager.executePendingTransactions();

				next_fragment = null;

				if(mStacks.empty()==false)
				{
					next_fragment = mStacks.pop();
				}

				Fragment fragmentThree;
				if(next_fragment != null && next_fragment instanceof DryEyeTestFragment3)
					fragmentThree = next_fragment;
				else
					fragmentThree = new DryEyeTestFragment3();

				// create a FragmentTransaction to begin the transaction and replace the Fragment
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// replace the FrameLayout with new Fragment
				fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragmentThree, "SCREEN3");
				fragmentTransaction.addToBackStack("SCREEN3");
				fragmentTransaction.commit(); // save the changes
				fragmentManager.executePendingTransactions();

			}  
			else if(current_fragment != null && current_fragment.equals(new String ("SCREEN3")))
			{
				score_s3 = 0;

				int s1_position = ((Spinner)findViewById(R.id.spinnerQuestion9)).getSelectedItemPosition();
				int s2_position = ((Spinner)findViewById(R.id.spinnerQuestion10)).getSelectedItemPosition();
				int s3_position = ((Spinner)findViewById(R.id.spinnerQuestion11)).getSelectedItemPosition();
				int s4_position = ((Spinner)findViewById(R.id.spinnerQuestion12)).getSelectedItemPosition();

				s1_position--;
				s2_position--;
				s3_position--;
				s4_position--;

				// Example: positions 1, 1, 2 and 4 give 0 + 0 + 1 + 3 = 4.
				score_s3 = s1_position + s2_position + s3_position + s4_position;

				fragmentManager.executePendingTransactions();

				next_fragment = null;

				if(mStacks.empty()==false)
				{
					next_fragment = mStacks.pop();
				}

				Fragment fragmentFour;
				if(next_fragment != null && next_fragment instanceof DryEyeTestFragment4)
					fragmentFour = next_fragment;
				else
					fragmentFour = new DryEyeTestFragment4();

				// create a FragmentTransaction to begin the transaction and replace the Fragment
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// replace the FrameLayout with new Fragment
				fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragmentFour, "SCREEN4");
				fragmentTransaction.addToBackStack("SCREEN4");
				fragmentTransaction.commit(); // save the changes
				fragmentManager.executePendingTransactions();

			}
		}  
		else if (view == mImgBtnResult )
		{

			score_s4 = 0;

			int s1_position = ((Spinner)findViewById(R.id.spinnerQuestion13)).getSelectedItemPosition();
			int s2_position = ((Spinner)findViewById(R.id.spinnerQuestion14)).getSelectedItemPosition();
			int s3_position = ((Spinner)findViewById(R.id.spinnerQuestion15)).getSelectedItemPosition();

			s1_position--;
			s2_position--;
			s3_position--;

			score_s4 = s1_position + s2_position + s3_position ;

			// Example: page scores 3, 3, 4 and 2 send a total of 12 under the "score" extra.
			int totalScore = score_s1 + score_s2 + score_s3 + score_s4;
			Intent intent = new Intent(view.getContext(),DryEyeScreenTestResults.class);
			intent.putExtra("score", totalScore);
			view.getContext().startActivity(intent);

			((Activity) mContext).finish();

		} 
		else if (view == mBtnCancel || view == mBtnCancelResult) 
		{

			// Both Cancel buttons open the same confirmation; Yes finishes the activity and No
			// dismisses the dialog held in alertDialog.
			builder = Config.AlertBoxCustom(mContext,"EyeXam",
					"Are you sure to exit from this test?");
			builder.setTitle("EyeXam");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((Activity) mContext).finish();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses the dialog stored by the last create call below.
					alertDialog.dismiss();
				}
			});
			alertDialog = builder.create();
			alertDialog.show();


		}


	}


	/**
	 * Returns the tag of whichever fragment now fills the container; callers depend on a fragment
	 * being there.
	 */
	public String getActiveFragmentTag() {
		//get active fragment

		Fragment currentFragment = ((Activity) mContext).getFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);

		String tag = currentFragment.getTag();

		return tag;

	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onBackPressed() {

		Log.v("OnBack Test","ok");

		// One entry means page 1 is shown, so back leaves the quiz instead of popping the first
		// page.
		if(getFragmentManager().getBackStackEntryCount() == 1) {

			((Activity) mContext).finish();

		} else {


			// The top entry's name equals the shown fragment's tag, so the page being left is
			// found and saved on mStacks before it is popped, letting Next restore it.
			FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(((Activity) mContext).getFragmentManager().getBackStackEntryCount()-1);
			String str = backEntry.getName();
			next_fragment= getFragmentManager().findFragmentByTag(str);
			mStacks.push(next_fragment);

			getFragmentManager().popBackStack();

		}

	}

	/**
	 * Makes Next visible and enabled with its active background, using the themed getDrawable from
	 * API 21 and setBackground from API 16.
	 */
	public static void showNextButton()
	{


		mImgBtnNext.setVisibility(View.VISIBLE);
		mImgBtnNext.setEnabled(true);
		Drawable drwble; 
		Log.v("Build Version", "" + Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT >= 21)
		{
			Log.v("Build version","21");
			drwble = mContext.getResources().getDrawable(R.drawable.next_button, mContext.getTheme());
		}
		else
		{
			drwble = mContext.getResources().getDrawable(R.drawable.next_button);
		}


		if(Build.VERSION.SDK_INT >= 16)
		{
			Log.v("Build version",">=16");
			mImgBtnNext.setBackground(drwble);
		}
		else
			mImgBtnNext.setBackgroundDrawable(drwble);	
	}

	/**
	 * Only disables Next and swaps in the disabled background; its visibility is left as it was.
	 */
	public static void hideNextButton()
	{
		mImgBtnNext.setEnabled(false);
		Drawable drwble; 

		if(Build.VERSION.SDK_INT >= 21)
		{
			Log.v("Build version","21");
			drwble = mContext.getResources().getDrawable(R.drawable.next_disabled, mContext.getTheme());
		}
		else
		{
			drwble = mContext.getResources().getDrawable(R.drawable.next_disabled);
		}


		if(Build.VERSION.SDK_INT >= 16)
			mImgBtnNext.setBackground(drwble);
		else
			mImgBtnNext.setBackgroundDrawable(drwble);
	}

	/**
	 * Enables Results and gives it the active background, with the same API 21 and API 16 splits
	 * as the Next helpers.
	 */
	public static void enableResultButton()
	{
		mImgBtnResult.setEnabled(true);
		Drawable drwble;

		if(Build.VERSION.SDK_INT >= 21)
			drwble = mContext.getResources().getDrawable(R.drawable.result_button,mContext.getTheme());
		else
			drwble = mContext.getResources().getDrawable(R.drawable.result_button);
		if(Build.VERSION.SDK_INT < 16)
			mImgBtnResult.setBackgroundDrawable(drwble);
		else
			mImgBtnResult.setBackground(drwble);
	}



	/**
	 * Disables Results and gives it the disabled background; visibility is not changed.
	 */
	public static void disableResultButton()
	{
		mImgBtnResult.setEnabled(false);
		Drawable drwble; 

		if(Build.VERSION.SDK_INT >= 21)
			drwble = mContext.getResources().getDrawable(R.drawable.results_disabled,mContext.getTheme());
		else
			drwble = mContext.getResources().getDrawable(R.drawable.results_disabled);

		if(Build.VERSION.SDK_INT >= 16)
			mImgBtnResult.setBackground(drwble);
		else
			mImgBtnResult.setBackgroundDrawable(drwble);
	}


	/**
	 * Shows both the Results image and its enclosing bar; hideResultButton hides both.
	 */
	public static void showResultButton()
	{
		mImgBtnResult.setVisibility(View.VISIBLE);

		layoutResults.setVisibility(View.VISIBLE);
	}

	public static void hideResultButton()
	{
		mImgBtnResult.setVisibility(View.GONE);

		layoutResults.setVisibility(View.GONE);
	}

	/**
	 * Each call counts one more answer for the named page, so repeated reports for one spinner
	 * also count. Example: fragment3 needs four calls; after the third Next is still disabled and
	 * the fourth enables it. For fragment4 reaching 3 also shows the result bar; an unknown name
	 * changes nothing.
	 */
	public static void updateCounter(String fragment_name)
	{

		if(fragment_name.equals(new String ("fragment1")))
		{
			sFragment1_spinner_count++;

			if(sFragment1_spinner_count<3)
			{
				hideNextButton();
			}
			else
			{
				showNextButton();
			}
		}
		else if(fragment_name.equals(new String ("fragment2")))
		{
			sFragment2_spinner_count++;

			if(sFragment2_spinner_count<2)
			{
				hideNextButton();
			}
			else
			{
				showNextButton();
			}
		}
		else if(fragment_name.equals(new String ("fragment3")))
		{
			sFragment3_spinner_count++;

			if(sFragment3_spinner_count<4)
			{
				hideNextButton();
			}
			else
			{
				showNextButton();
			}
		}
		else if(fragment_name.equals(new String ("fragment4")))
		{
			sFragment4_spinner_count++;

			if(sFragment4_spinner_count<3)
			{
				disableResultButton();
			}
			else
			{
				showResultButton();	
				enableResultButton();
			}
		}


	}


	/**
	 * Returning false leaves the touch event unconsumed for other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.v("activity on touch","ok");
		return false;
	}



}
