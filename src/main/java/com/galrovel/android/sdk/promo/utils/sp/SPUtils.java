/*
 * Stores and reads the promo SDK's string values in a single store named by FILE_NAME, each
 * through SPValueHandler under a fixed key. Download and ad-site values are kept per item by
 * appending the given id to the key prefix. The push game id is kept per game by appending the
 * configured game ID.
 */
package com.galrovel.android.sdk.promo.utils.sp;

import android.content.Context;

import com.galrovel.android.sdk.promo.utils.ConfigValueHandler;

public class SPUtils {
	private static final String FILE_NAME = "galrovel_promo";

	private static final String UUID = "ht_uuid";

	public static String getUUID(Context context) {
		return SPValueHandler.getStringParam(context, FILE_NAME, UUID);
	}

	public static void saveUUID(Context context, String uuid) {
		SPValueHandler.putStringParam(context, FILE_NAME, UUID, uuid);
	}

	private static final String DEVICE_ID = "deviceID";
	
	public static String getDeviceID(Context context){
		return SPValueHandler.getStringParam(context, FILE_NAME, DEVICE_ID);
	}
	
	public static void saveDeviceID(Context context,String deviceID){
		SPValueHandler.putStringParam(context, FILE_NAME, DEVICE_ID, deviceID);
	}

	private static final String DOWNLOAD = "PROMO_DOWNLOAD";
	
	public static String getDownLoad(Context context,String id){
		// The key is the prefix plus id, so id "7" reads PROMO_DOWNLOAD7. The string "null" is
		// passed as the fallback, not a null reference.
		return SPValueHandler.getStringParam(context, FILE_NAME, DOWNLOAD + id, "null");
	}
	
	public static void saveDownLoad(Context context,String id,String download){
		SPValueHandler.putStringParam(context, FILE_NAME, DOWNLOAD + id, download);
	}

	private static final String ADSITEID = "PROMO_ADSITEID";
	
	public static String getAdsiteid(Context context,String id){
		return SPValueHandler.getStringParam(context, FILE_NAME, ADSITEID + id, "null");
	}
	
	public static void saveAdsiteid(Context context,String id,String adsiteid){
		SPValueHandler.putStringParam(context, FILE_NAME, ADSITEID + id, adsiteid);
	}
	
	private static final String PUSH_GAMEID = "push_gameid";
	
	public static String getPushGameId(Context context) {
		// The key carries the configured game ID, so game 1001 uses push_gameid1001 and games
		// sharing the store do not overwrite each other's value.
		String key = PUSH_GAMEID + ConfigValueHandler.getGameID(context);
		return SPValueHandler.getStringParam(context, FILE_NAME, key, "");
	}

	public static void savePushGameId(Context context,String pushgameID){
		String key = PUSH_GAMEID + ConfigValueHandler.getGameID(context);
		SPValueHandler.putStringParam(context, FILE_NAME, key, pushgameID);
	}
}
