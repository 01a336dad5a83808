/*
 * First page of the dry eye quiz, with three symptom spinners that share one option list and each
 * show a prompt row until an answer is chosen. Each spinner reports its first real answer to
 * DryEyeScreenTest.updateCounter("fragment1") at most once. Its own counter skips the first
 * selection callback, which a Spinner sends without user input. The inflated view is cached in a
 * field and reused, so onDestroyView detaches it from its old parent before onCreateView returns
 * it again. Touches on the page are passed on to the hosting activity.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.eltator.eyexam.Data.Adapter.NothingSelectedSpinnerAdapter;
import com.eltator.eyexam.R;

public class DryEyeTestFragment1 extends Fragment implements View.OnTouchListener {

	Spinner mSpinOption1, mSpinOption2, mSpinOption3, mSpinOption4;
	ImageButton mBtnImgNext;
	View view;
	Activity parent;
	/**
	 * Per-spinner state: 0 before the initial callback, 1 after it, and 2 once the answer has been
	 * reported. Values above 1 stop any further reports.
	 */
	int c1=0;
	int c2=0;
	int c3=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		//create the view only the first time, otherwise reuse the old one
		if (view == null) {
			//don't forget the last parameter should be false for fragment view inflating
			view = inflater.inflate(R.layout.dry_eye_test_screen1, container,
					false);

			mSpinOption1 = (Spinner) view.findViewById(R.id.spinnerQuestion1);
			mSpinOption2 = (Spinner) view.findViewById(R.id.spinnerQuestion2);
			mSpinOption3 = (Spinner) view.findViewById(R.id.spinnerQuestion3);

			// One adapter over the symptom values backs all three spinners, so they offer the same
			// options.
			ArrayAdapter<CharSequence> spinnerDataAdapter = ArrayAdapter.createFromResource(view.getContext(),R.array.dry_eye_screen_spinner_symptoms_values, R.layout.spinner_item);
			spinnerDataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			// Each spinner gets its own wrapper around the shared list, with the nothing-selected
			// row and prompt layouts.
			mSpinOption1.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption2.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption3.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));

			mSpinOption1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(	AdapterView<?> parentView, View selectedView, int position, long id) {
					Log.v("OnItem","ok");
						// First callback: c1 goes from 0 to 1 with no report. Second:
						// updateCounter is called and c1 becomes 2. Later changes fall through, so
						// changing an answer never counts twice.
						if(c1==0)
							c1++;
						else if(c1==1)
						{
							DryEyeScreenTest.updateCounter("fragment1");
							c1++;
						}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
			mSpinOption2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(	AdapterView<?> parentView, View selectedView, int position, long id) {
					 if(c2==0)
							c2++;
						else if (c2==1)
						{
							DryEyeScreenTest.updateCounter("fragment1");
							c2++;
						}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
					
				}
			});
			mSpinOption3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(	AdapterView<?> parentView, View selectedView, int position, long id) {
					if(c3==0)
						c3++;
					else if(c3==1){
						DryEyeScreenTest.updateCounter("fragment1");
						c3++;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
		// Refreshed on every call, because onPause and onResume look up the tagged fragment
		// through this activity.
		parent = getActivity();
		// Attached to the page's root view so that touches reach onTouch below.
		view.setOnTouchListener(this);
		return view;
	}
	
	@Override
	public void onDestroyView() {
	      // A view can have only one parent, so the cached view is removed from its container here
	      // so the next onCreateView can attach it to a new one.
	      if (view.getParent() != null) {
	         ((ViewGroup) view.getParent()).removeView(view);
	      }
	      super.onDestroyView();
	   }
	
	
	  @Override
	   public void onPause() {
	       super.onPause();
	       // The host must have added this page under the tag "SCREEN1", because the lookup result
	       // is used without a null check.
	       Fragment fd = parent.getFragmentManager().findFragmentByTag("SCREEN1");
	       fd.setRetainInstance(true);
	   }

	   @Override
	   public void onResume() {
	       super.onResume();
	       Fragment fd = parent.getFragmentManager().findFragmentByTag("SCREEN1");
	       fd.getRetainInstance();
	   }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.v("fragment OnTouch","ok");
		// Returns false so the event is not consumed and the view's own touch handling still runs
		// after the activity has seen it.
		parent.onTouchEvent(event);
		return false;
	}
}
