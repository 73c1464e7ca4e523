/*
 * Static helpers that read device, SIM, screen, Wi-Fi and location details from Android system
 * services and settings and return them as strings or small integers. The telephony readers catch
 * exceptions and return an empty string when the service is missing or a call fails. getSimMcc and
 * getSimMnc take apart the result of getSimOperator, and getOperatorType sorts the result of
 * getImsi by prefix. getUserAgent keeps its value in the single static field.
 */
package com.zenrimex.android.sdk.ads.utils.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zenrimex.android.sdk.ads.utils.location.LocationProvider;

import java.util.Locale;

public final class PhoneInfoGetter {
	
	/**
	 * Cached user agent; stays null until the main-thread task posted by getUserAgent succeeds.
	 */
	private static String userAgent;
	
	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * Returns the same value as getSdkInt.
	 */
	public static int getSdkVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
     * 获取手机IMEI，如果getDeviceId为null，则返回AndroidId
     * @return IMEI串
     */
	public static String getDeviceIdOrAndroidId(Context context) {
		// Falls back to the Android ID only when the device id is null; a missing TelephonyManager
		// or any exception, such as a denied permission, gives an empty string instead.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null ) {
				return "";
			}
			
			String deviceId = tm.getDeviceId();
			if (deviceId == null ) {
				return getAndroidId(context);
			}
			return deviceId;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Same lookup as getDeviceIdOrAndroidId but with no fallback: a null device id gives an empty
	 * string.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String deviceId = tm.getDeviceId();
			if( deviceId == null ){
				return "";
			}
			return deviceId;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			//遇到调用权限异常的手机，进行try-catch
			String imsi = tm.getSubscriberId();
			if( imsi == null ){
				return "";
			}
			return imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
	
	public static int[] getScreenSize(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int[] value = new int[2];
		value[0] = metrics.widthPixels;
		value[1] = metrics.heightPixels;
		return value;
	}
	
	/**
	 * 返回用法 zh_CN
	 * @return 手机语言，用语言标示符连接适用于该地区的语言名称
	 */
	public static String getLanguage(){
		return Locale.getDefault().toString();
	}
	
	/**
	 * Unlike the telephony readers this has no try-catch; it returns an empty string when there is
	 * no connection info or the address is null.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			String macAddress = info.getMacAddress();
			if (macAddress == null) {
				return "";
			}
			return macAddress;
		} else {
			return "";
		}
	}
	
	public static String getSimOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String simOperator = tm.getSimOperator();
			if (simOperator != null && !simOperator.equals("")) {
				//运营商信息长度小于等于6的，无需处理
				if(simOperator.length()>6){
					//运营商信息长度大于6的，只取逗号前的第一个
					simOperator=simOperator.split(",")[0].replace(",", "");
				}
				// Example: "12345,67890" has length 11, so it is split to "12345" and that is
				// returned; a value of six or fewer characters keeps everything except its commas.
				return simOperator.replace(",", "");
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getSimMnc(Context context){
		String simOperator = getSimOperator(context);//移动的MNC为00，联通为01
		// Needs at least five characters; from "12345" the MNC is everything after the first three
		// characters, "45".
		if(simOperator.length()>=5){
			return simOperator.substring(3);// 获取运营商代码
		}else{
			return "";
		}
	}
	
	public static String getSimMcc(Context context){
		String simOperator = getSimOperator(context);
		// From "12345" the MCC is the first three characters, "123"; shorter or empty operator
		// strings give an empty string.
		if(simOperator.length()>=5){
			return simOperator.substring(0, 3);
		}else{
			return "";
		}
	}
	
	public static String getSimCountryIso(Context context){
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String countryIso = null;
			if (tm != null) {
				countryIso = tm.getSimCountryIso();  
			}
			if( countryIso == null ){
				return "";
			}
			return countryIso;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The first call returns an empty string and posts WebView creation to the main thread; later
	 * calls return the cached value once that task has run. If creation throws, the field stays
	 * null and the next call posts the task again.
	 */
	public static String getUserAgent(final Context context){
		if( userAgent != null ){
			return userAgent;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				try{
					userAgent = new WebView(context).getSettings().getUserAgentString();
				}catch(Exception e){
					
				}
			}
			
		});
		return "";
	}
	
	public static String getAndroidId(Context context) {
	    String androidId = Settings.Secure.getString(context.getContentResolver(),
	            Settings.Secure.ANDROID_ID);
	    if (androidId == null) {
	    	// A null Android ID is replaced by a fixed sixteen-character string, so this method
	    	// and getDeviceIdOrAndroidId never return null from this path.
	    	androidId = "0000000000000000";
	    }
	    return androidId;
	}
	
	/**
	 * 获取运营商标识
	 * 
	 * @return 1：中国移动， 2：中国联通， 3：中国电信，4：中国广电
	 */
	public static int getOperatorType(Context context) {
		// Stays 0 when the IMSI is empty or starts with none of the listed prefixes.
		int operatorType = 0;
		String imsi = getImsi(context);
		if (imsi != null && imsi.length() > 0) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				operatorType = 1;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				operatorType = 2;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				operatorType = 3;
			} else if(imsi.startsWith("46020")){
				operatorType = 4;
			}

		}
		return operatorType;
	}
	
	
	
	/**
	 * 获取设备类型
	 * @return 屏幕对角线不小于8英寸（平板）返回1，否则返回0
	 */
	public static int getDeviceType(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		double x = Math.pow(m.widthPixels, 2);
		double y = Math.pow(m.heightPixels, 2);
		// 屏幕尺寸：对角线的长度（像素）
		double diagonal = Math.sqrt(x + y);
		// 每英寸像素数
		double pixelsPerInch = m.density * DisplayMetrics.DENSITY_DEFAULT;
		// Example: 1080x1920 pixels at density 3.0 gives a diagonal of about 2203 pixels and 3.0 ×
		// 160 = 480 pixels per inch, so about 4.6 inches and a result of 0. The size comes from
		// the logical density, not from xdpi or ydpi.
		if (diagonal / pixelsPerInch >= 8.0) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取当前手机旋转方向
	 * @return 横屏返回0，竖屏返回1
	 */
	public static int getOrientation(Context context){
		// Any value other than landscape, including undefined, is reported as portrait (1).
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			return 0;
		} else {//竖屏
			return 1;
		}
	}
	

	/**
	 * 判断当前手机是否为全屏状态（全屏特征：无状态栏）
	 */
	public static boolean isFullScreen(Activity activity){
		// Only the FLAG_FULLSCREEN bit in the window attributes is tested.
		if((activity.getWindow().getAttributes().flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)!=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取设备的当前地理位置信息
	 */
	public static LocationInfo getLocationInfo(Context context){
		// When LocationProvider gives no location the fields become "0.0", "0.0" and "0", so the
		// returned object never has null fields.
		Location loc=LocationProvider.getInstance().getLocation(context);
		LocationInfo location=new LocationInfo();
		if(loc!=null){
			location.latitude=String.valueOf(loc.getLatitude());
			location.longitude=String.valueOf(loc.getLongitude());
			location.timestamp=String.valueOf(loc.getTime());
		}else{
			location.latitude="0.0";
			location.longitude="0.0";
			location.timestamp="0";
		}
		return location;
	}
	
	/**
	 * Holds the coordinates and the fix time from Location.getTime, in milliseconds, as strings.
	 */
	public static class LocationInfo{
		public String latitude;
		public String longitude;
		public String timestamp;
		
	}

}
