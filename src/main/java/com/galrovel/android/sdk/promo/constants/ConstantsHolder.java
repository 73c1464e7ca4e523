/*
 * Holds string constants shared by the SDK. They cover the field names sent to the server, the
 * name of the bundled config asset and its node, the keys read from that node, and three names
 * prefixed NAME_MANIFEST. The class has no methods. Only ServerKey can change after class loading.
 */
package com.galrovel.android.sdk.promo.constants;

/**
 * 
 * 与服务端请求交互所使用到的字段常量
 * 
 */
public class ConstantsHolder {

	/**
	 * The string values, not the constant names, are the field names used in requests. Renaming a
	 * constant is harmless, but editing a value changes the field name.
	 */
	public static final String KEY_GALROVEL_TIME = "time";
	public static final String KEY_GALROVEL_GAMEID = "gameid";
	public static final String KEY_GALROVEL_GPLAYID = "gpid";
	public static final String KEY_GALROVEL_UUID = "uuid";
	public static final String KEY_GALROVEL_MAC = "mac";
	public static final String KEY_GALROVEL_IMEI = "imei";
	public static final String KEY_GALROVEL_IMSI = "imsi";
	public static final String KEY_GALROVEL_PLMN = "plmn";
	public static final String KEY_GALROVEL_NET = "net";
	public static final String KEY_GALROVEL_OS = "os";
	public static final String KEY_GALROVEL_APPCHANNEL = "channel";
	public static final String KEY_GALROVEL_LANG = "lang";
	public static final String KEY_GALROVEL_SDKVERSION = "sdkver";
	public static final String KEY_GALROVEL_APPVERSION = "appver";
	public static final String KEY_GALROVEL_ANDROID = "anid";
	public static final String KEY_GALROVEL_SCREENTYPE = "screentype";
	/**面板类型*/
	public static final String KEY_GALROVEL_TYPE = "type";
	/**展示类型*/
	public static final String KEY_GALROVEL_SHOWTYPE = "showType";
	
	/**按钮样式类型*/
	public static final String KEY_GALROVEL_BUTTONTYPE = "buttonType";
	public static final String KEY_GALROVEL_PUSH = "push";
	public static final String KEY_GALROVEL_MASTER = "master";
	public static final String KEY_GALROVEL_SIGN = "sign";
	public static final String KEY_GALROVEL_SYSTEMVERSION = "sysver";
	public static final String KEY_GALROVEL_TELMODEL = "telModel";

	public static final String DEVICETYPE = "android";
	public static final String DES_KEY = "12345678";
	/**
	 * This is the only non-final field here, so any code can reassign it while the app runs.
	 */
	public static String ServerKey = "abcdefghabcdefghabcdefghabcdefghabcdefghabcdefghabcdefghabcdefgh";

	// 游戏包配置文件名称
	public static final String CONFIG_FILE = "GalrovelConfig.xml";

	/**
	 * Name of the node in GalrovelConfig.xml whose child map ConfigValueHandler reads the channel,
	 * game ID and secrets from.
	 */
	public static final String NODE_CHANNEL_GAMEID = "infos";
	/**
	 * ConfigValueHandler looks these keys up in the "infos" map. The getters call trim() on the
	 * result, so each key read must be present in GalrovelConfig.xml. getPromoAppSecret reads only
	 * one of the two secret keys, chosen by the debug flag.
	 */
	public static final String KEY_CHANNEL = "ChannelID";
	public static final String KEY_GAMEID = "GameID";
	public static final String KEY_PROMO_APPSECRET = "Promo_AppSecret";
	public static final String KEY_PROMO_APPSECRET_DEBUG = "Promo_AppSecret_Debug";
	
	public static final String NAME_MANIFEST_APPID = "Galrovel_AppKey";
	public static final String NAME_MANIFEST_APPSECRET = "Galrovel_AppSecret";
	public static final String NAME_MANIFEST_APPCHANNEL = "Galrovel_AppChannel";

}
