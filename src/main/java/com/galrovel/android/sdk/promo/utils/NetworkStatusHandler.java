/*
 * Tells whether the device is connected, by delegating to Helper.isNetConnected.
 */
package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import com.talrivo.popstar.Helper;

public class NetworkStatusHandler {

	public static boolean isNetWorkAvaliable(Context context) {
		return Helper.isNetConnected(context);
	}
}
