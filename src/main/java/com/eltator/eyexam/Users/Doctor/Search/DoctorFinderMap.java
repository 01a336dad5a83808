package com.eltator.eyexam.Users.Doctor.Search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Common.GoogleAnalytics;
import com.eltator.eyexam.Common.Tracker;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctors;
import com.eltator.eyexam.Data.APIParser.GetDoctorSpecialOffers;
import com.eltator.eyexam.Data.APIParser.GetDoctorsList;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.Adapter.DoctorListAdapter;
import com.eltator.eyexam.Data.Adapter.DoctorListMapWindowAdapter;
import com.eltator.eyexam.R;
import com.eltator.eyexam.ThirdParty.ImageLoader;
import com.eltator.eyexam.UC.HeaderScrollMenu;
import com.eltator.eyexam.UC.Titlebar;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class DoctorFinderMap extends FragmentActivity implements LocationListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	// Doctor array list
	private static ArrayList<GetDoctorsList> mGetDoctorList = new ArrayList<GetDoctorsList>();
	private static Intent mIntent;
	public static Context mContext;
	private static SharedPreferences userSharePref;

	private String mPatientId;
	private Bundle mBundle;
	private static String mSearchBy;
	private static double mSearchLattitude;
	private static double mSearchLongitude;
	private static double mCurrentLattitude;
	private static double mCurrentLongitude;
	private String mUDID;
	private String mZipCode;
	private String[] mParams;
	private double zoomLat, zoomLon;
	private static boolean hasShownOfferAd;
	private static String mShowOfferAd;
	private LocationManager mLocationManager;
	private SharedPreferences.Editor mEditor;
	public static ImageLoader imageLoader;
	// listview
	private static ListView lvDoctorList;
	private static DoctorListAdapter adapter;
	private SlidingDrawer drawerDoctorList;
	private Button btDrawerHandle;
	private static DoctorFinderMap obj;
	private Tracker mTracker;
	private boolean customTitleSupported;

	private static ArrayList<GetVSPDoctorsDetails> mGetVSPDoctorsDetails = new ArrayList<GetVSPDoctorsDetails>();
	private static ArrayList<GetClinicDoctors> mGetClinicDoctors = new ArrayList<GetClinicDoctors>();
	private static int listSelectIndex = -1;
	LatLngBounds.Builder builder;

	// Set a listener that will be invoked when the bottom drawer has been
	// opened.
	// This is set in onCreate.
	private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
		@Override
		public void onDrawerOpened() {
			Config.LogV("drawer open");
			// lisview extra set background color
			drawerDoctorList.setBackgroundResource(R.drawable.body_bg);
			btDrawerHandle.setBackgroundResource(R.drawable.map_scroll);
		}
	};
	// Set a listener that will be invoked when the bottom drawer has been
	// closed.
	// This is set in onCreate.
	private SlidingDrawer.OnDrawerCloseListener drawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {
		@Override
		public void onDrawerClosed() {

			Config.LogV("drawer close");

			// lisview extra set background color
			drawerDoctorList.setBackgroundResource(android.R.color.transparent);
			btDrawerHandle.setBackgroundResource(R.drawable.list);
		}
	};

	// when user select doctor from the list
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// DoctorsListSelect sets listSelectIndex as well, so both list taps and info window
			// taps record the row.
			listSelectIndex = pos;
			Config.LogV("index= " + pos);
			DoctorsListSelect(pos);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// custom Title
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.doctorfind_map);
		new Titlebar(getResources().getString(R.string.title_doctor_finder),
				customTitleSupported, this);
		// Static methods called from elsewhere use mContext and obj. They always refer to the most
		// recently created instance.
		mContext = this;
		obj = this;

		new GoogleAnalytics(DoctorFinderMap.this, "Doctor Finder Map");

		userSharePref = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = userSharePref.edit();
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		MapsInitializer.initialize(DoctorFinderMap.mContext);

		// Showing status
		if (status != ConnectionResult.SUCCESS) { // Google Play Services are
													// not available

			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();

		} else {
			// prefs get
			mEditor = userSharePref.edit();
			// get bundle data from search
			mBundle = getIntent().getExtras();
			// The extras must hold "search_by", "search_lattitude" and "search_longitude". Both
			// coordinates have to parse as doubles.
			mSearchBy = mBundle.getString("search_by");
			mSearchLattitude = Double.parseDouble(mBundle
					.getString("search_lattitude"));
			mSearchLongitude = Double.parseDouble(mBundle
					.getString("search_longitude"));

			Config.LogV("Search Latitude Inside DoctorFinderMap:"
					+ mSearchLattitude);
			Config.LogV("Search Longitude Inside DoctorFinderMap:"
					+ mSearchLongitude);

			// track current location
			mTracker = new Tracker(this);
			mCurrentLattitude = mTracker.getLatitude();
			mCurrentLongitude = mTracker.getLongitude();

			Config.LogV("mSearchLattitude oncreate = " + mSearchLattitude + ":"
					+ mSearchLongitude);
			// get the drawer handle and the drawer
			btDrawerHandle = (Button) findViewById(R.id.handle);
			drawerDoctorList = (SlidingDrawer) findViewById(R.id.drwDoctorList);

			ClearArrayList();
			// get patient id
			mPatientId = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("LoggedInUser", "0");
			// get UDID
			mUDID = Config.GetApplicationKey(this);
			// call method to load doctor list for tracker location or search
			// location
			LoadSearchLocation();
			// get doctor list view instance
			lvDoctorList = (ListView) findViewById(R.id.lvDoctorList);
			// set list item click listener
			lvDoctorList.setOnItemClickListener(listItemClickListener);

			// Register a listener for the bottom drawer to be notified
			// when the user has opened the bottom drawer.
			drawerDoctorList.setOnDrawerOpenListener(drawerOpenListener);

			// Register a listener for the bottom drawer to be notified
			// when the user has closed the bottom drawer.
			drawerDoctorList.setOnDrawerCloseListener(drawerCloseListener);

		}

	}

	/**
	 * The offer shows when it has never been shown, or when "showOfferAd" is "1". In both cases a
	 * random offer with a non-null id must exist.
	 */
	public static void showOfferDialog() {
		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
		hasShownOfferAd = userSharePref.getBoolean("hasShownOfferAd", false);
		mShowOfferAd = userSharePref.getString("showOfferAd", "2");
		Config.LogV("Shared Preference mShowOfferAd Flag = " + mShowOfferAd);
		Config.LogV("Shared Preference hasShownOfferAd Flag = "
				+ hasShownOfferAd);
		if ((!hasShownOfferAd || mShowOfferAd.equalsIgnoreCase(new String("1")))
				&& Config.mRandomSpecialOffers != null) {
			if (Config.mRandomSpecialOffers.GetId() != null)
				ShowOfferAdDialog();
		}
	}

	private static void ShowOfferAdDialog() {
		final String[] offerParams = new String[2];
		// An offer with no company, title or description but with an image gets the large
		// image-only layout. Every other offer gets the standard layout.
		if ((Config.mRandomSpecialOffers.GetCompany().isEmpty()
				&& Config.mRandomSpecialOffers.GeTitle().isEmpty() && Config.mRandomSpecialOffers
				.GetDescription().isEmpty())
				&& (Config.mRandomSpecialOffers.GetImage() != null)) {

			imageLoader = new ImageLoader(mContext, "large");
			View customDialog = LayoutInflater.from(mContext).inflate(
					R.layout.offer_ad_large_dialog, null);
			final Dialog dialog = new Dialog(mContext,
					R.style.Theme_Dialog_Translucent);
			dialog.setContentView(customDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Adjust Modal Popup to fill the width and not show a dim
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(wlp);

			dialog.show();

			final ImageButton imBtCloseDialog = (ImageButton) dialog
					.findViewById(R.id.btnClose);

			ImageView imOfferIcon = (ImageView) dialog
					.findViewById(R.id.imgOffer);

			imageLoader.DisplayImage(mContext.getResources().getString(
					R.string.url_offer_thumb_image_path)
					+ Config.mRandomSpecialOffers.GetImage(), imOfferIcon);

			// Adding the link to the image
			imOfferIcon.setTag(Config.mRandomSpecialOffers.GetWebSite());
			imOfferIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(v.getTag().toString()));

					v.getContext().startActivity(intent);
				}
			});

			imBtCloseDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == imBtCloseDialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});
		} else {

			imageLoader = new ImageLoader(mContext);
			View customDialog = LayoutInflater.from(mContext).inflate(
					R.layout.offer_ad_dialog, null);
			final Dialog dialog = new Dialog(mContext,
					R.style.Theme_Dialog_Translucent);
			dialog.setContentView(customDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.show();

			final ImageButton imBtCloseDialog = (ImageButton) dialog
					.findViewById(R.id.btnClose);
			TextView lbCompany = (TextView) dialog
					.findViewById(R.id.txtCompany);
			TextView lbTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			ImageView imOfferIcon = (ImageView) dialog
					.findViewById(R.id.imgOffer);

			RelativeLayout layoutOuter = (RelativeLayout) dialog
					.findViewById(R.id.adLayoutOuter);
			// The view id carries the offer id to the click handler, so GetId must be a decimal
			// integer string.
			layoutOuter.setId(Integer.parseInt(Config.mRandomSpecialOffers
					.GetId()));

			layoutOuter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GetDoctorSpecialOffers.SetContext(mContext);
					// offerParams is shared by every click on this dialog and is overwritten on
					// each one.
					offerParams[0] = "showDetails";
					offerParams[1] = String.valueOf(v.getId());

					new GetDoctorSpecialOffers().execute(offerParams);

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			imBtCloseDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == imBtCloseDialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});

			lbCompany.setText(Config.mRandomSpecialOffers.GetCompany());
			lbTitle.setText(Config.mRandomSpecialOffers.GeTitle());

			imageLoader.DisplayImage(mContext.getResources().getString(
					R.string.url_offer_thumb_image_path)
					+ Config.mRandomSpecialOffers.GetImage(), imOfferIcon);
		}

		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Written after either layout is shown, so only the "showOfferAd" flag can bring the offer
		// back.
		userSharePref.edit().putBoolean("hasShownOfferAd", true).commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.LogV("onResume Map");
		// Registering the header
		HeaderScrollMenu.mContext = this;

		HeaderScrollMenu.h.invalidate();

		userSharePref = PreferenceManager.getDefaultSharedPreferences(mContext);

		// The flag must be read before the reset below. Otherwise the "1" written in onPause would
		// never be seen, and an offer would show at most once per return from the background.
		showOfferDialog();

		userSharePref.edit().putString("showOfferAd", "2").commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.LogV("onPause Map");
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(DoctorFinderMap.this);
		}
		// The "1" flags are written only when the whole application goes to the background, not
		// when another screen of the app covers this one.
		if (Config.isApplicationSentToBackground(this)) {

			mEditor.putString("showOfferAd", "1");
			mEditor.putString("LastUpdateLaunch", "1");
			mEditor.commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Config.LogV("onStop Map");
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(DoctorFinderMap.this);
		}
	}

	private void LoadSearchLocation() {
		// Paramters that would be passed to fetch doctors list from server
		// To fetch doctor details for Tracker Location
		if (mSearchBy.equals("location")) {
			// Request layout: zip, search latitude, search longitude, patient id, current
			// latitude, current longitude, UDID. A location search leaves the zip empty, and a zip
			// search leaves the search coordinates empty.
			mParams = new String[] { "", Double.toString(mSearchLattitude),
					Double.toString(mSearchLongitude), mPatientId,
					Double.toString(mCurrentLattitude),
					Double.toString(mCurrentLongitude), mUDID };

		}
		// To fetch doctor details for Routed Location
		else {
			// For any search_by other than "location", the extras must hold "zip".
			mZipCode = mBundle.getString("zip");
			mParams = new String[] { mZipCode, "", "", mPatientId,
					Double.toString(mCurrentLattitude),
					Double.toString(mCurrentLongitude), mUDID };
		}
		FetchDoctorList(mParams);

	}

	// call asynctask to fetch doctor details by process string (tracker
	// location, route location, zip
	private void FetchDoctorList(String[] params) {

		GetDoctorsList.SetContext(DoctorFinderMap.this);
		// call asynctask which would fetch doctors list from server
		new GetDoctorsList().execute(params);

	}

	// get doctors list from server
	public static void CreateDoctorList(ArrayList<GetDoctorsList> doctorList) {
		// The list is kept by reference, not copied. obj must already be set, which happens in
		// onCreate.
		mGetDoctorList = doctorList;
		obj.setUpMapIfNeeded();

	}

	// show marker on google map
	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated. This will ensure that we only ever call
	 * {@link #setUpMap()} once we have a valid reference to the map.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// setUpMap runs only on the first non-null map. Later calls to CreateDoctorList on
				// the same instance replace the list but add no markers and do not move the
				// camera.
				setUpMap();
			}
		}
	}

	/**
	 * This is where we can add markers or lines, add listeners or move the
	 * camera.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		// Markers have to be plotted first, because PlotDoctors sets zoomLat and zoomLon, which
		// the camera moves below read.
		addMarkersToMap();
		try {

			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.setInfoWindowAdapter(new DoctorListMapWindowAdapter(mContext));
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);

			Config.LogV("Zoom points = " + zoomLat + ";" + zoomLon);
			CameraUpdate updatePosition = CameraUpdateFactory
					.newLatLng(new LatLng(zoomLat, zoomLon));
			CameraUpdate updateZoom = CameraUpdateFactory.zoomBy(10.f);
			Config.LogV("CAMERA UPDATE : " + updatePosition + " : "
					+ updateZoom);

			// The camera jumps to the target first. The animation below then only changes the zoom
			// to 12.5 over 4000 ms, keeping tilt and bearing.
			mMap.moveCamera(updatePosition);

			// Position of animation playing
			CameraPosition newCamPos = new CameraPosition(new LatLng(zoomLat,
					zoomLon), 12.5f, // New zoom level
					mMap.getCameraPosition().tilt, // Leave the same tilt
					mMap.getCameraPosition().bearing // Leave the same bearing
			);
			// draw the camera
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos),
					4000, null);

		} catch (Exception e) {

			e.printStackTrace();
			Config.LogV("Error on Updating map");
		}

	}

	private void addMarkersToMap() {
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mMap = fm.getMap();

		// hide slide up menu if user click in the google map
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				Config.LogV("onMapClick LatLng = " + latLng.latitude + ":"
						+ latLng.longitude);
				// hide the header slide menu
				HeaderScrollMenu.h.HideScrollMenu();
			}
		});

		// Location updates are requested only for a location search: network provider, at most
		// every 400 ms and 1000 m. onPause and onStop remove them again.
		if (getIntent().getExtras().getString("search_by").equals("location")) {
			mMap.setMyLocationEnabled(true);
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE,
					this);
		} else {
			mMap.setMyLocationEnabled(false);
			if (mLocationManager != null) {
				mLocationManager.removeUpdates(DoctorFinderMap.this);
			}
		}

		// add bottom padding to the map's child view with id 1
		fm.getView().findViewById(1).setPadding(0, 0, 0, 60);
		PlotDoctors();
	}

	public void PlotDoctors() {
		String overlayDesc = "";
		// Get an array of doctor distance
		Double[] distanceArr = new Double[mGetDoctorList.size()];
		double dis;
		Config.LogV("mGetDoctorList = " + mGetDoctorList.size());
		mContext.getResources().getDrawable(R.drawable.push_pin);

		if (mGetDoctorList.size() > 0) {
			for (int i = 0; i < mGetDoctorList.size(); i++) {
				GetDoctorsList doc = mGetDoctorList.get(i);
				// add marker
				double lat = Double.parseDouble(doc.GetLatitude());
				double lon = Double.parseDouble(doc.GetLongitude());

				// The snippet is a ';'-separated string: street, "city, ST zip", type, distance in
				// miles, phone if present, and the list row last, e.g. "5 Oak Ave;Springfield, IL
				// 62701;1;3.46 mi;2". A ';' inside any field shifts every field after it.
				overlayDesc = "";
				if (!doc.GetUserAddress1().trim().equals("")) {
					overlayDesc = doc.GetUserAddress1();
				}
				if (!doc.GetUserCity().trim().equals("")) {
					overlayDesc = overlayDesc + ";" + doc.GetUserCity() + ", ";
				}
				if (!doc.GetStateCode().trim().equals("")) {
					overlayDesc = overlayDesc + doc.GetStateCode() + " ";
				}
				if (!doc.GetUserZip().trim().equals("")) {
					overlayDesc = overlayDesc + doc.GetUserZip();
				}
				if (!doc.GetType().trim().equals("")) {
					overlayDesc = overlayDesc + ";" + doc.GetType();
				}

				// A distance from the server is used as is. When it is blank, it is computed from
				// the search point and written back into the doctor, so later readers of the list
				// see the same value.
				if (!doc.GetDistance().trim().equals("")) {
					dis = Double.parseDouble(doc.GetDistance());
					distanceArr[i] = dis;
				} else {
					dis = Double.parseDouble(CalculateDistanceInMiles(lat, lon));
					doc.SetDistance(Double.toString(dis));
					distanceArr[i] = dis;
				}
				// %.2f rounds to two decimals, so 3.456 becomes "3.46 mi".
				overlayDesc = overlayDesc + ";" + String.format("%.2f", dis)
						+ " mi";

				if (!doc.GetUserPhone().trim().equals("")) {
					overlayDesc = overlayDesc + ";" + doc.GetUserPhone();
				}

				// list index of the doctor, last field of the snippet
				overlayDesc = overlayDesc + ";" + Integer.toString(i);

				Config.LogV("overlay desc = " + overlayDesc);

				LatLng point = new LatLng(lat, lon);

				// Type "0" gets the yellow flag. Any other type, including an empty one, gets the
				// push pin.
				if (doc.GetType().equals("0")) {
					mMap.addMarker(new MarkerOptions()
							.position(point)
							.title(doc.GetDisplayName())
							.snippet(overlayDesc)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.flag_yellow)));

				} else {

					mMap.addMarker(new MarkerOptions()
							.position(point)
							.title(doc.GetDisplayName())
							.snippet(overlayDesc)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.push_pin)));
				}

			}
			// The list is non-empty in this branch, so the camera centres on the nearest doctor.
			// With no doctors, the else branch centres on the search point.
			if (distanceArr.length > 0) {
				int pos = FindNearestPointIndex(distanceArr);
				Config.LogV("nearest distance index= " + pos);
				Config.LogV("nearest distance dr name = "
						+ mGetDoctorList.get(pos).GetDisplayName());
				Config.LogV("nearest distance geo points = "
						+ mGetDoctorList.get(pos).GetLatitude() + " : "
						+ mGetDoctorList.get(pos).GetLongitude());
				zoomLat = Double.parseDouble(mGetDoctorList.get(pos)
						.GetLatitude());
				zoomLon = Double.parseDouble(mGetDoctorList.get(pos)
						.GetLongitude());
			}
		} else {
			Config.LogV("else mGetDoctorList = " + mGetDoctorList.size());
			Config.LogV("mSearchLattitude = " + mSearchLattitude + ":"
					+ mSearchLongitude);
			zoomLat = mSearchLattitude;
			zoomLon = mSearchLongitude;

		}
		Config.LogV("Plot Doctors Zoomlat=" + zoomLat, "Zoomlong=" + zoomLon);

	}

	// marker ids look like "m<index>", matching the doctor list order
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Everything after the first "m" in the marker id is used as a row of mGetDoctorList, so
		// it must fall inside that list. An id without digits after an "m" makes parseInt throw.
		int index = Integer.parseInt(marker.getId().split("m")[1]);
		Config.LogV("onInfoWindowClick index " + index);
		DoctorsListSelect(index);

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Config.LogV("onMarkerClick" + marker);
		// Returning false keeps the map's default behaviour, which centres the marker and opens
		// its info window.
		return false;
	}

	// when user select doctor from the map or list
	public static void DoctorsListSelect(int pos) {
		String userId;
		String groupId;
		String doctorCount;
		Config.LogV("index= " + pos);
		// The result handlers read listSelectIndex later to build address and chat info. It must
		// keep pointing at this row until they run.
		listSelectIndex = pos;
		GetDoctorsList doc = mGetDoctorList.get(pos);

		if (!doc.GetUserId().equals("0") && !doc.GetUserId().equals("")) {

			userId = doc.GetUserId();

		} else {
			userId = "-1";
		}
		Config.LogV("userid2 = " + doc.GetUserId());
		if (!doc.GetUserGrpId().equals("0") && !doc.GetUserGrpId().equals("")) {

			groupId = doc.GetUserGrpId();

		} else {
			groupId = "-1";
		}

		// doctorCount is only logged. Routing depends on userId and groupId alone.
		if (!doc.GetDrCount().equals("0") && !doc.GetDrCount().equals("")) {

			doctorCount = doc.GetDrCount();

		} else {
			doctorCount = "-1";
		}

		Config.LogV(" user id = " + doc.GetUserId());
		Config.LogV(" group id = " + groupId);
		Config.LogV(" doctor count = " + doctorCount);

		// doctors if (userid !=0) == 1
		if ((userId != "-1")) {
			// flat1 (if (groupid ==1)) == yes
			if (groupId.equals("1")) {
				mIntent = new Intent(mContext, DoctorProfile.class); // context,
																		// class
																		// of
																		// activity
				// to
				// be
				// called
				// for
				// clicking
				// event
				Bundle bundle = new Bundle();
				bundle.putSerializable("doctor", mGetDoctorList.get(pos));
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);

			} else if (groupId.equals("3")) {

				// code to fetch all the doctors belongs to a particular
				// clinic
				GetClinicDoctors.SetContext(mContext);
				String[] strParams = new String[] { doc.GetUserId() };
				new GetClinicDoctors().execute(strParams);

			}

		}
		// vision service doctors
		else {

			// code to fetch all the doctors belongs to a particular
			// VSP
			Config.LogV("vsp doc IN ");
			GetVSPDoctorsDetails.SetContext(mContext);
			String[] strParams = new String[] { doc.GetLocationHash() };
			new GetVSPDoctorsDetails().execute(strParams);

		}

	}

	/**
	 * Called with the clinic lookup result. One doctor opens DoctorProfile directly, several open
	 * ClinicDoctors, and an empty list does nothing. Both paths read mGetDoctorList at
	 * listSelectIndex.
	 */
	public static void CreateClinicDoctors(
			ArrayList<GetClinicDoctors> doctorList) {
		mGetClinicDoctors = doctorList;
		Bundle bundle = new Bundle();

		if (mGetClinicDoctors.size() > 0) {
			Config.LogV(" mGetClinicDoctors = " + mGetClinicDoctors.size());
			// if clinic has ony one doctor
			if (mGetClinicDoctors.size() == 1) {
				mIntent = new Intent(mContext, DoctorProfile.class); // context,
																		// class
																		// of
																		// activity
				// to
				// be
				// called
				// for
				// clicking
				// event
				bundle.putSerializable("clinic_doctors", mGetClinicDoctors
						.get(0));
				// send doctor address info
				bundle.putStringArray("doctor_address",
						GetDoctorAddressInfo(listSelectIndex));
				// send doctor chat info
				bundle.putStringArray("doctor_chat_info",
						GetDoctorChatInfo(listSelectIndex));
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);

			} else if (mGetClinicDoctors.size() > 1) {

				mIntent = new Intent(mContext, ClinicDoctors.class); // context,
																		// class
																		// of
																		// activity
				// to
				// be
				// called
				// for
				// clicking
				// event
				bundle.putSerializable("clinic_doctors", mGetClinicDoctors);
				bundle.putString("clinic_name",
						mGetDoctorList.get(listSelectIndex).GetDisplayName());
				// send doctor address info
				bundle.putStringArray("doctor_address",
						GetDoctorAddressInfo(listSelectIndex));
				// send doctor chat info
				bundle.putStringArray("doctor_chat_info",
						GetDoctorChatInfo(listSelectIndex));
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);

			}
		}
	}

	/**
	 * Same routing as CreateClinicDoctors, but no chat info is sent to either screen.
	 */
	public static void CreateVSPDoctorsDetails(
			ArrayList<GetVSPDoctorsDetails> doctorList) {
		mGetVSPDoctorsDetails = doctorList;
		Bundle bundle = new Bundle();

		if (mGetVSPDoctorsDetails.size() > 0) {
			Config.LogV(" mGetVSPDoctorsDetails = "
					+ mGetVSPDoctorsDetails.size());
			// if clinic has ony one doctor
			if (mGetVSPDoctorsDetails.size() == 1) {
				mIntent = new Intent(mContext, DoctorProfile.class); // context,
																		// class
																		// of
																		// activity
				// to
				// be
				// called
				// for
				// clicking
				// event
				bundle.putSerializable("vsp_doctors",
						mGetVSPDoctorsDetails.get(0));
				// send doctor address info
				bundle.putStringArray("doctor_address",
						GetDoctorAddressInfo(listSelectIndex));
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);

			} else if (mGetVSPDoctorsDetails.size() > 1) {
				Config.LogV("vsp doc = "
						+ mGetVSPDoctorsDetails.get(0).GetDrFname());
				mIntent = new Intent(mContext, ClinicDoctors.class); // context,
																		// class
																		// of
																		// activity
				// to
				// be
				// called
				// for
				// clicking
				// event
				bundle.putSerializable("vsp_doctors", mGetVSPDoctorsDetails);
				bundle.putString("clinic_name",
						mGetDoctorList.get(listSelectIndex).GetDisplayName());
				// send doctor address info
				bundle.putStringArray("doctor_address",
						GetDoctorAddressInfo(listSelectIndex));

				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);

			}
		}
	}

	// Call the doctor shown in the map popup
	public static void makeCallFromMapPopup(int index) {
		GetDoctorsList doc = mGetDoctorList.get(index);

		Config.LogV("index :  " + index + " ; DrID = " + doc.GetDrId()
				+ " ;   dr_lname  = " + doc.GetDrLname());

		// The index comes from the map popup, which is the same row order as mGetDoctorList.
		Config.MakeCall(doc.GetUserPhone(), mContext, doc.GetUserId(), "4",
				doc.GetDrId(), doc.GetLocationHash(), doc.GetDrLname(),
				doc.GetDisplayName());
	}

	// display list to the user,get doctors list from server and set adapter
	public static void SetListAdapter() {

		// The adapter gets the same list object as the markers, so list rows and marker indexes
		// stay in the same order.
		adapter = new DoctorListAdapter(mContext,
				R.layout.doctorfind_list_row, mGetDoctorList);
		lvDoctorList.setAdapter(adapter);

	}

	// find doctor index of nearest distance
	private static Integer FindNearestPointIndex(Double[] distanceArr) {
		// Needs at least one element, because distanceArr[0] throws on an empty array. The strict
		// "<" keeps the earliest of equal distances, so {2.5, 1.2, 1.2} gives 1.
		int index = 0;
		double minValue = distanceArr[0];
		for (int i = 1; i < distanceArr.length; i++) {
			if (distanceArr[i] < minValue) {
				minValue = distanceArr[i];
				index = i;
			}
		}
		return index;
	}

	// distance from the search location in miles
	private static String CalculateDistanceInMiles(double lat, double lon) {
		double lat2, lng2;
		lat2 = mSearchLattitude;
		lng2 = mSearchLongitude;
		float[] dist = new float[1];
		Location.distanceBetween(lat, lon, lat2, lng2, dist);
		// 6.213712e-04 is miles per meter, so 1609 m gives about 1.00 mi. The distance runs from
		// the search point, not the device position. The caller parses the returned text back to a
		// double.
		return Double.toString(dist[0] * 6.213712e-04F);
	}

	// to clear array list
	private void ClearArrayList() {

	}

	/**
	 * The slot layout is fixed: 0 street, 1 "city, ST zip", 2 phone, 3 latitude, 4 longitude, 5
	 * location id, 6 location hash, 7 user id, 8 display name, 9 profile image. A blank field
	 * leaves its slot null.
	 */
	private static String[] GetDoctorAddressInfo(int pos) {
		Config.LogV("doc index = " + pos);
		GetDoctorsList doc = mGetDoctorList.get(pos);
		String addrInfoArr[] = new String[10];
		if (!doc.GetUserAddress1().trim().equals("")) {
			addrInfoArr[0] = doc.GetUserAddress1();
		}
		if (!doc.GetUserCity().trim().equals("")) {
			addrInfoArr[1] = doc.GetUserCity() + ", ";
		}
		if (!doc.GetStateCode().trim().equals("")) {
			addrInfoArr[1] = addrInfoArr[1] + doc.GetStateCode() + " ";
		}
		if (!doc.GetUserZip().trim().equals("")) {
			addrInfoArr[1] = addrInfoArr[1] + doc.GetUserZip();
		}

		if (!doc.GetUserPhone().trim().equals("")) {
			addrInfoArr[2] = doc.GetUserPhone();
		}

		if (!doc.GetLatitude().trim().equals("")) {
			addrInfoArr[3] = doc.GetLatitude();
		}
		if (!doc.GetLongitude().trim().equals("")) {
			addrInfoArr[4] = doc.GetLongitude();
		}
		if (!doc.GetLocatioId().trim().equals("")) {
			addrInfoArr[5] = doc.GetLocatioId();
		}
		if (!doc.GetLocationHash().trim().equals("")) {
			addrInfoArr[6] = doc.GetLocationHash();
		}
		if (!doc.GetUserId().trim().equals("")) {
			addrInfoArr[7] = doc.GetUserId();
		}
		if (!doc.GetDisplayName().trim().equals("")) {
			addrInfoArr[8] = doc.GetDisplayName();
		}
		if (!doc.GetUserProfileImage().trim().equals("")) {
			addrInfoArr[9] = doc.GetUserProfileImage();
		}

		return addrInfoArr;
	}

	/**
	 * The slot layout is fixed: 0 chat on/off, 1 user name, 2 user id, 3 full name, 4 city, 5
	 * state, 6 profile image, 7 appointment on/off. A blank field leaves its slot null. The last
	 * name is appended only when it is not empty.
	 */
	private static String[] GetDoctorChatInfo(int pos) {
		GetDoctorsList doc = mGetDoctorList.get(pos);
		String chatInfoArr[] = new String[8];
		// Full Name of the user
		String fullName = doc.GetUserFname();
		if (!"".equals(doc.GetUserLName())) {
			fullName = fullName + " " + doc.GetUserLName();
		}

		Config.LogV("GetDoctorChatInfo[0]" + pos + " : " + doc.GetChatOnOff());
		// To know if chat is on/off
		if (!doc.GetChatOnOff().trim().equals("")) {
			chatInfoArr[0] = doc.GetChatOnOff();
		}

		if (!doc.GetUserName().trim().equals("")) {
			chatInfoArr[1] = doc.GetUserName();
		}
		if (!doc.GetUserId().trim().equals("")) {
			chatInfoArr[2] = doc.GetUserId();
		}
		if (!fullName.equals("")) {
			chatInfoArr[3] = fullName;
		}
		if (!doc.GetUserCity().trim().equals("")) {
			chatInfoArr[4] = doc.GetUserCity();
		}
		if (!doc.GetState().trim().equals("")) {
			chatInfoArr[5] = doc.GetState();
		}
		if (!doc.GetUserProfileImage().trim().equals("")) {
			chatInfoArr[6] = doc.GetUserProfileImage();
		}
		if (!doc.GetAppointmentOnOff().trim().equals("")) {
			chatInfoArr[7] = doc.GetAppointmentOnOff();
		}
		return chatInfoArr;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
		// the map shown in the map fragment
		private GoogleMap mMap;

		// The minimum distance to change Updates in meters
		private static final float MIN_DISTANCE = 1000; // 1 KM
		// The minimum time between updates in milliseconds
		private static final long MIN_TIME = 400;
}
