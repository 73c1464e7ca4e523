package com.galrovel.android.sdk.promo.utils;

import android.os.Environment;

public class FileHandler {

	public static String getSDRootDIR() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The text after the last dot of the address' last path part, without any query; "" if none. */
	public static String getFileExtensionName(String url) {
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
