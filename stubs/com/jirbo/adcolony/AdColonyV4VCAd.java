// Stand-in for AdColony 2's rewarded (V4VC) video ad of one zone: shown when the zone is ready, the
// viewer confirms and watches it, and the zone's reward goes to the V4VC listeners.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd {
	private static final String TAG = "AdColony";
	private final String zoneId;
	private AdColonyAdListener listener = null;
	private boolean confirmationDialog = false;
	private boolean resultsDialog = false;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public AdColonyV4VCAd withConfirmationDialog() {
		confirmationDialog = true;
		return this;
	}

	public AdColonyV4VCAd withResultsDialog() {
		resultsDialog = true;
		return this;
	}

	public boolean isReady() {
		return AdColony.isReady(zoneId);
	}

	public void show() {
		if (!isReady())
			return;
		if (confirmationDialog)
			Log.i(TAG, "the viewer confirms the video of zone " + zoneId);
		listener.onAdColonyAdStarted(this);
		AdColonyV4VCReward reward = new AdColonyV4VCReward(AdColony.REWARD);
		for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
			v4vcListener.onAdColonyV4VCReward(reward);
		if (resultsDialog)
			Log.i(TAG, "results: " + reward.amount() + " earned in zone " + zoneId);
		listener.onAdColonyAdAttemptFinished(this);
	}
}
