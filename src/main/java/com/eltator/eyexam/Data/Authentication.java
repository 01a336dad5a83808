/*
 * Reads a login response into an Authenticate, taking user id, first and last name, email, group
 * id, and failed-login count and date as strings from the first SOAP object. Each field is set
 * only when its property is present and non-null. Any exception is logged and the partly filled
 * object is still returned, so callers never get null and must allow for unset fields.
 */
package com.eltator.eyexam.Data;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.Authenticate;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class Authentication {
    public Authentication(){
    }

    public Authenticate Authenticates(Vector<SoapObject> Response){
        Authenticate auth = new Authenticate();
        SoapObject so;
        try {

            // Only element 0 is read. An empty vector throws here; the catch below logs it, and
            // auth comes back with no fields set.
            so = Response.get(0);
            if (so.hasProperty("user_id")) {
                if (so.getProperty("user_id") != null)
                auth.SetUserId(so.getProperty("user_id").toString());
            }
            if (so.hasProperty("user_fname")) {
                if (so.getProperty("user_fname") != null)
                    auth.SetUserFname(so.getProperty("user_fname").toString());
            }
            if (so.hasProperty("user_lname")) {
                if (so.getProperty("user_lname") != null)
                    auth.SetUserLname(so.getProperty("user_lname").toString());
            }
            if (so.hasProperty("user_email")) {
                if (so.getProperty("user_email") != null)
                    auth.SetUserEmail(so.getProperty("user_email").toString());
            }
            if (so.hasProperty("user_grp_id")) {
                if (so.getProperty("user_grp_id") != null)
                    auth.SetUserGroupId(so.getProperty("user_grp_id").toString());
            }
            if (so.hasProperty("login_failed_count")) {
                if (so.getProperty("login_failed_count") != null)
                    auth.SetUserLoginFailedCount(so.getProperty("login_failed_count").toString());
            }
            if (so.hasProperty("login_failed_date")) {
                if (so.getProperty("login_failed_date") != null)
                    auth.SetUserLoginFailedDate(so.getProperty("login_failed_date").toString());
            }

        } catch (Exception e) {
            Config.LogV("Exception",e.toString());
        }
        return auth;
    }
}
