/*
 * Declares banner, interstitial and media advertising operations, each taking an Activity, on top
 * of the lifecycle callbacks inherited from CommonInterface.
 */
package com.talrivo.popstar.common;

import android.app.Activity;

public interface AdvertisingInterface extends CommonInterface
{
	public void showBanner(Activity activity);
	public void hideBanner(Activity activity);
	public void showInterstitial(Activity activity);
	public boolean isMediaPrepared(Activity activity);
	public void showMedia(Activity activity);
}
