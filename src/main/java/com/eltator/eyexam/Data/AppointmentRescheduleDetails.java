/*
 * Carries one reschedule record as five strings and lets it travel between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back in that same order. A record can also hold
 * a list of other records, set with SetRescheduleAppointmentList. That list is not written to the
 * parcel, so a rebuilt copy has it null.
 */
package com.eltator.eyexam.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltator.eyexam.Common.Config;

import java.util.ArrayList;

public class AppointmentRescheduleDetails implements Parcelable {
    // Web Service Parameter Variable Declaration
    private String mAppId,mReScheduleDate,mRescheduleSchedule,mAppRescheduleId,mDoctorData;

    //Additional Data Variable Declaration
    private ArrayList<AppointmentRescheduleDetails> rescheduleAppointmentList;

    public AppointmentRescheduleDetails(){
    }

    public AppointmentRescheduleDetails(Parcel source) {
        readFromParcel(source);
    }

    public AppointmentRescheduleDetails(int count){

        // The count argument is unused; the list always starts empty.
        rescheduleAppointmentList = new ArrayList<AppointmentRescheduleDetails>();

    }

    //Web Service Parameter Variable Get-Methods
    public String GetmAppId()
    {
        return mAppId;
    }
    public void SetmAppId(String AppId)
    {
        this.mAppId = AppId;
    }
    public String GetmReScheduleDate()
    {
        return mReScheduleDate;
    }
    public void SetmReScheduleDate(String ReScheduleDate)
    {
        this.mReScheduleDate = ReScheduleDate;
    }
    public String GetmRescheduleSchedule()
    {
        return mRescheduleSchedule;
    }
    public void SetmRescheduleSchedule(String AppRescheduleSchedule)
    {
        this.mRescheduleSchedule = AppRescheduleSchedule;
    }
    public String GetmAppRescheduleId()
    {
        return mAppRescheduleId;
    }
    public void SetmAppRescheduleId(String AppRescheduleId)
    {
        this.mAppRescheduleId = AppRescheduleId;
    }

    public String GetmDoctorData()
    {
        return mDoctorData;
    }
    public void SetmDoctorData(String DoctorData)
    {
        this.mDoctorData = DoctorData;
        // Also logs the value through Config.LogV under the tag doctordata on every set.
        Config.LogV("doctordata", DoctorData);
    }

    //Additional Data Get-Methods
    public ArrayList<AppointmentRescheduleDetails> GetRescheduleAppointmentList(){
        return rescheduleAppointmentList;
    }
    public void SetRescheduleAppointmentList(ArrayList<AppointmentRescheduleDetails> rescheduleist){
        // The list is stored by reference. It must not be null, because the loop below calls
        // size() on it; the loop logs each entry's reschedule date.
        this.rescheduleAppointmentList = rescheduleist;

        for (int i = 0 ; i < rescheduleAppointmentList.size();i++)
            Config.LogV("Reschedule-inside",rescheduleAppointmentList.get(i).GetmReScheduleDate());

    }

    @Override
    public int describeContents() {
        // Zero means the parcel content holds no file descriptors.
        return 0;
    }

    // Parcel creator
    public static final Parcelable.Creator<AppointmentRescheduleDetails> CREATOR = new Parcelable.Creator<AppointmentRescheduleDetails>() {
        @Override
        public AppointmentRescheduleDetails createFromParcel(Parcel source) {
            return new AppointmentRescheduleDetails(source);
        }

        @Override
        public AppointmentRescheduleDetails[] newArray(int size) {
            return new AppointmentRescheduleDetails[size];
        }


    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel exactly; swapping two writes would swap those
        // fields on the reading side.
        dest.writeString(mAppId);
        dest.writeString(mReScheduleDate);
        dest.writeString(mRescheduleSchedule);
        dest.writeString(mAppRescheduleId);
        dest.writeString(mDoctorData);

    }


    private void readFromParcel(Parcel source) {
        // Reads the fields in the same order writeToParcel wrote them; a null string that was
        // written comes back as null.
        this.mAppId = source.readString();
        this.mReScheduleDate = source.readString();
        this.mRescheduleSchedule = source.readString();
        this.mAppRescheduleId = source.readString();
        this.mDoctorData = source.readString();


    }

}
