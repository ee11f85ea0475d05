/*
 * Each test starts with a fresh Ads singleton, empty Chartboost caches and no Flurry session, then
 * a created, started and resumed AppActivity that has already handed itself to Ads. Time is the
 * main looper's clock, so passSeconds and idle are what run the work that Ads and the SDK stubs
 * post, such as an AdMob close or a load retry. Networks are numbered 0 for AdMob, 1 for
 * Chartboost, 2 for the one sharedInitAppLovin starts (logged under UnionAd) and 3 for AdColony.
 * The second argument of sharedOnEvent is 1 to show an ad inside the minimum delay and 0 to
 * respect the delay.
 */
package com.zennebex.skads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.zennebex.skads.example.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job runs from the game's calls: the game's activity starts Ads, the static shared* calls are
 * the native code's, and results are read where they show: the native layer, the views, the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private static final String WILL_PRESENT = "sharedOnWillPresentInterstitial()";
	private static final String DID_DISMISS = "sharedOnDidDismissInterstitial()";

	private ActivityController<AppActivity> game;
	private AppActivity activity;
	private ConnectivityManager connectivity;
	/**
	 * Saved so setOnline(true) can restore the network that setOnline(false) removed.
	 */
	private NetworkInfo network;

	@Before
	public void startGame() {
		// A process starts without the singleton and the SDKs' sessions that earlier tests left.
		ReflectionHelpers.setStaticField(Ads.class, "sharedInstance", null);
		ReflectionHelpers.setStaticField(Chartboost.class, "interstitials", new HashSet<String>());
		ReflectionHelpers.setStaticField(Chartboost.class, "rewardedVideos", new HashSet<String>());
		ReflectionHelpers.setStaticField(FlurryAgent.class, "sessionEvents", null);
		// The native call list is static, so without this it would still hold the last test's
		// calls.
		ShadowAds.calls.clear();
		game = Robolectric.buildActivity(AppActivity.class).setup();
		activity = game.get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = connectivity.getActiveNetworkInfo();
	}

	/**
	 * Moves the main looper's clock and runs each task that falls due, so a retry posted 10 s
	 * ahead runs once the passed seconds add up to 10.
	 */
	private static void passSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Runs only tasks already due, without moving the clock; the AdMob stub posts its close this
	 * way, so idle() is the viewer closing that interstitial.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setOnline(boolean online) {
		// With no active network the stubs' online checks fail, so loads report a network error.
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	/** The tags of the SDKs that showed an interstitial, in order. */
	private static List<String> interstitialsShownBy() {
		List<String> tags = new ArrayList<String>();
		// Matches the interstitial lines of AdMob, Chartboost and UnionAd but not "rewarded video
		// shown"; ShadowLog keeps the whole test's lines, so counts are cumulative.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.startsWith("interstitial shown"))
				tags.add(item.tag);
		return tags;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * onPushReceive and onPushOpen read their key-value pairs from the JSON in this extra.
	 */
	private static Intent push(String json) {
		return new Intent().putExtra("com.parse.Data", json);
	}

	@Test
	public void theGamesActivityHandsItselfToAds() {
		assertSame(activity, Ads.shared().getActivity());
	}

	@Test
	public void admobBannerStartsHiddenAtTheBottomAndIsShownHiddenAndMeasured() {
		assertEquals(0, Ads.sharedGetBannerHeight(0), 0);
		// The last three flags, as these tests show: banner at the bottom, smart banner,
		// child-directed requests.
		Ads.sharedInitAdMob("banner-unit", "", true, false, false);

		RelativeLayout bannerLayout = (RelativeLayout) activity.getRootFrameLayout().getChildAt(0);
		View banner = bannerLayout.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.GONE, banner.getVisibility());
		Ads.sharedShowBanner(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Ads.sharedHideBanner(0);
		assertEquals(View.GONE, banner.getVisibility());
		// BANNER is 50 dp at Robolectric's default mdpi density of 1.0, so 50 px; hiding keeps the
		// height.
		assertEquals(50, Ads.sharedGetBannerHeight(0), 0);
		assertEquals(0, Ads.sharedGetBannerHeight(1), 0);
	}

	@Test
	@Config(qualifiers = "xlarge-mdpi")
	public void tabletBannerIsAFullBannerAtTheTopUnlessSmart() {
		// Not at the bottom means at the top, and an xlarge non-smart banner is FULL_BANNER: 60 dp
		// × 1.0 = 60 px.
		Ads.sharedInitAdMob("banner-unit", "", false, false, false);
		View banner = ((RelativeLayout) activity.getRootFrameLayout().getChildAt(0)).getChildAt(0);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(60, Ads.sharedGetBannerHeight(0), 0);

		// This screen is taller than 720 dp, so SMART_BANNER takes its 90 dp step.
		Ads.sharedInitAdMob("banner-unit", "", false, true, false);
		assertEquals(90, Ads.sharedGetBannerHeight(0), 0);
	}

	@Test
	public void admobInterstitialReachesNativeCodeAndLoadsAgainWhenClosed() {
		// Flag 0 events wait out the minimum delay on a clock that starts near 0; 60 s clears it.
		passSeconds(60);
		Ads.sharedInitAdMob("", "interstitial-unit", false, false, true);
		Ads.sharedAddNetworkToEvent(0, "level_end");

		Ads.sharedOnEvent("level_end", 0);
		assertEquals(List.of(WILL_PRESENT), ShadowAds.calls);
		// WILL_PRESENT comes as the ad opens; DID_DISMISS comes only once idle() runs the posted
		// close.
		idle();
		assertEquals(List.of(WILL_PRESENT, DID_DISMISS), ShadowAds.calls);

		passSeconds(60);
		// A second show needs the reload that the close started; the stub clears its loaded flag
		// on each show.
		Ads.sharedOnEvent("level_end", 0);
		assertEquals(List.of("Ads", "Ads"), interstitialsShownBy());
		// The reload kept child-directed on.
		assertFalse(logs("Ads").contains("interstitial interstitial-unit loading, child-directed: false"));
	}

	@Test
	public void chartboostCachesAtDefaultAndItsCallbacksReachNativeCode() {
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		// The stub caches at once while online, so the video is ready straight after init.
		assertTrue(Ads.sharedIsRewardedVideoAvailable(1));
		passSeconds(60);
		Ads.sharedAddNetworkToEvent(1, "level_end");

		Ads.sharedOnEvent("level_end", 0);
		// Ads takes this back press to close the interstitial, so the activity does not finish.
		activity.onBackPressed();
		assertEquals(List.of(WILL_PRESENT, DID_DISMISS), ShadowAds.calls);
		assertEquals(List.of("Chartboost"), interstitialsShownBy());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unionAdInterstitialReachesNativeCodeAndReloadsWhenClosed() {
		passSeconds(60);
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(2, "level_end");

		Ads.sharedOnEvent("level_end", 0);
		idle();
		assertEquals(List.of(WILL_PRESENT, DID_DISMISS), ShadowAds.calls);
		// Flag 1 skips the delay, so this show right after the close proves the ad was reloaded.
		Ads.sharedOnEvent("level_end", 1);
		assertEquals(List.of("UnionAd", "UnionAd"), interstitialsShownBy());
	}

	@Test
	public void adColonyTracksAvailabilityAndItsRewardReachesNativeCode() {
		Ads.sharedInitAdColony("adcolony-app", "zone-1");
		// Available only after idle() runs AdColony's queued work.
		assertFalse(Ads.sharedIsRewardedVideoAvailable(3));
		idle();
		assertTrue(Ads.sharedIsRewardedVideoAvailable(3));

		Ads.sharedShowRewardedVideo(3);
		// Opening, the reward of 25 and closing all happen inside sharedShowRewardedVideo.
		assertEquals(List.of(WILL_PRESENT, "sharedOnVideoRewardReceived(3, 25)", DID_DISMISS), ShadowAds.calls);
	}

	@Test
	public void flurryLogsEventsOnlyWhileASessionIsActive() {
		// Logged before a session, this event is dropped; only the two later events reach the
		// session list.
		Ads.sharedLogFlurry("before_session");
		Ads.sharedInitFlurry("flurry-key");
		Ads.sharedLogFlurry("level_start");
		Ads.sharedLogFlurry("level_end");
		assertEquals(List.of("level_start", "level_end"), ReflectionHelpers.getStaticField(FlurryAgent.class, "sessionEvents"));
	}

	@Test
	public void googleAnalyticsMakesATrackerWithItsSettings() {
		Ads.sharedInitGoogleAnalytics("UA-1");
		List<String> settings = logs("GAv4");
		assertTrue(settings.contains("local dispatch period: 60 s"));
		assertTrue(settings.contains("UA-1 exception reporting: true"));
		assertTrue(settings.contains("UA-1 advertising id collection: true"));
		assertTrue(settings.contains("UA-1 auto activity tracking: true"));
	}

	@Test
	public void eventsRotateThroughTheirNetworksInCallOrder() {
		passSeconds(60);
		Ads.sharedInitAdMob("", "interstitial-unit", false, false, false);
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedAddNetworkToEvent(1, "level_end");
		// The second add of network 0 gives it no extra turn: shows run 0, 1, 2, 0, not 0, 1, 0,
		// 2.
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedAddNetworkToEvent(2, "level_end");

		// idle() closes an AdMob ad and the back press closes a Chartboost one, so each turn
		// starts with nothing open.
		for (int event = 0; event < 4; event++) {
			Ads.sharedOnEvent("level_end", 1);
			idle();
			activity.onBackPressed();
		}
		assertEquals(List.of("Ads", "Chartboost", "UnionAd", "Ads"), interstitialsShownBy());
	}

	@Test
	public void networksAddedAfterTheFirstEventAreIgnored() {
		passSeconds(60);
		Ads.sharedInitAdMob("", "interstitial-unit", false, false, false);
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedOnEvent("level_end", 1);
		idle();

		// Adds after any event has fired are ignored, even for game_over, which never fired; so
		// game_over shows nothing.
		Ads.sharedAddNetworkToEvent(1, "level_end");
		Ads.sharedAddNetworkToEvent(1, "game_over");
		Ads.sharedOnEvent("level_end", 1);
		idle();
		Ads.sharedOnEvent("game_over", 1);
		assertEquals(List.of("Ads", "Ads"), interstitialsShownBy());
	}

	@Test
	public void eventsInsideTheMinimumDelayAreIgnoredUnlessTheCallerSaysSo() {
		// Timeline: at 30 s flag 0 shows (1); 29 s later flag 0 is held back and flag 1 shows (2);
		// 30 s on, flag 0 shows (3).
		Ads.sharedSetMinDelayBetweenEvents(30);
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(2, "level_end");
		passSeconds(30);
		Ads.sharedOnEvent("level_end", 0);
		idle();
		assertEquals(1, interstitialsShownBy().size());

		passSeconds(29);
		Ads.sharedOnEvent("level_end", 0);
		assertEquals(1, interstitialsShownBy().size());
		Ads.sharedOnEvent("level_end", 1);
		idle();
		assertEquals(2, interstitialsShownBy().size());

		passSeconds(30);
		Ads.sharedOnEvent("level_end", 0);
		assertEquals(3, interstitialsShownBy().size());
	}

	@Test
	public void aNotReadyNetworksTurnIsSkippedWithoutStartingTheDelay() {
		passSeconds(60);
		// Initialised offline, AdMob's first load fails, so its turn finds nothing ready.
		setOnline(false);
		Ads.sharedInitAdMob("", "interstitial-unit", false, false, false);
		setOnline(true);
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedAddNetworkToEvent(2, "level_end");

		Ads.sharedOnEvent("level_end", 0);
		assertEquals(List.of(), interstitialsShownBy());
		// The skipped turn moved the rotation on without starting the delay: UnionAd shows with no
		// time passed and flag 0.
		Ads.sharedOnEvent("level_end", 0);
		assertEquals(List.of("UnionAd"), interstitialsShownBy());
	}

	@Test
	public void failedLoadsAreRequestedAgainAfterTheFailDelayAndNotBefore() {
		Ads.sharedSetDelayBetweenAdRequestsAfterFail(10);
		setOnline(false);
		Ads.sharedInitAdMob("", "interstitial-unit", false, false, true);
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(0, "level_end");
		Ads.sharedAddNetworkToEvent(1, "level_end");
		Ads.sharedAddNetworkToEvent(2, "level_end");
		setOnline(true);

		passSeconds(9);
		// At 9 s no retry has run: all three turns find nothing ready and Chartboost has cached no
		// video.
		for (int event = 0; event < 3; event++)
			Ads.sharedOnEvent("level_end", 1);
		assertFalse(Ads.sharedIsRewardedVideoAvailable(1));
		assertEquals(List.of(), interstitialsShownBy());

		// The tenth second runs the retries, and the next three events show networks 0, 1 and 2 in
		// turn.
		passSeconds(1);
		for (int event = 0; event < 3; event++)
			Ads.sharedOnEvent("level_end", 1);
		assertTrue(Ads.sharedIsRewardedVideoAvailable(1));
		assertEquals(List.of("Ads", "Chartboost", "UnionAd"), interstitialsShownBy());
		assertFalse(logs("Ads").contains("interstitial interstitial-unit loading, child-directed: false"));
	}

	@Test
	public void rewardedVideosOfChartboostAndAdColonyRewardNativeCode() {
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		Ads.sharedInitAdColony("adcolony-app", "zone-1");
		idle();
		assertTrue(Ads.sharedIsRewardedVideoAvailable(1));
		assertTrue(Ads.sharedIsRewardedVideoAvailable(3));

		// Chartboost's video reports its reward of 5 as it opens and closes only on the back
		// press; AdColony's closes by itself.
		Ads.sharedShowRewardedVideo(1);
		activity.onBackPressed();
		Ads.sharedShowRewardedVideo(3);
		assertEquals(List.of(WILL_PRESENT, "sharedOnVideoRewardReceived(1, 5)", DID_DISMISS,
				WILL_PRESENT, "sharedOnVideoRewardReceived(3, 25)", DID_DISMISS), ShadowAds.calls);
	}

	@Test
	public void aShownRewardedVideoDelaysTheNextInterstitialAndAMissingOneDoesNot() {
		Ads.sharedInitAppLovin("union-pub");
		Ads.sharedAddNetworkToEvent(2, "level_end");
		passSeconds(60);
		// AdColony was never initialised, so nothing shows and the event is not delayed.
		Ads.sharedShowRewardedVideo(3);
		Ads.sharedOnEvent("level_end", 0);
		idle();
		assertEquals(1, interstitialsShownBy().size());

		passSeconds(60);
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		// A shown video starts the minimum delay, so the flag 0 event after it shows nothing.
		Ads.sharedShowRewardedVideo(1);
		activity.onBackPressed();
		Ads.sharedOnEvent("level_end", 0);
		assertEquals(1, interstitialsShownBy().size());
	}

	@Test
	public void lifecycleReachesChartboostAndTheBanner() {
		Ads.sharedInitAdMob("banner-unit", "", false, false, false);
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		game.pause().stop().restart().resume().pause().stop().destroy();

		// Started after setup() resumed the activity, Chartboost is told onCreate and onStart at
		// once but hears no onResume until after restart().
		assertEquals(List.of("started with app id chartboost-app", "impressions use activities: true",
				"onCreate AppActivity", "onStart AppActivity", "onPause AppActivity", "onStop AppActivity",
				"onStart AppActivity", "onResume AppActivity", "onPause AppActivity", "onStop AppActivity",
				"onDestroy AppActivity"), logs("Chartboost"));
		// Two pauses but only one resume reach the banner: setup()'s resume came before the banner
		// existed.
		assertEquals(2, logs("Ads").stream().filter(msg -> msg.equals("banner banner-unit paused")).count());
		assertEquals(1, logs("Ads").stream().filter(msg -> msg.equals("banner banner-unit resumed")).count());
	}

	@Test
	public void backClosesAnOpenChartboostAdElseGoesToTheActivity() {
		assertFalse(Ads.shared().onBackPressed());
		Ads.sharedInitChartboost("chartboost-app", "chartboost-signature");
		Ads.sharedShowRewardedVideo(1);
		// This press closes the open video; the next finds nothing to close.
		assertTrue(Ads.shared().onBackPressed());
		assertFalse(Ads.shared().onBackPressed());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushValuesReachNativeCodeOnceTheirKeyIsListenedFor() {
		Ads.sharedListenForPushKey("gift");
		Ads.sharedListenForPushKey("level");
		// Only listened-for keys reach native code, in payload order; the event value is kept for
		// later.
		Ads.shared().onPushReceive(activity, push("{\"gift\":\"100 coins\",\"level\":\"3\",\"event\":\"sale\"}"));
		assertEquals(List.of("sharedOnPushKeyReceived(gift, 100 coins)", "sharedOnPushKeyReceived(level, 3)"), ShadowAds.calls);

		Ads.sharedListenForPushKey("event");
		// Listening afterwards delivers the kept value at once.
		assertEquals("sharedOnPushKeyReceived(event, sale)", ShadowAds.calls.get(2));
	}

	@Test
	public void pushReceivedWhilePausedIsIgnoredButAnOpenedOneIsKept() {
		game.pause();
		// A push received while paused is dropped, but an opened one is kept.
		Ads.shared().onPushReceive(activity, push("{\"gift\":\"100 coins\"}"));
		Ads.shared().onPushOpen(activity, push("{\"level\":\"3\"}"));
		Ads.sharedListenForPushKey("gift");
		Ads.sharedListenForPushKey("level");
		assertEquals(List.of("sharedOnPushKeyReceived(level, 3)"), ShadowAds.calls);
	}

	@Test
	public void amazonViaAdMobSettingsAreKept() {
		Ads.sharedInitAmazonViaAdMob("amazon-key", true);
		assertEquals("amazon-key", Ads.shared().getAmazonAppKey());
		assertTrue(Ads.shared().shouldUseServerParamsAsAmazonKey());
	}

	@Test
	public void advertisingIdIsTheDevicesOwn() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// Without this package the advertising id stub throws, and Ads returns an empty id.
		shadowOf(activity.getPackageManager()).installPackage(playServices);

		String id = Ads.sharedGetAdvertisingID();
		assertNotEquals("", id);
		assertEquals(id, Ads.sharedGetAdvertisingID());
	}

	@Test
	public void advertisingIdIsEmptyWithoutPlayServices() {
		assertEquals("", Ads.sharedGetAdvertisingID());
	}

	@Test
	public void emptyIdsStartNothing() {
		// Each init gets an empty id; idle() runs queued work, so a delayed start would still log.
		Ads.sharedInitAdMob("", "", true, false, false);
		Ads.sharedInitChartboost("chartboost-app", "");
		Ads.sharedInitAppLovin("");
		Ads.sharedInitAdColony("adcolony-app", "");
		Ads.sharedInitFlurry("");
		Ads.sharedInitGoogleAnalytics("");
		Ads.sharedLogFlurry("level_start");
		idle();

		assertEquals(0, activity.getRootFrameLayout().getChildCount());
		for (String sdk : List.of("Ads", "Chartboost", "UnionAd", "AdColony", "FlurryAgent", "GAv4"))
			assertEquals(sdk, List.of(), logs(sdk));
		assertFalse(FlurryAgent.isSessionActive());
	}
}
