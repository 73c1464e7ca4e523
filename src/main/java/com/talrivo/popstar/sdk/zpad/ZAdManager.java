/*
 * Abstract ad manager driven by application and activity lifecycle callbacks, exposing banner,
 * interstitial and rewarded calls; the per-placement base methods are stubbed out.
 */
package com.talrivo.popstar.sdk.zpad;

import android.app.Activity;
import android.app.Application;

public abstract class ZAdManager extends ZAdBase {

    public abstract void initOnActivity(Activity act);

    public abstract void initOnApplication(Application application);

    public abstract void onBackPressed(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onPause(Activity act);

    public abstract void onDestroy(Activity act);

    /**
     * The four inherited per-placement methods are deprecated no-ops, so calling them on a
     * ZAdManager has no effect unless a subclass overrides them.
     */
    @Override
    @Deprecated
    public void showAd() {
    }

    @Override
    @Deprecated
    public void loadAd() {
    }

    @Override
    @Deprecated
    public void removeAd() {
    }

    @Override
    @Deprecated
    public void init(Activity act, String posId) {
    }

    public abstract void showBanner();

    public abstract void removeBanner();

    public abstract void showInterstitialAd();

    public abstract boolean isRewardedAdReady();

    public abstract void showRewardedAd();


}
