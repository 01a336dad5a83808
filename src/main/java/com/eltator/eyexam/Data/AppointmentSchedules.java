/*
 * Holds schedule slots with an id, a start time and an abbreviation, plus a static array of slots.
 * The counted constructor allocates that array and setObjAppointmentSchedulesArray fills it by
 * index. setTwoConsecutiveSchedules then pairs the array's indexes into strings, which
 * GetTwoConsecutiveSchedules returns until the next call.
 */
package com.eltator.eyexam.Data;

public class AppointmentSchedules {

    // Web Service Parameter Variable Declaration
    private String mId,mFromTime,mAbbr;
    private static String[] objConsecutiveScheduleIds;
    private static AppointmentSchedules [] objSchedules;

    public AppointmentSchedules(){
    }
    public AppointmentSchedules(int Count){
        objSchedules = new AppointmentSchedules[Count];
    }


    //Web Service Parameter Variable Set-Methods
    public void SetId(String Id)
    {
        mId = Id;
    }
    public void SetFromTime(String FromTime)
    {
        mFromTime = FromTime;
    }
    public void SetAbbrevation(String Abbr)
    {
        mAbbr = Abbr;
    }

    //Web Service Parameter Variable Get-Methods
    public String GetId()
    {
        return mId;
    }
    public String GetFromTime()
    {
        return mFromTime;
    }
    public String GetAbbrevation()
    {
        return mAbbr;
    }

    public static void setTwoConsecutiveSchedules(){
        // Needs the array to be allocated first. The strings it builds hold array positions, not
        // slot ids.
        int ScheduleCount = objSchedules.length;
        if(ScheduleCount % 2 == 0){
            // even meaning equal number of schedules pairing up else odd
            objConsecutiveScheduleIds = new String[ScheduleCount/2];
        }else{
            // last id gets x,END format
            objConsecutiveScheduleIds = new String[(ScheduleCount/2)+1];
        }

        int j = 0;
        // For 5 slots the result has 3 entries: this loop writes "0,1" and "2,3", then the odd
        // branch below writes "4,END". For 4 slots the result is just "0,1" and "2,3", and for no
        // slots it is an empty array.
        for(int i = 0; i< objSchedules.length-1; i+=2){
            objConsecutiveScheduleIds[j] = String.valueOf(i) + "," + String.valueOf(i + 1).toString();
            j++;
        }

        if(ScheduleCount % 2 != 0){
            objConsecutiveScheduleIds[(ScheduleCount/2)] = String.valueOf(((ScheduleCount/2)*2)) + ",END";
        }
    }

    public static String[] GetTwoConsecutiveSchedules(){
        return objConsecutiveScheduleIds;
    }

    public static AppointmentSchedules[] getObjAppointmentSchedulesArray() {
        return objSchedules;
    }

    // Setting Additional Data
    public static void setObjAppointmentSchedulesArray(AppointmentSchedules objAppointmentSchedules, int i) {
        objSchedules[i] = objAppointmentSchedules;

    }


}
