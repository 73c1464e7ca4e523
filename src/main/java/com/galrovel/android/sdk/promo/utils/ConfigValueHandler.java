/*
 * Reads the channel ID, game ID and promo secret from the bundled GalrovelConfig.xml asset.
 * buildCache parses the asset with XMLParser and keeps the "infos" child map behind a
 * SoftReference. When the garbage collector clears that reference, the next getter call parses the
 * asset again. Each getter returns the trimmed value for its key.
 */
package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import com.galrovel.android.sdk.promo.GalrovelPromoSDKManger;
import com.galrovel.android.sdk.promo.constants.ConstantsHolder;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

public class ConfigValueHandler {
	private static final String TAG = "ConfigValueHandler";
	private static SoftReference<Map<String, String>> XMLCache;

	private static Map<String, String> buildCache(Context context) {
		// A null result covers two cases: the cache was never built, or the soft reference has
		// been cleared.
		Map<String, String> infosMap = XMLCache == null ? null : XMLCache.get();
		if (infosMap == null) {
			GalrovelDebug.v(TAG, "没有channel以及gameID的信息缓存，或者缓存已释放，重新构建缓存");
			Map<String, Object> map = null;
			try {
				// If the asset cannot be opened, map stays null, so map.get below throws
				// NullPointerException.
				map = XMLParser.paraserXML(context.getAssets().open(ConstantsHolder.CONFIG_FILE));
				GalrovelDebug.v(TAG, map.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			infosMap = (Map<String, String>) map.get(ConstantsHolder.NODE_CHANNEL_GAMEID);
			XMLCache = new SoftReference<Map<String, String>>(infosMap);
		}
		// the map is handed back, since the soft reference may be cleared at any time
		return infosMap;
	}

	public static String getChannel(Context context) {
		return buildCache(context).get(ConstantsHolder.KEY_CHANNEL).trim();
	}
	
	
	public static String getGameID(Context context) {
		return buildCache(context).get(ConstantsHolder.KEY_GAMEID).trim();
	}
	
	
	
	public static String getPromoAppSecret(Context context){
		Map<String, String> infosMap = buildCache(context);
		// In debug mode the secret comes from Promo_AppSecret_Debug; otherwise it comes from
		// Promo_AppSecret.
		if (!GalrovelPromoSDKManger.getInstance().getDebug()) {
			return infosMap.get(ConstantsHolder.KEY_PROMO_APPSECRET).trim();
		} else {
			return infosMap.get(ConstantsHolder.KEY_PROMO_APPSECRET_DEBUG).trim();
		}
	}

}
