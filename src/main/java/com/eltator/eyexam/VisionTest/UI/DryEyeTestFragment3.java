/*
 * Third quiz page with four symptom spinners that share one option list; each reports its first
 * real answer once to DryEyeScreenTest.updateCounter("fragment3"). The view is inflated on the
 * first onCreateView call and kept in a field, so selections and counters persist for as long as
 * this fragment object lives. onDestroyView detaches the cached view so the next onCreateView can
 * hand it to a new container. This page keeps no activity reference and does no tag lookups.
 */
package com.eltator.eyexam.VisionTest.UI;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eltator.eyexam.Data.Adapter.NothingSelectedSpinnerAdapter;
import com.eltator.eyexam.R;

public class DryEyeTestFragment3 extends Fragment {

	Spinner mSpinOption9, mSpinOption10, mSpinOption11, mSpinOption12;
	RadioGroup mRadioGroup0;
	View view;
	/**
	 * One counter per spinner, c1 to c4 for questions 9 to 12. Each is 0 before the initial
	 * selection callback, 1 after it, and 2 once the answer has been reported.
	 */
	int c1 = 0, c2 = 0, c3 =0 , c4 = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		//create the view only the first time, otherwise reuse the old one
		if (view == null) {
			//don't forget the last parameter should be false for fragment view inflating
			view = inflater.inflate(R.layout.dry_eye_test_screen3, container, false);

			mSpinOption9 = (Spinner) view.findViewById(R.id.spinnerQuestion9);
			mSpinOption10 = (Spinner) view.findViewById(R.id.spinnerQuestion10);
			mSpinOption11 = (Spinner) view.findViewById(R.id.spinnerQuestion11);
			mSpinOption12 = (Spinner) view.findViewById(R.id.spinnerQuestion12);

			// One adapter over the symptom values backs all four spinner wrappers, so they offer
			// the same options.
			ArrayAdapter<CharSequence> spinnerDataAdapter = ArrayAdapter.createFromResource(view.getContext(),R.array.dry_eye_screen_spinner_symptoms_values, R.layout.spinner_item);
			spinnerDataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			mSpinOption9.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption10.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption11.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));
			mSpinOption12.setAdapter(new NothingSelectedSpinnerAdapter(spinnerDataAdapter, R.layout.spinner_row_nothing_selected, R.layout.spinner_prompt_item, view.getContext()));

			mSpinOption9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView,int position, long id) {				
				// The initial callback, which comes without user input, only moves c1 to 1. The
				// next selection calls updateCounter once and sets c1 to 2, and later changes fall
				// through.
				if(c1==0)
					c1++;
				else if(c1==1)
				{
					DryEyeScreenTest.updateCounter("fragment3");
					c1++;
				}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
			mSpinOption10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView,int position, long id) {				
				// Same three-step pattern as question 9, tracked in c2.
				if(c2==0)
					c2++;
				else if(c2==1)
				{
					DryEyeScreenTest.updateCounter("fragment3");
					c2++;
				}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
			mSpinOption11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView,int position, long id) {				
				// Same three-step pattern, tracked in c3.
				if(c3==0)
					c3++;
				else if(c3==1)
				{
					DryEyeScreenTest.updateCounter("fragment3");
					c3++;
				}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
								}
			});
			mSpinOption12.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView,int position, long id) {				
				// Same three-step pattern, tracked in c4. Across the page,
				// updateCounter("fragment3") is called at most four times for each fragment
				// object.
				if(c4==0)
					c4++;
				else if(c4==1)
				{
					DryEyeScreenTest.updateCounter("fragment3");
					c4++;
				}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// The cached view is removed from its old container, since a view with a parent cannot be
		// added to another one in the next onCreateView.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		super.onDestroyView();
	}

}
