// Stand-in for the AdColony 2 SDK: configure starts a session for its zones. A zone's ad is available
// while the device is online; its availability is posted to the main looper, so a listener added just
// after configure hears it.
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {
	private static final String TAG = "AdColony";
	static final int REWARD = 25; // the app's reward setting for a zone's completed video

	private static Activity activity = null;
	private static List<String> zones = new ArrayList<String>();
	static List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	private static List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		Log.i(TAG, "configured app " + appId + " (" + clientOptions + ") for zones " + Arrays.toString(zoneIds));
		AdColony.activity = activity;
		zones = new ArrayList<String>(Arrays.asList(zoneIds));
		v4vcListeners = new ArrayList<AdColonyV4VCListener>();
		availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (String zone : zones)
					for (AdColonyAdAvailabilityListener listener : availabilityListeners)
						listener.onAdColonyAdAvailabilityChange(isReady(zone), zone);
			}
		});
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	static boolean isReady(String zone) {
		if (!zones.contains(zone))
			return false;
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
