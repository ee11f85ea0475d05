// Stand-in for Google Analytics' GoogleAnalytics (Google Play services): one per process, making trackers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
	static final String TAG = "GAv4";
	private static GoogleAnalytics instance = null;
	private int localDispatchPeriod = 1800;

	private GoogleAnalytics() {
	}

	/**
	 * The context is ignored, unlike Google Analytics, which builds its instance from it.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
		Log.i(TAG, "local dispatch period: " + seconds + " s");
	}

	public Tracker newTracker(String trackingId) {
		Log.i(TAG, "new tracker " + trackingId);
		return new Tracker(trackingId);
	}
}
