/*
 * Shows three symptom spinners that share one list of choices, each wrapped so it shows a prompt
 * until something is picked. It calls DryEyeScreenTest.updateCounter("fragment4") the first time
 * the user picks a value in each spinner. The inflated view is kept in a field, so later creations
 * return the same view with its listeners and counters. onDestroyView detaches that view from its
 * old parent so it can be attached again.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.eltator.eyexam.Data.Adapter.NothingSelectedSpinnerAdapter;
import com.eltator.eyexam.R;

//dry eye test fragment.  The spinner spinOption13, spinOption14 and spinOption15 are initialized here.
public class DryEyeTestFragment4 extends Fragment {

	Spinner mSpinOption13;
	Spinner mSpinOption14;
	Spinner mSpinOption15;
	ImageButton mBtnImgNext;
	View view;
	/**
	 * Per-spinner call counts: 0 means the spinner's initial onItemSelected call has not come yet,
	 * 1 means it is waiting for the user's first pick, and 2 means the pick was already reported.
	 * They never go past 2.
	 */
	int c1 = 0;
	int c2 = 0;
	int c3 = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once per fragment instance. Later calls reuse it, so the spinner
		// choices and counters survive the view being torn down and built again.
		if (view == null) 
        {
           view = inflater.inflate(R.layout.dry_eye_test_screen4, container, false);
           mSpinOption13 = (Spinner) view.findViewById(R.id.spinnerQuestion13);
           mSpinOption14 = (Spinner) view.findViewById(R.id.spinnerQuestion14);
           mSpinOption15 = (Spinner) view.findViewById(R.id.spinnerQuestion15);
           // This one adapter backs all three spinners, so they offer the same values.
           ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(), R.array.dry_eye_screen_spinner_symptoms_values, R.layout.spinner_item);
           adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
   		   mSpinOption13.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));		//Setting the Adapter class for the spinner
   		   mSpinOption14.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));		//Setting the Adapter class for the spinner
   		   mSpinOption15.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));		//Setting the Adapter class for the spinner
   		   
   		   mSpinOption13.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  	 				@Override
  	 				public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
  	 					// Trace: the spinner's initial selection call moves c1 from 0 to 1 without
  	 					// reporting. The user's first choice reports and sets c1 to 2. Any later
  	 					// choice does nothing, so this question is counted at most once.
  	 					if (c1 == 0) {
  	 					   c1++;
  	 					} else {
  	 						if (c1 == 1) {
  	 							DryEyeScreenTest.updateCounter("fragment4");
  	 							c1++;
  	 						}
  	 					}
  	 				}
  	 				@Override
  	 				public void onNothingSelected(AdapterView<?> parent) {
  	 				}
  		   });
  	 
  		   mSpinOption14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 		@Override
		 		public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
		 			if (c2 == 0) {
		 			   c2++;
		 			} else {
		 				if (c2 == 1) {
		 					DryEyeScreenTest.updateCounter("fragment4");
		 					c2++;
		 				}
		 			}
		 		}
		 		@Override
		 		public void onNothingSelected(AdapterView<?> parent) {
		 		}
		   });
  	 
  		   mSpinOption15.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 		@Override
		 		public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
		 			if (c3 == 0) {
		 			   c3++;
		 			} else {
		 				if (c3 == 1) {
		 					DryEyeScreenTest.updateCounter("fragment4");
		 					c3++;
		 				}
		 			}
		 		}
		 		@Override
		 		public void onNothingSelected(AdapterView<?> parent) {
		 		}
		   });
        }
	    return view;
	}
	 
	@Override
	public void onDestroyView() {
	    // The cached view may still sit in the container from the previous creation. A view can
	    // have only one parent, so it must be removed before it is returned and added again.
	    if (view.getParent() != null)
	        ((ViewGroup) view.getParent()).removeView(view);
	    super.onDestroyView();
	}
}
