package com.zenrimex.android.sdk.ads.utils;

import android.util.Log;

public class GalrovelDebug {

	/** Logs the message at debug level when show is true. */
	public static void d(String tag, String msg, boolean show) {
		// With show false nothing is logged, whatever the log level.
		if (show) {
			Log.d(tag, msg);
		}
	}
}
