package com.galrovel.android.sdk.promo.callback;

/**
 * Callback contract for promo ad loading; error codes passed in are the string codes defined in
 * ErrorCode, such as "2001".
 */
public interface GalrovelPromoListener {
	// 返回错误码
	void onPreparedFail(String errorcode);

	// 插屏广告信息拉取完毕回调
	void onPreparedForInterstitialAD();

	// 图标广告信息拉取完毕回调
	/**
	 * @param iconPath 为应用icon在本地的地址
	 * @param title 应用名字
	 * @param clickurl 点击跳转地址
	 */
	void onPreparedForIconAD(String iconPath, String title, String clickurl);

	// 广告点击回调
	void onClickedCallback(String errorcode);

}
