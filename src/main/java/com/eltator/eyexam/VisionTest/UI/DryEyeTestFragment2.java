/*
 * Second quiz page with two symptom spinners. It is built like the first page but reports answers
 * to DryEyeScreenTest.updateCounter("fragment2"). setRetainInstance in onCreate keeps this
 * fragment object, and with it the cached view and counters, when the activity is recreated. The
 * cached view is detached from its previous parent inside onCreateView before being returned
 * again. onPause and onResume look up the fragment tagged "SCREEN2" through the activity stored at
 * the end of onCreateView.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eltator.eyexam.Data.Adapter.NothingSelectedSpinnerAdapter;
import com.eltator.eyexam.R;

public class DryEyeTestFragment2 extends Fragment  {

	Spinner mSpinOption5, mSpinOption6, mSpinOption7, mSpinOption8;
	View view;
	Activity parent;
	/**
	 * c1 and c2 belong to the two spinners. Each is 0 before the initial selection callback, 1
	 * after it, and 2 once that spinner's answer has been reported.
	 */
	int c1 = 0, c2 = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The fragment survives activity recreation, so the cached view and counters are not
		// reset. An answer already reported is therefore not reported again.
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("onCreateView","fragment2");

		//create the view only the first time, otherwise reuse the old one
		if (view == null) {
			//don't forget the last parameter should be false for fragment view inflating
			view = inflater.inflate(R.layout.dry_eye_test_screen2, container,
					false);

			mSpinOption5 = (Spinner) view.findViewById(R.id.spinnerQuestion5);
			mSpinOption6 = (Spinner) view.findViewById(R.id.spinnerQuestion6);

			// A single adapter over the symptom values backs both spinners.
			ArrayAdapter<CharSequence> spinnerDataAdapter = ArrayAdapter.createFromResource(view.getContext(),R.array.dry_eye_screen_spinner_symptoms_values, R.layout.spinner_item);
			spinnerDataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			mSpinOption5.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption6.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));

			mSpinOption5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override	
				public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
				// The first callback, sent without user input, only moves c1 from 0 to 1. The next
				// one reports once and sets c1 to 2, so later answer changes are ignored.
				if(c1==0)
					c1++;
				else if(c1==1)
				{
					DryEyeScreenTest.updateCounter("fragment2");
					c1++;
				}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
			mSpinOption6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
				if(c2==0)
					c2++;
				else if(c2==1)
				{
					DryEyeScreenTest.updateCounter("fragment2");
					c2++;
			     }
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Stored so that onPause and onResume can reach the fragment manager.
		parent=getActivity();
	
		return view;
	}
		
	

	
	
 @Override
   public void onPause() {
       super.onPause(); 
       Log.v("onPause","fragment2");
       // The host must have added this page under the tag "SCREEN2", since fd is used without a
       // null check.
       Fragment fd = parent.getFragmentManager().findFragmentByTag("SCREEN2");
       fd.setRetainInstance(true);

   }

   @Override
   public void onResume() {
       super.onResume();
       Log.v("onResume","fragment2");
       Fragment fd = parent.getFragmentManager().findFragmentByTag("SCREEN2");
       fd.getRetainInstance();
   }


}
