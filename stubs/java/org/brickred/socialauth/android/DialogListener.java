// Plain stand-in for SocialAuth for Android (not the real library): the types that
// DryEyeScreenTestResults names; it posts nowhere.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError e);

	void onCancel();

	void onBack();
}
