// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK): a loaded ad opens once shown, is closed
// by the viewer on the main looper's next turn, and must then be loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
	private static final String TAG = "Ads";
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "interstitial " + adUnitId + " loading, child-directed: " + request.childDirected);
		loaded = AdRequest.canLoad(context);
		if (loaded)
			adListener.onAdLoaded();
		else
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Log.i(TAG, "interstitial shown: " + adUnitId);
		adListener.onAdOpened();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adListener.onAdClosed();
			}
		});
	}
}
