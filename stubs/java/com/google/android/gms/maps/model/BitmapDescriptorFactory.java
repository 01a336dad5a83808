// Part of the plain stand-in for Google Play Services maps (not the real library): a map that
// keeps its markers, camera and listeners and shows markers as plain views.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
