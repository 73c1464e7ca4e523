/*
 * Robolectric tests that drive popStarA's ironSource ad manager and check three things. The first
 * is the messages sent back to the engine, recorded by ShadowGalrovelJNI. The second is the
 * GameAnalytics design events at certain counts. The third is the impressions sent on to Tenjin.
 * Every recorder is reset before each test, so the counts start from zero. Timing comes from the
 * main looper: posted UI work and the delays before load retries run only when the test idles it.
 */
package com.talrivo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.iap.GalrovelGoogleJNI;
import com.galrovel.iap.ShadowGalrovelJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.tenjin.android.TenjinSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Banner, interstitial and rewarded video through popStarA's ad manager, on the ironSource stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<popStarA> controller;
	private popStarA activity;

	@Before
	public void start() {
		ShadowGalrovelJNI.reset();
		IronSource.reset();
		TenjinSDK.reset();
		GameAnalytics.reset();
		// Set before setup because setup runs onCreate, which starts the promo SDK.
		Constants.url.HOST_HT_3 = "http://127.0.0.1:9/"; // no promo server here
		// setup() moves the activity through create, start and resume, so the banner container and
		// the ad manager exist before each test.
		controller = Robolectric.buildActivity(popStarA.class).setup();
		activity = controller.get();
	}

	/**
	 * Keeps only the design events that start with the prefix, in the order they were logged.
	 */
	private static List<String> events(String prefix) {
		return GameAnalytics.designEvents.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
	}

	private static List<Integer> times(int n, Integer msg) {
		return Collections.nCopies(n, msg);
	}

	@Test
	public void bannerShowsHidesAndReports() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner container is taken to be the last child the activity added to the content
		// view.
		ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
		assertEquals(View.INVISIBLE, container.getVisibility());

		// showBanner is called from a thread other than the UI thread, as the engine would call
		// it. Its view change is posted, so the test has to idle the main looper before checking.
		Thread engine = new Thread(() -> activity.mAdManager.showBanner());
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle(); // the change runs on the UI thread
		assertEquals(View.VISIBLE, container.getVisibility());
		// removeBanner runs on the UI thread here, so the change is visible without idling.
		activity.mAdManager.removeBanner();
		assertEquals(View.INVISIBLE, container.getVisibility());

		IronSource.clickBanner();
		// A banner click sends 891 to the engine.
		assertEquals(Arrays.asList(891), ShadowGalrovelJNI.messages);
		// The first load happened at setup, so 84 refreshes make 85 loads in all. Only loads 60,
		// 70 and 80 log an event.
		for (int load = 2; load <= 85; load++) {
			IronSource.refreshBanner();
		}
		assertEquals(Arrays.asList("show_60_banners", "show_70_banners", "show_80_banners"), events("show_"));
	}

	@Test
	public void interstitialShowsWhenReadyAndReports() {
		assertTrue(IronSource.isInterstitialReady());
		// Only the first of the nine shows is clicked. That gives one 891, followed by an 825 for
		// each close.
		IronSource.clickNextInterstitial();
		for (int i = 0; i < 9; i++) {
			activity.mAdManager.showInterstitialAd();
		}
		assertEquals(891, (int) ShadowGalrovelJNI.messages.get(0));
		assertEquals(times(9, 825), ShadowGalrovelJNI.messages.subList(1, 10));
		// Shows 4 to 8 each log a watch event. Shows 1 to 3 and show 9 log none.
		assertEquals(Arrays.asList("watch_4_Interstitial", "watch_5_Interstitial", "watch_6_Interstitial",
				"watch_7_Interstitial", "watch_8_Interstitial"), events("watch_"));
		assertTrue(IronSource.isInterstitialReady()); // the next one was loaded
	}

	@Test
	public void rewardedVideoOnEngineRequestRewardsAndReports() {
		// Each engine request for a rewarded video shows one and sends 603. The six requests give
		// six 603 messages, but only videos 1 to 5 log a watch event.
		for (int i = 0; i < 6; i++) {
			GalrovelGoogleJNI.onShowWatch();
		}
		assertEquals(times(6, 603), ShadowGalrovelJNI.messages);
		assertEquals(Arrays.asList("watch_1_RV", "watch_2_RV", "watch_3_RV", "watch_4_RV", "watch_5_RV"),
				events("watch_"));
		// After each video a new one is loaded, so one is ready again at the end.
		assertTrue(activity.mAdManager.isRewardedAdReady());
	}

	@Test
	public void impressionsGoToTenjinAndLifecycleReachesIronSource() {
		activity.mAdManager.showInterstitialAd();
		GalrovelGoogleJNI.onShowWatch();
		// Tenjin receives one impression for each ad shown, in the order they were shown.
		assertEquals(Arrays.asList("INTERSTITIAL", "REWARDED_VIDEO"), TenjinSDK.getInstance(activity, "").impressions
				.stream().map(ImpressionData::getAdUnit).collect(Collectors.toList()));
		controller.pause();
		assertTrue(IronSource.isPaused());
		controller.resume();
		assertFalse(IronSource.isPaused());
	}

	/**
	 * The first interstitial reload fails. The retry 2 s later fails again. The next retry comes 4
	 * s after that, so the delay doubles. The checks at 3999 ms and then at 1 ms more pin the
	 * delay exactly.
	 */
	@Test
	public void failedLoadsRetryWithGrowingDelayAndEarlyCloseGivesNoReward() {
		IronSource.failNextLoad(IronSource.AD_UNIT.INTERSTITIAL);
		IronSource.failNextLoad(IronSource.AD_UNIT.INTERSTITIAL);
		activity.mAdManager.showInterstitialAd(); // closes; the reload fails
		// Showing when no ad is ready sends nothing, so the list holds only the first close's 825.
		activity.mAdManager.showInterstitialAd(); // not ready: not shown
		assertEquals(Arrays.asList(825), ShadowGalrovelJNI.messages);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 1st retry fails again
		assertFalse(IronSource.isInterstitialReady());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
		assertFalse(IronSource.isInterstitialReady());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // 2nd retry after 4 s
		assertTrue(IronSource.isInterstitialReady());

		ShadowGalrovelJNI.reset();
		IronSource.closeNextVideoBeforeReward();
		IronSource.failNextLoad(IronSource.AD_UNIT.REWARDED_VIDEO);
		// A video closed before the reward sends 630 instead of 603 and logs no watch event.
		// Because the reload fails, the next request has nothing to show.
		GalrovelGoogleJNI.onShowWatch(); // closed early; the reload fails
		GalrovelGoogleJNI.onShowWatch(); // none available: not shown
		assertEquals(Arrays.asList(630), ShadowGalrovelJNI.messages);
		assertTrue(events("watch_").isEmpty());
	}
}
