// Part of the plain stand-in for Google Play Services maps (not the real library): a map that
// keeps its markers, camera and listeners and shows markers as plain views.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate(new CameraUpdate.Move() {
			public CameraPosition apply(CameraPosition from) {
				return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
			}
		});
	}

	public static CameraUpdate zoomBy(final float amount) {
		return new CameraUpdate(new CameraUpdate.Move() {
			public CameraPosition apply(CameraPosition from) {
				return new CameraPosition(from.target, from.zoom + amount, from.tilt, from.bearing);
			}
		});
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(new CameraUpdate.Move() {
			public CameraPosition apply(CameraPosition from) {
				return position;
			}
		});
	}
}
