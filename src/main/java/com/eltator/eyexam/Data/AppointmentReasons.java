/*
 * Holds reason id and text pairs, plus one static array of them shared by the class: the counted
 * constructor allocates that array and setObjAppointmentReasonsArray fills it slot by slot.
 */
package com.eltator.eyexam.Data;

public class AppointmentReasons {

    // Web Service Parameter Variable Declaration
    private String mReasonId,mReasonText;

    private static AppointmentReasons [] objReasonArrays;

    public AppointmentReasons(){
    }
    public AppointmentReasons(int Count){
        // Each counted construction replaces the shared array and drops any stored entries. It
        // must run before any setObj call, and indexes must stay within 0 to Count-1.
        objReasonArrays = new AppointmentReasons[Count];
    }


    //Web Service Parameter Variable Set-Methods
    public void SetId(String Id)
    {
        mReasonId = Id;
    }
    public void SetReason(String Name)
    {
        mReasonText = Name;
    }

    //Web Service Parameter Variable Get-Methods
    public String GetId()
    {
        return mReasonId;
    }
    public String GetReason()
    {
        return mReasonText;
    }

    public static AppointmentReasons[] getObjAppointmentReasonsArray() {
        return objReasonArrays;
    }

    // Setting Additional Data
    public static void setObjAppointmentReasonsArray(AppointmentReasons objAppointmentReasons, int i) {
        objReasonArrays[i] = objAppointmentReasons;
    }


}
