/*
 * Rewarded video adapter base: subclasses report whether the video is ready and show it.
 */
package com.talrivo.popstar.sdk.zpad;

public abstract class ZAdRewardedAdapter extends ZAdBase {

    /**
     * 此方法用于检测激励视频是否准备好了
     */
    public abstract boolean isRewardedAdReady();

    /**
     * 此方法显示激励视频
     */
    public abstract void showRewardedAd();

}
