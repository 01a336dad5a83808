// Plain stand-in for SocialAuth for Android (not the real library): the types that
// DryEyeScreenTestResults names; it posts nowhere.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	public SocialAuthError(String message) {
		super(message);
	}
}
