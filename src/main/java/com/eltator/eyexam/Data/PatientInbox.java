/*
 * Holds one inbox message as string fields. These cover its id, title, a separate message title,
 * body, sent date, read status, display name, page URL and type, user type and group id, and the
 * doctor's user id and a separate doctor id. They also hold appointment and location ids, a chat
 * on/off flag, and doctor name, practice, address, city, state, zip, phone and profile image.
 * Setters store their argument as given, and getters return it unchanged, or null before any set.
 * A static list shared by every instance holds the current inbox; the counted constructor resets
 * it to an empty list, and setObjPatientInboxArray replaces it with the caller's list. Because
 * that list is static, it is not serialized with an instance.
 */
package com.eltator.eyexam.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientInbox implements Serializable {
    // Web Service Parameter Variable Declaration
    private String mId,mTitle,mMessage,mSentDate,mReadStatus,mDispalyName,mPageURL,mPageType,mUserType,
            mDoctorUserId,mType,mAppointmentID,mLocationID,mDrName,mPractice,mAddress,mCity,mZip,mPhone,
            mState,mUserProfImage,mDrID,mUserGroupId,mMessageTitle,mChatOnOff;

    //Additional Data Variable Declaration
    private static ArrayList<PatientInbox> patientInboxList;



    public PatientInbox(){
    }
    public PatientInbox(int count){
        // The count argument is unused. Any counted construction discards the shared list, so
        // creating one later wipes the inbox that other code reads.
        patientInboxList = new ArrayList<PatientInbox>();
    }


    //Web Service Parameter Variable Set-Methods
    public void SetId(String Id)
    {
        mId = Id;
    }
    public void SetTitle(String Title)
    {
        mTitle = Title;
    }
    /**
     * Title and message title are two separate fields; setting one leaves the other unchanged.
     */
    public void SetMessageTitle(String MessageTitle)
    {
        mMessageTitle = MessageTitle;
    }
    public void SetMessage(String Message)
    {
        mMessage = Message;
    }
    public void SetSentDate(String SentDate)
    {
        mSentDate = SentDate;
    }
    public void SetReadStatus(String ReadStatus)
    {
        mReadStatus = ReadStatus;
    }
    public void SetDisplayName(String DisplayName)
    {
        // The value goes into mDispalyName, the field GetDisplayName returns.
        mDispalyName = DisplayName;
    }
    public void SetPageURL(String PageURL)
    {
        mPageURL = PageURL;
    }
    public void SetPageType(String PageType)
    {
        mPageType = PageType;
    }
    public void SetUserType(String UserType)
    {
        mUserType = UserType;
    }
    public void SetDoctorUserId(String DoctorUserId)
    {
        // The doctor user id and the doctor id are stored apart, in mDoctorUserId and mDrID.
        mDoctorUserId = DoctorUserId;
    }

    public void SetUserGroupId(String UserGroupId)
    {
        mUserGroupId = UserGroupId;
    }
    public void SetType(String Type)
    {
        mType = Type;
    }
    public void SetAppointmentID(String AppointmentID)
    {
        mAppointmentID = AppointmentID;
    }
    public void SetDrID(String DrID)
    {
        mDrID = DrID;
    }
    public void SetLocationID(String LocationID)
    {
        mLocationID = LocationID;
    }
    public void SetChatOnOff(String ChatOnOff)
    {
        // The flag is kept as a string; nothing here parses it into on or off.
        mChatOnOff = ChatOnOff;
    }
    public void SetDoctorName(String DrName)
    {
        // From here on, setter names differ from field names: SetDoctorName writes mDrName,
        // SetDrPractice writes mPractice, and SetUserProfileImage writes mUserProfImage.
        mDrName = DrName;
    }
    public void SetDrPractice(String Practice)
    {
        mPractice = Practice;
    }
    public void SetAddress(String Address)
    {
        mAddress = Address;
    }
    public void SetCity(String City)
    {
        mCity = City;
    }
    public void SetZip(String Zip)
    {
        mZip = Zip;
    }
    public void SetPhone(String Phone)
    {
        mPhone = Phone;
    }
    public void SetState(String State)
    {
        mState = State;
    }
    public void SetUserProfileImage(String UserProfImage)
    {
        mUserProfImage = UserProfImage;
    }

    //Web Service Parameter Variable Get-Methods
    public String GetId()
    {
        return mId;
    }
    public String GetTitle()
    {
        return mTitle;
    }
    public String GetMessageTitle()
    {
        return mMessageTitle;
    }
    public String GetMessage()
    {
        return mMessage;
    }
    public String GetSentDate()
    {
        return mSentDate;
    }
    public String GetReadStatus()
    {
        return mReadStatus;
    }
    public String GetDisplayName()
    {
        return mDispalyName;
    }
    public String GetPageURL()
    {
        return mPageURL;
    }
    public String GetPageType()
    {
        return mPageType;
    }
    public String GetUserType()
    {
        return mUserType;
    }
    public String GetDoctorUserId()
    {
        return mDoctorUserId;
    }
    public String GetUserGroupId()
    {
        return mUserGroupId;
    }
    public String GetType()
    {
        return mType;
    }
    public String GetAppointmentID()
    {
        return mAppointmentID;
    }
    public String GetDrID()
    {
        return mDrID;
    }
    public String GetLocationID()
    {
        return mLocationID;
    }
    public String GetChatOnOff()
    {
        return mChatOnOff;
    }
    public String GetDoctorName()
    {
        return mDrName;
    }
    public String GetDrPractice()
    {
        return mPractice;
    }
    public String GetAddress()
    {
        return mAddress;
    }
    public String GetCity()
    {
        return mCity;
    }
    public String GetZip()
    {
        return mZip;
    }
    public String GetPhone()
    {
        return mPhone;
    }
    public String GetState()
    {
        return mState;
    }

    public String GetUserProfileImage()
    {
        return mUserProfImage;
    }

    //Additional Data Get-Methods
    public static ArrayList<PatientInbox> getObjPatientInboxArray() {
        // Returns null until the counted constructor or setObjPatientInboxArray has run.
        return patientInboxList;
    }

    public static void setObjPatientInboxArray(ArrayList<PatientInbox> objPatientInbox) {
        // Keeps the caller's list itself, not a copy.
        patientInboxList = objPatientInbox;
    }


}
