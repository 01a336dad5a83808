// Part of the plain stand-in for Google Play Services maps (not the real library): a map that
// keeps its markers, camera and listeners and shows markers as plain views.
package com.google.android.gms.maps;

import java.util.ArrayList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Unlike the real GoogleMap, which renders a map, this stub draws none: each marker becomes a
 * plain ImageView on the surface view, and an info window is added there as another child.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final ViewGroup surface;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private boolean myLocationEnabled;
	private View infoWindow;

	GoogleMap(ViewGroup surface) {
		this.surface = surface;
		surface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mapClickListener != null) {
					// Reports the camera target, unlike the real map, which reports the tapped
					// point.
					mapClickListener.onMapClick(camera.target);
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.move.apply(camera);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		// The move is applied at once and onFinish is called synchronously, ignoring durationMs,
		// unlike the real animation.
		camera = update.move.apply(camera);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Adds the marker with the next id ("m0", "m1", ...) and shows it on the map surface. */
	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + markers.size(), options);
		markers.add(marker);
		ImageView pin = new ImageView(surface.getContext());
		pin.setImageResource(marker.getIconResource());
		pin.setContentDescription(marker.getTitle());
		pin.setTag(marker.getId());
		pin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
					showInfoWindow(marker);
				}
			}
		});
		surface.addView(pin);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		if (infoWindow != null && infoWindow.getParent() != null) {
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		}
		infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null && infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		if (infoWindow == null) {
			return;
		}
		if (infoWindow.getParent() != null) {
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		}
		infoWindow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		surface.addView(infoWindow);
	}
}
