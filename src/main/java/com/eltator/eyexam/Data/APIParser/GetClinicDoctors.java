/*
 * Fetches the doctors of one clinic from the doctor SOAP service in the background and hands the
 * parsed list to DoctorFinderMap.CreateClinicDoctors. SetContext must be called before execute,
 * because the only constructor leaves the static uiContext untouched while onPreExecute,
 * doInBackground and onPostExecute all read it. The task shows a loading dialog and sends
 * clinic_id. It then either shows a no-network alert with a shortcut to system settings or passes
 * Doctors.GetClinicDoctors(result) on. The Set/Get pairs hold one doctor's fields and are separate
 * from the request flow.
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
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.Doctors;
import com.eltator.eyexam.Data.SOAPConnection.SOAPConnection;
import com.eltator.eyexam.R;
import com.eltator.eyexam.Users.Doctor.Search.DoctorFinderMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetClinicDoctors extends
		AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private Dialog mDialog;
	private Vector<SoapObject> result;
	private LinkedHashMap<String, String> lHashMap;
	/**
	 * Static and assigned only through SetContext; all instances share it, so the last call
	 * decides which screen shows the dialogs and starts the settings activity.
	 */
	private static Context uiContext;
	/**
	 * Doctor fields from here through mFbPage default to empty strings; the four sponsor and
	 * appointment fields have no initializer and stay null until their setters run.
	 */
	private String mDrId = "";
	private String mDrFname = "";
	private String mDrMname = "";
	private String mDrLname = "";
	private String mDrQualification = "";
	private String mDrStatus = "";
	private String mTotalVotes = "";
	private String mNumOfVotes = "";
	private String mDrProfileImage = "";
	private String mDrAbout = "";
	private String mYelpRate = "";
	private String mYelpRateUpdated = "";
	private String mShowFbPage = "";
	private String mFbPage = "";
	private String mSponserWebsite;
	private String mSponserID;
	private String mSponsorLogoUrl;
	private String mAppointmentOnOff;
	private ArrayList<GetClinicDoctors> mClinicDoctors;
	private Doctors mObjDoctor;
	public static int mType;

	public GetClinicDoctors() {
	}

	public void SetDrId(String mDrId) {
		this.mDrId = mDrId;
	}

	public void SetDrFname(String mDrFname) {
		this.mDrFname = mDrFname;
	}

	public void SetDrMname(String mDrMname) {
		this.mDrMname = mDrMname;
	}

	public void SetDrLname(String mDrLname) {
		this.mDrLname = mDrLname;
	}

	public void SetDrQualification(String mDrQualification) {
		this.mDrQualification = mDrQualification;
	}

	public void SetDrStatus(String mDrStatus) {
		this.mDrStatus = mDrStatus;
	}

	public void SetTotalVotes(String mTotalVotes) {
		this.mTotalVotes = mTotalVotes;
	}

	public void SetNumOfVotes(String mNumOfVotes) {
		this.mNumOfVotes = mNumOfVotes;
	}

	public void SetDrProfileImage(String mDrProfileImage) {
		this.mDrProfileImage = mDrProfileImage;
	}

	public void SetDrAbout(String mDrAbout) {
		this.mDrAbout = mDrAbout;
	}

	public void SetYelpRate(String mYelpRate) {
		this.mYelpRate = mYelpRate;
	}

	public void SetYelpRateUpdated(String mYelpUpdated) {
		this.mYelpRateUpdated = mYelpUpdated;
	}

	public void SetShowFbPage(String mShowFbPage) {
		this.mShowFbPage = mShowFbPage;
	}

	public void SetFbPage(String mFbPage) {
		this.mFbPage = mFbPage;
	}

	public void SetSponsorWebsite(String mWeb) {
		this.mSponserWebsite = mWeb;
	}

	public void SetSponserID(String mSponsorID) {
		this.mSponserID = mSponsorID;
	}

	public void SetSponsorLogoUrl(String mSponsorLogoUrl) {
		this.mSponsorLogoUrl = mSponsorLogoUrl;
	}

	public void SetAppointmentOnOff(String mAppState) {
		mAppointmentOnOff = mAppState;
	}

	public String GetDrId() {
		return this.mDrId;
	}

	public String GetDrFname() {
		return mDrFname;
	}

	public String GetDrMname() {
		return mDrMname;
	}

	public String GetDrLname() {
		return mDrLname;
	}

	public String GetDrQualification() {
		return mDrQualification;
	}

	public String GetDrStatus() {
		return mDrStatus;
	}

	public String GetTotalVotes() {
		return mTotalVotes;
	}

	public String GetNumOfVotes() {
		return mNumOfVotes;
	}

	public String GetDrProfileImage() {
		return mDrProfileImage;
	}

	public String GetDrAbout() {
		return mDrAbout;
	}

	public String GetYelpRate() {
		return mYelpRate;
	}

	public String GetYelpRateUpdated() {
		return mYelpRateUpdated;
	}

	public String GetShowFbPage() {
		return mShowFbPage;
	}

	public String GetFbPage() {
		return mFbPage;
	}

	public String GetSponsorWebsite() {
		return this.mSponserWebsite;
	}

	public String GetSponserID() {
		return this.mSponserID;
	}

	public String GetSponsorLogoUrl() {
		return this.mSponsorLogoUrl;
	}

	public String GetAppointmentOnOff() {
		return mAppointmentOnOff;
	}

	@Override
	protected Vector<SoapObject> doInBackground(String... param) {
		lHashMap = new LinkedHashMap<String, String>();
		result = new Vector<SoapObject>();
		// The clinic id is the first execute argument; extra strings are ignored, and a call with
		// no arguments throws ArrayIndexOutOfBoundsException on the background thread.
		lHashMap.put("clinic_id", param[0]);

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
										R.string.doctor_method_GetClinicDoctors),
						lHashMap);

		return result;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request; inflating with a null context fails, which is
		// why SetContext has to come first.
		View mView = LayoutInflater.from(uiContext).inflate(
				R.layout.main_dialog, null);
		mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);
		mDialog.setContentView(mView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.show();

	}

	@Override
	protected void onPostExecute(Vector<SoapObject> result) {
		super.onPostExecute(result);
		try {
			// Dismissed before anything else so the loading dialog closes even if the steps below
			// throw.
			mDialog.dismiss();

			Config.LogV("data", result.toString());
			// An empty result vector throws at get(0), and the catch below swallows it after the
			// dialog is already gone.
			SoapObject soapData = result.get(0);
			// Case-insensitive match on the first object's return property, so "NOWIFI" also
			// triggers the alert; any other value, or no return property at all, is treated as
			// doctor data.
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
				// The whole vector goes to the parser, and the list it builds is delivered through
				// a static method, so DoctorFinderMap receives the data without holding a
				// reference to this task.
				DoctorFinderMap.CreateClinicDoctors(Doctors
						.GetClinicDoctors(result));

			}
		} catch (Exception e) {
			// Parsing or delivery failures are only printed; the map screen gets no call.
			e.printStackTrace();
		}
	}

	/**
	 * No shown code calls publishProgress, so this override has nothing to handle.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Must run before execute; because the field is static, it also changes the context used by
	 * every other instance.
	 */
	public static void SetContext(Context context) {
		uiContext = context;
	}

}
