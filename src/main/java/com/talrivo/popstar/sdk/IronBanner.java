/*
 * Shows one bottom-anchored IronSource banner over the activity's content and counts how many
 * banners have loaded. init must run first: it initializes the SDK for the banner unit, builds a
 * full-width container once, creates the banner view inside it and starts loading, and the banner
 * stays attached afterwards. showBanner and removeBanner only switch the container between visible
 * and invisible on the UI thread. The listener counts loads and reports milestone counts to
 * analytics.
 */
package com.talrivo.popstar.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.galrovel.iap.GalrovelJNI;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.popstar.sdk.zpad.ZAdBannerAdapter;

public class IronBanner extends ZAdBannerAdapter{
    IronSourceBannerLayout mBanner;
    /**
     * Created by the first init; a later init adds its new banner to this same container rather
     * than adding a second overlay.
     */
    private FrameLayout bannerContainer = null;
    @Override
    public void init(Activity act, String posId) {
        log("Banner init");
        mActivity = act;
        mPosId = posId;

        // The posId argument is passed to IronSource.init as the app key, and IronSourceAd
        // supplies AdConfig.AppKey here.
        IronSource.init(mActivity, mPosId, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete");
            }
        }, IronSource.AD_UNIT.BANNER);

        if (bannerContainer == null) {
            bannerContainer  = new FrameLayout(mActivity);
            // Full width and wrap-content height, pinned bottom-centre over the content.
            FrameLayout.LayoutParams adlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mActivity.addContentView(bannerContainer, adlp);
            bannerContainer.setVisibility(View.INVISIBLE);
        }

        mBanner = IronSource.createBanner(mActivity, ISBannerSize.BANNER);
        // mListener is a field initializer, so it is already set when init runs.
        mBanner.setLevelPlayBannerListener(mListener);
        bannerContainer.addView(mBanner);
        IronSource.loadBanner(mBanner);

    }

    LevelPlayBannerListener mListener = new LevelPlayBannerListener() {

        private long adCounter = 0;

        @Override
        public void onAdLoaded(AdInfo adInfo) {
            log("onAdLoaded");
            // Counts every successful load of this instance, not visible impressions; events fire
            // only on exactly the 60th, 70th and 80th load, so load 65 sends nothing.
            adCounter++;
            if (adCounter == 60) {
                AnalyticsHelper.TrackGameEvent("show_60_banners");
            } else if (adCounter == 70) {
                AnalyticsHelper.TrackGameEvent("show_70_banners");
            } else if (adCounter == 80) {
                AnalyticsHelper.TrackGameEvent("show_80_banners");
            }
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            logw("onAdLoadFailed:"+ironSourceError);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            log("onAdClicked");
            GalrovelJNI.sendMessage(891);
        }

        @Override
        public void onAdLeftApplication(AdInfo adInfo) {
        }

        @Override
        public void onAdScreenPresented(AdInfo adInfo) {
        }

        @Override
        public void onAdScreenDismissed(AdInfo adInfo) {
        }

    };

    /**
     * Empty because init already calls IronSource.loadBanner.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void showAd() {
        showBanner();
    }

    @Override
    public void removeAd() {
        removeBanner();
    }


    @Override
    public void showBanner() {
        log("showBanner");
        // mBanner is null until init runs, so calling this earlier does nothing.
        if(mBanner == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void removeBanner() {
        log("removeBanner");
        // Same guard as showBanner; hiding rather than destroying lets showBanner bring the same
        // banner back.
        if(mBanner == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.INVISIBLE);
            }
        });
    }
}
