/* Stand-in for ironSource's IronSource (stubs/): plain, synchronous. Loading a unit makes it ready and calls its
   listener; showing calls opened, shown, impression, (reward), closed. No ad network and no ad content.
   Static test hooks: failNextLoad, refreshBanner, clickBanner, clickNextInterstitial, closeNextVideoBeforeReward,
   isPaused, reset. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<AD_UNIT, Integer> failingLoads = new EnumMap<>(AD_UNIT.class);
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static IronSourceBannerLayout banner;
    private static boolean interstitialReady;
    private static boolean videoAvailable;
    private static boolean clickNextInterstitial;
    private static boolean closeNextVideoEarly;
    private static boolean paused;

    public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... units) {
        init(context, appKey, units);
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static void init(Context context, String appKey, AD_UNIT... units) {
        Log.i(TAG, "init " + appKey);
        for (AD_UNIT unit : units) {
            initialized.add(unit);
        }
    }

    /**
     * Only logs the flag, while the real SDK turns on debug logging for its mediation adapters.
     */
    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    /**
     * Only logs the pair, while the real SDK keeps it and hands it on to the mediation adapters.
     */
    public static void setMetaData(String key, String value) {
        Log.i(TAG, "setMetaData " + key + "=" + value);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    /**
     * Only logs, while the real SDK opens its integration test suite screen.
     */
    public static void launchTestSuite(Context context) {
        Log.i(TAG, "launchTestSuite");
    }

    /** Whether a load of this unit succeeds: it must be initialised and no failure queued by a test. */
    private static IronSourceError loadError(AD_UNIT unit) {
        Integer fails = failingLoads.get(unit);
        if (fails != null && fails > 0) {
            failingLoads.put(unit, fails - 1);
            return new IronSourceError(1, unit + " load failed");
        }
        return initialized.contains(unit) ? null : new IronSourceError(2, unit + " not initialized");
    }

    private static void impression(AD_UNIT unit) {
        for (ImpressionDataListener l : new ArrayList<>(impressionListeners)) {
            l.onImpressionSuccess(new ImpressionData(unit.name()));
        }
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size argument is ignored here, while the real SDK makes a banner of the size it is
        // given.
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        banner = layout;
        IronSourceError error = loadError(AD_UNIT.BANNER);
        if (layout.listener == null) {
            return;
        }
        if (error != null) {
            layout.listener.onAdLoadFailed(error);
        } else {
            layout.listener.onAdLoaded(new AdInfo(AD_UNIT.BANNER.name()));
        }
    }

    // Interstitial

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        IronSourceError error = loadError(AD_UNIT.INTERSTITIAL);
        interstitialReady = error == null;
        if (interstitialListener == null) {
            return;
        }
        if (error != null) {
            interstitialListener.onAdLoadFailed(error);
        } else {
            interstitialListener.onAdReady(new AdInfo(AD_UNIT.INTERSTITIAL.name()));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        AdInfo info = new AdInfo(AD_UNIT.INTERSTITIAL.name());
        if (!interstitialReady) {
            interstitialListener.onAdShowFailed(new IronSourceError(3, "no interstitial ready"), info);
            return;
        }
        interstitialReady = false;
        interstitialListener.onAdOpened(info);
        interstitialListener.onAdShowSucceeded(info);
        impression(AD_UNIT.INTERSTITIAL);
        if (clickNextInterstitial) {
            clickNextInterstitial = false;
            interstitialListener.onAdClicked(info);
        }
        interstitialListener.onAdClosed(info);
    }

    // Rewarded video

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        videoAvailable = loadError(AD_UNIT.REWARDED_VIDEO) == null;
        if (rewardedListener == null) {
            return;
        }
        if (videoAvailable) {
            rewardedListener.onAdAvailable(new AdInfo(AD_UNIT.REWARDED_VIDEO.name()));
        } else {
            rewardedListener.onAdUnavailable();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        AdInfo info = new AdInfo(AD_UNIT.REWARDED_VIDEO.name());
        if (!videoAvailable) {
            rewardedListener.onAdShowFailed(new IronSourceError(3, "no video available"), info);
            return;
        }
        videoAvailable = false;
        rewardedListener.onAdOpened(info);
        impression(AD_UNIT.REWARDED_VIDEO);
        if (closeNextVideoEarly) {
            closeNextVideoEarly = false;
        } else {
            // Here the reward always comes before onAdClosed, while the real SDK does not promise
            // that order, so code built on this stub may meet the reward after the close.
            rewardedListener.onAdRewarded(new Placement("DefaultRewardedVideo"), info);
        }
        rewardedListener.onAdClosed(info);
    }

    // Test hooks

    /** Test hook: the next load of this unit fails (call n times for n failures in a row). */
    public static void failNextLoad(AD_UNIT unit) {
        Integer fails = failingLoads.get(unit);
        failingLoads.put(unit, fails == null ? 1 : fails + 1);
    }

    /** Test hook: the banner refreshes (loads again), as the network does on its own timer. */
    public static void refreshBanner() {
        loadBanner(banner);
    }

    /** Test hook: the player clicks the loaded banner. */
    public static void clickBanner() {
        banner.listener.onAdClicked(new AdInfo(AD_UNIT.BANNER.name()));
    }

    /** Test hook: the player clicks the next interstitial shown (before it closes). */
    public static void clickNextInterstitial() {
        clickNextInterstitial = true;
    }

    /** Test hook: the player closes the next video before its reward. */
    public static void closeNextVideoBeforeReward() {
        closeNextVideoEarly = true;
    }

    /** Test hook: whether onPause came last (rather than onResume). */
    public static boolean isPaused() {
        return paused;
    }

    /** Test hook: forget all state. */
    public static void reset() {
        initialized.clear();
        failingLoads.clear();
        impressionListeners.clear();
        interstitialListener = null;
        rewardedListener = null;
        banner = null;
        interstitialReady = false;
        videoAvailable = false;
        clickNextInterstitial = false;
        closeNextVideoEarly = false;
        paused = false;
    }
}
