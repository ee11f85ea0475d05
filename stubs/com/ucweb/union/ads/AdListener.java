// Stand-in for UnionAd's ad listener.
package com.ucweb.union.ads;

public interface AdListener {
	void onAdLoaded(UnionAd ad);

	void onAdError(UnionAd ad, AdError error);

	void onAdClosed(UnionAd ad);

	void onAdShowed(UnionAd ad);

	void onAdClicked(UnionAd ad);
}
