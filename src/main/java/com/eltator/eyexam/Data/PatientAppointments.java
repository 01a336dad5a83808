/*
 * Holds one patient appointment as string fields. These cover the appointment id, date, status,
 * added date and from and to times; a user's id, first and last name and group id; the doctor's id
 * and names; the work address lines, city, zip and phone; a display name; and a local time
 * abbreviation. Each field has a plain get and set pair with no checks, so null is stored and
 * returned as given. A static list shared by all instances holds the current set of appointments;
 * both the counted constructor and setObjPatientAppointmentArray replace it. Instances are
 * Serializable, but the static list is not part of any instance's serialized form.
 */
package com.eltator.eyexam.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientAppointments implements Serializable {

    // Web Service Parameter Variable Declaration
    private String
            mAppId,mAppDate,mAppStatus,mUserId,mUserFname,mUserLname,mDateAdded,mFromTime,mToTime,
            mUserGrp_id,mDrId,mDrFname,mDrLname,mWorkAddress1,mWorkAddress2,mWorkCity,mWorkPhone,mWorkZip,
            mDisplayName,mLocalTimeAbbr;


    //Additional Data Variable Declaration
    private static ArrayList<PatientAppointments> patientAppointmentList;


    public PatientAppointments(){
    }
    public PatientAppointments(int count){
        // The count argument is unused. Each call swaps in a new empty list and drops the one that
        // other code may still be reading.
        patientAppointmentList = new ArrayList<PatientAppointments>();
    }


    //Web Service Parameter Variable Get-Methods
    public String GetmUserId()
    {
        return mUserId;
    }
    public void SetmUserId(String UserId)
    {
        this.mUserId = UserId;
    }
    public String GetmUserFname()
    {
        return mUserFname;
    }
    public void SetmUserFname(String UserFname)
    {
        this.mUserFname = UserFname;
    }
    public String GetmUserLname()
    {
        return mUserLname;
    }
    public void SetmUserLname(String UserLname)
    {
        this.mUserLname = UserLname;
    }
    public String GetmAppDate()
    {
        return mAppDate;
    }
    public void SetmAppDate(String AppDate)
    {
        this.mAppDate = AppDate;
    }
    public String GetmAppStatus()
    {
        return mAppStatus;
    }
    public void SetmAppStatus(String AppStatus)
    {
        this.mAppStatus = AppStatus;
    }
    public String GetmAppId()
    {
        return mAppId;
    }
    public void SetmAppId(String AppId)
    {
        this.mAppId = AppId;
    }
    public String GetmDateAdded()
    {
        return mDateAdded;
    }
    public void SetmDateAdded(String DateAdded)
    {
        this.mDateAdded = DateAdded;
    }
    public String GetmFromTime()
    {
        return mFromTime;
    }
    public void SetmFromTime(String FromTime)
    {
        // From and to times are plain strings; nothing here checks their format or whether one
        // comes before the other.
        this.mFromTime = FromTime;
    }
    public String GetmToTime()
    {
        return mToTime;
    }
    public void SetmToTime(String ToTime)
    {
        this.mToTime = ToTime;
    }
    public String GetmWorkPhone()
    {
        return mWorkPhone;
    }
    public void SetmWorkPhone(String WorkPhone)
    {
        this.mWorkPhone = WorkPhone;
    }
    public String GetmWorkZip()
    {
        return mWorkZip;
    }
    public void SetmWorkZip(String WorkZip)
    {
        this.mWorkZip = WorkZip;
    }
    public String GetmWorkCity()
    {
        return mWorkCity;
    }
    public void SetmWorkCity(String WorkCity)
    {
        this.mWorkCity = WorkCity;
    }
    public String GetmDisplayName()
    {
        return mDisplayName;
    }
    public void SetmDisplayName(String DisplayName)
    {
        this.mDisplayName = DisplayName;
    }
    public String GetmLocalTimeAbbr()
    {
        return mLocalTimeAbbr;
    }
    /**
     * The abbreviation is only stored as text; nothing here applies it to the from or to times.
     */
    public void SetmLocalTimeAbbr(String LocalTimeAbbr)
    {
        this.mLocalTimeAbbr = LocalTimeAbbr;
    }

    public String GetmDrId()
    {
        return mDrId;
    }
    public void SetmDrId(String DrId)
    {
        this.mDrId = DrId;
    }

    public String GetmUserGrp_id()
    {
        return mUserGrp_id;
    }
    public void SetmUserGrp_id(String UserGrp_id)
    {
        this.mUserGrp_id = UserGrp_id;
    }

    public String GetmDrLname()
    {
        return mDrLname;
    }
    public void SetmDrLname(String DrLname)
    {
        this.mDrLname = DrLname;
    }

    public String GetmDrFname()
    {
        return mDrFname;
    }
    public void SetmDrFname(String DrFname)
    {
        this.mDrFname = DrFname;
    }

    public String GetmWorkAddress1()
    {
        return mWorkAddress1;
    }
    public void SetmWorkAddress1(String WorkAddress1)
    {
        this.mWorkAddress1 = WorkAddress1;
    }



    //Additional Data Get-Methods

    public static void setObjPatientAppointmentArray(ArrayList<PatientAppointments> objPatientAppointment) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getObjPatientPatientAppointmentsArray.
        patientAppointmentList = objPatientAppointment;
    }

    public static ArrayList<PatientAppointments> getObjPatientPatientAppointmentsArray() {
        // Returns null until either the counted constructor or the setter above has run.
        return patientAppointmentList;
    }


    public String GetmWorkAddress2()
    {
        return mWorkAddress2;
    }
    public void SetmWorkAddress2(String WorkAddress2)
    {
        this.mWorkAddress2 = WorkAddress2;
    }


}
