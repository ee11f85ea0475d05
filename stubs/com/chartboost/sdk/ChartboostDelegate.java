// Stand-in for Chartboost's delegate: the callbacks that Ads overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * All callbacks are abstract here, while Chartboost's own delegate gives each a default body.
 */
public abstract class ChartboostDelegate {
	public abstract void didCacheInterstitial(String location);

	public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

	public abstract boolean shouldDisplayInterstitial(String location);

	public abstract void didDismissInterstitial(String location);

	public abstract void didCacheRewardedVideo(String location);

	public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

	public abstract boolean shouldDisplayRewardedVideo(String location);

	public abstract void didDismissRewardedVideo(String location);

	public abstract void didCompleteRewardedVideo(String location, int reward);
}
