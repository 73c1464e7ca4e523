package com.galrovel.android.sdk.promo.constants;

public class Constants {
	/***/
	public static final int UUID_LENGTH = 32;
	/***/
	public static final int KEY_LENGTH = 64;
	/***/
	public static final int SECRET_LENGTH = 32;
	/**当前SDK版本*/
	public static final String VERSION = "3.0.2";
	/**当前操作系统,android取值为0*/
	public static final String OS = "0";
	/**操作成功返回结果码*/
	public static final String CORRECT_CODE = "0";
	/**当前渠道*/
	public static final String AD_CHANNEL = "GALROVEL";
	/**请求资源类型：task类型为3*/
	public static final String RESOURCEType_TASK = "3";
	/**请求资源类型：cp*/
	public static final String RESOURCEType_CP = "cp";
	/**请求资源类型：iw*/
	public static final String RESOURCEType_IW = "iw";
	
	
	/**
	 * 与目录相关的
	 */
	public static final class dir {
		/**
		 * Directory names begin with a slash and are meant to be appended to a storage root,
		 * giving paths such as root + "/.galrovel/galrovelPromoAD/icon/".
		 */
		private static final String HOST_DIR = "/.galrovel/galrovelPromoAD/";
		/** 图标路径 */
		public static final String DIR_ICON = HOST_DIR + "icon/";
		/** 存放错误日志的文件目录 */
		public static final String DIR_LOG = HOST_DIR + "log/";
		
		
	}
	
	/**
	 * 与网络请求接口服务端相关的
	 */
	public static final class url {

		/**
		 * Not final, so the host can be replaced at runtime; both getters read it on every call,
		 * so a change takes effect on the next request.
		 */
		public static String HOST_HT_3 = "https://ads.example/3.0/";

		public static String getAd_3() {
			return HOST_HT_3 + "ad/getAd";
		};

		public static String getEventReport_3() {
			return HOST_HT_3 + "ad/report";
		}
	}
}
