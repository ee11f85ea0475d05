// Stand-in for UnionAd's interstitial: loads while the device is online; a loaded ad, once shown, is
// closed by the viewer on the main looper's next turn and must be loaded again.
package com.ucweb.union.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd extends UnionAd {
	private static final String TAG = "UnionAd";
	private final Context context;
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "interstitial loading for pub " + request.pub);
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		loaded = network != null && network.isConnected();
		if (loaded)
			adListener.onAdLoaded(this);
		else
			adListener.onAdError(this, new AdError("network unavailable"));
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Log.i(TAG, "interstitial shown");
		adListener.onAdShowed(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adListener.onAdClosed(InterstitialAd.this);
			}
		});
	}
}
