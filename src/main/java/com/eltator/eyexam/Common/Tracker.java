package com.eltator.eyexam.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;

/**
 * Reads the device position once, when it is built: the last fix known to the GPS or network
 * provider, whichever is enabled. The address constructor geocodes an address or zip code
 * instead. The getters only read fields, so worker threads may call them.
 */
public class Tracker {

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public Tracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		boolean providerEnabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					providerEnabled = true;
					Location last = locationManager.getLastKnownLocation(provider);
					if (location == null) {
						location = last;
					}
				}
			} catch (SecurityException e) {
				Config.LogV("Tracker", "no location permission for " + provider);
			}
		}
		if (providerEnabled && location != null) {
			setPosition(location.getLatitude(), location.getLongitude());
		}
	}

	/** Throws IOException when the geocoder fails or knows no such place. */
	public Tracker(Context context, String address) throws IOException {
		mContext = context;
		List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
		if (found == null || found.isEmpty()) {
			throw new IOException("No location found for " + address);
		}
		setPosition(found.get(0).getLatitude(), found.get(0).getLongitude());
	}

	private void setPosition(double lat, double lon) {
		latitude = lat;
		longitude = lon;
		canGetLocation = true;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Offers the location settings, for when no provider is enabled. */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
