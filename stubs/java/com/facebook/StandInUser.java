// Part of the stand-in for the Facebook sign-in service (not the real SDK): the one user that
// the stand-in signs in. Nothing leaves this machine.
package com.facebook;

public class StandInUser {

	public static final String ID = "100000000000042";
	public static final String FIRST_NAME = "Robin";
	public static final String LAST_NAME = "Standin";
	public static final String EMAIL = "robin.standin@example.com";
	public static final String USERNAME = "robin.standin";

	/** The user as the Graph API's "me" request answers it. */
	public static String meJson() {
		return "{\"id\":\"" + ID + "\",\"first_name\":\"" + FIRST_NAME + "\",\"last_name\":\"" + LAST_NAME
				+ "\",\"name\":\"" + FIRST_NAME + " " + LAST_NAME + "\",\"email\":\"" + EMAIL + "\",\"username\":\""
				+ USERNAME + "\"}";
	}
}
