/*
 * Holds one process-wide flag for whether an interstitial is shown. setShowInterstitial stores and
 * logs the value, and isShow reads it back.
 */
package com.galrovel.iap;

import android.util.Log;

public class GalrovelJNI_Interstitial {
	public static final String TAG = "MoPub";
	/**
	 * Starts false until the setter runs.
	 */
	private static boolean isShowInterstitial = false;

	public static boolean isShow() {
		return isShowInterstitial;
	}

	public static void setShowInterstitial(boolean isShowinterstitial) {
		isShowInterstitial = isShowinterstitial;
		if (isShowInterstitial) {
			Log.d(TAG, "isShowInterstitial=true");
		} else {
			Log.d(TAG, "isShowInterstitial=false");
		}
	}
}
