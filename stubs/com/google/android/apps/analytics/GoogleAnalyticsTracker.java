/*
 * Stand-in for the analytics tracker, an analytics service that is not rebuilt here: it only logs
 * what it is asked to track.
 */
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackPageView(String page) {
		Log.i("Tracker", "page view : " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i("Tracker", "event : " + category + " / " + action + " / " + label + value);
	}
}
