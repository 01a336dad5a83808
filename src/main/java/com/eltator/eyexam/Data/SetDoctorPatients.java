/*
 * The constructor gathers nine request values and hands them to SetDoctorPatient.execute. It reads
 * the patient id from the default shared preferences under "LoggedInUser", using "0" when none is
 * stored, and stamps the current local time as "yyyy-MM-dd HH:mm:ss". A static flag, true at
 * start, is read and set through GetResponse and SetResponse.
 */
package com.eltator.eyexam.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltator.eyexam.Data.APIParser.SetDoctorPatient;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetDoctorPatients {
    private SharedPreferences userSharePref;
    /**
     * The flag is static, so all instances share one value, and it keeps its last setting between
     * requests.
     */
    private static boolean response = true;

    public SetDoctorPatients(Context con,String DrUserID, String CommId, String DrId, String HashKey, String DrLname, String ClinicName, String PhoneNumber){
        userSharePref = PreferenceManager.getDefaultSharedPreferences(con);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String todaysdate = dateformat.format(date);
        String PatientId = userSharePref.getString("LoggedInUser","0");
        String[] Params = new String[9];
        Params[0] = DrUserID;
        Params[1] = PatientId;
        Params[2] = CommId;
        Params[3] = todaysdate;
        Params[4] = DrId;
        Params[5] = HashKey;
        Params[6] = DrLname;
        Params[7] = ClinicName;
        Params[8] = PhoneNumber;
        try {
            SetDoctorPatient svc = new SetDoctorPatient(con);
            svc.execute(Params);


        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean GetResponse(){
        return response;
    }
    public static void SetResponse(boolean ResponseFetch){
        response = ResponseFetch;
    }
}
