/*
 * Supplies a custom map marker info window that reuses one layout, inflated in the constructor,
 * and rewrites it for each marker from the marker's title and a semicolon-separated snippet.
 * getInfoContents returns null and getInfoWindow returns the same rewritten view each time. The
 * snippet fields are, in order, first address line, second address line, flag value, distance
 * text, call tag, and an integer passed to DoctorFinderMap.makeCallFromMapPopup when the call
 * button is clicked.
 */
package com.eltator.eyexam.Data.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class DoctorListMapWindowAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater mInflater = null;
	private Context mContext;
	private View mLayoutWindow;

	public DoctorListMapWindowAdapter(Context ctx) {
		this.mContext = ctx;

		// Requires an Activity context; the view is inflated without a parent.
		mLayoutWindow = ((Activity) mContext).getLayoutInflater().inflate(R.layout.doctorfind_map_overlay, null);
	}

	public View getInfoContents(Marker marker) {
		return null;
	}

	public View getInfoWindow(final Marker marker) {
		
		View popup = mLayoutWindow;
		
		TextView title = ((TextView) popup.findViewById(R.id.balloon_item_title));
		TextView address1 = ((TextView) popup.findViewById(R.id.balloon_item_desc1));
		TextView address2 = ((TextView) popup.findViewById(R.id.balloon_item_desc2));
		TextView distance = ((TextView) popup.findViewById(R.id.balloon_item_distance));
		ImageView yellow_flag = ((ImageView) popup.findViewById(R.id.balloon_item_yellow_flag));
		Button callDoctor = ((Button) popup.findViewById(R.id.call_doctor_button));
		if (marker.getTitle() != null) {

			String itemTitle; 
			// Titles over 22 characters keep their first 22 plus "..".
			if(marker.getTitle().length() > 22)
				itemTitle = marker.getTitle().substring(0, 22)+ "..";
			else
				itemTitle = marker.getTitle();
			title.setText(itemTitle);
		}

		if (marker.getSnippet() != null) {
			// A limit of -1 keeps trailing empty fields, so "a;b;0;;;" gives six entries; the code
			// below reads at least five and the click reads a sixth.
			final String[] arr = marker.getSnippet().split(";", -1);
			Config.LogV(" desc = " + arr[0] +"," + arr[1]+","+arr[2] + "," + arr[3]);
			if(!arr[0].equals(""))
				address1.setText(arr[0]);
			if(!arr[1].equals(""))
				address2.setText(arr[1]);
			
			// The flag is shown only when the third field is exactly "0", and hidden without
			// freeing its space otherwise.
			if(arr[2].equals("0"))
				yellow_flag.setVisibility(View.VISIBLE);
			else
				yellow_flag.setVisibility(View.INVISIBLE);
			
			if(!arr[3].equals("")) {
				distance.setText(arr[3]);
				distance.setVisibility(View.VISIBLE);
			} else
				distance.setVisibility(View.GONE);
			
			// A non-empty fifth field becomes the button's tag and sets the click handler, which
			// parses the sixth field as an int.
			if(!arr[4].equals(""))
			{	
				callDoctor.setTag(arr[4]);
				
				callDoctor.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Config.LogV("arr[5] = "+arr[5]);
						DoctorFinderMap.makeCallFromMapPopup(Integer.parseInt(arr[5]));
					}
				});
			}
			else
				callDoctor.setTag("");
			Config.LogV("test 5555");
		}

		return popup;
	}
}
