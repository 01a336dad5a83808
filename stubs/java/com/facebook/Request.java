// Stand-in for the Facebook SDK's Request (sign-in service stand-in): the "me" request answers
// the stand-in user of an open session, on the main thread, as the SDK's callbacks run.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					user = new GraphUser() {
						public String getId() {
							return StandInUser.ID;
						}

						public String getFirstName() {
							return StandInUser.FIRST_NAME;
						}

						public String getUsername() {
							return StandInUser.USERNAME;
						}
					};
				}
				callback.onCompleted(user, new Response(user == null ? "no session" : StandInUser.meJson()));
			}
		});
	}
}
