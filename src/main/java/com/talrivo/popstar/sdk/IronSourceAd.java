/*
 * Implements the ZAdManager facade on IronSource by owning one banner, one interstitial and one
 * rewarded unit. initOnActivity must run before the show methods do anything: it applies debug and
 * test-suite settings, registers impression reporting, then initializes each unit with
 * AdConfig.AppKey. It loads the interstitial and rewarded units explicitly, while the banner loads
 * during its own init. Other calls forward to the matching unit after a null check, and pause and
 * resume go straight to the SDK.
 */
package com.talrivo.popstar.sdk;

import android.app.Activity;
import android.app.Application;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.talrivo.popstar.sdk.zpad.ZAdManager;

public class IronSourceAd extends ZAdManager {

    private IronBanner mBanner;
    private IronInterstitial mInterstitial;
    private IronRewarded mRewarded;

    @Override
    public void initOnActivity(Activity act) {
        log("initOnActivity");
        mActivity = act;

        if(AdConfig.DebugMode) {
            IronSource.setAdaptersDebug(true);
            IntegrationHelper.validateIntegration(mActivity);
        }

        // The test suite metadata is set before any unit calls IronSource.init.
        if(AdConfig.useTestSuite) {
            IronSource.setMetaData("is_test_suite", "enable");
        }

        // ILRD callback is in IronSourceILRDListener
        IronSource.addImpressionDataListener(new IronSourceILRDListener(act));

        mBanner = new IronBanner();
        mBanner.setLogEnable(AdConfig.enableLog);
        mBanner.init(mActivity,AdConfig.AppKey);

        mInterstitial = new IronInterstitial();
        mInterstitial.setLogEnable(AdConfig.enableLog);
        mInterstitial.init(mActivity,AdConfig.AppKey);
        mInterstitial.loadAd();

        mRewarded = new IronRewarded();
        mRewarded.setLogEnable(AdConfig.enableLog);
        mRewarded.init(mActivity,AdConfig.AppKey);
        mRewarded.loadAd();
    }

    @Override
    public void initOnApplication(Application app) {
        // Only stored; no SDK setup happens at application level.
        mApp = app;
    }

    @Override
    public void onPause(Activity act) {
        IronSource.onPause(act);
    }

    @Override
    public void onResume(Activity act) {
        IronSource.onResume(act);
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public void onBackPressed(Activity act) {
    }

    @Override
    public void showBanner() {
        log("showBanner");
        if(mBanner == null)
            return;
        mBanner.showBanner();
    }

    @Override
    public void removeBanner() {
        log("removeBanner");
        if(mBanner == null)
            return;
        mBanner.removeBanner();
    }

    @Override
    public void showInterstitialAd() {
        log("showInterstitialAd");
        if(mInterstitial != null)
            mInterstitial.showInterstitialAd();
    }

    @Override
    public void showRewardedAd() {
        log("showRewardedAd");
        // In test-suite mode a rewarded request opens the SDK test suite instead of showing an ad.
        if(AdConfig.useTestSuite) {
            IronSource.launchTestSuite(mActivity.getApplicationContext());
            return;
        }
        if(mRewarded != null && mRewarded.isRewardedAdReady())
            mRewarded.showRewardedAd();
    }

    @Override
    public boolean isRewardedAdReady() {
        if(AdConfig.useTestSuite) {
            // Reports ready in test-suite mode so callers go on to call showRewardedAd, which then
            // opens the suite.
            return true;
        }
        return mRewarded != null && mRewarded.isRewardedAdReady();
    }
}
