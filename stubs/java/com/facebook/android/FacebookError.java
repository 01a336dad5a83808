// Stand-in for the legacy Facebook SDK's FacebookError (sign-in service stand-in).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
