package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import com.talrivo.popstar.utils.Utils;

public class IdentifierGetter {

	/** The id of the app's style with that name, 0 when there is none. */
	public static int getStyleIdentifier(Context context, String name) {
		// The name must match the style resource exactly, e.g. galrovel_promo_dialogFull.
		return Utils.getResByID(context, name, "style");
	}
}
