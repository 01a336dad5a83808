// Stand-in for the legacy Facebook SDK's Facebook class (sign-in service stand-in, not the real
// SDK): authorize signs in the one stand-in user at once; nothing leaves this machine.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.StandInUser;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (appId == null || appId.length() == 0) {
			listener.onError(new DialogError("no application id"));
			return;
		}
		accessToken = "stand-in-token-" + StandInUser.ID;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	boolean isSessionValid() {
		return accessToken != null;
	}
}
