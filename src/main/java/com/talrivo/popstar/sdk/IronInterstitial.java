/*
 * Drives the IronSource interstitial unit: init registers the listener and initializes the SDK,
 * loadAd requests an ad, and showAd displays it only if the SDK reports one ready. The listener
 * keeps the unit stocked by reloading after each close or show failure and by retrying failed
 * loads with growing delays. retryAttempt is shared between the listener and the class to track
 * consecutive failures.
 */
package com.talrivo.popstar.sdk;

import android.app.Activity;
import android.os.Handler;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.galrovel.iap.GalrovelJNI;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.popstar.sdk.zpad.ZAdInterstitialAdapter;

import java.util.concurrent.TimeUnit;

public class IronInterstitial extends ZAdInterstitialAdapter {
    /**
     * Consecutive failed loads; reset to zero by init and by each successful load.
     */
    private int retryAttempt;

    @Override
    public void init(Activity act, String posId) {
        log("INTERSTITIAL init");
        mActivity = act;
        mPosId = posId;
        retryAttempt = 0;

        // Register the interstitial listener, then initialize the SDK
        IronSource.setLevelPlayInterstitialListener(mListener);
        IronSource.init(mActivity, mPosId,IronSource.AD_UNIT.INTERSTITIAL);
    }

    @Override
    public void loadAd() {
        IronSource.loadInterstitial();
    }

    @Override
    public void showAd() {
        log("showAd");
        // When nothing is ready the call is dropped, and no load is started here.
        if(isInterstitialAdReady()) {
            IronSource.showInterstitial();
        }
    }

    LevelPlayInterstitialListener mListener = new LevelPlayInterstitialListener() {
        private long adCounter = 0;

        @Override
        public void onAdReady(AdInfo adInfo) {
            log("onAdReady");
            // Reset retry attempt
            retryAttempt = 0;
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            logw("onAdLoadFailed:"+ironSourceError);
            retryAttempt++;
            // Exponential backoff, capped at 64 seconds
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // new Handler() binds to the Looper of the thread delivering this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
        }

        @Override
        public void onAdShowSucceeded(AdInfo adInfo) {

        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            logw("onAdShowFailed:"+ironSourceError);
            loadAd();
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            log("onAdClicked");
            GalrovelJNI.sendMessage(891);
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log("onAdClosed");
            // Requests the next ad right away so a later showAd can find one ready.
            loadAd();
            GalrovelJNI.sendMessage(825);
            adCounter++;
            // Counts closes; only the 4th through 8th send an event, so the 5th sends
            // watch_5_Interstitial.
            if (adCounter >= 4 && adCounter <= 8) {
                AnalyticsHelper.TrackGameEvent("watch_" + adCounter + "_Interstitial");
            }
        }
    };

    @Override
    public void removeAd() {

    }

    @Override
    public void showInterstitialAd() {
        log("showInterstitialAd");
        showAd();
    }

    @Override
    public boolean isInterstitialAdReady() {
        return IronSource.isInterstitialReady();
    }
}
