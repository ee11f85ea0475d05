// Stand-in for Google Analytics' Tracker (Google Play services): the settings Ads turns on, kept and logged.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
	private final String trackingId;
	private boolean exceptionReporting = false;
	private boolean advertisingIdCollection = false;
	private boolean autoActivityTracking = false;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Here the flag is only kept and logged; the real Tracker installs an uncaught-exception
	 * handler.
	 */
	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
		Log.i(GoogleAnalytics.TAG, trackingId + " exception reporting: " + enabled);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
		Log.i(GoogleAnalytics.TAG, trackingId + " advertising id collection: " + enabled);
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
		Log.i(GoogleAnalytics.TAG, trackingId + " auto activity tracking: " + enabled);
	}
}
