/*
 * Native method declarations for exchanging language, event, message, label and gem recharge data
 * with native code, which must be loaded before any of them is called.
 */
package com.galrovel.iap;

public class GalrovelJNI {

	public static native void setLanguageType(int lang);

	public static native int getEventState();

	public static native String getEventString();

	public static native void sendMessage(int msg);

	public static native int getMessage();

	public static native String getLabelString();

	public static native void recharge(int gems);
	
}
