/*
 * Runs the doctor search against the SOAP doctor service off the UI thread and hands the parsed
 * results to DoctorFinderMap. A caller first sets the shared static context with SetContext and
 * then executes the task with seven string arguments. onPreExecute shows a translucent wait
 * dialog, doInBackground packs the arguments into a named request map and calls SOAPConnection,
 * and onPostExecute closes the dialog and either shows a no-network alert or fills the map
 * screen's doctor list. The class also carries a set of plain string fields with matching setters
 * and getters, each starting as the empty string.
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

/**
 * String request arguments go in and the raw SOAP response vector comes out to onPostExecute; no
 * progress values are published, so the Integer type parameter is never used and onProgressUpdate
 * stays empty.
 */
public class GetDoctorsList extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {

    private ArrayList<GetDoctorsList> authenticate;
    private Vector<SoapObject> result;
    private Doctors mObjDoctor;
    private LinkedHashMap<String, String> lHashMap;
    private AlertDialog.Builder builder;
    /**
     * Set true when doInBackground starts and false in onCancelled; its only reader is the
     * NullPointerException branch in onPostExecute.
     */
    private boolean running;
    private AlertDialog alertDialog;
    public static int mType;

    private Dialog mDialog;

    /**
     * Static, so it is shared by every instance and the most recent SetContext call applies to all
     * tasks; it must be set before execute because onPreExecute, doInBackground and onPostExecute
     * all read it.
     */
    private static Context uiContext;

    /**
     * Every one of these fields starts as "", so a getter for a value that was never set returns
     * an empty string rather than null, unless a setter was given null.
     */
    private String
            mUserId = "", mUserName = "", mUserEmail = "", mUserProfileImage = "",
            mUserFname = "", mUserLname = "", mUserAddress1 = "", mUserAddress2 = "", mUserMobile = "",
            mUserPhone = "", mUserZip = "", mUserCity = "", mState = "", mStateCode = "", mPackageId = "",
            mDrAbout = "", mTotalVotes = "", mNumofVotes = "", mLatitude = "", mLongitude = "", mUserInsurance = "",
            mReviewOnOff = "", mChatOnOff = "", mAppointmentOnOff = "", mDisplayName = "", mDrFname = "", mDrLname = "", mDrMname = "", mDrProfileImage = "",
            mUserGrpId = "", mDrId = "", mLocationId = "", mLocationHash = "",
            mYelpRate = "", mYelpRateUpdated = "", mUserType = "";
    private String mDistance = "";
    private String mDr_cnt = "";
    private String mDrIdSingle = "";

    // Setter Methods

    public void SetUserId(String userid) {
        mUserId = userid;
    }

    public void SetUserName(String username) {
        mUserName = username;
    }

    public void SetUserEmail(String useremail) {
        mUserEmail = useremail;
    }

    public void SetUserProfileImage(String userprofileimage) {
        mUserProfileImage = userprofileimage;
    }

    public void SetUserFname(String userfname) {
        mUserFname = userfname;
    }

    public void SetUserLName(String userlname) {
        mUserLname = userlname;
    }

    public void SetUserAddress1(String address1) {
        mUserAddress1 = address1;
    }

    public void SetUserAddress2(String address2) {
        mUserAddress2 = address2;
    }

    public void SetUserMobile(String mobile) {
        mUserMobile = mobile;
    }

    public void SetUserPhone(String phone) {
        mUserPhone = phone;
    }

    public void SetUserZip(String zip) {
        mUserZip = zip;
    }

    public void SetUserCity(String city) {
        mUserCity = city;
    }

    public void SetState(String state) {
        mState = state;
    }

    public void SetStateCode(String state_code) {
        mStateCode = state_code;
    }

    public void SetPackageId(String pack_id) {
        mPackageId = pack_id;
    }

    public void SetDrAbout(String dr_about) {
        mDrAbout = dr_about;
    }

    public void SetTotalVotes(String total_votes) {
        mTotalVotes = total_votes;
    }

    public void SetNumOfVotes(String no_of_votes) {
        mNumofVotes = no_of_votes;
    }

    public void SetLatitude(String lat) {
        mLatitude = lat;
    }

    public void SetLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void SetUserInsurance(String user_ins) {
        mUserInsurance = user_ins;
    }

    public void SetReviewOnOff(String review_on_off) {
        mReviewOnOff = review_on_off;
    }

    public void SetChatOnOff(String chat_on_off) {
        mChatOnOff = chat_on_off;
    }

    public void SetAppointmentOnOff(String app_on_off) {
        mAppointmentOnOff = app_on_off;
    }

    public void SetDisplayName(String disp_name) {
        mDisplayName = disp_name;
    }

    public void SetDrFname(String dr_Fname) {
        mDrFname = dr_Fname;
    }

    public void SetDrLname(String dr_Lname) {
        mDrLname = dr_Lname;
    }

    public void SetDrMname(String dr_Mname) {
        mDrMname = dr_Mname;
    }

    public void SetDrProfileImage(String dr_img) {
        mDrProfileImage = dr_img;
    }

    public void SetUserGrpId(String grp_id) {
        mUserGrpId = grp_id;
    }

    public void SetDrId(String dr_id) {
        mDrId = dr_id;
    }

    public void SetLocatioId(String loc_id) {
        mLocationId = loc_id;
    }

    public void SetLocationHash(String loc_hash) {
        mLocationHash = loc_hash;
    }

    public void SetYelpRate(String yelp_rate) {
        mYelpRate = yelp_rate;
    }

    public void SetYelpRateUpdated(String yelp_rate_updated) {
        mYelpRateUpdated = yelp_rate_updated;
    }


    public void SetType(String type) {
        mUserType = type;
    }

    public void SetDistance(String distance) {
        mDistance = distance;
    }

    public void SetDrCount(String dr_cnt) {
        mDr_cnt = dr_cnt;
    }

    public void SetDrIdSingle(String dr_id_single) {
        mDrIdSingle = dr_id_single;
    }

    // Getter Methods

    public String GetUserId() {
        return mUserId;
    }

    public String GetUserName() {
        return mUserName;
    }

    public String GetUserEmail() {
        return mUserEmail;
    }

    public String GetUserProfileImage() {
        return mUserProfileImage;
    }

    public String GetUserFname() {
        return mUserFname;
    }

    public String GetUserLName() {
        return mUserLname;
    }

    public String GetUserAddress1() {
        return mUserAddress1;
    }

    public String GetUserAddress2() {
        return mUserAddress2;
    }

    public String GetUserMobile() {
        return mUserMobile;
    }

    public String GetUserPhone() {
        return mUserPhone;
    }

    public String GetUserZip() {
        return mUserZip;
    }

    public String GetUserCity() {
        return mUserCity;
    }

    public String GetState() {
        return mState;
    }

    public String GetStateCode() {
        return mStateCode;
    }

    public String GetPackageId() {
        return mPackageId;
    }

    public String GetDrAbout() {
        return mDrAbout;
    }

    public String GetTotalVotes() {
        return mTotalVotes;
    }

    public String GetNumOfVotes() {
        return mNumofVotes;
    }

    public String GetLatitude() {
        return mLatitude;
    }

    public String GetLongitude() {
        return mLongitude;
    }

    public String GetUserInsurance() {
        return mUserInsurance;
    }

    public String GetReviewOnOff(String review_on_off) {
        return mReviewOnOff;
    }

    public String GetChatOnOff() {
        return mChatOnOff;
    }

    public String GetAppointmentOnOff() {
        return mAppointmentOnOff;
    }

    public String GetDisplayName() {
        return mDisplayName;
    }

    public String GetDrFname() {
        return mDrFname;
    }

    public String GetDrLname() {
        return mDrLname;
    }

    public String GetDrMname() {
        return mDrMname;
    }

    public String GetDrProfileImage() {
        return mDrProfileImage;
    }

    public String GetUserGrpId() {
        return mUserGrpId;
    }

    public String GetDrId() {
        return mDrId;
    }

    public String GetLocatioId() {
        return mLocationId;
    }

    public String GetLocationHash() {
        return mLocationHash;
    }

    public String GetYelpRate() {
        return mYelpRate;
    }

    public String GetYelpRateUpdated() {
        return mYelpRateUpdated;
    }

    public String GetType() {
        return mUserType;
    }

    public String GetDistance() {
        return mDistance;
    }

    public String GetDrCount() {
        return mDr_cnt;
    }

    public String GetDrIdSingle() {
        return mDrIdSingle;
    }

    // Calling Api to get All Doctors

    @Override
    protected Vector<SoapObject> doInBackground(String... params) {
        // A fresh map and vector are made on each run, so nothing from an earlier request leaks
        // into this one.
        lHashMap = new LinkedHashMap<>();
        result = new Vector<>();
        running = true;

        // At least seven arguments are needed, in this order: address, latitude, longitude,
        // patient id, search latitude, search longitude, UDID; with only six, params[6] throws
        // ArrayIndexOutOfBoundsException on the background thread. The LinkedHashMap keeps
        // insertion order, so anything iterating it sees address first and UDID last.
        lHashMap.put("address", params[0]);
        lHashMap.put("latitude", params[1]);
        lHashMap.put("longitude", params[2]);
        lHashMap.put("patient_id", params[3]);
        lHashMap.put("search_loc_lat", params[4]);
        lHashMap.put("search_loc_long", params[5]);
        lHashMap.put("UDID", params[6]);

        // The service URL, namespace and method name all come from string resources, so pointing
        // the search at another endpoint or method is a resource change; whatever vector
        // SOAPConnect returns is what onPostExecute receives.
        SOAPConnection con = new SOAPConnection(uiContext);
        result = con.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), uiContext.getResources().getString(R.string.doctor_soap_namespace),
                uiContext.getResources().getString(R.string.doctor_method_GetDoctorsList), lHashMap);
        return result;
    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground; the dialog is kept in mDialog so
        // onPostExecute can dismiss it, and the transparent window background lets the main_dialog
        // layout show without the default window background behind it.
        View customView = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);

        mDialog.setContentView(customView); //Defining custom Layout for dialog box;
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(final Vector<SoapObject> result) {
        super.onPostExecute(result);

        try {
            // Dismissing first means the wait dialog closes even when the response below is empty
            // or malformed and an exception is thrown.
            mDialog.dismiss();
            // Only the first SoapObject is checked for the network status; an empty vector throws
            // ArrayIndexOutOfBoundsException here, which the generic catch prints.
            SoapObject soap = result.get(0);

            // The comparison ignores case, so a return of "NoWifi" or "NOWIFI" also takes the
            // no-network branch; any other value, or no return property at all, falls through to
            // parsing the doctor list.
            if (soap.hasProperty("return")
                    && (soap.getProperty("return").toString()).equalsIgnoreCase(new String("nowifi"))) {
                Config.LogV("No wifi", "message got");
                builder = Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection),
                        uiContext.getResources().getString(R.string.title_NoNetwork));

                // The OK button opens the system Settings screen through uiContext so the user can
                // turn on a connection; no search is retried afterwards.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        uiContext.startActivity(intent);
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // The whole vector, not just its first element, goes to Doctors.GetDoctorList, and
                // the built list is handed to DoctorFinderMap before SetListAdapter is called.
                DoctorFinderMap.CreateDoctorList(Doctors.GetDoctorList(result));
                DoctorFinderMap.SetListAdapter();

            }
        } catch (NullPointerException ne) {
            // A null result lands here, as does a null mDialog or property; the exception is
            // swallowed whatever running holds, so the user sees no message.
            if (running) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before execute on any instance; the context given here is also the one used
     * to start the Settings activity from the alert.
     */
    public static void SetContext(Context context) {

        uiContext = context;
    }

    // Task cancelled, so it is no longer running

    @Override
    protected void onCancelled() {

        // Called on the UI thread instead of onPostExecute once the task is cancelled; it only
        // clears running.
        running = false;
    }
}
