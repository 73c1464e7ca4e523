/*
 * Supplies device identifiers, carrier detection, app and asset configuration values, network
 * state, and simple text reports posted to remote endpoints. Most config getters share the lazily
 * parsed configCache, and each falls back to a default when the asset cannot be opened. The report
 * methods build a semicolon-joined body from getGameID, getIMEI, getAppVersion and the default
 * locale's language, then send it through postData. readRawFile opens entries directly from the
 * installed APK, which getMMChannel uses to read mmiap.xml.
 */
package com.talrivo.popstar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galrovel.android.sdk.promo.utils.XMLParser;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device, config and reporting helpers. GalrovelConfig.xml from assets is parsed once into
 * configCache and shared by the getters below. A failed read leaves the cache null, so the next
 * call tries again.
 */
public class Helper {
	private static final String CLICK_TIEBA_URL = "http://game.example/in/getUser.php";
	private static final String SWITCH_URL = "http://game.example/in/getSwitch.php";
	private static final String SUPER_SWITCH_URL = "http://game.example/activity/in_oc.php";
	public static final String SEND_PHONENUMER_URL = "http://game.example/activity/statistical.php";
	private static Map<String, Object> configCache = null;
	/**
	 * These carrier codes are what getSP returns. SP_NO_CARD is used when no IMSI can be read, and
	 * SP_UNKNOW when the digits match no listed group.
	 */
	public static final int SP_CMCC = 0;
	public static final int SP_CHINA_UNICOM = 1;
	public static final int SP_CHINA_TELECOM = 2;
	public static final int SP_NO_CARD = 3;
	public static final int SP_UNKNOW = 4;

	public static int getSP(Context context) {
		int sp = SP_NO_CARD;

		String imsi = getIMSI(context);
		if (!imsi.equals("")) {
			// Takes the two characters after the first three. For example, an IMSI of "12302…"
			// gives "02", which selects SP_CMCC.
			String sub = imsi.substring(3, 5);
			if (sub.equals("00") || sub.equals("02") || sub.equals("07") || sub.equals("08") || sub.equals("20")) {
				sp = SP_CMCC; // cmcc
			} else if (sub.equals("01") || sub.equals("06") || sub.equals("09")) {
				sp = SP_CHINA_UNICOM;
			} else if (sub.equals("03") || sub.equals("05") || sub.equals("11")) {
				sp = SP_CHINA_TELECOM;
			} else {
				sp = SP_UNKNOW;
			}
		}

		return sp;
	}

	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager mobileManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A thrown exception or a null result both become "", which getSP reads as no card.
			// The value is logged at verbose level.
			imsi = mobileManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			imsi = "";
		}
		if (imsi == null) {
			imsi = "";
		}
		Log.v("Helper", "imsi:" + imsi);
		return imsi;
	}

	/**
	 * Opens an entry straight from the installed APK archive. Returns null if any step throws. The
	 * caller owns the returned stream and should close it; closing it closes the archive too.
	 */
	public static InputStream readRawFile(Context context, String entry) {
		InputStream input = null;
		ZipFile zf = null;
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			String sourceDir = applicationInfo.publicSourceDir;
			zf = new ZipFile(sourceDir);
			ZipEntry ze = zf.getEntry(entry);
			// The final copy lets the anonymous stream capture the archive, so that closing the
			// stream also closes the ZipFile.
			final ZipFile archive = zf;
			input = new FilterInputStream(zf.getInputStream(ze)) {
				@Override
				public void close() throws IOException {
					super.close();
					archive.close();
				}
			};
		} catch (Exception e) {
			input = null;
			e.printStackTrace();
			// On failure, the archive is closed here because no stream will exist to close it
			// later.
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException ignored) {
			}
		}
		return input;
	}

	public static String getMMChannel(Context context) {
		// Returned unchanged when mmiap.xml cannot be opened from the APK. Otherwise the value is
		// the "channel" key of the parsed "data" section.
		String channel = "000000";
		InputStream inputStream = readRawFile(context, "mmiap.xml");
		if (inputStream == null) {
			return channel;
		}
		Map<String, Object> config = XMLParser.paraserXML(inputStream);
		channel = ((Map<String, String>) config.get("data")).get("channel");
		return channel;
	}

	public static String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager mobileManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// As in getIMSI, an exception or a null result is reported as "", which getIEMIorMAC
			// treats as a reason to fall back to the MAC address.
			imei = mobileManager.getDeviceId();
		} catch (Exception e) {
			imei = "";
		}
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	public static String getAndroid_ID(Context context) {
		String androidID = "";
		try {
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			androidID = "";
		}
		if (androidID == null) {
			androidID = "";
		}
		return androidID;
	}

	public static String getAppVersion(Context context) {
		String version = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// Gives "" if the package lookup fails.
			version = pkgInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	// "GameID;ChannelID;"
	public static String getGameID(Context context) {
		// Returned when the config asset cannot be opened. In that case the cache stays null, so
		// the next call tries again.
		String gameInfo = "unknow;unknow;";
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return gameInfo;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		// A key absent from the infos map concatenates as the text "null", for example "null;C1;".
		gameInfo = ((Map<String, String>) configCache.get("infos")).get("GameID") + ";"
				+ ((Map<String, String>) configCache.get("infos")).get("ChannelID") + ";";
		return gameInfo;
	}

	public static boolean getSwitch(Context context) {
		String gameID = getGameID(context);
		String devImei = getIMEI(context) + ";";
		String appVersion = getAppVersion(context) + ";";
		String fix = ";android;";
		String language = java.util.Locale.getDefault().getLanguage();

		// For a GameID of G1, a ChannelID of C1, IMEI 123, version 1.0 and language en, the body
		// is "G1;C1;123;;android;1.0;en". Only a response of exactly "OPEN" turns the switch on.
		String post = gameID + devImei + fix + appVersion + language;
		String result = "";
		try {
			result = postData(SWITCH_URL, post);
		} catch (Exception e) {
			result = "";
		}
		return result.equals("OPEN");
	}

	public static String getEventURL(Context context, String eventID) {
		String gameID = getGameID(context);
		String devImei = getIMEI(context) + ";";
		String appVersion = getAppVersion(context) + ";";
		String fix = ";android;";
		String language = java.util.Locale.getDefault().getLanguage();

		String post = eventID + ";" + gameID + devImei + fix + appVersion + language;
		String result = null;
		try {
			result = postData(SUPER_SWITCH_URL, post);
		} catch (Exception e) {
			result = null;
		}

		// A network failure and an empty response both come back as null, so callers need only one
		// check.
		if (result == null || result.equals("")) {
			result = null;
		}

		return result;
	}

	public static boolean sendPhoneNumber(Context context, String number) {
		String gameID = getGameID(context);
		String devImei = getIMEI(context) + ";";
		String appVersion = getAppVersion(context) + ";";
		String fix = ";android;";
		String language = java.util.Locale.getDefault().getLanguage() + ";";
		String enter = "enter";

		// The body is the same as getSwitch's, with the number in front and ";enter" appended
		// after the language.
		String post = number + ";" + gameID + devImei + fix + appVersion + language + enter;
		boolean result = false;
		try {
			// Success means only that the request completed without throwing; the response body is
			// ignored.
			postData(SEND_PHONENUMER_URL, post);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static void clickedTieBa(Context context) {
		String gameID = getGameID(context);
		String devImei = getIMEI(context) + ";";
		String appVersion = getAppVersion(context) + ";";
		String fix = ";android;";
		String language = java.util.Locale.getDefault().getLanguage();
		String enter = ";enter";

		// The result is not reported; any failure is swallowed.
		String post = gameID + devImei + fix + appVersion + language + enter;
		try {
			postData(CLICK_TIEBA_URL, post);
		} catch (Exception e) {
		}
	}

	public static String postData(String url, String data) throws Exception {
		StringBuilder builder = new StringBuilder();
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Enabling output makes HttpURLConnection send a POST. The body goes out as UTF-8 before
		// the response is read.
		conn.setDoOutput(true);
		java.io.OutputStream out = conn.getOutputStream();
		out.write(data.getBytes("UTF-8"));
		out.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		// Reads the response one char at a time until end of stream, so the whole body is
		// returned, line breaks included.
		for (int c = reader.read(); c != -1; c = reader.read()) {
			builder.append((char) c);
		}
		reader.close();
		return builder.toString();
	}

	public static String convertStreamToString(InputStream inputStream) throws IOException {

		if (inputStream != null) {
			Writer writer = new StringWriter();

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				String n;
				// Each line gets a trailing "\n", so a last line without a newline gains one. A
				// null stream yields "" without reading anything.
				while ((n = reader.readLine()) != null) {
					writer.append(n).append("\n");
				}
			} finally {
				// The caller's stream is closed even if reading throws.
				inputStream.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	public static String getChannelID(Context context) {
		String channelID = "unknow";
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return channelID;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		// Unlike getGameID, this returns the raw map value, so a missing ChannelID key gives null
		// rather than "unknow".
		channelID = ((Map<String, String>) configCache.get("infos")).get("ChannelID");
		return channelID;
	}

	public static String getOnlyGamelID(Context context) {
		String gameID = "unknow";
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return gameID;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		gameID = ((Map<String, String>) configCache.get("infos")).get("GameID");
		return gameID;
	}

	/**
	 * Returns the shared cache itself, so changes made by a caller are seen by every later getter.
	 * Gives null when the asset cannot be opened.
	 */
	public static Map<String, Object> getGameInfo(Context context) {
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return null;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		return configCache;
	}

	public static boolean isCustomPhone(String manufacturer, String model) {
		// Both values must match exactly, including case.
		if (Build.MANUFACTURER.equals(manufacturer)
				&& Build.MODEL.equals(model)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getLocalMacAddress(Context context) {  
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();  
		String macAddress = info.getMacAddress();
		// A null address becomes "", matching the empty-string convention of the other identifier
		// getters.
		return macAddress == null ? "" : macAddress;
	}

	public static String getIEMIorMAC(Context context) {
		String iemi = Helper.getIMEI(context);
		if (!iemi.equals("")) {
			return iemi;
		} else {
			return Helper.getLocalMacAddress(context);
		}
	}

	public static boolean isNoWeiXin(Context context) {
		boolean isUnknow = false;
		// isNoWXShare's two entries also appear in this list, so a channel excluded there is
		// excluded here too.
		String unknow_channel[] = {
				"zy123",
				"zy758",
				"zy198",
				"zy849",
				"zy699",
				"zy676",
				"zy411",
				"zy999",
				"zy101",
				"zy333",
		};
		String channelID = getChannelID(context);
		for (int i = 0; i < unknow_channel.length; i++) {
			if (channelID.equals(unknow_channel[i])) {
				isUnknow = true;
				break;
			}
		}
		return isUnknow;
	}

	public static boolean isNoWXShare(Context context) {
		boolean isUnknow = false;

		String unknow_channel[] = {
				"zy123",
				"zy758",
		};
		String channelID = getChannelID(context);
		for (int i = 0; i < unknow_channel.length; i++) {
			if (channelID.equals(unknow_channel[i])) {
				isUnknow = true;
				break;
			}
		}
		return isUnknow;
	}

	public static String getYumiID(Context context) {
		String gameID = "unknow";
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return gameID;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		gameID = ((Map<String, String>) configCache.get("infos")).get("YUMI");
		return gameID;
	}

	public static String[] getYumiSlotsID(Context context) {
		// The slots are BANNER, INTERSTITIAL and MEDIA in that order. If the asset cannot be
		// opened, all three stay null; a missing key leaves its own slot null.
		String ids[] = new String[3];
		if (configCache == null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("GalrovelConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream == null) {
				return ids;
			}
			configCache = XMLParser.paraserXML(inputStream);
		}
		ids[0] = ((Map<String, String>) configCache.get("infos")).get("BANNER");
		ids[1] = ((Map<String, String>) configCache.get("infos")).get("INTERSTITIAL");
		ids[2] = ((Map<String, String>) configCache.get("infos")).get("MEDIA");

		return ids;
	}

	public static String getValueFromConfig(Context context, String key) {
		// This bypasses configCache and parses the asset again on every call, so it neither fills
		// nor reads the shared cache.
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("GalrovelConfig.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (inputStream == null) {
			return "unknow";
		}

		Map<String, Object> config = XMLParser.paraserXML(inputStream);
		return ((Map<String, String>) config.get("infos")).get(key);
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cManager != null) {
			NetworkInfo[] netInfos = cManager.getAllNetworkInfo();

			if (netInfos != null) {
				// True as soon as any network reports connected. No manager or no network info
				// gives false.
				for (NetworkInfo info : netInfos) {
					if (info.isConnected()) {
						return true;
					}
				}
			}

		}

		return false;
	}
}
