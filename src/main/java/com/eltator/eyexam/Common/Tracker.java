package com.eltator.eyexam.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.eltator.eyexam.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device position once, when it is built: the last fix known to the GPS or network
 * provider, whichever is enabled. The address constructor places a zip code instead, from the
 * geocoding web service's (url_geocode) last answer. The getters only read fields, so worker
 * threads may call them.
 */
public class Tracker {

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;
	/** The zip that geocode last asked for, and the answer. */
	private static String geocodedZip;
	private static JSONObject geocoded;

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

	/**
	 * Places the zip from the answer that geocode fetched for it last (ValidateZipCode does so off
	 * the main thread), so no request runs here. Throws IOException for any other zip, or a place
	 * the service does not know.
	 */
	public Tracker(Context context, String address) throws IOException {
		mContext = context;
		if (!address.equals(geocodedZip)) {
			throw new IOException("No geocoding answer for " + address);
		}
		try {
			JSONObject location = geocoded.getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location");
			setPosition(location.getDouble("lat"), location.getDouble("lng"));
		} catch (JSONException e) {
			throw new IOException("No location found for " + address);
		}
	}

	/**
	 * The geocoding web service's answer for a zip code, kept for the address constructor; its
	 * "status" is "OK" when it knows the zip.
	 */
	public static JSONObject geocode(Context context, String zip) throws IOException, JSONException {
		URL url = new URL(context.getResources().getString(R.string.url_geocode) + "?components=postal_code:" + Uri.encode(zip));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		geocoded = new JSONObject(body.toString("UTF-8"));
		geocodedZip = zip;
		return geocoded;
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
