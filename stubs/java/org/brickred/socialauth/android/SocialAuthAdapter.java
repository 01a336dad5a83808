// Plain stand-in for SocialAuth for Android (not the real library): the types that
// DryEyeScreenTestResults names; it posts nowhere.
package org.brickred.socialauth.android;

public class SocialAuthAdapter {

	public void updateStatus(String message) {
	}
}
