/*
 * Static helpers that look up resource IDs in the app's own package and pass string encryption and
 * decryption through to RC4.
 */
package com.talrivo.popstar.utils;

import android.content.Context;
import android.content.res.Resources;

public class Utils {
	
	/**
	 * 根据指定的name和type 获取资源ID
	 */
	public static int getResByID(Context context, String name, String type) {
		String package_name = context.getPackageName();
		Resources resources = context.getResources();
		// Returns 0 when no resource matches.
		return resources.getIdentifier(name, type, package_name);
	}

	//解密
	public static String decry(String object, String key) {
		return RC4.decry_RC4(object, key);
	}
	
	//加密
	public static String encry(String key, String object) {
		// Takes the key first, unlike decry.
		return RC4.encry_RC4_string(key, object);
	}
}
