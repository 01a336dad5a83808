/*
 * Loads one doctor's full details from the doctor SOAP service by dr_id, then either returns them
 * to AppointmentDetails or opens DoctorProfile with them. uiContext here is an instance field, set
 * only by the Context constructor, which is the one to use before execute. onPreExecute shows a
 * loading dialog, and doInBackground sends dr_id. onPostExecute either shows a no-network alert or
 * puts Doctors.GetClinicDoctorsDetails(result) into a Bundle and routes it by the class of
 * uiContext. The many get/set pairs hold one doctor and clinic record and are not used by the
 * request itself.
 */
package com.eltator.eyexam.Data.APIParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Appointments.AppointmentDetails;
import com.eltator.eyexam.Users.Doctor.DoctorProfile;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetClinicDoctorsDetails extends
		AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Dialog mDialog;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Per-instance context, left null by the no-argument constructor; every lifecycle method below
	 * dereferences it, so a task built that way fails in onPreExecute.
	 */
	private Context uiContext;
	private Intent intent;

	/**
	 * Every record field defaults to an empty string, so a getter returns null only if its setter
	 * was given null.
	 */
	private String mDrID = "";
	private String mDrFname = "";
	private String mDrMname = "";
	private String mDrLname = "";
	private String mDrQualification = "";
	private String mDrSpeciality = "";
	private String mDrAbout = "";
	private String mDisplayName = "";
	private String mUserID = "";
	private String mUserName = "";
	private String mUserAddress1 = "";
	private String mUserAddress2 = "";
	private String mUserMobile = "";
	private String mUserPhone = "";
	private String mUserZip = "";
	private String mUserCity = "";
	private String mStateCode = "";
	private String mTotalVotes = "";
	private String mNumOfVotes = "";
	private String mReviewOnOff = "";
	private String mChatOnOff = "";
	private String mStoreOnOff = "";
	private String mAppointmentOnOff = "";
	private String mYelpRate = "";
	private String mYelpRateUpdated = "";
	private String mUserProfileImage = "";
	private String mUserFname = "";
	private String mUserLname = "";
	private String mState = "";
	private String mDrProfileImage = "";
	private String mUserGroupID = "";
	private String mLatitude = "";
	private String mLongitude = "";
	private String mLocationID = "";
	private String mLocationHash = "";
	private String mType = "";
	private String mShowFbPage = "";
	private String mFbPage = "";
	private String mSponserWebsite = "";
	private String mSponserID = "";
	private String mSponserLogo = "";

	/**
	 * Holds a freshly constructed AppointmentDetails whose only use is its class name in
	 * onPostExecute.
	 */
	private AppointmentDetails mClassAppointments;

	/**
	 * Class of uiContext, captured in onPostExecute to decide where the parsed profile is sent.
	 */
	private Class parentActivity;

	public GetClinicDoctorsDetails() {
	}

	/**
	 * The constructor to use before execute; the context given here is also the screen that
	 * receives the result in onPostExecute.
	 */
	public GetClinicDoctorsDetails(Context mContext) {
		uiContext = mContext;
	}

	public void setDrID(String mDrID) {
		this.mDrID = mDrID;
	}

	public void setDrFname(String mDrFname) {
		this.mDrFname = mDrFname;
	}

	public void setDrMname(String mDrMname) {
		this.mDrMname = mDrMname;
	}

	public void setDrLname(String mDrLname) {
		this.mDrLname = mDrLname;
	}

	public void setDrQualification(String mDrQual) {
		mDrQualification = mDrQual;
	}

	public void setDrSpeciality(String mDrSpec) {
		mDrSpeciality = mDrSpec;
	}

	public void setDrAbout(String mDrAb) {
		this.mDrAbout = mDrAb;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public void setUserID(String mUserID) {
		this.mUserID = mUserID;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public void setUserAddress1(String mUserAddress1) {
		this.mUserAddress1 = mUserAddress1;
	}

	public void setUserAddress2(String mUserAddress2) {
		this.mUserAddress2 = mUserAddress2;
	}

	public void setUserMobile(String mUserMobile) {
		this.mUserMobile = mUserMobile;
	}

	public void setUserPhone(String mUserPhone) {
		this.mUserPhone = mUserPhone;
	}

	public void setUserZip(String mUserZip) {
		this.mUserZip = mUserZip;
	}

	public void setUserCity(String mUserCity) {
		this.mUserCity = mUserCity;
	}

	public void setStateCode(String mStateCode) {
		this.mStateCode = mStateCode;
	}

	public void setTotalVotes(String mTotVotes) {
		mTotalVotes = mTotVotes;
	}

	public void setNumOfVotes(String mNumOfVotes) {
		this.mNumOfVotes = mNumOfVotes;
	}

	public void setReviewOnOff(String mReviewOnOff) {
		this.mReviewOnOff = mReviewOnOff;
	}

	public void setChatOnOff(String mChatOnOff) {
		this.mChatOnOff = mChatOnOff;
	}

	public void setStoreOnOff(String mStoreOnOff) {
		this.mStoreOnOff = mStoreOnOff;
	}

	public void setAppointmentOnOff(String mAppointmentOnOff) {
		this.mAppointmentOnOff = mAppointmentOnOff;
	}

	public void setYelpRate(String mYelpRate) {
		this.mYelpRate = mYelpRate;
	}

	public void setYelpRateUpdated(String mYelpUpdated) {
		this.mYelpRateUpdated = mYelpUpdated;
	}

	public void setUserProfileImage(String mUserProfileImage) {
		this.mUserProfileImage = mUserProfileImage;
	}

	public void setUserFname(String mUserFname) {
		this.mUserFname = mUserFname;
	}

	public void setUserLname(String mUserLname) {
		this.mUserLname = mUserLname;
	}

	public void setState(String mState) {
		this.mState = mState;
	}

	public void setDrProfileImage(String mDrProfileImage) {
		this.mDrProfileImage = mDrProfileImage;
	}

	public void setUserGroupID(String mUserGrouID) {
		this.mUserGroupID = mUserGrouID;
	}

	public void setLatitude(String mLat) {
		this.mLatitude = mLat;
	}

	public void setLongitude(String mLng) {
		this.mLongitude = mLng;
	}

	public void setLocationID(String mLocationID) {
		this.mLocationID = mLocationID;
	}

	public void setLocationHash(String mLocHashID) {
		this.mLocationHash = mLocHashID;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public void setShowFbPage(String mShowFBPage) {
		this.mShowFbPage = mShowFBPage;
	}

	public void setFbPage(String mFBPage) {
		this.mFbPage = mFBPage;
	}

	public void setSponserWebsite(String mSpoWeb) {
		this.mSponserWebsite = mSpoWeb;
	}

	public void setSponserID(String mSpoID) {
		this.mSponserID = mSpoID;
	}

	public void setSponserLogo(String mSpoLogo) {
		this.mSponserLogo = mSpoLogo;
	}

	public String getDrID() {
		return this.mDrID;
	}

	public String getDrFname() {
		return this.mDrFname;
	}

	public String getDrMname() {
		return this.mDrMname;
	}

	public String getDrLname() {
		return this.mDrLname;
	}

	public String getDrQualification() {
		return mDrQualification;
	}

	public String getDrSpeciality() {
		return mDrSpeciality;
	}

	public String getDrAbout() {
		return this.mDrAbout;
	}

	public String getDisplayName() {
		return this.mDisplayName;
	}

	public String getUserID() {
		return this.mUserID;
	}

	public String getUserName() {
		return this.mUserName;
	}

	public String getUSerAddress1() {
		return this.mUserAddress1;
	}

	public String getUserAddress2() {
		return this.mUserAddress2;
	}

	public String getUserMobile() {
		return this.mUserMobile;
	}

	public String getUserPhone() {
		return this.mUserPhone;
	}

	public String getUserZip() {
		return this.mUserZip;
	}

	public String getUserCity() {
		return this.mUserCity;
	}

	public String getStateCode() {
		return this.mStateCode;
	}

	public String getTotalVotes() {
		return mTotalVotes;
	}

	public String getNumOfVotes() {
		return this.mNumOfVotes;
	}

	public String getReviewOnOff() {
		return this.mReviewOnOff;
	}

	public String getChatOnOff() {
		return this.mChatOnOff;
	}

	public String getStoreOnOff() {
		return this.mStoreOnOff;
	}

	public String getAppointmentOnOff() {
		return this.mAppointmentOnOff;
	}

	public String getYelpRate() {
		return this.mYelpRate;
	}

	public String getYelpRateUpdated() {
		return this.mYelpRateUpdated;
	}

	public String getUserProfileImage() {
		return this.mUserProfileImage;
	}

	public String getUserFname() {
		return this.mUserFname;
	}

	public String getUserLname() {
		return this.mUserLname;
	}

	public String getState() {
		return this.mState;
	}

	public String getDrProfileImage() {
		return mDrProfileImage;
	}

	public String getUserGroupID() {
		return mUserGroupID;
	}

	public String getLatitude() {
		return this.mLatitude;
	}

	public String getLongitude() {
		return this.mLongitude;
	}

	public String getLocationID() {
		return this.mLocationID;
	}

	public String getLocationHash() {
		return this.mLocationHash;
	}

	public String getType() {
		return this.mType;
	}

	public String getShowFbPage() {
		return this.mShowFbPage;
	}

	public String getFbPage() {
		return this.mFbPage;
	}

	public String getSponserWebsite() {
		return this.mSponserWebsite;
	}

	public String getSponserID() {
		return this.mSponserID;
	}

	public String getSponserLogo() {
		return this.mSponserLogo;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request; the dialog stays on screen until onPostExecute
		// dismisses it.
		View mView = LayoutInflater.from(uiContext).inflate(
				R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(mView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... param) {

		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// Only the first execute argument is read, as dr_id; a call with no arguments throws
		// ArrayIndexOutOfBoundsException on the background thread.
		lHashMap.put("dr_id", param[0]);

		// A SOAPConnection is built with the context and then discarded before the static
		// SOAPConnect call.
		new SOAPConnection(uiContext);
		result = SOAPConnection
				.SOAPConnect(
						uiContext.getResources().getString(
								R.string.doctor_api_url),
						uiContext.getResources().getString(
								R.string.doctor_soap_namespace),
						uiContext
								.getResources()
								.getString(
										R.string.doctor_method_GetClinicDoctorsDetails),
						lHashMap);

		return result;
	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {
			// Dismissed first so the loading dialog closes even when the lines below throw.
			mDialog.dismiss();

			Config.LogV("data", result.toString());
			// An empty result vector throws here and is swallowed by the catch below, so neither
			// screen receives anything.
			SoapObject soapData = result.get(0);

			// Case-insensitive match on the first object's return property, so "NoWifi" also
			// triggers the alert; any other value, or no return property, takes the data path.
			if (soapData.hasProperty("return")
					&& soapData.getProperty("return").toString()
							.equalsIgnoreCase(new String("nowifi"))) {
				Config.LogV("No wifi", "message got");
				builder = Config
						.AlertBoxCustom(
								uiContext,
								uiContext
										.getResources()
										.getString(
												R.string.title_NetworkConnection),
								uiContext.getResources().getString(
										R.string.title_NoNetwork));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK opens the device's main settings screen.
								Intent callSetting = new Intent(
										Settings.ACTION_SETTINGS);
								callSetting
										.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								uiContext.startActivity(callSetting);

							}
						});
				alertDialog = builder.create();
				alertDialog.show();
			}

			else {
				// The parsed record travels under the key inbox_doctor_profile, so whichever
				// screen receives the bundle must read that key.
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("inbox_doctor_profile",
						Doctors.GetClinicDoctorsDetails(result));
				// Inside AppointmentDetails the profile is handed back directly instead of opening DoctorProfile
				parentActivity = uiContext.getClass();
				// Both sides are compared as Class.toString() text, e.g. "class
				// com.eltator.eyexam.Users.Appointments.AppointmentDetails", so the branch matches
				// only when uiContext is exactly an AppointmentDetails and not a subclass; the new
				// instance serves only to supply that string.
				mClassAppointments = new AppointmentDetails();
				if (mClassAppointments.getClass().toString()
						.equalsIgnoreCase(parentActivity.toString())) {
					// Static delivery: the bundle goes to AppointmentDetails without starting any
					// new activity.
					AppointmentDetails.GetNewAppointments(mBundle);
				} else {
					// For any other context the bundle becomes the extras of a DoctorProfile
					// intent, so uiContext must be able to start activities.
					intent = new Intent(uiContext, DoctorProfile.class);
					intent.putExtras(mBundle);
					uiContext.startActivity(intent);
				}

			}
		} catch (Exception e) {
			// Failures while parsing, routing or starting the activity are only printed; the user
			// sees the dialog close and nothing else.
			e.printStackTrace();
		}

	}

}
