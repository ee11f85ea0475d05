// Stand-in for the Chartboost SDK: caches interstitials and rewarded videos by location while the device
// is online. A shown ad stays open until the back press closes it, and its location is cached again.
// A rewarded video that is shown is watched to its end and earns the app's reward setting.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static final String TAG = "Chartboost";
	private static final int REWARD = 5; // the app's reward setting for a completed video

	private static Activity activity = null;
	private static ChartboostDelegate delegate = null;
	private static Set<String> interstitials = new HashSet<String>();
	private static Set<String> rewardedVideos = new HashSet<String>();
	private static Runnable closeOpenAd = null;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "started with app id " + appId);
		Chartboost.activity = activity;
		delegate = null;
		interstitials = new HashSet<String>();
		rewardedVideos = new HashSet<String>();
		closeOpenAd = null;
	}

	public static void setImpressionsUseActivities(boolean useActivities) {
		Log.i(TAG, "impressions use activities: " + useActivities);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		lifecycle("onCreate", activity);
	}

	public static void onStart(Activity activity) {
		lifecycle("onStart", activity);
	}

	public static void onResume(Activity activity) {
		lifecycle("onResume", activity);
	}

	public static void onPause(Activity activity) {
		lifecycle("onPause", activity);
	}

	public static void onStop(Activity activity) {
		lifecycle("onStop", activity);
	}

	public static void onDestroy(Activity activity) {
		lifecycle("onDestroy", activity);
	}

	/**
	 * Lifecycle calls only log here; Chartboost's own versions act on its session and open ads.
	 */
	private static void lifecycle(String call, Activity host) {
		Log.i(TAG, call + " " + host.getClass().getSimpleName());
	}

	private static boolean online() {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * The delegate hears the result before this returns; Chartboost loads over the network and
	 * calls back later.
	 */
	public static void cacheInterstitial(String location) {
		if (!online())
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
		else {
			interstitials.add(location);
			delegate.didCacheInterstitial(location);
		}
	}

	public static void cacheRewardedVideo(String location) {
		if (!online())
			delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
		else {
			rewardedVideos.add(location);
			delegate.didCacheRewardedVideo(location);
		}
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showInterstitial(final String location) {
		if (interstitials.contains(location) && delegate.shouldDisplayInterstitial(location)) {
			interstitials.remove(location);
			Log.i(TAG, "interstitial shown at " + location);
			closeOpenAd = new Runnable() {
				public void run() {
					delegate.didDismissInterstitial(location);
					cacheInterstitial(location);
				}
			};
		}
	}

	public static void showRewardedVideo(final String location) {
		if (rewardedVideos.contains(location) && delegate.shouldDisplayRewardedVideo(location)) {
			rewardedVideos.remove(location);
			Log.i(TAG, "rewarded video shown at " + location);
			// The reward is paid as the video opens, before any close; Chartboost pays it after
			// the viewer finishes watching.
			delegate.didCompleteRewardedVideo(location, REWARD);
			closeOpenAd = new Runnable() {
				public void run() {
					delegate.didDismissRewardedVideo(location);
					cacheRewardedVideo(location);
				}
			};
		}
	}

	public static boolean onBackPressed() {
		if (closeOpenAd == null)
			return false;
		Runnable close = closeOpenAd;
		closeOpenAd = null;
		close.run();
		return true;
	}
}
