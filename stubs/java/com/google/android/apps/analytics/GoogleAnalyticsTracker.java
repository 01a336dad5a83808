// Plain stand-in for the old Google Analytics tracker library (not the real library): it records
// the page views of the current session in memory; dispatch hands nothing to any service.
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> pageViews = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	public synchronized boolean dispatch() {
		return accountId != null;
	}

	/** The page views tracked so far. */
	public synchronized List<String> getPageViews() {
		return new ArrayList<String>(pageViews);
	}
}
