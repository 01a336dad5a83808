// Part of the plain stand-in for Google Play Services maps (not the real library): a map that
// keeps its markers, camera and listeners and shows markers as plain views.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

	private LinearLayout surface;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		surface = new LinearLayout(inflater.getContext());
		surface.setOrientation(LinearLayout.VERTICAL);
		// A pale ground shows where the map is; the markers stand on it as pins.
		surface.setBackgroundColor(0xFFE8F0E0);
		View zoomControls = new View(inflater.getContext());
		zoomControls.setId(1);
		surface.addView(zoomControls, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		map = null;
		return surface;
	}

	/** The map, once the fragment's view exists. */
	public GoogleMap getMap() {
		if (map == null && surface != null) {
			map = new GoogleMap(surface);
		}
		return map;
	}
}
