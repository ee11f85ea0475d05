// Stand-in for the game's native (C++) layer: a Robolectric shadow of the four native methods of Ads.
// Each call is printed as one line and kept in calls, in order.
package com.zennebex.skads;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Ads.class)
public class ShadowAds {
	public static final List<String> calls = new ArrayList<String>();

	private static void received(String call) {
		System.out.println("native " + call);
		calls.add(call);
	}

	@Implementation
	protected static void sharedOnWillPresentInterstitial() {
		received("sharedOnWillPresentInterstitial()");
	}

	@Implementation
	protected static void sharedOnDidDismissInterstitial() {
		received("sharedOnDidDismissInterstitial()");
	}

	@Implementation
	protected static void sharedOnVideoRewardReceived(int network, int amount) {
		received("sharedOnVideoRewardReceived(" + network + ", " + amount + ")");
	}

	@Implementation
	protected static void sharedOnPushKeyReceived(String key, String value) {
		received("sharedOnPushKeyReceived(" + key + ", " + value + ")");
	}
}
