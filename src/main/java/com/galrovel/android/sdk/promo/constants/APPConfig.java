package com.galrovel.android.sdk.promo.constants;

/**
 * 关于app的配置信息
 * 
 */
public class APPConfig {
	/**
	 * 访问网络涉及的参数配置
	 * 
	 */
	public static final class NetConfig {
		/** 设置默认的连接超时 */
		public static final int CONNECT_TIME_OUT = 50000;

		/** 设置默认的读取超时 */
		public static final int READ_TIME_OUT = 80000;

		/** 设置默认的字符编码 */
		public static final String DEFAULT_CHAR_SET = "utf-8";
	}

}
