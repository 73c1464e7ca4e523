/*
 * Checks at run time whether optional libraries are on the classpath by loading classes by name,
 * and reports false if any load throws.
 */
package com.facebook.core;

public class SDKExistChecker {

	/**
	 * Returns true only if all five ZXing classes load; the first name that fails ends the checks.
	 */
	public static boolean isZxingExist() {
		boolean existFlag = true;
		try {
			Class.forName("com.google.zxing.EncodeHintType");
			Class.forName("com.google.zxing.BarcodeFormat");
			Class.forName("com.google.zxing.MultiFormatWriter");
			Class.forName("com.google.zxing.WriterException");
			Class.forName("com.google.zxing.common.BitMatrix");
		} catch (Exception e) {
			existFlag = false;
		}
		return existFlag;
	}

	public static boolean isCustomTabExist() {
		boolean existFlag = true;
		try {
			Class.forName("android.support.customtabs.CustomTabsIntent");
		} catch (Exception e) {
			existFlag = false;
		}
		return existFlag;
	}
}
