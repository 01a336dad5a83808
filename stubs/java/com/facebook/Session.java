// Stand-in for the Facebook SDK's Session (sign-in service stand-in, not the real SDK): opening a
// session signs in the one stand-in user at once; nothing leaves this machine.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		active.state = SessionState.OPENED;
		active.accessToken = "stand-in-token-" + StandInUser.ID;
		callback.call(active, active.state, null);
		return active;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return state == SessionState.OPENED;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		if (active == this) {
			active = null;
		}
	}
}
