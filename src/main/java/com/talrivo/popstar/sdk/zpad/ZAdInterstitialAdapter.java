/*
 * Interstitial adapter base: subclasses report whether the ad is ready and display it.
 */
package com.talrivo.popstar.sdk.zpad;

public abstract class ZAdInterstitialAdapter extends ZAdBase {

    /**
     * 此方法用于检测插屏广告是否准备好了
     */
    public abstract boolean isInterstitialAdReady();

    /**
     * 此方法用于显示插屏广告
     */
    public abstract void showInterstitialAd();
}
