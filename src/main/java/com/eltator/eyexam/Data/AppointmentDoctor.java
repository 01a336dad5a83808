/*
 * Keeps the currently chosen doctor's id, location, clinic, type, address and chat info as static
 * strings, so the whole process shares one set of values rather than one per object. Each setter
 * stores its argument as given, and each getter returns it unchanged, or null before the matching
 * setter has run.
 */
package com.eltator.eyexam.Data;

public class AppointmentDoctor {
    // Web Service Parameter Variable Declaration
    private static String mDrId,mLocId,mClinicId,mSingle,mDrAddress;
    private static String mDrChat;

    //Web Service Parameter Variable Set-Methods
    public static void SetDoctorId(String DrId)
    {
        mDrId = DrId;
    }
    public static void SetDoctorLocation(String LocId)
    {
        mLocId = LocId;
    }
    public static void SetDoctorClinic(String ClinicId)
    {
        mClinicId = ClinicId;
    }
    public static void SetDoctorType(String Single)
    {
        mSingle = Single;
    }

    public static void SetDoctorAddress(String Address)
    {
        mDrAddress = Address;
    }

    public static void SetDoctorChatInfo(String ChatInfo)
    {
        mDrChat = ChatInfo;
    }




    //Web Service Parameter Variable Get-Methods
    public static String GetDoctorId()
    {
        return mDrId;
    }


    public static String GetDoctorLocation()
    {
        return mLocId;
    }
    public static String GetDoctorClinic()
    {
        return mClinicId;
    }
    public static String GetDoctorType()
    {
        return mSingle;
    }


    public static String GetDoctorAddress()
    {
        return mDrAddress;
    }


    public static String GetDoctorChatInfo()
    {
        return mDrChat;
    }


}
