// Stand-in for AdMob's banner view (Google Mobile Ads SDK): a View that loads while the device is online.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "Ads";
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The listener hears the result before loadAd returns; AdMob loads asynchronously and calls
	 * back later.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "banner " + adUnitId + " loading, child-directed: " + request.childDirected);
		if (AdRequest.canLoad(getContext()))
			adListener.onAdLoaded();
		else
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}

	public void pause() {
		Log.i(TAG, "banner " + adUnitId + " paused");
	}

	public void resume() {
		Log.i(TAG, "banner " + adUnitId + " resumed");
	}
}
