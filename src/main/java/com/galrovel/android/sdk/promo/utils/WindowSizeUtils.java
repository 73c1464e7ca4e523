package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

public class WindowSizeUtils {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds positive values to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
