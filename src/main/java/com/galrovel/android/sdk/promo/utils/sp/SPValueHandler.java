package com.galrovel.android.sdk.promo.utils.sp;

import android.content.Context;

/**
 * String values kept in the SharedPreferences file of the given name.
 */
public class SPValueHandler {

	/** null when the key is absent. */
	public static String getStringParam(Context context, String fileName, String key) {
		return getStringParam(context, fileName, key, null);
	}

	public static String getStringParam(Context context, String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putStringParam(Context context, String fileName, String key, String value) {
		// apply writes to disk later, but a read in this process sees the new value at once.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
