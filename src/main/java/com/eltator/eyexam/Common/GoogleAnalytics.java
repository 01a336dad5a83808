/*
 * Constructing an instance reports one page view: it starts a tracker session with the fixed
 * account id, tracks screenName and dispatches at once, printing any error instead of throwing.
 */
package com.eltator.eyexam.Common;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalytics {

	private String mUniqueKey = "UA-00000000-0";

	public GoogleAnalytics(Context context, String screenName) {
		try {
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(mUniqueKey, context);
			tracker.trackPageView(screenName);
			tracker.dispatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
