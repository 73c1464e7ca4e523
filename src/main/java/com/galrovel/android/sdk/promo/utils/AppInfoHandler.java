package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import com.talrivo.popstar.Helper;

public class AppInfoHandler {

	/** The app's versionName, "" when it has none. */
	public static String getAppVersionName(Context context) {
		// A null from Helper becomes "", so request strings built from it never read "null".
		String version = Helper.getAppVersion(context);
		return version == null ? "" : version;
	}
}
