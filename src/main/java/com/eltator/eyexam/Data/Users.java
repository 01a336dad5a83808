/*
 * Turns a SOAP user-profile response into an InboxChatUserDetails object and also holds a shared
 * static instance of that type. GetInboxChatUserDetails reads the first SoapObject of the
 * response. For each known property that exists and is non-null, it passes the property's string
 * form to the matching setter of a new object, then returns that object.
 */
package com.eltator.eyexam.Data;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.InboxChatUserDetails;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 *
 * This class provides user specific services 
 */
public class Users {
	
	/**
	 * Created once when the class loads and shared through the static field.
	 * GetInboxChatUserDetails returns a separate new object and does not touch this one.
	 */
	public static InboxChatUserDetails chatDocDetails = new InboxChatUserDetails();
	
	/**
	 * Works on a new object on each call, so the results of separate calls are independent. Unlike
	 * UserDetails.SetUserDetails, this method also reads user_id.
	 */
	public static InboxChatUserDetails GetInboxChatUserDetails (Vector<SoapObject> response) {
		
		InboxChatUserDetails userDetails = new InboxChatUserDetails();
		
		try {
			// An empty vector throws here. The catch logs it, and an object with no setters called
			// is returned rather than null.
			SoapObject soap = response.get(0);
			// A property is copied only when it is present and non-null, so an absent property
			// leaves the object's default. Example: a response with only user_id and user_email
			// yields an object on which only those two setters were called.
			if (soap.hasProperty("user_id")) {
				if (soap.getProperty("user_id") != null){
					String result = soap.getProperty("user_id").toString();
					userDetails.SetUserId(result);
				}
			}
			if (soap.hasProperty("user_username")) {
				if (soap.getProperty("user_username") != null){			
					String result = soap.getProperty("user_username").toString();
					userDetails.SetUserName(result);
				}
			}
			if (soap.hasProperty("user_email")) {
				if (soap.getProperty("user_email") != null){			
					String result = soap.getProperty("user_email").toString();
					userDetails.SetUserEmail(result);
				}
			}
			if (soap.hasProperty("user_gender")) {
				if (soap.getProperty("user_gender") != null){			
					String result = soap.getProperty("user_gender").toString();
					userDetails.SetUserGender(result);
				}
			}
			if (soap.hasProperty("user_insurance")) {
				if (soap.getProperty("user_insurance") != null){			
					String result = soap.getProperty("user_insurance").toString();
					userDetails.SetUserInsurance(result);
				}
			}
			if (soap.hasProperty("display_name")) {
				if (soap.getProperty("display_name") != null){			
					String result = soap.getProperty("display_name").toString();
					userDetails.SetUserDisplayName(result);
				}
			}
			if (soap.hasProperty("user_fname")) {
				if (soap.getProperty("user_fname") != null){			
					String result = soap.getProperty("user_fname").toString();
					userDetails.SetUserFirstName(result);
				}
			}
			if (soap.hasProperty("user_lname")) {
				if (soap.getProperty("user_lname") != null){			
					String result = soap.getProperty("user_lname").toString();
					userDetails.SetUserLastName(result);
				}
			}
			if (soap.hasProperty("user_address1")) {
				if (soap.getProperty("user_address1") != null){			
					String result = soap.getProperty("user_address1").toString();
					userDetails.SetUserAddress1(result);
				}
			}
			if (soap.hasProperty("user_address2")) {
				if (soap.getProperty("user_address2") != null){			
					String result = soap.getProperty("user_address2").toString();
					userDetails.SetUserAddress2(result);
				}
			}
			if (soap.hasProperty("user_mobile")) {
				if (soap.getProperty("user_mobile") != null){			
					String result = soap.getProperty("user_mobile").toString();
					userDetails.SetUserMobile(result);
				}
			}
			if (soap.hasProperty("user_phone")) {
				if (soap.getProperty("user_phone") != null){			
					String result = soap.getProperty("user_phone").toString();
					userDetails.SetUserPhone(result);
				}
			}
			if (soap.hasProperty("user_zip")) {
				if (soap.getProperty("user_zip") != null){			
					String result = soap.getProperty("user_zip").toString();
					userDetails.SetUserZip(result);
				}
			}
			if (soap.hasProperty("user_city")) {
				if (soap.getProperty("user_city") != null){			
					String result = soap.getProperty("user_city").toString();
					userDetails.SetUserCity(result);
				}
			}
			// The state is read from the key "state", not "user_state".
			if (soap.hasProperty("state")) {
				if (soap.getProperty("state") != null){			
					String result = soap.getProperty("state").toString();
					userDetails.SetUserState(result);
				}
			}
			if (soap.hasProperty("user_country")) {
				if (soap.getProperty("user_country") != null){			
					String result = soap.getProperty("user_country").toString();
					userDetails.SetUserCountry(result);
				}
			}
			if (soap.hasProperty("user_profile_img")) {
				if (soap.getProperty("user_profile_img") != null){			
					String result = soap.getProperty("user_profile_img").toString();
					userDetails.SetUserImage(result);
				}
			}
		} catch (Exception ex) {
			// Failures are logged without a stack trace, and the fields set before the failure
			// remain.
			Config.LogV("Exception", ex.toString());
		}
		
		// Returned even after an exception, so a caller cannot tell a failed parse from a response
		// that simply has few properties.
		return userDetails;
	}
}
