/*
 * Fetches the favorite doctors for a given id from the SOAP doctor service in the background and
 * opens the Favorites screen with the parsed list. A caller builds the task with a Context and
 * executes it with that id. onPreExecute shows a translucent wait dialog, doInBackground sends the
 * id, an empty package id and the application key, and onPostExecute either shows a no-network
 * alert or parses the response through Doctors.GetFavorites, stores it in the static
 * mFavoriteList, passes it to Favorites and starts that activity. The same class also serves as
 * the record type for each favorite, since Doctors.GetFavorites returns a list of GetFavorites
 * whose string fields are read through the getters.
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
import com.eltator.eyexam.Users.Favorites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class GetFavorites extends AsyncTask<String, Integer, Vector<SoapObject>> implements Serializable {

    private Vector<SoapObject> result;
    private LinkedHashMap<String, String> lHashMap;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Per instance, unlike in GetDoctorsList: it is set only by the Context constructor and read
     * by every task callback.
     */
    private Context uiContext;

    /**
     * Every field starts as "", so a getter for a value the parser never set returns an empty
     * string.
     */
    private String mUserID = "", mClinicId = "", mDrID = "", mUserGrpID = "", mUserFname = "", mUserLname = "",
            mDrFname = "", mDrMname = "", mDrLname = "", mDrPhone = "", mDrProfileImage = "", mUserPhone = "",
            mUserCity = "", mAddress1 = "", mAddress2 = "", mUserZip = "", mStateCode = "", mState = "", mUserProfileImage = "",
            mReviewOnOff = "", mChatOnOff = "", mAppointmentOnOff = "", mYelpRate = "", mTotalVotes = "", mNumOfVotes = "",
            mLocationID = "", mUserName = "", mDrAbout = "", mLatitude = "", mLongitude = "", mDisplayName = "",
            mLocationHash = "", mShowFbPage = "", mFbPage = "", mSponserWebsite = "", mSponsorID = "", mSponsorLogoUrl = "";

    private Dialog mDialog;

    /**
     * Static, so it holds the list from the most recent fetch across all instances; each parse
     * replaces it.
     */
    private static ArrayList<GetFavorites> mFavoriteList;
    private Intent mIntent;

    private static ArrayList<String> mDrFavList= new ArrayList<String>();

    /**
     * Leaves uiContext null, so an instance built this way can hold one favorite's data but must
     * not be executed, since every callback reads uiContext.
     */
    public GetFavorites()
    {

    }

    /**
     * The constructor to use before execute; this context also inflates the dialog, starts the
     * Settings intent and launches the Favorites activity.
     */
    public GetFavorites(Context mContext)
    {
        uiContext=mContext;
    }

    public String GetUserID(){return mUserID;}
    public String GetClinicID(){return mClinicId;}
    public String GetDrID(){return mDrID;}
    public String GetUserGroupID(){return mUserGrpID;}
    public String GetUserFname(){return mUserFname;}
    public String GetUserLname(){return mUserLname;}
    public String GetDrFname(){return mDrFname;}
    public String GetDrMname(){return mDrMname;}
    public String GetDrLname(){return mDrLname;}
    public String GetDrPhone(){return mDrPhone;}
    public String GetDrProfileImage(){return mDrProfileImage;}
    public String GetUserPhone(){return mUserPhone;}
    public String GetUserCity(){return mUserCity;}
    public String GetAddress1(){return mAddress1;}
    public String GetAddress2(){return mAddress2;}
    public String GetUserZip(){return mUserZip;}
    public String GetStateCode(){return mStateCode;}
    public String GetState(){ return mState;}
    public String GetUserProfileImage(){return mUserProfileImage;}
    public String GetReviewOnOff(){return mReviewOnOff;}
    public String GetChatOnOff(){return mChatOnOff;}
    public String GetAppointmentOnOff(){return mAppointmentOnOff;}
    public String GetYelpRate(){return mYelpRate;}
    public String GetTotalVotes(){return mTotalVotes;}
    public String GetNumOfVotes(){return mNumOfVotes;}
    public String GetLocationID(){return mLocationID;}
    public String GetUserName(){return mUserName;}
    public String GetDrAbout(){return mDrAbout;}
    public String GetLatitude(){return  mLatitude;}
    public String GetLongitude(){return mLongitude;}
    public String GetDisplayName(){return mDisplayName;}
    public String GetLocationHash(){return mLocationHash;}
    public String GetShowFbPage(){return mShowFbPage;}
    public String GetFbPage(){ return mFbPage;}
    public String GetSponserWebsite(){return mSponserWebsite;}
    public String GetSponsorID(){return mSponsorID;}
    public String GetSponsorLogoUrl(){return mSponsorLogoUrl;}

    public void SetUserID(String UserID){mUserID=UserID;}
    public void SetClinicID(String ClinicID){mClinicId=ClinicID;}
    public void SetDrID(String DrID){mDrID=DrID;}
    public void SetUserGroupID(String UserGroupID){mUserGrpID=UserGroupID;}
    public void SetUserFname(String UserFname){mUserFname=UserFname;}
    public void SetUserLname(String UserLname){mUserLname=UserLname;}
    public void SetDrFname(String DrFname){mDrFname=DrFname;}
    public void SetDrMname(String DrMname){mDrMname=DrMname;}
    public void SetDrLname(String DrLname){mDrLname=DrLname;}
    public void SetDrPhone(String DrPhone){mDrPhone=DrPhone;}
    public void SetDrProfileImage(String DrProfileImage){mDrProfileImage=DrProfileImage;}
    public void SetUserPhone(String UserPhone){mUserPhone=UserPhone;}
    public void SetUserCity(String UserCity){mUserCity=UserCity;}
    public void SetAddress1(String Address1){mAddress1=Address1;}
    public void SetAddress2(String Address2){mAddress2=Address2;}
    public void SetUserZip(String UserZip){mUserZip=UserZip;}
    public void SetStateCode(String StateCode){mStateCode=StateCode;}
    public void SetState(String State){mState=State;}
    public void SetUserProfileImage(String UserProfileImage){mUserProfileImage=UserProfileImage;}
    public void SetReviewOnOff(String ReviewOnOff){mReviewOnOff=ReviewOnOff;}
    public void SetChatOnOff(String ChatOnOff){mChatOnOff=ChatOnOff;}
    public void SetAppointmentOnOff(String AppointmentOnOff){mAppointmentOnOff=AppointmentOnOff;}
    public void SetYelpRate(String YelpRate){mYelpRate=YelpRate;}
    public void SetTotalVotes(String TotalVotes){mTotalVotes=TotalVotes;}
    public void SetNumOfVotes(String NumOfVotes){mNumOfVotes=NumOfVotes;}
    public void SetLocationID(String Location_id){mLocationID=Location_id;}
    public void SetUserName(String UserName){mUserName=UserName;}
    public void SetDrAbout(String DrAbout){mDrAbout=DrAbout;}
    public void SetLatitude(String Latitude){mLatitude=Latitude;}
    public void SetLongitude(String Longitude){mLongitude=Longitude;}
    public void SetDisplayName(String DisplayName){mDisplayName=DisplayName;}
    public void SetLocationHash(String LocationHash){mLocationHash=LocationHash;}
    public void SetShowFbPage(String ShowFbPage){mShowFbPage=ShowFbPage;}
    public void SetFbPage(String FbPage){ mFbPage=FbPage;}
    public void SetSponserWebsite(String SponserWebsite){mSponserWebsite=SponserWebsite;}
    public void SetSponsorID(String SponserID){mSponsorID=SponserID;}
    public void SetSponsorLogoUrl(String SponsorUrl){mSponsorLogoUrl=SponsorUrl;}


    @Override
    protected void onPreExecute()
    {

        // Runs on the UI thread before doInBackground; the dialog is kept in mDialog so
        // onPostExecute can dismiss it after the response arrives.
        View customView = LayoutInflater.from(uiContext).inflate(R.layout.main_dialog, null);
        mDialog = new Dialog(uiContext, R.style.Theme_Dialog_Translucent);

        mDialog.setContentView(customView); //Defining custom Layout for dialog box;
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }


    @Override
    protected Vector<SoapObject> doInBackground(String... params)
    {
        // Only params[0] is read and is sent as "id"; executing with no arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        lHashMap = new LinkedHashMap<String,String>();
        result = new Vector<SoapObject>();

        lHashMap.put("id",params[0]);//Id
        // package_id is always sent empty, and the UDID comes from Config.GetApplicationKey rather
        // than from the caller as it does in GetDoctorsList.
        lHashMap.put("package_id","");//Packageid
        lHashMap.put("UDID",Config.GetApplicationKey(uiContext));

        // Same endpoint and namespace resources as the doctor search, with the GetFavourites
        // method name resource selecting the call.
        SOAPConnection Scon = new SOAPConnection(uiContext);
        result = Scon.SOAPConnect(uiContext.getResources().getString(R.string.doctor_api_url), uiContext.getResources().getString(R.string.doctor_soap_namespace),
                uiContext.getResources().getString(R.string.doctor_method_GetFavourites), lHashMap);
        return result;
    }

    @Override
    protected void onPostExecute(final Vector<SoapObject> result)
    {
        super.onPostExecute(result);

        try
        {
                // Logging result.toString() first means a null result throws NullPointerException
                // here; the catch prints it and the dialog is still dismissed below.
                Config.LogV("data",result.toString());
                // Only the first SoapObject is checked for status; an empty vector throws
                // ArrayIndexOutOfBoundsException, which is printed and skips opening Favorites.
                SoapObject soap = result.get(0);

    /* Check for successful and unsuccessful returns from the Server*/
                if (soap.hasProperty("return") && soap.getProperty("return") !=null)
                {
                    Config.LogV("User Has Favorites Set");

                                    // Case-insensitive, so "NOWIFI" or "NoWifi" also shows the
                                    // alert; the repeated hasProperty test is already true because
                                    // of the outer condition.
                                    if (soap.hasProperty("return") && soap.getProperty("return").toString().equalsIgnoreCase(new String("nowifi")))
                                    {
                                           Config.LogV("No wifi" , "message got");
                                           builder=Config.AlertBoxCustom(uiContext, uiContext.getResources().getString(R.string.title_NetworkConnection), uiContext.getResources().getString(R.string.title_NoNetwork));

                                            // The OK button opens the system Settings screen
                                            // through uiContext; the favorites are not fetched
                                            // again afterwards.
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                              @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                  Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                                  intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                  uiContext.startActivity(intent);
                                                }
                                            });

                                            alertDialog = builder.create();
                                            alertDialog.show();
                                    }
                                    else
                                    {
                                        // Any return value other than nowifi parses the whole
                                        // vector; the list is handed to Favorites before its
                                        // activity is started.
                                        mFavoriteList = Doctors.GetFavorites(result);
                                        Favorites.CreateFovoriteList(mFavoriteList);
                                        mIntent = new Intent(uiContext, Favorites.class);
                                        uiContext.startActivity(mIntent);
                                    }

                }
                else
                {
                    // Same steps as the branch above: a missing or null return property still
                    // parses the response and opens Favorites with whatever Doctors.GetFavorites
                    // builds from it.
                    mFavoriteList = Doctors.GetFavorites(result);
                    Favorites.CreateFovoriteList(mFavoriteList);
                    mIntent = new Intent(uiContext, Favorites.class);
                    uiContext.startActivity(mIntent);
                }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so the wait dialog is dismissed on every path, including after a printed
        // exception; mDialog was set in onPreExecute, which runs before onPostExecute on the same
        // instance.
        mDialog.dismiss();
    }
}
