/*
 * Turns SOAP responses, given as a Vector of ksoap2 SoapObject rows, into the app's model objects:
 * doctor lists, single doctor details, VSP doctor entries, clinic doctors, promotions, clinic
 * doctor details and favorites. It also builds a patient-registration record and a user record
 * from positional string arrays. Every static parser follows one pattern. It creates a model,
 * checks each expected property by name, copies its value as a string through a setter, then
 * returns the model or adds it to a list. Parsing exceptions are caught inside each parser, so
 * what the caller gets back after a failure differs by method. The only instance state is the two
 * fields filled by the array-based builders.
 */
package com.eltator.eyexam.Data;

import com.eltator.eyexam.Common.Config;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctors;
import com.eltator.eyexam.Data.APIParser.GetClinicDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.GetDoctorsList;
import com.eltator.eyexam.Data.APIParser.GetFavorites;
import com.eltator.eyexam.Data.APIParser.GetPromotionDetails;
import com.eltator.eyexam.Data.APIParser.GetVSPDoctorsDetails;
import com.eltator.eyexam.Data.APIParser.PatientRegister;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * Mixes two kinds of members. The static parsers need no instance and share nothing. The two
 * instance builders each overwrite one field with the object they return, so a Doctors instance
 * remembers only the last patient and the last user it built.
 */
public class Doctors {
	/**
	 * Holds the UserDetails made by the latest SetUserDetails call; it is null until that method
	 * runs and is replaced, not merged, on each call.
	 */
	private UserDetails user;
	/**
	 * Holds the PatientRegister made by the latest SetPatientDetails call; null until then, and
	 * overwritten by every later call.
	 */
	private PatientRegister patient;

	/**
	 * Maps every row of the response to one GetDoctorsList, in response order, copying up to 41
	 * named properties as strings. A null response gives an empty list, never null. A row that
	 * throws ends parsing, and the list keeps only the rows finished before it.
	 */
	public static ArrayList<GetDoctorsList> GetDoctorList(Vector<SoapObject> response) {
		// The list is created before the null check, so callers can iterate the result without a
		// null test even when the request produced no response.
		ArrayList<GetDoctorsList> getDoctorList = new ArrayList<GetDoctorsList>();

		if (response != null) {
			try {
				// Each field is copied only when the row has that property and its value is not
				// null. Otherwise the setter is not called and the model keeps whatever default it
				// starts with, so a missing field and a null one look the same to callers.
				for (int i = 0; i < response.size(); i++) {
					// Rows are read by index, so the output order matches the server's order; the
					// result list is never sorted or deduplicated here, and two identical rows
					// give two equal models.
					SoapObject soap = response.get(i);
					// A fresh model for each row keeps rows from leaking values into one another;
					// a field absent in row 2 stays at the model's default and never shows row 1's
					// value.
					GetDoctorsList doctorList = new GetDoctorsList();

					// The hasProperty test must come before getProperty, because ksoap2 throws
					// when getProperty is asked for a name the row does not have; without it one
					// missing field would push the whole loop into the catch and drop every later
					// row.
					if (soap.hasProperty("user_id")) {
						if(soap.getProperty("user_id") != null) {
							// toString turns whatever object the SOAP layer returns into text, so
							// an id sent as 42 is stored as "42" and any numeric use needs parsing
							// by the caller.
							doctorList.SetUserId(soap.getProperty("user_id").toString());}
					}
					if (soap.hasProperty("user_username")) {
						if(soap.getProperty("user_username") != null) {
							doctorList.SetUserName(soap.getProperty("user_username").toString());}
					}
					if (soap.hasProperty("user_email")) {
						if(soap.getProperty("user_email") != null) {
							doctorList.SetUserEmail(soap.getProperty("user_email").toString());}
					}
					if (soap.hasProperty("user_profile_img")) {
						if(soap.getProperty("user_profile_img") != null) {
							doctorList.SetUserProfileImage(soap.getProperty("user_profile_img").toString());}
					}
					if (soap.hasProperty("user_fname")) {
						if(soap.getProperty("user_fname") != null) {
							doctorList.SetUserFname(soap.getProperty("user_fname").toString());}
					}
					if (soap.hasProperty("user_lname")) {
						if(soap.getProperty("user_lname") != null) {
							doctorList.SetUserLName(soap.getProperty("user_lname").toString());}
					}
					if (soap.hasProperty("user_address1")) {
						if(soap.getProperty("user_address1") != null) {
							doctorList.SetUserAddress1(soap.getProperty("user_address1").toString());}
					}
					if (soap.hasProperty("user_address2")) {
						if(soap.getProperty("user_address2") != null) {
							doctorList.SetUserAddress2(soap.getProperty("user_address2").toString());}
					}
					if (soap.hasProperty("user_mobile")) {
						if(soap.getProperty("user_mobile") != null) {
							doctorList.SetUserMobile(soap.getProperty("user_mobile").toString());}
					}
					if (soap.hasProperty("user_phone")) {
						if(soap.getProperty("user_phone") != null) {
							doctorList.SetUserPhone(soap.getProperty("user_phone").toString());}
					}
					if (soap.hasProperty("user_zip")) {
						if(soap.getProperty("user_zip") != null) {
							doctorList.SetUserZip(soap.getProperty("user_zip").toString());}
					}
					if (soap.hasProperty("user_city")) {
						if(soap.getProperty("user_city") != null) {
							doctorList.SetUserCity(soap.getProperty("user_city").toString());}
					}
					if (soap.hasProperty("state")) {
						if(soap.getProperty("state") != null) {
							doctorList.SetState(soap.getProperty("state").toString());}
					}
					if (soap.hasProperty("statecode")) {
						if(soap.getProperty("statecode") != null) {
							doctorList.SetStateCode(soap.getProperty("statecode").toString());}
					}
					if (soap.hasProperty("package_id")) {
						if(soap.getProperty("package_id") != null) {
							doctorList.SetPackageId(soap.getProperty("package_id").toString());}
					}
					if (soap.hasProperty("dr_about")) {
						if(soap.getProperty("dr_about") != null) {
							doctorList.SetDrAbout(soap.getProperty("dr_about").toString());}
					}
					// Both vote values stay strings, for example "37" and "9"; any average or
					// comparison is left to whoever reads the model, and parsing may fail if the
					// server sends an empty value.
					if (soap.hasProperty("total_votes")) {
						if(soap.getProperty("total_votes") != null) {
							doctorList.SetTotalVotes(soap.getProperty("total_votes").toString());}
					}
					if (soap.hasProperty("num_of_votes")) {
						if(soap.getProperty("num_of_votes") != null) {
							doctorList.SetNumOfVotes(soap.getProperty("num_of_votes").toString());}
					}
					// Latitude and longitude are copied as raw text such as "40.71" and "-74.00",
					// not as numbers, so a map or distance calculation must convert them first.
					if (soap.hasProperty("latitude")) {
						if(soap.getProperty("latitude") != null) {
							doctorList.SetLatitude(soap.getProperty("latitude").toString());}
					}
					if (soap.hasProperty("longitude")) {
						if(soap.getProperty("longitude") != null) {
							doctorList.SetLongitude(soap.getProperty("longitude").toString());}
					}
					if (soap.hasProperty("user_insurance")) {
						if(soap.getProperty("user_insurance") != null) {
							doctorList.SetUserInsurance(soap.getProperty("user_insurance").toString());
						}
					}
					if (soap.hasProperty("review_on_off")) {
						if(soap.getProperty("review_on_off") != null) {
							doctorList.SetReviewOnOff(soap.getProperty("review_on_off").toString());
						}
					}
					if (soap.hasProperty("chat_on_off")) {
						if(soap.getProperty("chat_on_off") != null) {
							doctorList.SetChatOnOff(soap.getProperty("chat_on_off").toString());
						}
					}
					if (soap.hasProperty("appointment_on_off")) {
						if(soap.getProperty("appointment_on_off") != null) {
							doctorList.SetAppointmentOnOff(soap.getProperty("appointment_on_off").toString());
						}
					}
					if (soap.hasProperty("display_name")) {
						if(soap.getProperty("display_name") != null) {
							doctorList.SetDisplayName(soap.getProperty("display_name").toString());
						}
					}
					if (soap.hasProperty("dr_fname")) {
						if(soap.getProperty("dr_fname") != null) {
							doctorList.SetDrFname(soap.getProperty("dr_fname").toString());
						}
					}
					if (soap.hasProperty("dr_lname")) {
						if(soap.getProperty("dr_lname") != null) {
							doctorList.SetDrLname(soap.getProperty("dr_lname").toString());
						}
					}
					if (soap.hasProperty("dr_mname")) {
						if(soap.getProperty("dr_mname") != null) {
							doctorList.SetDrMname(soap.getProperty("dr_mname").toString());
						}
					}
					if (soap.hasProperty("dr_profile_img")) {
						if(soap.getProperty("dr_profile_img") != null) {
							doctorList.SetDrProfileImage(soap.getProperty("dr_profile_img").toString());
						}
					}
					if (soap.hasProperty("user_grp_id")) {
						if(soap.getProperty("user_grp_id") != null) {
							doctorList.SetUserGrpId(soap.getProperty("user_grp_id").toString());
						}
					}
					if (soap.hasProperty("dr_id")) {
						if(soap.getProperty("dr_id") != null) {
							doctorList.SetDrId(soap.getProperty("dr_id").toString());
						}
					}
					if (soap.hasProperty("location_id")) {
						if(soap.getProperty("location_id") != null) {
							doctorList.SetLocatioId(soap.getProperty("location_id").toString());
						}
					}
					if (soap.hasProperty("location_hash")) {
						if(soap.getProperty("location_hash") != null) {
							doctorList.SetLocationHash(soap.getProperty("location_hash").toString());
						}
					}
					if (soap.hasProperty("yelp_rate")) {
						if(soap.getProperty("yelp_rate") != null) {
							doctorList.SetYelpRate(soap.getProperty("yelp_rate").toString());
						}
					}
					if (soap.hasProperty("yelp_rate_updated")) {
						if(soap.getProperty("yelp_rate_updated") != null) {
							doctorList.SetYelpRateUpdated(soap.getProperty("yelp_rate_updated").toString());
						}
					}
					if (soap.hasProperty("type")) {
						if(soap.getProperty("type") != null) {
							doctorList.SetType(soap.getProperty("type").toString());
						}
					}
					// Distance is taken exactly as the server formats it; the parser does no unit
					// conversion or rounding.
					if (soap.hasProperty("distance")) {
						if(soap.getProperty("distance") != null) {
							doctorList.SetDistance(soap.getProperty("distance").toString());
						}
					}
					if (soap.hasProperty("dr_cnt")) {
						if(soap.getProperty("dr_cnt") != null) {
							doctorList.SetDrCount(soap.getProperty("dr_cnt").toString());
						}
					}
					if (soap.hasProperty("dr_id_single")) {
						if(soap.getProperty("dr_id_single") != null) {
							doctorList.SetDrIdSingle(soap.getProperty("dr_id_single").toString());
						}
					}
					// The model is added only after all of its fields are read; a row that throws
					// partway is never added, so the list never holds a half-filled model from the
					// failing row.
					getDoctorList.add(doctorList);
				}
			} catch (Exception e) {
				// On the first exception the loop stops and the trace is printed; with 5 rows
				// where row index 3 throws, the method returns the 3 models for indexes 0, 1 and
				// 2.
				e.printStackTrace();
			}
		}
		// The result is the empty list for a null response and otherwise the rows parsed before
		// any failure.
		return getDoctorList;
	}

	/**
	 * Reads only the first row of the response into one GetDoctorsDetails, copying up to 13 user
	 * and address properties; any later rows are ignored.
	 */
	public static GetDoctorsDetails GetDoctorDetails(Vector<SoapObject> response) {

		// Starting from null means a null response returns null here, unlike the list parsers, so
		// callers of this method need a null test.
		GetDoctorsDetails doctorDetails = null;
		if (response != null) {
			try {
				// Fetching row 0 comes before creating the model, so an empty vector throws here,
				// the catch runs, and the method still returns null rather than a blank object.
				SoapObject soap = response.get(0);
				// Once the model exists it is what gets returned, even if a later step throws;
				// callers may then receive an object where only the fields read before the failure
				// are set.
				doctorDetails = new GetDoctorsDetails();
				if (soap.hasProperty("user_id")) {
					if (soap.getProperty("user_id") != null)
						doctorDetails.SetUserId(soap.getProperty("user_id")
								.toString());
				}
				if (soap.hasProperty("user_username")) {
					if (soap.getProperty("user_username") != null)
						doctorDetails.SetUserName(soap.getProperty(
								"user_username").toString());
				}
				if (soap.hasProperty("user_email")) {
					if (soap.getProperty("user_email") != null)
						doctorDetails.SetUserEmail(soap.getProperty("user_email")
								.toString());
				}
				if (soap.hasProperty("user_profile_img")) {
					if (soap.getProperty("user_profile_img") != null)
						doctorDetails.SetUserProfileImage(soap.getProperty(
								"user_profile_img").toString());
				}
				if (soap.hasProperty("user_fname")) {
					if (soap.getProperty("user_fname") != null)
						doctorDetails.SetUserFname(soap.getProperty("user_fname")
								.toString());
				}
				if (soap.hasProperty("user_lname")) {
					if (soap.getProperty("user_lname") != null)
						doctorDetails.SetUserLName(soap.getProperty("user_lname")
								.toString());
				}
				if (soap.hasProperty("user_address1")) {
					if (soap.getProperty("user_address1") != null)
						doctorDetails.SetUserAddress1(soap.getProperty(
								"user_address1").toString());
				}
				if (soap.hasProperty("user_address2")) {
					if (soap.getProperty("user_address2") != null)
						doctorDetails.SetUserAddress2(soap.getProperty(
								"user_address2").toString());
				}
				if (soap.hasProperty("user_mobile")) {
					if (soap.getProperty("user_mobile") != null)
						doctorDetails.SetUserMobile(soap.getProperty("user_mobile")
								.toString());
				}
				if (soap.hasProperty("user_phone")) {
					if (soap.getProperty("user_phone") != null)
						doctorDetails.SetUserPhone(soap.getProperty("user_phone")
								.toString());
				}
				if (soap.hasProperty("user_zip")) {
					if (soap.getProperty("user_zip") != null)
						doctorDetails.SetUserZip(soap.getProperty("user_zip")
								.toString());
				}
				if (soap.hasProperty("user_city")) {
					if (soap.getProperty("user_city") != null)
						doctorDetails.SetUserCity(soap.getProperty("user_city")
								.toString());
				}
				if (soap.hasProperty("state")) {
					if (soap.getProperty("state") != null)
						doctorDetails.SetState(soap.getProperty("state").toString());
				}
				if (soap.hasProperty("statecode")) {
					if (soap.getProperty("statecode") != null)
						doctorDetails.SetStateCode(soap.getProperty("statecode")
								.toString());
				}
			} catch (Exception e) {
				// Failures are printed, not rethrown, so the only sign of trouble to the caller is
				// a null or partly filled result.
				e.printStackTrace();
			}
		}
		return doctorDetails;
	}

	/**
	 * Maps each row to a GetVSPDoctorsDetails holding address, phone, state, qualification and the
	 * doctor's three name parts, nine fields in all. No id property is read here, so these models
	 * cannot be matched back to a doctor id through this parser.
	 */
	public static ArrayList<GetVSPDoctorsDetails> GetVSPDoctorsDetails(Vector<SoapObject> response) {
		ArrayList<GetVSPDoctorsDetails> getDoctorList = new ArrayList<GetVSPDoctorsDetails>();

		// A null response skips parsing and the empty list is returned.
		if (response != null) {
			try {
				for (int i = 0; i < response.size(); i++) {
					SoapObject soap = response.get(i);
					GetVSPDoctorsDetails doctorList = new GetVSPDoctorsDetails();
					if (soap.hasProperty("user_address1")) {
						if(soap.getProperty("user_address1") != null) {
							doctorList.SetUserAddress1(soap.getProperty("user_address1").toString());}
					}
					if (soap.hasProperty("user_phone")) {
						if(soap.getProperty("user_phone") != null) {
							doctorList.SetUserPhone(soap.getProperty("user_phone").toString());}
					}
					if (soap.hasProperty("user_zip")) {
						if(soap.getProperty("user_zip") != null) {
							doctorList.SetUserZip(soap.getProperty("user_zip").toString());}
					}
					if (soap.hasProperty("user_city")) {
						if(soap.getProperty("user_city") != null) {
							doctorList.SetUserCity(soap.getProperty("user_city").toString());}
					}
					if (soap.hasProperty("state")) {
						if(soap.getProperty("state") != null) {
							doctorList.SetState(soap.getProperty("state").toString());}
					}
					if (soap.hasProperty("dr_qualification")) {
						if(soap.getProperty("dr_qualification") != null) {
							doctorList.SetDrQualification(soap.getProperty("dr_qualification").toString());}
					}
					if (soap.hasProperty("dr_fname")) {
						if(soap.getProperty("dr_fname") != null) {
							doctorList.SetDrFname(soap.getProperty("dr_fname").toString());}
					}
					if (soap.hasProperty("dr_mname")) {
						if(soap.getProperty("dr_mname") != null) {
							doctorList.SetDrMname(soap.getProperty("dr_mname").toString());}
					}
					if (soap.hasProperty("dr_lname")) {
						if(soap.getProperty("dr_lname") != null) {
							doctorList.SetDrLname(soap.getProperty("dr_lname").toString());}
					}
					// Each row is added after its nine checks, so the list length equals the
					// number of rows parsed before any exception.
					getDoctorList.add(doctorList);
				}
			} catch (Exception e) {
				// An exception stops the loop and prints its trace; rows already added stay in the
				// returned list.
				e.printStackTrace();
			}
		}
		return getDoctorList;
	}

	/**
	 * Maps each row to a GetClinicDoctors with doctor identity, qualification, status, vote
	 * counts, rating, social page, sponsor and appointment fields; it returns an empty list for a
	 * null response.
	 */
	public static ArrayList<GetClinicDoctors> GetClinicDoctors(Vector<SoapObject> response) {
		ArrayList<GetClinicDoctors> getDoctorList = new ArrayList<GetClinicDoctors>();

		if (response != null) {
			try {
				for (int i = 0; i < response.size(); i++) {
					SoapObject soap = response.get(i);
					GetClinicDoctors doctorList = new GetClinicDoctors();

					if (soap.hasProperty("dr_id")) {
						if(soap.getProperty("dr_id") != null){
							doctorList.SetDrId(soap.getProperty("dr_id").toString());}
					}
					if (soap.hasProperty("dr_fname")) {
						if(soap.getProperty("dr_fname") != null){
							doctorList.SetDrFname(soap.getProperty("dr_fname").toString());}
					}
					if (soap.hasProperty("dr_mname")) {
						if(soap.getProperty("dr_mname") != null){
							doctorList.SetDrMname(soap.getProperty("dr_mname").toString());}
					}
					if (soap.hasProperty("dr_lname")) {
						if(soap.getProperty("dr_lname") != null){
							doctorList.SetDrLname(soap.getProperty("dr_lname").toString());}
					}
					if (soap.hasProperty("dr_qualification")) {
						if(soap.getProperty("dr_qualification") != null){
							doctorList.SetDrQualification(soap.getProperty("dr_qualification").toString());}
					}
					// dr_status is kept as the server's text; this parser attaches no meaning to
					// its values.
					if (soap.hasProperty("dr_status")) {
						if(soap.getProperty("dr_status") != null){
							doctorList.SetDrStatus(soap.getProperty("dr_status").toString());}
					}
					if (soap.hasProperty("total_votes")) {
						if(soap.getProperty("total_votes") != null){
							doctorList.SetTotalVotes(soap.getProperty("total_votes").toString());}
					}
					if (soap.hasProperty("num_of_votes")) {
						if(soap.getProperty("num_of_votes") != null){
							doctorList.SetNumOfVotes(soap.getProperty("num_of_votes").toString());}
					}
					if (soap.hasProperty("dr_profile_img")) {
						if(soap.getProperty("dr_profile_img") != null){
							doctorList.SetDrProfileImage(soap.getProperty("dr_profile_img").toString());}
					}
					if (soap.hasProperty("dr_about")) {
						if(soap.getProperty("dr_about") != null){
							doctorList.SetDrAbout(soap.getProperty("dr_about").toString());}
					}
					// The rating and its update value are both copied as strings with no parsing
					// or formatting.
					if (soap.hasProperty("yelp_rate")) {
						if(soap.getProperty("yelp_rate") != null){
							doctorList.SetYelpRate(soap.getProperty("yelp_rate").toString());}
					}
					if (soap.hasProperty("yelp_rate_updated")) {
						if(soap.getProperty("yelp_rate_updated") != null){
							doctorList.SetYelpRateUpdated(soap.getProperty("yelp_rate_updated").toString());}
					}
					if (soap.hasProperty("show_fb_page")) {
						if(soap.getProperty("show_fb_page") != null){
							doctorList.SetShowFbPage(soap.getProperty("show_fb_page").toString());}
					}
					if (soap.hasProperty("fb_page")) {
						if(soap.getProperty("fb_page") != null){
							doctorList.SetFbPage(soap.getProperty("fb_page").toString());}
					}
					if (soap.hasProperty("sponsor_website")) {
						if(soap.getProperty("sponsor_website") != null){
							doctorList.SetSponsorWebsite(soap.getProperty("sponsor_website").toString());}
					}
					if (soap.hasProperty("sponsor_id")) {
						if(soap.getProperty("sponsor_id") != null){
							doctorList.SetSponserID(soap.getProperty("sponsor_id").toString());}
					}
					if (soap.hasProperty("sponsor_logo_url")) {
						if(soap.getProperty("sponsor_logo_url") != null){
							doctorList.SetSponsorLogoUrl(soap.getProperty("sponsor_logo_url").toString());}
					}
					if (soap.hasProperty("appointment_on_off")) {
						if(soap.getProperty("appointment_on_off") != null){
							doctorList.SetAppointmentOnOff(soap.getProperty("appointment_on_off").toString());}
					}
					// Adding at the end of the row keeps the same rule as the other list parsers:
					// a failing row is left out, earlier rows remain.
					getDoctorList.add(doctorList);
				}
			} catch (Exception e) {
				// The loop ends on the first exception; the trace is printed and the partial list
				// is returned.
				e.printStackTrace();
			}
		}
		return getDoctorList;
	}

	/**
	 * Maps each row to a GetPromotionDetails with id, title, content, send date and page URL. It
	 * differs from the other list parsers only in how errors are reported, which is through
	 * Config.LogV.
	 */
	public static ArrayList<GetPromotionDetails> GetPromotions(Vector<SoapObject> response) {
		ArrayList<GetPromotionDetails> getPromotionList = new ArrayList<GetPromotionDetails>();

		// A null response returns the empty list.
		if (response != null) {
			try {
				for (int i = 0; i < response.size(); i++) {
					SoapObject soap = response.get(i);
					GetPromotionDetails promotionList = new GetPromotionDetails();

					if (soap.hasProperty("promotion_id")) {
						if(soap.getProperty("promotion_id") != null) {
							promotionList.setPromotion_Id(soap.getProperty("promotion_id").toString());}
					}
					if (soap.hasProperty("promotion_title")) {
						if(soap.getProperty("promotion_title") != null){
							promotionList.setPromotion_Title(soap.getProperty("promotion_title").toString());}
					}
					if (soap.hasProperty("promotion_content")) {
						if(soap.getProperty("promotion_content") != null){
							promotionList.setPromotion_Content(soap.getProperty("promotion_content").toString());}
					}
					// The send date is stored as the raw string from the server; no date parsing
					// happens, so a badly formatted date cannot make this parser fail.
					if (soap.hasProperty("promotion_send_date")) {
						if(soap.getProperty("promotion_send_date") != null){
							promotionList.setPromotion_Send_Date(soap.getProperty("promotion_send_date").toString());}
					}
					if (soap.hasProperty("page_url")) {
						if(soap.getProperty("page_url") != null){
							promotionList.setPage_Url(soap.getProperty("page_url").toString());}
					}
					// Each promotion is appended after its five fields are read, keeping server
					// order.
					getPromotionList.add(promotionList);
				}
			} catch (Exception e) {
				// The exception text is passed to Config.LogV with a "Promo = " prefix; the
				// promotions parsed before the failure are still returned.
				Config.LogV("Promo = "+e.toString());
			}
		}
		return getPromotionList;
	}

	/**
	 * Reads only the first row into one GetClinicDoctorsDetails, covering doctor, user, address,
	 * vote, switch, rating, location, social page and sponsor properties.
	 */
	public static GetClinicDoctorsDetails GetClinicDoctorsDetails(Vector<SoapObject> response) {
		// The model is created before any check, so this method never returns null. A null or
		// empty response gives an object on which no setter was called, and callers must tell "no
		// data" from "data" by its fields.
		GetClinicDoctorsDetails clinicDoctor = new GetClinicDoctorsDetails();
		if (response != null) {
			try {
				// An empty vector makes this get throw; the catch logs it and the blank model from
				// above is returned.
				SoapObject soap = response.get(0);
				if (soap.hasProperty("dr_id")) {
					if(soap.getProperty("dr_id") != null){
						clinicDoctor.setDrID(soap.getProperty("dr_id").toString());}
				}
				if (soap.hasProperty("dr_fname")) {
					if(soap.getProperty("dr_fname") != null){
						clinicDoctor.setDrFname(soap.getProperty("dr_fname").toString());}
				}
				if (soap.hasProperty("dr_mname")) {
					if(soap.getProperty("dr_mname") != null){
						clinicDoctor.setDrMname(soap.getProperty("dr_mname").toString());}
				}
				if (soap.hasProperty("dr_lname")) {
					if(soap.getProperty("dr_lname") != null){
						clinicDoctor.setDrLname(soap.getProperty("dr_lname").toString());}
				}
				if (soap.hasProperty("dr_qualification")) {
					if(soap.getProperty("dr_qualification") != null){
						clinicDoctor.setDrQualification(soap.getProperty("dr_qualification").toString());}
				}
				if (soap.hasProperty("dr_speciality")) {
					if(soap.getProperty("dr_speciality") != null){
						clinicDoctor.setDrSpeciality(soap.getProperty("dr_speciality").toString());}
				}
				if (soap.hasProperty("dr_about")) {
					if(soap.getProperty("dr_about") != null){
						clinicDoctor.setDrAbout(soap.getProperty("dr_about").toString());}
				}
				if (soap.hasProperty("display_name")) {
					if(soap.getProperty("display_name") != null){
						clinicDoctor.setDisplayName(soap.getProperty("display_name").toString());}
				}
				if (soap.hasProperty("user_id")) {
					if(soap.getProperty("user_id") != null){
						clinicDoctor.setUserID(soap.getProperty("user_id").toString());}
				}
				if (soap.hasProperty("user_username")) {
					if(soap.getProperty("user_username") != null){
						clinicDoctor.setUserName(soap.getProperty("user_username").toString());}
				}
				if (soap.hasProperty("user_address1")) {
					if(soap.getProperty("user_address1") != null){
						clinicDoctor.setUserAddress1(soap.getProperty("user_address1").toString());}
				}
				if (soap.hasProperty("user_address2")) {
					if(soap.getProperty("user_address2") != null){
						clinicDoctor.setUserAddress2(soap.getProperty("user_address2").toString());}
				}
				if (soap.hasProperty("user_mobile")) {
					if(soap.getProperty("user_mobile") != null){
						clinicDoctor.setUserMobile(soap.getProperty("user_mobile").toString());}
				}
				if (soap.hasProperty("user_phone")) {
					if(soap.getProperty("user_phone") != null){
						clinicDoctor.setUserPhone(soap.getProperty("user_phone").toString());}
				}
				if (soap.hasProperty("user_zip")) {
					if(soap.getProperty("user_zip") != null){
						clinicDoctor.setUserZip(soap.getProperty("user_zip").toString());}
				}
				if (soap.hasProperty("user_city")) {
					if(soap.getProperty("user_city") != null){
						clinicDoctor.setUserCity(soap.getProperty("user_city").toString());}
				}
				// Both statecode and state are copied when present, so the model may hold a state
				// code and a state name side by side, each independent of the other.
				if (soap.hasProperty("statecode")) {
					if(soap.getProperty("statecode") != null){
						clinicDoctor.setStateCode(soap.getProperty("statecode").toString());}
				}
				if (soap.hasProperty("total_votes")) {
					if(soap.getProperty("total_votes") != null){
						clinicDoctor.setTotalVotes(soap.getProperty("total_votes").toString());}
				}
				if (soap.hasProperty("num_of_votes")) {
					if(soap.getProperty("num_of_votes") != null){
						clinicDoctor.setNumOfVotes(soap.getProperty("num_of_votes").toString());}
				}
				if (soap.hasProperty("review_on_off")) {
					if(soap.getProperty("review_on_off") != null){
						clinicDoctor.setReviewOnOff(soap.getProperty("review_on_off").toString());}
				}
				if (soap.hasProperty("chat_on_off")) {
					if(soap.getProperty("chat_on_off") != null){
						clinicDoctor.setChatOnOff(soap.getProperty("chat_on_off").toString());}
				}
				if (soap.hasProperty("store_on_off")) {
					if(soap.getProperty("store_on_off") != null){
						clinicDoctor.setStoreOnOff(soap.getProperty("store_on_off").toString());}
				}
				if (soap.hasProperty("appointment_on_off")) {
					if(soap.getProperty("appointment_on_off") != null){
						clinicDoctor.setAppointmentOnOff(soap.getProperty("appointment_on_off").toString());}
				}
				if (soap.hasProperty("yelp_rate")) {
					if(soap.getProperty("yelp_rate") != null){
						clinicDoctor.setYelpRate(soap.getProperty("yelp_rate").toString());}
				}
				if (soap.hasProperty("yelp_rate_updated")) {
					if(soap.getProperty("yelp_rate_updated") != null){
						clinicDoctor.setYelpRateUpdated(soap.getProperty("yelp_rate_updated").toString());}
				}
				if (soap.hasProperty("user_profile_img")) {
					if(soap.getProperty("user_profile_img") != null){
						clinicDoctor.setUserProfileImage(soap.getProperty("user_profile_img").toString());}
				}
				if (soap.hasProperty("user_fname")) {
					if(soap.getProperty("user_fname") != null){
						clinicDoctor.setUserFname(soap.getProperty("user_fname").toString());}
				}
				if (soap.hasProperty("user_lname")) {
					if(soap.getProperty("user_lname") != null){
						clinicDoctor.setUserLname(soap.getProperty("user_lname").toString());}
				}
				if (soap.hasProperty("state")) {
					if(soap.getProperty("state") != null){
						clinicDoctor.setState(soap.getProperty("state").toString());}
				}
				if (soap.hasProperty("dr_profile_img")) {
					if(soap.getProperty("dr_profile_img") != null){
						clinicDoctor.setDrProfileImage(soap.getProperty("dr_profile_img").toString());}
				}
				if (soap.hasProperty("user_grp_id")) {
					if(soap.getProperty("user_grp_id") != null){
						clinicDoctor.setUserGroupID(soap.getProperty("user_grp_id").toString());}
				}
				// Coordinates again stay as strings, exactly as in GetDoctorList.
				if (soap.hasProperty("latitude")) {
					if(soap.getProperty("latitude") != null){
						clinicDoctor.setLatitude(soap.getProperty("latitude").toString());}
				}
				if (soap.hasProperty("longitude")) {
					if(soap.getProperty("longitude") != null){
						clinicDoctor.setLongitude(soap.getProperty("longitude").toString());}
				}
				if (soap.hasProperty("location_id")) {
					if(soap.getProperty("location_id") != null){
						clinicDoctor.setLocationID(soap.getProperty("location_id").toString());}
				}
				if (soap.hasProperty("location_hash")) {
					if(soap.getProperty("location_hash") != null){
						clinicDoctor.setLocationHash(soap.getProperty("location_hash").toString());}
				}
				if (soap.hasProperty("type")) {
					if(soap.getProperty("type") != null){
						clinicDoctor.setType(soap.getProperty("type").toString());}
				}
				if (soap.hasProperty("show_fb_page")) {
					if(soap.getProperty("show_fb_page") != null){
						clinicDoctor.setShowFbPage(soap.getProperty("show_fb_page").toString());}
				}
				if (soap.hasProperty("location_hash")) {
					if(soap.getProperty("location_hash") != null){
						clinicDoctor.setLocationHash(soap.getProperty("location_hash").toString());}
				}
				if (soap.hasProperty("fb_page")) {
					if(soap.getProperty("fb_page") != null){
						clinicDoctor.setFbPage(soap.getProperty("fb_page").toString());}
				}
				if (soap.hasProperty("sponsor_website")) {
					if(soap.getProperty("sponsor_website") != null){
						clinicDoctor.setSponserWebsite(soap.getProperty("sponsor_website").toString());}
				}
				if (soap.hasProperty("sponsor_id")) {
					if(soap.getProperty("sponsor_id") != null){
						clinicDoctor.setSponserID(soap.getProperty("sponsor_id").toString());}
				}
				if (soap.hasProperty("sponsor_logo_url")) {
					if(soap.getProperty("sponsor_logo_url") != null){
						clinicDoctor.setSponserLogo(soap.getProperty("sponsor_logo_url").toString());}
				}
			} catch (Exception e) {
				// The exception text goes to Config.LogV with a "getClinicDoctorDetails = "
				// prefix; fields set before the failure remain on the returned model.
				Config.LogV("getClinicDoctorDetails = "+e.toString());
			}
		}
		// The returned object is the same instance in every path, filled as far as parsing got.
		return clinicDoctor;
	}

	/**
	 * Builds a PatientRegister from a positional array: index 0 user name, 1 password, 2 email, 3
	 * first name, 4 last name. The array must have at least 5 entries. A shorter one throws
	 * ArrayIndexOutOfBoundsException to the caller, since nothing here catches it, and entries
	 * past index 4 are ignored.
	 */
	public PatientRegister SetPatientDetails(String[] patientDetails) {
		// The new object replaces the patient field; the field and the return value refer to the
		// same instance, so changing one is seen through the other.
		patient = new PatientRegister();
		patient.SetUserName(patientDetails[0]);
		patient.SetUserPassword(patientDetails[1]);
		patient.SetUserEmail(patientDetails[2]);
		patient.SetUserFirstName(patientDetails[3]);
		patient.SetUserLastName(patientDetails[4]);
		return patient;
	}

	/**
	 * Builds a UserDetails from a positional array of at least 15 entries. The order is id, email,
	 * gender, insurance, display name, first name, last name, address 1, address 2, mobile, phone,
	 * zip, city, state and country, at indexes 0 through 14. A shorter array throws out of this
	 * method and leaves the user field already replaced by the new, partly filled object.
	 */
	public UserDetails SetUserDetails(String[] userDetails) {
		// Creating the object first means that even on an index error the user field points to
		// this new instance, not to the previous user.
		user = new UserDetails();
		user.SetUserId(userDetails[0]);
		user.SetUserEmail(userDetails[1]);
		user.SetUserGender(userDetails[2]);
		user.SetUserInsurance(userDetails[3]);
		user.SetUserDisplayName(userDetails[4]);
		user.SetUserFirstName(userDetails[5]);
		user.SetUserLastName(userDetails[6]);
		user.SetUserAddress1(userDetails[7]);
		user.SetUserAddress2(userDetails[8]);
		user.SetUserMobile(userDetails[9]);
		user.SetUserPhone(userDetails[10]);
		user.SetUserZip(userDetails[11]);
		user.SetUserCity(userDetails[12]);
		user.SetUserState(userDetails[13]);
		user.SetUserCountry(userDetails[14]);		

		// Returns the same instance now stored in the user field.
		return user;
	}

	/**
	 * Maps each row to a GetFavorites with user, clinic, doctor, address, switch, rating,
	 * location, social page and sponsor fields. Unlike the other list parsers it can return null,
	 * as described below.
	 */
	public static ArrayList<GetFavorites> GetFavorites(Vector<SoapObject> response) {
		ArrayList<GetFavorites> getFavoritesList = new ArrayList<GetFavorites>();
		// There is no null check on response: a null response makes response.size() throw
		// NullPointerException, which the catch handles, so the method returns the empty list in
		// that case.
		try {
			// An empty response skips the loop and returns the empty list.
			if (response.size() > 0) {
				for (int i = 0; i < response.size(); i++) {
					SoapObject soap = response.get(i);
					GetFavorites favouritesList = new GetFavorites();

					// A row that has a "return" property whose value is null sets the whole result
					// to null. The setters for that row still run, but the add below then throws
					// NullPointerException. The catch swallows it and the method returns null,
					// dropping every row parsed before as well.
					if (soap.hasProperty("return")) {
						if(soap.getProperty("return") == null) {
							getFavoritesList = null;}
					}
					if (soap.hasProperty("user_id")) {
						if(soap.getProperty("user_id") != null){
							favouritesList.SetUserID(soap.getProperty("user_id").toString());}
					}
					if (soap.hasProperty("clinic_id")) {
						if(soap.getProperty("clinic_id") != null){
							favouritesList.SetClinicID(soap.getProperty("clinic_id").toString());}
					}
					if (soap.hasProperty("dr_id")) {
						if(soap.getProperty("dr_id") != null){
							favouritesList.SetDrID(soap.getProperty("dr_id").toString());}
					}
					if (soap.hasProperty("user_grp_id")) {
						if(soap.getProperty("user_grp_id") != null){
							favouritesList.SetUserGroupID(soap.getProperty("user_grp_id").toString());}
					}
					if (soap.hasProperty("user_fname")) {
						if(soap.getProperty("user_fname") != null){
							favouritesList.SetUserFname(soap.getProperty("user_fname").toString());}
					}
					if (soap.hasProperty("user_lname")) {
						if(soap.getProperty("user_lname") != null){
							favouritesList.SetUserLname(soap.getProperty("user_lname").toString());}
					}
					if (soap.hasProperty("dr_fname")) {
						if(soap.getProperty("dr_fname") != null){
							favouritesList.SetDrFname(soap.getProperty("dr_fname").toString());}
					}
					if (soap.hasProperty("dr_mname")) {
						if(soap.getProperty("dr_mname") != null){
							favouritesList.SetDrMname(soap.getProperty("dr_mname").toString());}
					}
					if (soap.hasProperty("dr_lname")) {
						if(soap.getProperty("dr_lname") != null){
							favouritesList.SetDrLname(soap.getProperty("dr_lname").toString());}
					}
					if (soap.hasProperty("dr_phone")) {
						if(soap.getProperty("dr_phone") != null){
							favouritesList.SetDrPhone(soap.getProperty("dr_phone").toString());}
					}
					if (soap.hasProperty("dr_profile_img")) {
						if(soap.getProperty("dr_profile_img") != null){
							favouritesList.SetDrProfileImage(soap.getProperty("dr_profile_img").toString());}
					}
					if (soap.hasProperty("user_phone")) {
						if(soap.getProperty("user_phone") != null){
							favouritesList.SetUserPhone(soap.getProperty("user_phone").toString());}
					}
					if (soap.hasProperty("user_zip")) {
						if(soap.getProperty("user_zip") != null){
							favouritesList.SetUserZip(soap.getProperty("user_zip").toString());}
					}
					if (soap.hasProperty("user_city")) {
						if(soap.getProperty("user_city") != null){
							favouritesList.SetUserCity(soap.getProperty("user_city").toString());}
					}
					if (soap.hasProperty("user_address1")) {
						if(soap.getProperty("user_address1") != null){
							favouritesList.SetAddress1(soap.getProperty("user_address1").toString());}
					}
					if (soap.hasProperty("user_address2")) {
						if(soap.getProperty("user_address2") != null){
							favouritesList.SetAddress2(soap.getProperty("user_address2").toString());}
					}
					if (soap.hasProperty("state")) {
						if(soap.getProperty("state") != null){
							favouritesList.SetState(soap.getProperty("state").toString());}
					}
					if (soap.hasProperty("statecode")) {
						if(soap.getProperty("statecode") != null){
							favouritesList.SetStateCode(soap.getProperty("statecode").toString());}
					}
					if (soap.hasProperty("user_profile_img")) {
						if(soap.getProperty("user_profile_img") != null){
							favouritesList.SetUserProfileImage(soap.getProperty("user_profile_img").toString());}
					}
					if (soap.hasProperty("review_on_off")) {
						if(soap.getProperty("review_on_off") != null){
							favouritesList.SetReviewOnOff(soap.getProperty("review_on_off").toString());}
					}
					if (soap.hasProperty("chat_on_off")) {
						if(soap.getProperty("chat_on_off") != null){
							favouritesList.SetChatOnOff(soap.getProperty("chat_on_off").toString());}
					}
					if (soap.hasProperty("appointment_on_off")) {
						if(soap.getProperty("appointment_on_off") != null){
							favouritesList.SetAppointmentOnOff(soap.getProperty("appointment_on_off").toString());}
					}
					if (soap.hasProperty("yelp_rate")) {
						if(soap.getProperty("yelp_rate") != null){
							favouritesList.SetYelpRate(soap.getProperty("yelp_rate").toString());}
					}
					if (soap.hasProperty("total_votes")) {
						if(soap.getProperty("total_votes") != null){
							favouritesList.SetTotalVotes(soap.getProperty("total_votes").toString());}
					}
					if (soap.hasProperty("num_of_votes")) {
						if(soap.getProperty("num_of_votes") != null){
							favouritesList.SetNumOfVotes(soap.getProperty("num_of_votes").toString());}
					}
					if (soap.hasProperty("location_id")) {
						if(soap.getProperty("location_id") != null){
							favouritesList.SetLocationID(soap.getProperty("location_id").toString());}
					}
					if (soap.hasProperty("location_hash")) {
						if(soap.getProperty("location_hash") != null){
							favouritesList.SetLocationHash(soap.getProperty("location_hash").toString());}
					}
					if (soap.hasProperty("yelp_rate")) {
						if(soap.getProperty("yelp_rate") != null){
							favouritesList.SetYelpRate(soap.getProperty("yelp_rate").toString());}
					}
					if (soap.hasProperty("user_username")) {
						if(soap.getProperty("user_username") != null){
							favouritesList.SetUserName(soap.getProperty("user_username").toString());}
					}
					if (soap.hasProperty("dr_about")) {
						if(soap.getProperty("dr_about") != null){
							favouritesList.SetDrAbout(soap.getProperty("dr_about").toString());}
					}
					if (soap.hasProperty("latitude")) {
						if(soap.getProperty("latitude") != null){
							favouritesList.SetLatitude(soap.getProperty("latitude").toString());}
					}
					if (soap.hasProperty("longitude")) {
						if(soap.getProperty("longitude") != null){
							favouritesList.SetLongitude(soap.getProperty("longitude").toString());}
					}
					if (soap.hasProperty("display_name")) {
						if(soap.getProperty("display_name") != null){
							favouritesList.SetDisplayName(soap.getProperty("display_name").toString());}
					}
					if (soap.hasProperty("show_fb_page")) {
						if(soap.getProperty("show_fb_page") != null){
							favouritesList.SetShowFbPage(soap.getProperty("show_fb_page").toString());}
					}
					if (soap.hasProperty("fb_page")) {
						if(soap.getProperty("fb_page") != null){
							favouritesList.SetFbPage(soap.getProperty("fb_page").toString());}
					}
					if (soap.hasProperty("sponsor_website")) {
						if(soap.getProperty("sponsor_website") != null){
							favouritesList.SetSponserWebsite(soap.getProperty("sponsor_website").toString());}
					}
					if (soap.hasProperty("sponsor_id")) {
						if(soap.getProperty("sponsor_id") != null){
							favouritesList.SetSponsorID(soap.getProperty("sponsor_id").toString());}
					}
					if (soap.hasProperty("sponsor_logo_url")) {
						if(soap.getProperty("sponsor_logo_url") != null){
							favouritesList.SetSponsorLogoUrl(soap.getProperty("sponsor_logo_url").toString());}
					}

					// Normally appends the row. When the result was set to null above, this call
					// is where the exception arises that ends the loop.
					getFavoritesList.add(favouritesList);
				}
			}
		} catch (Exception e) {
			// Any exception, including the one caused by a null result, is printed and not
			// rethrown.
			e.printStackTrace();
		}
		// Callers must handle three outcomes: null after a null "return" row, an empty list for a
		// null or empty response, or the favorites parsed before any failure.
		return getFavoritesList;
	}
}
