// Stand-in for the Flurry analytics SDK: init starts a session with the app's API key, and the events
// logged in it are kept, in order.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = true;
	private static List<String> sessionEvents = null; // null while no session is active

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
		sessionEvents = new ArrayList<String>();
		if (logEnabled)
			Log.i(TAG, "session started for " + context.getPackageName() + " with key " + apiKey);
	}

	public static boolean isSessionActive() {
		return sessionEvents != null;
	}

	public static void logEvent(String event) {
		sessionEvents.add(event);
		if (logEnabled)
			Log.i(TAG, "logged event " + event);
	}
}
