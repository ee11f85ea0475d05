package com.zennebex.skads.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zennebex.skads.Ads;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game's side for a few jobs and prints what reaches its native layer:
 * mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		// A device's clock is far past the minimum delay between interstitials; Robolectric's starts near 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

		System.out.println("-- AdMob banner at the bottom and an interstitial shown at the event \"level_end\"");
		Ads.sharedInitAdMob("banner-unit", "interstitial-unit", true, false, false);
		Ads.sharedShowBanner(0);
		System.out.println("banner height: " + Ads.sharedGetBannerHeight(0) + " px");
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedOnEvent("level_end", 0);
		shadowOf(Looper.getMainLooper()).idle(); // the viewer closes the interstitial

		System.out.println("-- Chartboost rewarded video, closed by back");
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		System.out.println("rewarded video available: " + Ads.sharedIsRewardedVideoAvailable(1));
		Ads.sharedShowRewardedVideo(1);
		game.get().onBackPressed();

		System.out.println("-- push key \"gift\"");
		Ads.sharedListenForPushKey("gift");
		Ads.shared().onPushReceive(game.get(), new Intent().putExtra("com.parse.Data", "{\"gift\":\"100 coins\"}"));
	}
}
