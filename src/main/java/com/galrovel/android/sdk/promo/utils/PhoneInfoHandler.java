/*
 * Collects the device values sent with promo requests. Most methods pass straight through to
 * PhoneInfoGetter. Two read the system directly: getGooglePlayID queries the gservices content
 * provider and turns its decimal id into hex, and getNetEnv maps the active network onto the three
 * NET_ constants. Failure paths give "" or NET_NONE rather than throwing.
 */
package com.galrovel.android.sdk.promo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zenrimex.android.sdk.ads.utils.device.PhoneInfoGetter;

/**
 * Device values sent with promo requests; most come from PhoneInfoGetter.
 */
public class PhoneInfoHandler {
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	/**
	 * The gservices provider is read with "android_id" as the selection argument, and the value
	 * comes from the second column of the first row.
	 */
	private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");

	public static String getAndroidID(Context context) {
		return PhoneInfoGetter.getAndroidId(context);
	}

	/** The Google services framework id in hex, "" when the device has none or hides it. */
	public static String getGooglePlayID(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(GSERVICES, null, null, new String[]{"android_id"}, null);
			// Every check must pass before the read. Without a cursor, a row or a second column,
			// or with a null value, the method falls through to "".
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2 && cursor.getString(1) != null) {
				// The provider stores the id in decimal. For example, "255" becomes "ff". Text
				// that is not a number throws, and the catch below turns that into "".
				return Long.toHexString(Long.parseLong(cursor.getString(1)));
			}
		} catch (Exception e) {
			// Catches any failure here, such as a refused query or a bad number, so callers always
			// get a string.
			GalrovelDebug.i("PhoneInfoHandler", "no gsf id: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	public static String getIMEI(Context context) {
		return PhoneInfoGetter.getImei(context);
	}

	public static String getIMSI(Context context) {
		return PhoneInfoGetter.getImsi(context);
	}

	/** e.g. "en_US" */
	public static String getLanguage(Context context) {
		// The context is not used here; the language comes from the device locale through
		// PhoneInfoGetter.
		return PhoneInfoGetter.getLanguage();
	}

	/** NET_NONE, NET_WIFI or NET_MOBILE (any other connected network). */
	public static int getNetEnv(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is handled the same way as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected network that is not Wi-Fi, Ethernet for example, is reported as
		// NET_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	/** "0" landscape, "1" portrait */
	public static String getScreenOrientation(Context context) {
		return String.valueOf(PhoneInfoGetter.getOrientation(context));
	}

	public static String getAndroidVersionName() {
		return PhoneInfoGetter.getOsVersion();
	}

	public static int getAndroidVersionCode() {
		return PhoneInfoGetter.getSdkInt();
	}

	/** The promo image area in pixels, {width, height}: the whole screen. */
	public static float[] getImageSize(Context context) {
		int[] size = PhoneInfoGetter.getScreenSize(context);
		// PhoneInfoGetter gives {width, height} as ints. Each is widened to float.
		return new float[]{size[0], size[1]};
	}
}
