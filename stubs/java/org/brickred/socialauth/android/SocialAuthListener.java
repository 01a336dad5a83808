// Plain stand-in for SocialAuth for Android (not the real library): the types that
// DryEyeScreenTestResults names; it posts nowhere.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(T t);

	void onError(SocialAuthError e);
}
