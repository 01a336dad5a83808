/*
 * Holds app-wide static state and helpers: device and version values set by callers, the last
 * known coordinates, logging, dialogs, connectivity checks, image download, phone calls, TLS setup
 * and asset reading. Several helpers share static fields: setMobileDataEnabled sets
 * isStoppedForcefully, which IsNetworkAvailable reads to turn Wi-Fi and mobile data back on before
 * it checks, and the signal listener from trackNetworkSignalStrength reads isUrlLoading and reuses
 * the static builder and alertDialog. Values such as version, token and coordinates live in memory
 * only and stay null or zero until their setters run. Only the application key is also written to
 * shared preferences.
 */
package com.eltator.eyexam.Common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eltator.eyexam.Data.APIParser.PingNetwork;
import com.eltator.eyexam.Data.SetDoctorPatients;
import com.eltator.eyexam.Data.SpecialOffers;
import com.eltator.eyexam.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Config {
	
	/**
	 * Gates both LogV overloads; when false nothing is logged.
	 */
	private static boolean logEnabled = true;
	/**
	 * Tag used by the one-argument LogV.
	 */
	public static String mTag = "eyeXam";
	
	private static String PROJECT_VERSION_NAME;
	private static String DEV_Token;						//	DECLARING PROPERTIES FOR STORING DATA
	private static String APP_KEY;
	private static String APP_VERSION;
	private static String APP_PLATFORM;
	private static String APP_PLATFORM_VERSION;
	private static double CURRENT_LATTITUDE;
	private static double CURRENT_LONGITUDE;
	private static boolean mGpsActive = false;
	
	private static String PACKAG_NAME = "com.eltator.eyexam";
	
	/**
	 * Last asu value passed to the signal listener; 0 until the first callback arrives.
	 */
	public static int sSignalStrength = 0;
	/**
	 * Read by the signal listener, which raises a weak-signal dialog only while this is true;
	 * volatile so writes from other threads are seen there.
	 */
	public static volatile boolean isUrlLoading = false;
	/**
	 * Shared with the signal listener: its OK button dismisses whichever dialog was stored here
	 * last.
	 */
	private static AlertDialog alertDialog;
	private static AlertDialog.Builder builder;
	
	/**
	 * Set by setMobileDataEnabled to the negation of its argument; while true, IsNetworkAvailable
	 * re-enables Wi-Fi and mobile data before checking.
	 */
	private static boolean isStoppedForcefully = false;
	public static boolean isSplashLoaded = true;
	public static String MiruURL = "";
	
	public static SpecialOffers mRandomSpecialOffers;
	
	public static void SetProjectVersionName(String verionName) {
		PROJECT_VERSION_NAME = verionName;
	}

	public static String GetProjectVersionName() {
		return PROJECT_VERSION_NAME;
	}

	public static void LogV(String key, String message) {
		if (logEnabled) {
			Log.v(key, message);
		}
	}

	public static void LogV(String message) {
		if (logEnabled) {
			Log.v(mTag, message);
		}
	}
	
	public static void SetDeviceToken(String token) {
		DEV_Token = token;
	}

	public static String GetDeviceToken() {
		return DEV_Token;
	}
	
	/**
	 * Keeps the key in memory and also writes it under "UDID" in the default shared preferences;
	 * commit() writes synchronously, so this call waits on storage.
	 */
	public static void SetApplicationKey(String key, Context context) {
		APP_KEY = key;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("UDID",key);
		editor.commit();
		
	}

	/**
	 * Returns the device's Android id, not the value stored by SetApplicationKey. When none is
	 * reported it returns the literal "null address".
	 */
	public static String GetApplicationKey(Context context) {
		String address = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(address == null)
			address = "null address";
		return address;
	}

	public static void SetApplicationVersion(String verionName) {
		APP_VERSION = verionName;
	}

	public static String GetApplicationVersion() {
		return APP_VERSION;
	}

	public static void SetApplicationPlatform(String platform) {
		APP_PLATFORM = platform;
	}

	public static String GetApplicationPlatform() {
		return APP_PLATFORM;
	}

	public static void SetApplicationPlatformVersion(String version) {
		APP_PLATFORM_VERSION = version;
	}

	public static String GetApplicationPlatformVersion() {
		// Overwrites any value given to SetApplicationPlatformVersion, so this always returns the
		// OS release string.
		APP_PLATFORM_VERSION = Build.VERSION.RELEASE;
		return APP_PLATFORM_VERSION;
	}

	public static void SetCurrentLattitudeAndLongitude(double lat, double lon) {
		CURRENT_LATTITUDE = lat;
		CURRENT_LONGITUDE = lon;
	}

	public static double GetCurrentLattitude() {
		return CURRENT_LATTITUDE;
	}

	public static double GetCurrentLongitude() {
		return CURRENT_LONGITUDE;
	}
	
	public static void setMockLocation(double latitude, double longitude, float accuracy, Context context){
	    // Registers a GPS test provider with every requirement flag false, low power and fine
	    // accuracy; the enable, status and location calls below act on that provider, so
	    // registration must come first. Nothing here is caught, so a failing LocationManager call
	    // reaches the caller.
	    LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	    lm.addTestProvider(LocationManager.GPS_PROVIDER, false, false, 
	                    false, false, false,
	                    false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
	    Location newLocation = new Location(LocationManager.GPS_PROVIDER);
	    newLocation.setLatitude(latitude);
	    newLocation.setLongitude(longitude);
	    newLocation.setAccuracy(accuracy);
	    lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
	    lm.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null,
	                    System.currentTimeMillis());
	    lm.setTestProviderLocation(LocationManager.GPS_PROVIDER, newLocation);
	}

	/**
	 * Shows the dialog at once; the OK listener is empty because tapping a dialog button already
	 * dismisses it.
	 */
	public static void AlertBox(Context context, String title, String message) {

		AlertDialog.Builder altDialog = new AlertDialog.Builder(context);
		altDialog.setTitle(title);
		altDialog.setMessage(message);
		altDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() { // (DialogInterface.OnClickListener)
					public void onClick(DialogInterface dialog, int which) {
					}// onClick
				});// onClickListener
		altDialog.show();
	}
	
	/**
	 * Returns the builder unshown so the caller can add buttons before create() and show(), as the
	 * signal listener does.
	 */
	@SuppressWarnings("deprecation")
	public static AlertDialog.Builder AlertBoxCustom(Context context, String title, String message) {

		AlertDialog.Builder altDialog = new AlertDialog.Builder(context);
		altDialog.setTitle(title);
		altDialog.setMessage(message);
		return altDialog;
	}
	
	public static boolean AlertReturnOnClick() {
		return true;
	}

	public static boolean IsNetworkAvailable(Context context) {
		// If data was switched off through setMobileDataEnabled(context, false), Wi-Fi and mobile
		// data are turned back on first; that call clears the flag once its reflection lookup
		// succeeds.
		if(isStoppedForcefully){
			setMobileDataEnabled(context, true);
			LogV("Network check stopped forcefully");
		}
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as unavailable; true only when the
		// active network reports connected.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
			return false;
		} else {
			return true;
		}
	}
	
	public static void trackNetworkSignalStrength(Context context){
		TelephonyManager signalManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers a new anonymous listener on every call, using the integer-asu signal callback.
		signalManager.listen(new PhoneStateListener(){
			
			public void onSignalStrengthChanged(int asu){
				LogV("onSignalStrengthChanged: " + asu);
				sSignalStrength = asu;
				// Example: asu 3 while isUrlLoading is true builds and shows a new dialog; asu 3
				// with no load, or asu 5 or more, only updates sSignalStrength. Each further weak
				// reading during a load shows another dialog and replaces the stored alertDialog.
				if(sSignalStrength < 5 && isUrlLoading){
					Config.builder = Config.AlertBoxCustom(context, context.getResources().getString(R.string.title_NoStrength), context.getResources().getString(R.string.message_FeebleNetwork));
					Config.builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							
						}
					});
					alertDialog = Config.builder.create(); 
					alertDialog.show();
				}
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
	}
	
	/**
	 * Starts a PingNetwork run with an empty-string argument and returns nothing; any outcome is
	 * handled inside PingNetwork.
	 */
	public static void hasActiveInternetConnection() {	
		new PingNetwork().execute("");
	}
	
	public static Drawable CreateDrawableFromURL(String path, String name)
	{
		Drawable image = null;
		// Path and name are joined with no separator, so path must end with one if the name needs
		// it.
		String urlString = path+name;
		LogV("image url = "+ urlString);
		try
		{
			URL url = new URL(urlString);
			// getContent() opens the connection on the calling thread; any failure, a malformed
			// URL included, yields null after the stack trace is printed.
			image = Drawable.createFromStream((InputStream)url.getContent(), "src");
		}
		catch (MalformedURLException e)
		{
			image = null;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			image = null;	
			e.printStackTrace();
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		return image;
	}
	
	public static void MakeCall(final String telno,final Context context,final String drUserId,final String commId,final String drId,final String hashKey,final String drLname,final String clinicName){
		try{
			LogV("Call to  : "+telno);
			// The try covers only building and showing the confirmation; the Yes handler runs
			// later when tapped, outside it. "Later" has a null listener and just closes the
			// dialog.
			new AlertDialog.Builder(context)
			.setTitle(null).setMessage("Do you really want to call \nthis doctor ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

		    	public void onClick(DialogInterface dialog, int which) { 
		    		// The SetDoctorPatients instance is not kept; GetResponse is called on the
		    		// class right after, and both happen before the dial intent starts.
		    		new SetDoctorPatients(context, drUserId, commId, drId, hashKey, drLname, clinicName, telno);
		    		SetDoctorPatients.GetResponse();
					// ACTION_CALL dials straight away without a dialer confirmation and needs the
					// CALL_PHONE permission.
					Intent call = new Intent(Intent.ACTION_CALL);
					call.setData(Uri.parse("tel:"+ telno));
			        context.startActivity(call);
		    
		    	}//public void onClick
			    })//positive YES listener
			.setNegativeButton("Later", null).show();
			}
		    catch (ActivityNotFoundException e) 
			{
			e.printStackTrace();
			}
		    catch (Exception e){
		    	e.printStackTrace();
		    }
	}
	
	public static void TrustAllHosts() {
	    // Install the platform's default trust managers so certificate chains are validated
	    try {
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        // A null KeyStore makes the factory load the platform's default trust store.
	        tmf.init((KeyStore) null);
	        SSLContext sc = SSLContext.getInstance("TLS");
	        sc.init(null, tmf.getTrustManagers(), new SecureRandom());
	        // Replaces the default socket factory for HttpsURLConnection instances created
	        // afterwards; on any failure the previous default stays and the error is only printed.
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc
	                .getSocketFactory());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	public static boolean ShowGPSDisabledAlertToUser(final Context context){
	    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    // Not cancelable, so the user must pick Yes or Later; Yes opens the location source
	    // settings screen and sets mGpsActive, Later clears it.
	    builder.setMessage("Yout GPS seems to be disabled, do you want to enable it?")
	    .setCancelable(false)
	    .setPositiveButton("Yes",
	            new DialogInterface.OnClickListener(){
	        
				public void onClick(DialogInterface dialog, int id){
	            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	            mGpsActive = true;
	            }
	    });
	    builder.setNegativeButton("Later",
	            new DialogInterface.OnClickListener(){
	        
				public void onClick(DialogInterface dialog, int id){
	                 dialog.cancel();
	                 mGpsActive = false;
	            }
	    });
	    final AlertDialog alert = builder.create();
	    alert.show();
	    // show() returns before any tap, so this value is the flag as a previous tap left it
	    // (false at first); the listeners update it once this dialog is answered.
	    return mGpsActive;
	
	}
	
	public static boolean isApplicationSentToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Looks only at the single top task: true when its top activity belongs to another
	    // package, false when it is this app or the list is empty.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static void setMobileDataEnabled(Context context, boolean enabled) {
	    
	    try {
	        //WIFImanger
	        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        // Wi-Fi is switched first and stays switched even if the reflection steps below fail.
	        wifiManager.setWifiEnabled(enabled);
	        final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Reaches the private mService field of ConnectivityManager and its
	        // setMobileDataEnabled(boolean) method by reflection; these are not public API, so any
	        // lookup failure lands in the catches below and is only printed.
	        final Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
	        iConnectivityManagerField.setAccessible(true);
	        final Object iConnectivityManager = iConnectivityManagerField.get(conman);
	        final Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
	        final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	        setMobileDataEnabledMethod.setAccessible(true);

	        // Set after the lookups succeed but before invoke, so it changes even if invoke throws
	        // and stays as it was if a lookup fails. Example: enabled=false sets it true, and the
	        // next IsNetworkAvailable call switches data back on.
	        isStoppedForcefully = !enabled;
	        
	        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
	    }
	    catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	    catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    }
	    catch (IllegalArgumentException e) {
	    	
	        e.printStackTrace();
	    }  
	    catch (IllegalAccessException e) {
	        e.printStackTrace();
	    }
	    catch (NoSuchMethodException e) {
	        e.printStackTrace();
	    }
	    catch (InvocationTargetException e) {
	        e.printStackTrace();
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Reads the whole asset with one read into a buffer sized by available(), decodes it with the
	 * platform default charset through toString(), and logs the text before returning it.
	 */
	@SuppressWarnings("resource")
	public static String readFromAssets(Context context, String fileName) {
		AssetManager am = context.getResources().getAssets();
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = am.open(fileName);
			
			
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			outputStream = new ByteArrayOutputStream();
			outputStream.write(buffer);
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Config.LogV("read text = " + outputStream.toString());
		return outputStream.toString();
	}

}
