// Stand-in for the legacy Facebook SDK's AsyncFacebookRunner (sign-in service stand-in): the
// "me" request answers the signed-in stand-in user on a worker thread, as the SDK does.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.facebook.StandInUser;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				if (!facebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("not signed in"), null);
				} else if ("me".equals(graphPath)) {
					listener.onComplete(StandInUser.meJson(), null);
				} else {
					listener.onFileNotFoundException(new FileNotFoundException(graphPath), null);
				}
			}
		}).start();
	}
}
