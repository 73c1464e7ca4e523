/*
 * Wraps the IronSource rewarded video unit and reports each show's outcome through GalrovelJNI.
 * showAd clears isMediaPlayCompleted before showing, and onAdRewarded sets it and sends code 603.
 * onAdClosed sends 630 only when no reward arrived since that show. Both a close and a show
 * failure start the next load.
 */
package com.talrivo.popstar.sdk;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.galrovel.iap.GalrovelJNI;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.popstar.sdk.zpad.ZAdRewardedAdapter;

public class IronRewarded extends ZAdRewardedAdapter {
    /**
     * Per-show flag: false from showAd until a reward callback, then read on close.
     */
    private boolean isMediaPlayCompleted;
    @Override
    public void init(Activity act, String posId) {
        log("REWARDED_VIDEO init");
        mActivity = act;
        mPosId = posId;
        // Set the rewarded video listener
        IronSource.setLevelPlayRewardedVideoListener(mListener);
        IronSource.init(mActivity, mPosId,IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    @Override
    public void loadAd() {
        log("loadAd");
        IronSource.loadRewardedVideo();
    }

    @Override
    public void showAd() {
        log("showAd");
        isMediaPlayCompleted = false;
        // No readiness check here; IronSourceAd checks isRewardedAdReady before calling.
        IronSource.showRewardedVideo();
    }

    // Rewarded video listener
    LevelPlayRewardedVideoListener mListener = new LevelPlayRewardedVideoListener() {

        private long adCounter = 0;

        @Override
        public void onAdAvailable(AdInfo adInfo) {
            log("onAdAvailable");
        }

        @Override
        public void onAdUnavailable() {
            log("onAdUnavailable");
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            log("onAdOpened");
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            logw("onAdShowFailed:"+ironSourceError);
            loadAd();
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log("onAdRewarded");
            isMediaPlayCompleted = true;
            GalrovelJNI.sendMessage(603);
            adCounter++;
            // Only the first five rewards send an event, watch_1_RV through watch_5_RV, and the
            // counter lives in this listener instance.
            if (adCounter > 0 && adCounter <= 5) {
                AnalyticsHelper.TrackGameEvent("watch_" + adCounter + "_RV");
            }
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log("onAdClosed");
            // Reloads on every close, whether or not a reward was earned.
            loadAd();
            // If the close callback came before onAdRewarded, 630 is sent here and 603 follows.
            if (!isMediaPlayCompleted) {
                GalrovelJNI.sendMessage(630);
            }
        }


    };

    @Override
    public void removeAd() {
    }

    @Override
    public void showRewardedAd() {
        log("showRewardedAd");
        showAd();
    }

    @Override
    public boolean isRewardedAdReady() {
        // Queries the SDK each time rather than tracking availability from onAdAvailable and
        // onAdUnavailable.
        return IronSource.isRewardedVideoAvailable();
    }
}
