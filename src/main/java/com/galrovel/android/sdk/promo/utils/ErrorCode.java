package com.galrovel.android.sdk.promo.utils;

/************************************************/
/********** SDK开始（ErrorCode:2***） **********/
/************************************************/
public class ErrorCode {
	/*广告请求不到。应用启动接口请求错误*/
	public static String REQUEST_NOT_WORK = "2001";
	
	/*广告请求不到，应用启动接口请求回调处理数据错误*/
	public static String CALLBACK_DATA_ERROR = "2002";
	
	/*广告请求不到，返回的下载链接为空*/
	public static String NOT_DOWNLOAD_URL = "2003";
	
	/*广告请求不到，下载链接格式有误*/
	public static String DOWNLOAD_URL_ERROR = "2004";
	
	/*解析广告数据 json 时发生异常*/
	public static String JSON_DATA_ERROR = "2005";
	
	/*广告数据 json 为空*/
	public static String JSON_DATA_NULL = "2006";
	
	/*请求下载广告的 icon 失败*/
	public static String ICON_DOWNLOAD_ERROR = "2007";
	
	/*下载 icon 的地址为空*/
	public static String ICON_URL_NULL = "2008";
	
	/*背景图下载失败*/
	public static String BG_DOWNLOAD_ERROR = "2009";
	
	/*“ok”按钮图片下载错误*/
	public static String OK_DOWNLOAD_ERROR = "2010";
	
	/*“cancel”按钮图片下载错误*/
	public static String CANCLE_DOWNLOAD_ERROR = "2011";
	
	/*广告资源准备就绪*/
	public static String PREPARED_ON_SUCCESS = "2012";
	
	/*向服务端报告曝光时，之前拉取到的广告的曝光 url 为空*/
	public static String PROMO_EXPOSE_URL_NULL = "2013";
	
	/*******************************/
	/********** SDK结束 **********/
	/*******************************/
}
