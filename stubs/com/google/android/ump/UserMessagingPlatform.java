/* Stand-in for Google UMP's UserMessagingPlatform (stubs/): one consent information; no form is required. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
	private static final ConsentInformation consentInformation = new ConsentInformation();

	/** Told when the consent form is gone; the error is null when all went well. */
	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}

	public static ConsentInformation getConsentInformation(Context context) {
		return consentInformation;
	}

	/** No form is required here, so the listener is told at once, without an error. */
	public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}

	/** Test hook: no consent information update has happened yet. */
	public static void reset() {
		consentInformation.reset();
	}
}
