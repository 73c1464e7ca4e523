/*
 * Forwards verbose and info messages to Android's Log unchanged, with no filtering.
 */
package com.galrovel.android.sdk.promo.utils;

import android.util.Log;

/**
 * The promo SDK's log calls.
 */
public class GalrovelDebug {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
